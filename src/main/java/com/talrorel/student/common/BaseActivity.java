/*
 * Base activity for the app's screens. It registers itself in ActivityStack from onCreate to
 * onDestroy. setContentView(int) wraps the given layout under a hidden title bar, and the title
 * and button helpers reveal that bar, so they need setContentView(int) to have run first. Toasts
 * from showMessage share one static slot across instances, so each new message cancels the
 * previous one. The class also tracks whether the page is resumed, owns a progress dialog created
 * in onCreate, tints the status bar according to the API level, and hides the soft keyboard when a
 * touch reaches the activity unhandled.
 */
package com.talrorel.student.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.ActivityStack;
import com.talrorel.student.common.widget.ProgressDialogFragment;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set only by setFullScreen. When true, setStatusBarColor does nothing, so setFullScreen must
     * be called first for that skip to take effect.
     */
    private boolean fullScreen;

    /**
     * Static, so it is shared by every instance of this class. A message from one activity cancels
     * a toast still showing from another.
     */
    private static Toast currentToast;
    /**
     * True only between onResume and onPause.
     */
    private boolean resumed = false;

    private View titleBar;
    private ProgressDialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);

        // One dialog fragment per activity, created by class name with no arguments. showProgress
        // and hideProgress rely on it being non-null.
        progressDialog = (ProgressDialogFragment) ProgressDialogFragment.instantiate(this, ProgressDialogFragment.class.getName(), null);

    }

    /**
     * colorId is a color resource id, resolved with getResources().getColor. On API 21 and above
     * the window bar color is used. On 19 and 20 a translucent status bar is tinted by
     * SystemBarTintManager. Below 19 nothing changes.
     */
    public void setStatusBarColor(int colorId) {
        if (!fullScreen) {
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
    }


    /**
     * 21以上 设置顶部状态栏颜色
     *
     * @param colorId
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setLollipopStatusBar(int colorId) {
        Window window = getWindow();
        // The translucent flags are cleared because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS plus
        // setStatusBarColor is how the color is applied from API 21. The layout flags let content
        // extend behind the status and navigation bars.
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
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit, leaving other window flags intact.
            // setAttributes then pushes the changed flags to the window.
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

        // The view tree is a FrameLayout holding a vertical LinearLayout, which holds the title
        // bar followed by the caller's layout. Inflating both against the LinearLayout with
        // attachToRoot false keeps their layout_ attributes.
        FrameLayout baseFrameLayout = new FrameLayout(this);

        LinearLayout contentLinearLayout = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        contentLinearLayout.setLayoutParams(layoutParams);

        titleBar = getLayoutInflater().inflate(R.layout.widget_title, contentLinearLayout, false);
        // The title bar starts hidden. showLeftBack, showLeftButton, showRightButton and setTitle
        // make it visible.
        titleBar.setVisibility(View.GONE);

        View contentView = getLayoutInflater().inflate(layoutResID, contentLinearLayout, false);

        contentLinearLayout.addView(titleBar);
        contentLinearLayout.addView(contentView);

        baseFrameLayout.addView(contentLinearLayout);


        // Only the login layout gets padding, equal to the status and navigation bar heights
        // reported by CommonUtils. This keeps its content clear of the bars.
        if (layoutResID == R.layout.activity_login) {
            int topPadding = CommonUtils.getStatusBarHeight((Context) this);
            int bottomPadding = CommonUtils.getNavigationBarHeight(this);
            baseFrameLayout.setPadding(0, topPadding, 0, bottomPadding);
        }

        // Calls the View overload, not this method, so there is no recursion.
        setContentView(baseFrameLayout);
    }

    public void showNetworkError() {
        // Unlike showMessage, this toast is centered and not stored in currentToast, so it neither
        // cancels nor is cancelled by other messages.
        Toast toast = Toast.makeText(this, getString(R.string.network_disconnect_error),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    protected void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;

        if (this.fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void showLeftBack() {
        titleBar.setVisibility(View.VISIBLE);
        // findViewById resolves rl_left from the inflated title bar layout, which is only present
        // after setContentView(int).
        View leftView = findViewById(R.id.rl_left);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before finishing, when a focused view with a window
                // token exists.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });
    }

    protected void showLeftButton(View.OnClickListener onClickListener) {
        titleBar.setVisibility(View.VISIBLE);
        View leftView = findViewById(R.id.rl_left);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(onClickListener);
    }

    protected void showRightButton(@StringRes int textResId, @DrawableRes int iconResId, View.OnClickListener onClickListener) {
        titleBar.setVisibility(View.VISIBLE);
        View rightView = findViewById(R.id.rl_right);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(onClickListener);

        TextView rightTextView = (TextView) findViewById(R.id.tv_right);
        ImageView rightImageButton = (ImageView) findViewById(R.id.iv_right);

        // A zero id hides that part. For example, showRightButton(0, iconId, listener) shows only
        // the icon.
        if (textResId != 0) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(textResId);
        } else {
            rightTextView.setVisibility(View.GONE);
        }

        if (iconResId != 0) {
            rightImageButton.setVisibility(View.VISIBLE);
            rightImageButton.setImageResource(iconResId);
        } else {
            rightImageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int titleId) {
        titleBar.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleBar.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    public void showMessage(int msgResid) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        // The int overload has no null guard, while the String overload ignores a null message.
        currentToast = Toast.makeText(this, msgResid, Toast.LENGTH_SHORT);

        currentToast.show();
    }

    public void showMessage(String msg) {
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
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    protected void showProgress() {
        // The dialog's isShown state guards both calls, so repeated showProgress or hideProgress
        // calls act only once.
        if (!progressDialog.isShown()) {
            progressDialog.show(this);
        }
    }

    protected void hideProgress() {
        if (progressDialog.isShown()) {
            progressDialog.dismiss();
        }
    }

    public DialogFragment getProgressDialog() {
        return progressDialog;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setGradientBackground() {
        // The gradient runs from transparent at the top left to main_color at the bottom right.
        // View.setBackground needs API 16, which the TargetApi annotation marks.
        GradientDrawable dradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR, new int[]{Color.TRANSPARENT, getResources().getColor(R.color.main_color)});
        getWindow().getDecorView().setBackground(dradientDrawable);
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
        // Activity.onTouchEvent receives only touches that no view consumed. A press on empty
        // space therefore hides the keyboard, and the event still goes to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
