package com.talrorel.student.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talrorel.api.common.response.ShareClassResponse;
import com.talrorel.student.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 分享面板：微信、朋友圈、QQ、QQ空间
 */
public class ShareHelper {

    /**
     * 发布到QQ空间（由调用方通过QQ开放平台发布）
     */
    public interface QzonePublisher {
        void doPublishToQzone(File shareImage);
    }

    private static final SHARE_MEDIA[] PLATFORMS = {
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    /**
     * 分享班级链接
     *
     * @param type 分享的场景
     */
    public static void showShareDialog(Activity activity, ShareClassResponse share, int type) {
        new ShareAction(activity).setDisplayList(PLATFORMS)
                .withTitle(share.getTitle())
                .withText(share.getContent())
                .withTargetUrl(share.getShareUrl())
                .open();
    }

    /**
     * 分享图片文件：QQ空间交给publisher，其余平台由分享组件处理
     */
    public static void showFileShareDialog(final Activity activity, final File file, final QzonePublisher publisher) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.share_to)
                .setItems(R.array.share_platforms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PLATFORMS[which] == SHARE_MEDIA.QZONE) {
                            publisher.doPublishToQzone(file);
                        } else {
                            new ShareAction(activity).setPlatform(PLATFORMS[which])
                                    .withMedia(new UMImage(activity, file))
                                    .share();
                        }
                    }
                })
                .show();
    }
}
