/*
 * A dialog fragment that shows a user name, an account and an amount taken from its arguments. It
 * has cancel and submit buttons and a tappable empty area, and each is forwarded to an optional
 * OpClickListener. show(Activity) and both dismiss paths share the showing flag, so the dismiss
 * listener fires once for each show.
 */
package com.talrorel.student.home.me;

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

import org.apache.commons.lang3.StringUtils;

public class OrderDialogFragment extends DialogFragment implements
        View.OnClickListener {

    /**
     * Callbacks for the dialog's three tap targets; each receives this fragment, so the listener
     * can dismiss it.
     */
    public interface OpClickListener {
        void onLeftClicked(DialogFragment fragment);

        void onRightClicked(DialogFragment fragment);

        void onEmptyAreaClicked(DialogFragment fragment);
    }

    public interface DismissListener {
        void onDismissed();
    }

    protected com.readystatesoftware.systembartint.SystemBarTintManager tintManager;
    private OpClickListener opClickListener;
    private DismissListener dismissListener;
    private TextView tipView;
    private TextView hintView;
    /**
     * True from show(Activity) until the first dismiss path runs. It keeps onDismiss and
     * dismissAllowingStateLoss from both calling super and notifying the listener for the same
     * showing.
     */
    private boolean showing;

    public void show(Activity activity) {
        showing = true;
        show(activity.getFragmentManager().beginTransaction(), null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismiss arriving while showing is false is ignored entirely, including the call to
        // super.
        if (showing) {
            showing = false;
            super.onDismiss(dialog);
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (showing) {
            showing = false;
            super.dismissAllowingStateLoss();
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme comes from the "style" argument when present, otherwise DimPanel.
        setStyle(DialogFragment.STYLE_NORMAL, getArguments() != null ?
                getArguments().getInt("style", R.style.DimPanel) : R.style.DimPanel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_dialog, container, false);

        TextView username = (TextView) v.findViewById(R.id.alipayUsername);
        TextView alipay = (TextView) v.findViewById(R.id.alipayAccount);
        TextView money = (TextView) v.findViewById(R.id.alipayMoney);

        String user = getArguments().getString("username");
        String account = getArguments().getString("account");
        String fee = getArguments().getString("money");

        // A null or empty name or account keeps the layout's default text; the fee uses isBlank,
        // so a value of only whitespace is also skipped.
        if (user != null && user.length() > 0) {
            username.setText(user);
        }
        if (account != null && account.length() > 0) {
            alipay.setText(account);
        }
        if(!StringUtils.isBlank(fee)){
            money.setText(fee);
        }
        TextView buttonCancel = (TextView)v.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);

        TextView buttonSubmit = (TextView)v.findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(this);

        // The full-size empty area reports its own tap to the listener, separately from cancel.
        v.findViewById(R.id.dlg_empty_area_btn).setOnClickListener(this);
        // A touch outside the dialog window cancels it, which goes through onDismiss.
        getDialog().setCanceledOnTouchOutside(true);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because it needs the host activity, which is available by
        // onActivityCreated; it tints the navigation bar.
        tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(getActivity());
        tintManager.setNavigationBarTintEnabled(true);

    }

    /**
     * Each notify method does nothing when no listener is set.
     */
    protected void notifyEmptyAreaClicked() {
        if (opClickListener != null) {
            opClickListener.onEmptyAreaClicked(this);
        }
    }

    protected void notifyLeftClicked() {
        if (opClickListener != null) {
            opClickListener.onLeftClicked(this);
        }
    }

    protected void notifyRightClicked() {
        if (opClickListener != null) {
            opClickListener.onRightClicked(this);
        }
    }

    public void setOpClickListener(OpClickListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_empty_area_btn:
                notifyEmptyAreaClicked();
                break;
            case R.id.buttonCancel:
                notifyLeftClicked();
                break;
            case R.id.buttonSubmit:
                notifyRightClicked();
                break;
        }
    }
}
