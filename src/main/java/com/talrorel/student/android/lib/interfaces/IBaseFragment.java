/*
 * Contract for fragments to give a layout resource id, set up an inflated view and load data from
 * a saved-state Bundle.
 */
package com.talrorel.student.android.lib.interfaces;

import android.os.Bundle;
import android.view.View;

/**
 * Fragment基类接口
 *
 * 封装了一些Fragment公用的部分
 */
public interface IBaseFragment {
    int getFragmentLayoutId();

    void initializeView(View view);

    void initializeData(Bundle savedInstanceState);
}
