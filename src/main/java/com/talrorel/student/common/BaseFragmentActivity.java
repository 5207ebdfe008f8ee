/*
 * Older base activity built on FragmentActivity with a fixed look. onCreate registers the activity
 * in ActivityStack, removes the window title, clears full-screen mode, tints the status bar with
 * main_color and hides any action bar. Every setContentView(int) layout is wrapped in a
 * FrameLayout padded by the status and navigation bar heights. The title and button helpers look
 * up views inside that layout rather than an injected title bar. Toasts share one static slot for
 * all instances, and a resumed flag follows onResume and onPause.
 */
package com.talrorel.student.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.ActivityStack;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * This static belongs to this class alone, separate from BaseActivity's, so toasts from the
     * two base classes do not cancel each other.
     */
    private static Toast currentToast;

    private Boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        // Window features must be requested before any content is added. That is why this comes
        // right after super.onCreate and before any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setFullScreen(false);
        // On API 21 and above this lays content out behind the system bars. The padding added in
        // setContentView moves it back into the visible area.
        setStatusBarColor(R.color.main_color);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    /**
     * Applied on every API level from 19, with no full-screen check. Below API 19 nothing changes.
     */
    public void setStatusBarColor(int colorId) {
        if (Build.VERSION.SDK_INT >= 21) {
            //21+
            setLollipopStatusBar(colorId);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //19+
            setKitkatTranslucent(true);//状态宝设置透明

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintColor(this.getResources().getColor(colorId));
        }
    }


    /**
     * 21以上 设置顶部状态栏颜色
     *
     * @param colorId
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setLollipopStatusBar(int colorId) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(colorId));
        window.setNavigationBarColor(Color.TRANSPARENT);//你可以根据自己的需求设置导航栏的颜色
    }

    /**
     * 设置状态栏透明
     *
     * @param on
     */
    @TargetApi(19)
    private void setKitkatTranslucent(boolean on) {
        Window window = getWindow();
        // Only the translucent-status bit is toggled, and setAttributes applies the change to the
        // window.
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().popActivity(this);

        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout layout = new FrameLayout(this);
        // Inflating with a null root drops the layout root's own layout_ attributes. addView then
        // gives it the FrameLayout's default parameters.
        layout.addView(View.inflate(this, layoutResID, null));

        // Unlike BaseActivity, every layout here gets the status and navigation bar heights from
        // CommonUtils as padding, not just the login layout.
        int topPadding = CommonUtils.getStatusBarHeight((Context) this);
        int bottomPadding = CommonUtils.getNavigationBarHeight(this);
        layout.setPadding(0, topPadding, 0, bottomPadding);
        setContentView(layout);
    }

    protected void onContentInset(int height) {

    }

    public void showNetworkError() {
        if (currentToast != null) {
            currentToast.cancel();
        }
        // Goes through currentToast, so it cancels, and can be cancelled by, the messages from
        // showMessage.
        currentToast = Toast.makeText(this, getString(R.string.network_disconnect_error),
                Toast.LENGTH_SHORT);

        currentToast.show();
    }

    protected void setFullScreen(boolean fullScreen) {

        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void showLeftBack() {
        // rl_left and iv_left must exist in the caller's own layout, since this class adds no
        // title bar. The back action finishes the activity without hiding the keyboard.
        RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        leftLayout.setVisibility(View.VISIBLE);
        View backImageView = findViewById(R.id.iv_left);
        backImageView.setVisibility(View.VISIBLE);
        if (backImageView != null) {
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void onHeaderAdded(ViewGroup leftBtn, String label) {

    }

    protected void showLeftButton(View.OnClickListener onClickListener) {
        RelativeLayout leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        leftLayout.setVisibility(View.VISIBLE);
        // The listener goes on the iv_left image, not the rl_left container. If iv_left is
        // missing, only the container is made visible.
        View backImageView = findViewById(R.id.iv_left);
        if (backImageView != null) {
            backImageView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setTitle(int titleId) {
        TextView textView = (TextView) findViewById(R.id.tv_title);
        // Does nothing when the layout has no tv_title view.
        if (textView != null) {
            textView.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(title);
    }

    public void showMessage(int msgResid) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(this, msgResid, Toast.LENGTH_SHORT);

        currentToast.show();
    }

    public void showMessage(String msg) {
        // A null message is ignored and any toast already showing is left alone.
        if (msg != null) {
            if (currentToast != null) {
                currentToast.cancel();
            }
            currentToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);

            currentToast.show();
        }
    }

    public boolean isPageResumed() {
        return resumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Boxed Boolean that is true only between onResume and onPause. isPageResumed unboxes it.
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.d("", "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs only for touches no view consumed. A press on empty space hides the soft
            // keyboard before the event goes to the superclass.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
