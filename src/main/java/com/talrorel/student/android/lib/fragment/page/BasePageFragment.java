/*
 * Loads a pager page's data lazily. onCreate passes arguments to initializeData, and onCreateView
 * inflates the layout and calls initializeView. fetchData runs only once the activity is created
 * and the page is visible: whichever of onActivityCreated and setUserVisibleHint(true) comes
 * second triggers the first fetch. After that, isDataInitialized blocks repeats unless
 * preFetchData(true) is called.
 */
package com.talrorel.student.android.lib.fragment.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talrorel.student.android.lib.interfaces.LayoutInitializer;
import com.talrorel.student.android.lib.util.Logger;

public abstract class BasePageFragment extends Fragment implements LayoutInitializer {

    protected boolean isVisibleToUser;
    protected boolean isActivityCreated;
    protected boolean isDataInitialized;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeData(getArguments());
    }

    public FrameLayout.LayoutParams getLayoutParams() {
        return (FrameLayout.LayoutParams) rootView.getLayoutParams();
    }

    public void setCurrentViewPararms(FrameLayout.LayoutParams params) {
        rootView.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null);
        initializeView(rootView);
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.info(":onActivityCreated ");
        isActivityCreated = true;

        fetchInitialData();
    }

    private void fetchInitialData() {
        preFetchData(false);
    }

    public void preFetchData(boolean forceLoad) {
        // Example: the hint arrives true while isActivityCreated is false, so nothing runs.
        // onActivityCreated then finds both flags true and no data yet, so it fetches once. A
        // later visible hint skips, while preFetchData(true) fetches again.
        if (isActivityCreated && isVisibleToUser && (!isDataInitialized || forceLoad)) {
            Logger.debug("------->fetchData:");
            fetchData();

            // Set only after fetchData returns, so an exception thrown there leaves it false and
            // the next trigger retries.
            isDataInitialized = true;
        } else if (isDataInitialized) {
            Logger.debug("isDataInitialized加载过");
        }
    }

    public abstract void fetchData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(":setUserVisibleHint " + isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) { // 进入Fragment
            fetchInitialData();
        }
    }
}
