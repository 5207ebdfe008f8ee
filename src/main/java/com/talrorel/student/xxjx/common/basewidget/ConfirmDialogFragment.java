/*
 * Shows a confirmation dialog from a custom layout with an optional title, a message, left and
 * right buttons and a clickable empty area. Title, message and an optional theme style are read
 * from the fragment arguments. Clicks pass through one onClick switch to an OpClickListener. A
 * single isShown flag makes the dismiss listener fire at most once per show, whichever dismissal
 * path runs first. Status and navigation bar tinting is set up once the host activity exists.
 */
package com.talrorel.student.xxjx.common.basewidget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;

public class ConfirmDialogFragment extends DialogFragment implements View.OnClickListener {
    protected SystemBarTintManager mTintManager;

    /**
     * True between show and the first dismissal. Both dismissal overrides check and clear it, so a
     * second dismissal call neither repeats the framework dismissal nor notifies the listener
     * again.
     */
    private boolean isShown;

    @Override
    public void show(FragmentManager manager, String tag) {
        isShown = true;
        super.show(manager, tag);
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
    public void onDismiss(DialogInterface dialog) {
        if (isShown) {
            isShown = false;
            super.onDismiss(dialog);
            if (onDismissListener != null) {
                onDismissListener.onDissmiss();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also set here, so a fragment the framework recreates without a new show() call can still
        // report its dismissal.
        isShown = true;

        // Defaults to DimPanel; an int argument under "style" replaces it with that style resource
        // id.
        int style = R.style.DimPanel;
        if (getArguments() != null) {
            style = getArguments().getInt("style", R.style.DimPanel);
        }
        setStyle(STYLE_NORMAL, style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fragment_confirm, container, false);

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) v.findViewById(R.id.tvMessage);

        // Requires a non-null arguments bundle. An empty or missing title hides the title view,
        // while an empty message leaves the layout's own text in place.
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        mLeftButton = v.findViewById(R.id.left_button);
        mRightButton = v.findViewById(R.id.right_button);
        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(this);
        }
        if (mRightButton != null) {
            mRightButton.setOnClickListener(this);
        }

        // The layout must contain this view, because its listener is set without a null check; the
        // two buttons may be absent.
        View emptyArea = v.findViewById(R.id.dlg_empty_area_btn);
        emptyArea.setOnClickListener(this);
        // A touch outside the dialog cancels it, which goes through onDismiss and so reaches the
        // dismiss listener.
        getDialog().setCanceledOnTouchOutside(true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here rather than in onCreate because it needs the activity.
        mTintManager = new SystemBarTintManager(getActivity());
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
    }

    protected int inflateLayout() {
        return 0;
    }

    public interface OpClickListener {
        void onEmptyAreaClicked(DialogFragment dialog);

        void onLeftClicked(DialogFragment dialog);

        void onRightClicked(DialogFragment dialog);
    }

    /**
     * The empty area and the left button each notify the listener first and then dismiss the
     * dialog.
     */
    protected void onEmptyAreaClicked() {
        if (opClickListener != null) {
            opClickListener.onEmptyAreaClicked(this);
        }
        dismiss();
    }

    protected void onLeftButtonClicked() {
        if (opClickListener != null) {
            opClickListener.onLeftClicked(this);
        }
        dismiss();
    }

    /**
     * The right button only notifies the listener and leaves the dialog open, so the listener must
     * dismiss it if that is wanted.
     */
    protected void onRightButtomClicked() {
        if (opClickListener != null) {
            opClickListener.onRightClicked(this);
        }
    }

    public void setOpClickListener(OpClickListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    private View mLeftButton;
    private View mRightButton;
    private OpClickListener opClickListener;
    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view fall through to default and do
        // nothing.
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

            default:
                break;
        }
    }

    /**
     * Called once per show, when the dialog goes away by either dismissal path.
     */
    public interface OnDismissListener {
        void onDissmiss();
    }
}
