/*
 * Shows a nickname dialog built in onCreateDialog from an inflated layout, with Submit and Cancel
 * buttons. The EditText is kept in a field so the Submit click handler, which runs later, can read
 * it. On Submit with non-empty text, the nickname goes back to the host Activity through
 * OnEditInputListener. Empty input only shows a toast. Cancel has no listener, so it simply
 * dismisses the dialog.
 */
package com.talrorel.student.xxjx.common.basewidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrorel.student.R;

/**
 * @ClassName: AlertDialogFragment
 * @Description: 修改昵称话小窗口
 */
public class AlertDialogFragment extends DialogFragment {
    // 用于输入昵称编辑框
    private EditText nicknameEdit;

    /**
     * 定义一个接口,供实现输入昵称的接口
     */
    public interface OnEditInputListener {
        /**
         * Called once per Submit tap with the entered text, which has at least one character but
         * is not trimmed, so it may be only spaces.
         */
        public void onEditInputComplete(String nickName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 获取布局文件
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent; setView supplies the container, so layout params on the root
        // of fragment_edit_dialog are not applied.
        View layout = inflater.inflate(R.layout.fragment_edit_dialog, null);
        nicknameEdit = (EditText) layout.findViewById(R.id.textNickname);

        builder.setView(layout);

        builder.setPositiveButton(getString(R.string.button_submit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 宿主Activity需实现输入回调接口
                        OnEditInputListener listener = (OnEditInputListener) getActivity();
                        // 判断用户是否有输入过数据没
                        if (nicknameEdit.length() > 0) {
                            // 有的话 把昵称回调给Activity
                            listener.onEditInputComplete(nicknameEdit.getText()
                                    .toString());
                        } else {
                            Toast.makeText(getContext(), "昵称不为能空!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.button_cancel), null);
        // 创建Dialog对象
        AlertDialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(
                        R.color.background)));
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        dialog.getWindow().setDimAmount(0f);
        return dialog;
    }
}
