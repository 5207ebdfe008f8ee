/*
 * Shows a dialog with a username and an account text taken from its arguments, plus cancel, submit
 * and empty-area controls. Each click goes through onClick to one of three protected hooks, which
 * forward to an optional OpClickListener along with this fragment. The window style comes from the
 * "style" argument and defaults to DimPanel. show(Activity) sets isShown, and the first of
 * onDismiss or dismissAllowingStateLoss clears it, so the dismiss listener fires at most once per
 * show.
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

public class OrderDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView mLeftButton;
    private TextView mRightButton;

    private OpClickListener opClickListener;
    private boolean isShown;

    protected SystemBarTintManager mTintManager;

    /**
     * Sets the flag before committing the transaction so that the dismiss paths treat the dialog
     * as open; the fragment is added with a null tag.
     */
    public void show(Activity activity) {
        isShown = true;
        show(activity.getFragmentManager().beginTransaction(), null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only this flag decides whether dismissal reaches the superclass and the listener; a
        // dialog shown through an inherited show overload leaves isShown false, so neither of them
        // runs.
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DimPanel is used both when there are no arguments and when they lack a "style" key.
        int style = R.style.DimPanel;

        if (getArguments() != null) {
            style = getArguments().getInt("style", R.style.DimPanel);
        }

        setStyle(STYLE_NORMAL, style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_dialog, container, false);

        TextView alipayUsername = (TextView) view.findViewById(R.id.alipayUsername);
        TextView alipayAccount = (TextView) view.findViewById(R.id.alipayAccount);

        // Unlike onCreate, this dereferences getArguments() with no null check, so arguments must
        // be set before the view is created.
        String username = getArguments().getString("username");
        String account = getArguments().getString("account");

        // A missing or empty value leaves the layout's own text in the field.
        if (username != null && username.length() > 0) {
            alipayUsername.setText(username);
        }
        if (account != null && account.length() > 0) {
            alipayAccount.setText(account);
        }

        TextView buttonCancel = (TextView) view.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);

        TextView buttonSubmit = (TextView) view.findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(this);

        View emptyArea = view.findViewById(R.id.dlg_empty_area_btn);
        emptyArea.setOnClickListener(this);

        // Touching outside the window cancels the dialog directly, apart from the empty-area view,
        // which instead goes through onClick.
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTintManager = new SystemBarTintManager(getActivity());

        mTintManager.setTranslucentStatusbar(true);
        mTintManager.setNavigationBarTintEnabled(true);
    }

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
     * With a null listener every click hook does nothing.
     */
    public void setOpClickListener(OpClickListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    public interface OpClickListener {
        public void onEmptyAreaClicked(DialogFragment fragment);

        public void onLeftClicked(DialogFragment fragment);

        public void onRightClicked(DialogFragment fragment);
    }

    // ========== Dismiss 监听 ==========

    public interface OnDismissListener {
        public void onDissmiss();
    }

    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    // ========== Click 监听 ==========
    @Override
    public void onClick(View v) {
        // Submit maps to the right hook and cancel to the left; any other id is ignored.
        switch (v.getId()) {
            case R.id.buttonSubmit:
                onRightButtomClicked();
                break;
            case R.id.dlg_empty_area_btn:
                onEmptyAreaClicked();
                break;
            case R.id.buttonCancel:
                onLeftButtonClicked();
                break;
        }
    }
}
