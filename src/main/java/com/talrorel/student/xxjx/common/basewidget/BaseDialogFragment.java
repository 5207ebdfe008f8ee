package com.talrorel.student.xxjx.common.basewidget;

import android.support.v4.app.DialogFragment;

/**
 * @ClassName: BaseDialogFragment
 * @Description: 加载对话框窗口基类
 */
public class BaseDialogFragment extends DialogFragment {
}
