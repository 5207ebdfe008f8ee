/*
 * Screen for hosting a meeting, built around a HostMeetingView that receives lifecycle and PTApp
 * events from this fragment. It can run as a dialog or inside SimpleActivity, and the back button
 * is shown only when the arguments ask for it. PTApp events reach the view only while the fragment
 * is resumed. A successful schedule result is turned into a queued action that opens the meeting
 * info screen for the new meeting.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.MeetingInfoActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.view.HostMeetingView;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.videomeetings.R;

public class HostMeetingFragment extends ZMDialogFragment implements View.OnClickListener, PTUI.IPTUIListener {

    /**
     * Arguments key. Only the showAsActivity overloads set it to true, so without arguments the
     * back button is hidden.
     */
    public static final String ARG_SHOW_BACK_BUTTON = "showBackButton";
    
    private View mBtnBack;
    private HostMeetingView mHostMeetingView;

    /**
     * Opens this fragment inside SimpleActivity, located by class name, with the back button shown
     * and request code 0. The overload below does the same when starting from a fragment.
     */
    public static void showAsActivity(ZMActivity activity) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_BACK_BUTTON, true);
        SimpleActivity.show(activity, HostMeetingFragment.class.getName(), args, 0);
    }
    
    public static void showAsActivity(Fragment fragment) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_BACK_BUTTON, true);
        SimpleActivity.show(fragment, HostMeetingFragment.class.getName(), args, 0);
    }
    

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_host_meeting, container, false);
        mBtnBack = view.findViewById(R.id.btnBack);
        mHostMeetingView = (HostMeetingView)view.findViewById(R.id.hostMeetingView);
        mHostMeetingView.setParentFragment(this);
        
        mBtnBack.setOnClickListener(this);
        
        boolean showBackButton = false;
        Bundle args = getArguments();
        if (args != null) {
            showBackButton = args.getBoolean(ARG_SHOW_BACK_BUTTON, false);
        }
        if (!showBackButton) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            mBtnBack.setVisibility(View.INVISIBLE);
        }
        
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is registered only while resumed, so PTApp events are not delivered while
        // paused.
        PTUI.getInstance().removePTUIListener(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        PTUI.getInstance().addPTUIListener(this);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The view field is set only in onCreateView, hence the null check before forwarding
        // onStart and onStop.
        if (mHostMeetingView != null)
            mHostMeetingView.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (mHostMeetingView != null)
            mHostMeetingView.onStop();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, a result code other than OK, or no data are ignored.
        if (requestCode == REQUEST_SCHEDULE && resultCode == ZMActivity.RESULT_OK && data != null) {
            ScheduledMeetingItem mi = (ScheduledMeetingItem)data.getSerializableExtra("meetingItem");
            onScheduleSuccess(mi);
        }
    }
    
    private void onScheduleSuccess(final ScheduledMeetingItem mi) {
        ((ZMActivity) getActivity()).getEventTaskManager().push(new EventAction("onScheduleSuccess") {
            @Override
            public void run(IUIElement ui) {
                MeetingInfoActivity.show(
                        (ZMActivity) ui,
                        mi,
                        R.string.zm_title_schedule_or_host_a_meeting,
                        true,
                        104);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onClickBtnBack();
        }
    }

    private void onClickBtnBack() {
        // As a dialog it dismisses itself; embedded in an activity it finishes that activity, if
        // still attached.
        if (getShowsDialog()) {
            dismiss();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Request code matched in onActivityResult. A result with this code and RESULT_OK carries the
     * scheduled item under the "meetingItem" extra.
     */
    public static final int REQUEST_SCHEDULE = 100;

    @Override
    public void onDataNetworkStatusChanged(boolean dataNetwork) {
        
    }

    private void onCallStatusChanged(long status) {
        // The event is forwarded only while resumed and after the view exists; otherwise it is
        // dropped.
        if (isResumed() && mHostMeetingView != null) {
            mHostMeetingView.onCallStatusChanged(status);
        }
    }

    private void onWebLogin(long status) {
        if (isResumed() && mHostMeetingView != null) {
            mHostMeetingView.onWebLogin(status);
        }
    }
    
    @Override
    public void onPTAppEvent(int eventType, long status) {
        // Other event types are ignored.
        switch (eventType) {
        // call status changed
        case 21:
            onCallStatusChanged(status);
            break;
        // web login returned
        case 0:
            onWebLogin(status);
            break;
        }
    }

}
