/*
 * Base fragment that loads page data lazily. fetchData runs only once the view exists and the page
 * is visible, and by default only the first time. onActivityCreated marks the view ready, and
 * setUserVisibleHint records visibility; both then call preFetchData, so whichever comes last
 * triggers the load. Inflation and initializeData follow the same order as the plain base
 * fragment.
 */
package com.android.lib.fragment.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.lib.interfaces.IBaseFragment;
import com.android.lib.utilities.Trace;

public abstract class BasePageFragment extends Fragment implements IBaseFragment {

    /**
     * Last value given to setUserVisibleHint; false until the host reports the page visible.
     */
    protected boolean isVisibleToUser;

    protected boolean isViewInitialized;

    /**
     * Set after the first fetchData; later reloads need preFetchData(true).
     */
    protected boolean isDataInitialized;

    private View view;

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

    public FrameLayout.LayoutParams getCurrentViewParams() {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    public void setCurrentViewPararms(FrameLayout.LayoutParams params) {
        view.setLayoutParams(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(getFragmentLayoutId(), null);
        initializeView(view);
        return view;
    }

    public View getCurrentView() {
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Trace.i(":onActivityCreated ");
        // Set before preFetchData, so a page already marked visible loads now; for example, if the
        // hint true arrives first, nothing loads until this call fetches.
        isViewInitialized = true;
        preFetchData();
    }

    private void preFetchData() {
        preFetchData(false);
    }

    /**
     * force update data
     * 
     * @param forceUpdate
     */
    public void preFetchData(boolean forceUpdate) {
        // forceUpdate skips only the already-loaded check, so a forced call still waits for both
        // the view and visibility.
        if (isViewInitialized && isVisibleToUser && (!isDataInitialized || forceUpdate)) {
            Trace.d("------->fetchData:");
            fetchData();
            // Set after fetchData returns, so an exception thrown from fetchData leaves the flag
            // false.
            isDataInitialized = true;

        } else if (isDataInitialized) {
            Trace.d("isDataInitialized加载过");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Trace.d(":setUserVisibleHint " + isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Hiding the page only clears the flag and never triggers a fetch.
        if (isVisibleToUser) {
            preFetchData();
        }
    }

    /**
     * fetch Data
     */
    public abstract void fetchData();

}
