/*
 * Shows a single-choice list dialog built from fragment arguments: an optional title under
 * "title", one radio button per entry of "message", button captions under "left" and "right", and
 * a theme under "style". Each radio button gets the id BASE_ID plus its position, and
 * onCheckedChanged turns the checked id back into that position, which a right-button click passes
 * to ChooseListener. Both buttons dismiss the dialog and then notify; a tap on the empty area only
 * notifies. The dismiss listener is told from onDismiss when a dialog exists, and from
 * dismissAllowingStateLoss when none does.
 */
package com.talrorel.student.common.widget.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrorel.student.R;

import org.apache.commons.lang3.StringUtils;

/**
 * 选择对话框<br/>
 * 集成DialogFragment<br/>
 */
public class ChooseDialogFragment extends DialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    //监听器
    private ChooseListener listener;
    private ChooseDismissListener dismissListener;

    //布局
    private View leftButton;
    private View rightButton;
    //选项id的基础值
    private static final int BASE_ID = 800 ;
    //临时存储选择项变量
    private int selectedIndex;

    public void show(Activity activity) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // A null tag is passed on; DialogFragment.show commits the transaction itself, so no
        // commit is needed here.
        show(ft, null);
    }

    public interface ChooseListener {
        public void onRightClicked(DialogFragment dialog, int selectedIndex);
        public void onEmptyAreaClicked(DialogFragment dialog);
        public void onLeftClicked(DialogFragment dialog);
    }

    public interface ChooseDismissListener {
        public void onDismissed();
    }
    /**
     * 监听隐藏
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
    /**
     * FragmentManager如果已经调用了saveAllState了，当前Fragment的调用dismiss的话会抛出 IllegalStateException<br/>
     * 详见{@link android.app.DialogFragment#dismiss()}
     */
    @Override
    public void dismissAllowingStateLoss() {
        // The dismiss listener is called from onDismiss when a dialog exists; otherwise it is
        // called here.
        boolean noDialog = getDialog() == null;
        super.dismissAllowingStateLoss();
        if (noDialog && dismissListener != null) {
            dismissListener.onDismissed();
        }
    }
    /**
     * 页面创建时调用<br/>
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.DimPanel;

        if (getArguments() != null) {
            // Arguments without a "style" entry keep DimPanel as the theme.
            theme = getArguments().getInt("style", R.style.DimPanel);
        }

        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(style, theme);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.dialog_fragment_choose, container, false);
        TextView title = (TextView) ret.findViewById(R.id.tvTitle);
        RadioGroup items = (RadioGroup) ret.findViewById(R.id.rgMessage);
        items.setOnCheckedChangeListener(this);
        TextView left = (TextView) ret.findViewById(R.id.left_button);
        TextView right = (TextView) ret.findViewById(R.id.right_button);
        // Unlike onCreate, these reads do not check getArguments for null, so the fragment must be
        // given an arguments Bundle before it is shown.
        String titleStr = getArguments().getString("title");
        String[] itemsStr = getArguments().getStringArray("message");
        String leftStr = getArguments().getString("left");
        String rightStr = getArguments().getString("right");

        if (! StringUtils.isBlank(titleStr)) {
            title.setText(titleStr);
        } else {
            title.setVisibility(View.GONE);
        }
        // Without a "message" array the group stays empty, and selectedIndex keeps its default of
        // 0; a right click then reports index 0, as it also does when nothing was checked.
        if (itemsStr != null) {
            RadioButton radioButton = null ;
            for (int i = 0,max = itemsStr.length ; i < max; i++) {
                // Inflating with a null parent drops the item layout's own layout_ attributes;
                // addView then applies the RadioGroup's default layout params.
                radioButton = (RadioButton) inflater.inflate(R.layout.dialog_fragment_choice_item, null);
                // Ids count up from 800, so the third entry gets 802, and onCheckedChanged
                // subtracts BASE_ID to get back 2.
                radioButton.setId(i + BASE_ID);
                radioButton.setText(itemsStr[i]);
                items.addView(radioButton);
            }
        }
        // A blank caption keeps whatever text the layout already gives the button.
        if (! StringUtils.isBlank(leftStr)) {
            left.setText(leftStr);
        }
        if (! StringUtils.isBlank(rightStr)) {
            right.setText(rightStr);
        }
        // These are the same views as left and right above, kept in fields so the click handler is
        // attached to them.
        leftButton = ret.findViewById(R.id.left_button);
        rightButton = ret.findViewById(R.id.right_button);
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
        ret.findViewById(R.id.dlg_empty_area_btn).setOnClickListener(this);
        // A touch outside the dialog window cancels it, and the dismissal that follows reaches the
        // dismiss listener through onDismiss.
        getDialog().setCanceledOnTouchOutside(true);
        return ret;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * 监听空白区域
     */
    protected void notifyEmptyAreaClicked(){
        if (this.listener != null) {
            this.listener.onEmptyAreaClicked(this);
        }
    }
    /**
     * 监听左烈表按钮
     */
    protected void notifyLeftClicked() {
        if (listener != null) {
            listener.onLeftClicked(this);
        }
    }
    /**
     * 监听右列表按钮
     */
    protected void notifyRightClicked() {
        if (listener != null) {
            listener.onRightClicked(this, selectedIndex);
        }
    }
    /**
     * 设置监听器
     * @param listener 按钮点击监听器
     */
    public void setOpClickListener(ChooseListener listener) {
        this.listener = listener;
    }
    /**
     * 关闭时监听器
     * @param listener 关闭监听器
     */
    public void setOnDismissListener(ChooseDismissListener listener) {
        this.dismissListener = listener;
    }
    /**
     * 按键点击事件监听<br/>
     * 触发事件列表左按钮<br/>
     * 触发右按钮事件<br/>
     * 触发空白区域点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                // The dialog is dismissed before ChooseListener is told, so onLeftClicked runs
                // after the dismissal has been requested.
                dismiss();
                notifyLeftClicked();
                break;
            case R.id.right_button:
                dismiss();
                // selectedIndex holds the last value set by onCheckedChanged, which is what the
                // listener receives.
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
    /**
     * 更新选择项的值<br/>
     * 将radioGroup选择的索引放入index值中<br/>
     * @param group 控件
     * @param checkedId  选择项id值
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the id set as position plus BASE_ID, so 803 gives index 3. A RadioGroup
        // clearCheck reports -1, which would store -801.
        this.selectedIndex = checkedId - BASE_ID;
    }
}
