/*
 * Builds a support fragment's view from a layout resource. onCreate hands the fragment arguments
 * to initializeData, and onCreateView later inflates getLayoutResId() and passes the root view to
 * initializeView. Because of that order, anything read from the arguments is ready when the view
 * is wired.
 */
package com.talrorel.student.android.lib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talrorel.student.android.lib.interfaces.LayoutInitializer;

public abstract class BaseFragment extends Fragment implements LayoutInitializer {

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeData(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, no parent layout params are produced at inflation; the container
        // decides them when the view is attached.
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null);
        initializeView(rootView);
        return rootView;
    }

    @Override
    public void initializeData(Bundle savedInstanceState) {
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        // rootView is null before onCreateView, and the cast holds only when the view sits in a
        // FrameLayout parent.
        return (FrameLayout.LayoutParams) rootView.getLayoutParams();
    }

    public void setCurrentViewPararms(FrameLayout.LayoutParams params) {
        rootView.setLayoutParams(params);
    }

    public View getRootView() {
        return rootView;
    }
}
