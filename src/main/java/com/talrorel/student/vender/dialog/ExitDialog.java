/*
 * Confirmation dialog with a title, a message and cancel and confirm buttons. The views are
 * exposed through getters so callers can set the text and click handlers.
 */
package com.talrorel.student.vender.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.talrorel.student.R;

/**
 * 确认对话框：标题、提示、取消和确定按钮，按钮的处理由调用者设置
 */
public class ExitDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvTips;
    private final TextView btnCancel;
    private final TextView btnConfirm;

    public ExitDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, or Android throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        // findViewById works only after setContentView, which is why these lookups follow it.
        tvTitle = (TextView) findViewById(R.id.exit_dialog_title);
        tvTips = (TextView) findViewById(R.id.exit_dialog_tips);
        btnCancel = (TextView) findViewById(R.id.exit_dialog_cancel);
        btnConfirm = (TextView) findViewById(R.id.exit_dialog_confirm);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvTips() {
        return tvTips;
    }

    public TextView getBtnCancel() {
        return btnCancel;
    }

    /**
     * The dialog attaches no click handler, so without one set by the caller the confirm button
     * does nothing.
     */
    public TextView getBtnConfirm() {
        return btnConfirm;
    }
}
