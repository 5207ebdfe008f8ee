/*
 * Base fragment that fixes a setup order. onCreate passes the arguments bundle to initializeData;
 * that bundle is null when no arguments were set. onCreateView then inflates getFragmentLayoutId
 * and hands the root to initializeView before returning it. The root is kept so subclasses can
 * read or replace its layout params.
 */
package com.android.lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.interfaces.IBaseFragment;

/**
 * Base Class of Fragment Please Use: getActivity() if you want to get Activity
 */
public abstract class BaseFragment extends Fragment implements IBaseFragment {

    /**
     * Null until onCreateView runs, so the accessors below must not be called before then.
     */
    private View view;

    /**
     * onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeData(getArguments());
    }

    /**
     * initialize data
     */
    @Override
    public void initializeData(Bundle bundle) {

    }

    /**
     * onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(getFragmentLayoutId(), null);
        initializeView(view);
        return view;
    }

    public FrameLayout.LayoutParams getCurrentViewParams() {
        // Returns null until the view is attached to a parent, and the cast requires that parent
        // to supply FrameLayout params.
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    public void setCurrentViewPararms(FrameLayout.LayoutParams params) {
        view.setLayoutParams(params);
    }

    public View getCurrentView() {
        return view;
    }

}
