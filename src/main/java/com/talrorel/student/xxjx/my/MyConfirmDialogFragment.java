/*
 * A confirm dialog with a title, a message, left and right buttons and a tappable empty area. It
 * takes its texts from the "title", "message", "left" and "right" argument keys and an optional
 * "style" key. Callers open it with show(Activity), which sets isShown. onDismiss and
 * dismissAllowingStateLoss act only while isShown is true, so the OnDismissListener fires at most
 * once per showing. Clicks go through onClick to protected hooks that forward to the
 * OpClickListener if one is set. Button clicks do not close the dialog themselves; the listener
 * receives the fragment so it can dismiss it.
 */
package com.talrorel.student.xxjx.my;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.basewidget.SystemBarTintManager;

import org.apache.commons.lang3.StringUtils;

/*
 * 自定义对话框 我的页面版本
 * */
public class MyConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Left button view, looked up again by id after the text has been applied.
     */
    private View mLeftButton;

    private View mRightButton;

    /**
     * Each callback receives the fragment itself so the receiver can dismiss it or read its state.
     */
    public interface OpClickListener {
        void onLeftClicked(DialogFragment dlgFragment);

        void onRightClicked(DialogFragment dlgFragment);

        void onEmptyAreaClicked(DialogFragment dlgFragment);
    }

    /**
     * Optional; when it is null, clicks do nothing.
     */
    private OpClickListener opClickListener;

    private OnDismissListener onDismissListener;

    protected SystemBarTintManager mTintManager;

    /**
     * Guard that keeps both dismiss paths from running more than once per showing.
     */
    private boolean isShown;

    public void show(Activity context) {
        // Set before the transaction so the dismiss paths recognise this showing; if the dialog is
        // shown another way, the flag stays false and both dismiss overrides do nothing.
        isShown = true;
        show(context.getFragmentManager().beginTransaction(), null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A second dismissal, or one from a dialog that was never marked shown, returns without
        // calling super or the listener.
        if (isShown) {
            isShown = false;
            super.onDismiss(dialog);
            if (onDismissListener != null) {
                onDismissListener.onDissmiss();
            }
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isShown) {
            isShown = false;
            super.dismissAllowingStateLoss();
            if (onDismissListener != null) {
                onDismissListener.onDissmiss();
            }
        }
    }

    public interface OnDismissListener {
        void onDissmiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored after recreation is treated as already shown, so it can still be
        // dismissed.
        if (savedInstanceState != null) {
            isShown = true;
        }
        // DimPanel is the default theme, and an integer "style" argument overrides it.
        int style = R.style.DimPanel;
        if (getArguments() != null) {
            style = getArguments().getInt("style", R.style.DimPanel);
        }
        setStyle(DialogFragment.STYLE_NORMAL, style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_confirm_xxjx, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        TextView tvLeft = (TextView) view.findViewById(R.id.left_button);
        TextView tvRight = (TextView) view.findViewById(R.id.right_button);

        // Missing arguments are treated as an empty bundle, so every text counts as blank.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString("title");
        String message = args.getString("message");
        String left = args.getString("left");
        String right = args.getString("right");

        // A blank title hides the title view. A blank message or button label keeps the text
        // already in the layout.
        if (!StringUtils.isBlank(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(message)) {
            tvMessage.setText(message);
        }

        if (!StringUtils.isBlank(left)) {
            tvLeft.setText(left);
        }

        if (!StringUtils.isBlank(right)) {
            tvRight.setText(right);
        }

        mLeftButton = view.findViewById(R.id.left_button);
        mRightButton = view.findViewById(R.id.right_button);

        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(this);
        }
        if (mRightButton != null) {
            mRightButton.setOnClickListener(this);
        }

        View emptyArea = view.findViewById(R.id.dlg_empty_area_btn);
        // There is no null check here, so the layout must contain dlg_empty_area_btn or this line
        // throws.
        emptyArea.setOnClickListener(this);

        // Touching outside cancels the dialog, which reaches onDismiss and so the dismiss
        // listener.
        getDialog().setCanceledOnTouchOutside(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because it needs the host activity, which is attached by this point.
        mTintManager = new SystemBarTintManager(getActivity());
        mTintManager.setTranslucentStatusbar(true);
        mTintManager.setNavigationBarTintEnabled(true);
    }

    /**
     * Returns 0; nothing in this class calls it.
     */
    protected int inflateLayout() {
        return 0;
    }

    protected void onEmptyAreaClicked() {
        if (opClickListener != null) {
            opClickListener.onEmptyAreaClicked(this);
        }
    }

    protected void onLeftButtonClicked() {
        if (opClickListener != null) {
            opClickListener.onLeftClicked(this);
        }
    }

    protected void onRightButtomClicked() {
        if (opClickListener != null) {
            opClickListener.onRightClicked(this);
        }
    }

    /**
     * Set this before the user can tap, since clicks read the field at click time.
     */
    public void setOpClickListener(OpClickListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    /**
     * Called once from whichever dismiss path runs first while the dialog is shown.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Routes each of the three clickable views to its hook; any other id is ignored.
        switch (v.getId()) {
            case R.id.left_button:
                onLeftButtonClicked();
                break;
            case R.id.right_button:
                onRightButtomClicked();
                break;
            case R.id.dlg_empty_area_btn:
                onEmptyAreaClicked();
                break;
        }
    }

}
