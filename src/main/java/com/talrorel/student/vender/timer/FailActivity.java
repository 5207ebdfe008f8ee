/*
 * Shows a screen that offers two actions. The share button opens a share sheet for four social
 * targets with fixed text, the logo image and a page link. The play button plays a bundled sound,
 * and the activity closes itself once playback completes. Pressing play again stops and resets the
 * current player before a new one is created.
 */
package com.talrorel.student.vender.timer;

import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.address.BaseTitleActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class FailActivity extends BaseTitleActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    private TextView shareButton;
    private TextView playButton;

    private MediaPlayer player;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return false;
    }

    @Override
    public void initHelper() {
        setContentView(R.layout.activity_fail);
        shareButton = (TextView) findViewById(R.id.fail_share_btn);
        playButton = (TextView) findViewById(R.id.fail_play_btn);
        shareButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fail_share_btn:
                // Limits the share sheet to these four targets, in this order.
                SHARE_MEDIA shareMedia[] = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
                UMImage image = new UMImage(this,R.drawable.logo);
                new ShareAction(this)
                        .setDisplayList(shareMedia)
                        .withText("我怎么这么蠢，学习不下去")
                        .withTitle("我怎么这么蠢，学习不下去")
                        .withTargetUrl("http://www.share-host.example/share.html?userid="+UserInfoPreferences.getInstance().readSession().getVendorUserId()+"&t="+System.currentTimeMillis()/1000)
                        .withMedia(image)
                        .open();
                break;
            case R.id.fail_play_btn:
                // Stops and resets the earlier player so that two sounds never overlap when play
                // is tapped again.
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                player = MediaPlayer.create(this, R.raw.aqmm);
                // Registers this activity as the listener, so the end of the sound releases the
                // player and closes the screen.
                player.setOnCompletionListener(this);
                player.setVolume(1f, 1f);
                try {
                    // If start throws, the exception is ignored and onCompletion is never reached,
                    // so the screen stays open.
                    player.start();
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Releases the player passed in by the callback, which is the one created on the last tap,
        // and then finishes.
        player.release();
        finish();
    }
}
