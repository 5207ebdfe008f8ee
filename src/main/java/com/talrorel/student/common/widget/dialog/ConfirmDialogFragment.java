/*
 * Shows a two-button confirmation dialog built from fragment arguments: "title", "message", "left"
 * and "right" texts, an optional "style" theme, and two flags, "rightTextColor" and
 * "messageStatus", where only whether each is present matters. A blank title hides the title view,
 * and a blank left caption hides the left button. Either button dismisses the dialog and then
 * notifies ConfirmListener; a tap on the empty area only notifies. The dismiss listener is told
 * from onDismiss, or from dismissAllowingStateLoss when no dialog exists. Once the activity is
 * created, a SystemBarTintManager enables navigation bar tinting.
 */
package com.talrorel.student.common.widget.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 提示对话框<br/>
 * 继承自DialogFragment<br/>
 * 显示两个按钮，左边按钮和右边按钮
 */
public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    private ConfirmListener listener;
    private ConfirmDismissListener dismissListener;
    /**
     * Created in onActivityCreated, so it is null before that callback.
     */
    private com.readystatesoftware.systembartint.SystemBarTintManager tintManager;

    private View leftButton;
    private View rightButton;
    public void show(Activity activity) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // A null tag is passed on; DialogFragment.show commits the transaction itself.
        show(ft, null);
    }

    public interface ConfirmListener {

        public void onRightClicked(DialogFragment dialog);
        public void onEmptyAreaClicked(DialogFragment dialog);
        public void onLeftClicked(DialogFragment dialog);
    }

    public interface ConfirmDismissListener {
        public void onDismissed();
    }
    /**
     * 对话框隐藏时触发
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
    /**
     * 允许状态丢失地关闭对话框，并通知关闭监听器<br/>
     * {@link android.app.DialogFragment#dismiss()}
     */
    @Override
    public void dismissAllowingStateLoss() {
        // onDismiss tells the listener when a dialog exists; otherwise it is told here.
        boolean noDialog = getDialog() == null;
        super.dismissAllowingStateLoss();
        if (noDialog && dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
    /**
     * 页面创建
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = STYLE_NORMAL, theme = R.style.DimPanel;

        if (getArguments() != null) {
            theme = getArguments().getInt("style", R.style.DimPanel);
        }

        // setStyle has to run before the dialog is created, which is why it is called here in
        // onCreate.
        setStyle(style, theme);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.dialog_fragment_confirm, container, false);
        TextView title = (TextView) ret.findViewById(R.id.tvTitle);
        TextView message = (TextView) ret.findViewById(R.id.tvMessage);
        TextView left = (TextView) ret.findViewById(R.id.left_button);
        TextView right = (TextView) ret.findViewById(R.id.right_button);
        // These reads do not check getArguments for null, so the fragment must be given an
        // arguments Bundle.
        String titleStr = getArguments().getString("title");
        String messageStr = getArguments().getString("message");
        String leftStr = getArguments().getString("left");
        String rightStr = getArguments().getString("right");
        // Only whether these two strings are non-empty is checked; their contents are never read.
        String rightTextColor = getArguments().getString("rightTextColor");
        String messageStatus = getArguments().getString("messageStatus") ;

        if (! StringUtils.isBlank(titleStr)) {
            title.setText(titleStr);
        } else {
            title.setVisibility(View.GONE);
        }
        // A blank message leaves whatever text the layout gives tvMessage.
        if (! StringUtils.isBlank(messageStr)) {
            message.setText(messageStr);
            if(!TextUtils.isEmpty(messageStatus)){
                // The message is centered only when messageStatus is non-empty; otherwise the
                // layout's own gravity stays.
                message.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            }
        }
        if (! StringUtils.isBlank(rightStr)) {
            right.setText(rightStr);
            // The recolor happens only when a non-blank right caption is also given, so
            // rightTextColor alone changes nothing. The fixed resources main_color and list_stroke
            // are applied instead of any value passed in.
            if(!TextUtils.isEmpty(rightTextColor)){
                right.setTextColor(getResources().getColor(R.color.main_color));
                left.setTextColor(getResources().getColor(R.color.list_stroke));
            }
        }

        leftButton = ret.findViewById(R.id.left_button);
        rightButton = ret.findViewById(R.id.right_button);
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
        if (! StringUtils.isBlank(leftStr)) {
            left.setText(leftStr);
        }else{
            // leftButton is the same view as left, so a blank "left" removes the left button and
            // leaves only the right one; its click listener stays attached, but the view is gone.
            leftButton.setVisibility(View.GONE);
        }

        ret.findViewById(R.id.dlg_empty_area_btn).setOnClickListener(this);
        // A touch outside the dialog window cancels it, and the dismissal that follows reaches the
        // dismiss listener through onDismiss.
        getDialog().setCanceledOnTouchOutside(true);
        return ret;
    }

    /**
     * 页面创建完成后执行
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here because the manager needs the Activity, which is attached by the time this
        // callback runs.
        tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(getActivity());
        //设置底部显示
        tintManager.setNavigationBarTintEnabled(true);
    }
    /**
     * 暂时无用
     * @return 始终为 0
     */
    protected int getDefaultResult() {
        return 0;
    }
    /**
     * 空白区域触发
     */
    protected void notifyEmptyAreaClicked(){
        if (this.listener != null) {
            this.listener.onEmptyAreaClicked(this);
        }
    }

    /**
     * 左边列表项触发
     */
    protected void notifyLeftClicked() {
        if (listener != null) {
            listener.onLeftClicked(this);
        }
    }
    /**
     * 右边列表项触发
     */
    protected void notifyRightClicked() {
        if (listener != null) {
            listener.onRightClicked(this);
        }
    }

    /**
     * 设置监听器
     */
    public void setOpClickListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(ConfirmDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 监听事件<br/>
     * 主体按钮事件
     * @param v 按钮
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                // The dialog is dismissed before ConfirmListener is told, so onLeftClicked runs
                // after the dismissal has been requested.
                dismiss();
                notifyLeftClicked();
                break;
            case R.id.right_button:
                dismiss();
                notifyRightClicked();
                break;
            case R.id.dlg_empty_area_btn:
                // With no break, this falls through to default, which only breaks, so the effect
                // is the same. Unlike the buttons, the empty area leaves the dialog open.
                notifyEmptyAreaClicked();
                default:
                    break ;
        }
    }
}
