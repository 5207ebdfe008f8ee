/*
 * Shows one meeting history entry: its topic, meeting number, duration, join time and
 * participants. It appears either inside an activity's content view or as a dialog. The delete
 * button opens a child confirm dialog; its Yes button calls back into this fragment, which asks
 * MeetingHelper to delete the entry. The outcome arrives later through the meeting manager
 * listener, which is registered only between onResume and onPause: result 0 closes the screen, and
 * any other result shows a failure message. The displayed item is read again from the arguments on
 * every resume.
 */
package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.util.TimeFormatUtil;
import com.belrozo.videobox.view.HistoryParticipantsListView;
import com.belrozo.videobox.view.MeetingHistoryItem;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class HistoryInfoFragment extends ZMDialogFragment implements View.OnClickListener, PTUI.IMeetingMgrListener, PTUI.IPTUIListener {
    /**
     * Arguments key shared by both factory methods, onEditSuccess and loadData.
     */
    private static final String ARG_MEETING_ITEM = "meetingItem";
    
    private Button mBtnBack;
    private Button mBtnDelete;
    private TextView mTxtTopic;
    private TextView mTxtMeetingId;
    private TextView mTxtDuration;
    private TextView mTxtWhen;
    
    /**
     * Set by loadData from the arguments. While it is null, deleting and call-status updates do
     * nothing.
     */
    private MeetingHistoryItem mMeetingItem;

    private HistoryParticipantsListView mParticipantsListView;
    
    /**
     * Adds the fragment to android.R.id.content instead of showing it as a dialog. Because it sits
     * in a container, getShowsDialog is false, so dismiss finishes the host activity. It uses the
     * same tag as showDialog, so getMeetingInfoFragment finds it either way.
     */
    public static void showInActivity(ZMActivity activity, MeetingHistoryItem mi) {
        HistoryInfoFragment f = new HistoryInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEETING_ITEM, mi);
        f.setArguments(args);
        
        activity.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, f, HistoryInfoFragment.class.getName())
            .commit();
    }
    
    /**
     * Keeps at most one instance: if a fragment with this tag is already present, the call does
     * nothing.
     */
    public static void showDialog(FragmentManager fm, ScheduledMeetingItem mi) {
        if (getMeetingInfoFragment(fm) == null) {
            HistoryInfoFragment f = new HistoryInfoFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_MEETING_ITEM, mi);
            f.setArguments(args);
            
            f.show(fm, HistoryInfoFragment.class.getName());
        }        
    }
    
    public static HistoryInfoFragment getMeetingInfoFragment(FragmentManager fm) {
        return (HistoryInfoFragment)fm.findFragmentByTag(HistoryInfoFragment.class.getName());
    }
    
    /**
     * The dialog style is set in the constructor so it is in place before any dialog is created.
     */
    public HistoryInfoFragment() {
        setStyle(STYLE_NO_TITLE, R.style.ZMDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_history_info, null);
        mBtnBack = (Button)view.findViewById(R.id.btnBack);
        mBtnDelete = (Button)view.findViewById(R.id.btnDelete);
        mTxtTopic = (TextView)view.findViewById(R.id.txtTopic);
        mTxtMeetingId = (TextView)view.findViewById(R.id.txtMeetingId);
        mTxtDuration = (TextView)view.findViewById(R.id.txtDuration);
        mTxtWhen = (TextView)view.findViewById(R.id.txtWhen);
        mParticipantsListView = (HistoryParticipantsListView)view.findViewById(R.id.participantsListView);
        
        mBtnBack.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onClickBtnBack();
        } else if (id == R.id.btnDelete) {
            onClickBtnDelete();
        }
    }

    private void onClickBtnDelete() {
        // The child fragment manager is used so that the confirm dialog's getParentFragment
        // returns this fragment, which onClickYes relies on.
        DeleteHistoryItemConfirmDialog.showDialog(getChildFragmentManager());
    }
    
    /**
     * Only requests the deletion and changes no UI. Success or failure is handled in
     * onDeleteMeetingResult. If there is no MeetingHelper, nothing is requested.
     */
    public void deleteThisHistoryItem() {
        if (mMeetingItem == null) {
            return;
        }
        
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        if (helper != null) {
            helper.deleteHistory(mMeetingItem.getHistoryId());
        }
    }

    private void onClickBtnBack() {
        dismiss();
    }
    
    /**
     * Confirm dialog that can be cancelled. No and cancel both leave the entry untouched; Yes
     * forwards to the parent fragment.
     */
    public static class DeleteHistoryItemConfirmDialog extends ZMDialogFragment {
        public static void showDialog(FragmentManager fm) {
            DeleteHistoryItemConfirmDialog dlg = new DeleteHistoryItemConfirmDialog();
            dlg.show(fm, DeleteHistoryItemConfirmDialog.class.getName());
        }
        
        public DeleteHistoryItemConfirmDialog() {
            setCancelable(true);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new ZMAlertDialog.Builder(getActivity())
            .setTitle(R.string.zm_alert_delete_history_confirm)
            .setPositiveButton(R.string.zm_btn_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onClickYes();
                }
            })
            .setNegativeButton(R.string.zm_btn_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .create();
        }
        
        private void onClickYes() {
            // The parent is null if this dialog was shown from a manager that does not belong to a
            // fragment, and then Yes does nothing.
            HistoryInfoFragment f = (HistoryInfoFragment)getParentFragment();
            if (f != null) {
                f.deleteThisHistoryItem();
            }
        }
    }

    @Override
    public void dismiss() {
        // Closes the soft keyboard first, then either dismisses the dialog or, when embedded,
        // finishes the host activity.
        UIUtil.closeSoftKeyboard(getActivity(), getView());
        if (getShowsDialog()) {
            super.dismiss();
        } else {
            getActivity().finish();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Data is loaded before the listeners are added, so mMeetingItem is already set when the
        // first callback or the initial call-status update arrives.
        loadData();
        PTUI.getInstance().addMeetingMgrListener(this);
        PTUI.getInstance().addPTUIListener(this);
        updateUIForCallStatus(PTApp.getInstance().getCallStatus());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Removing both listeners here means delete results that arrive while paused are not
        // handled by this fragment.
        PTUI.getInstance().removeMeetingMgrListener(this);
        PTUI.getInstance().removePTUIListener(this);
    }
    
    @Override
    public void onScheduleMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meetingInfo) {
    }

    @Override
    public void onListMeetingResult(int result) {
    }

    @Override
    public void onUpdateMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meetingInfo) {
    }

    @Override
    public void onPTAppEvent(int eventType, long status) {
        // Only the call-status event is handled; all other event types are ignored.
        switch (eventType) {
        // call status changed
        case 21:
            updateUIForCallStatus(status);
            break;
        }
    }

    @Override
    public void onDataNetworkStatusChanged(boolean dataNetwork) {
    }

    @Override
    public void onDeleteMeetingResult(int result) {
        // Among the meeting manager callbacks, only the delete result has an effect here.
        processDeleteMeetingResult(result);
    }

    @Override
    public void onStartFailBeforeLaunch(int reason) {
    }

    @Override
    public void onPMIEvent(int resId, int reason, MeetingInfoProtos.MeetingInfoProto meetingInfo) {
    }
    
    /**
     * Writes the new item into the same arguments Bundle, so this reload and every later onResume
     * show it.
     */
    public void onEditSuccess(ScheduledMeetingItem mi) {
        Bundle args = getArguments();
        args.putSerializable(ARG_MEETING_ITEM, mi);
        setArguments(args);
        
        loadData();
    }
    
    private void updateUIForCallStatus(long status) {
        if (mMeetingItem == null)
            return;
        
        switch ((int) status) {
        default:
            break;
        }
    }
    
    private void processDeleteMeetingResult(int result) {
        // Result 0 closes the screen. Any other code keeps the screen open and shows a failure
        // message through the child fragment manager.
        if (result == 0) {
            dismiss();
        } else {
            @SuppressWarnings("deprecation")
            SimpleMessageDialog dlg = SimpleMessageDialog.newInstance(R.string.zm_alert_delete_meeting_failed);
            dlg.show(getChildFragmentManager(), SimpleMessageDialog.class.getName());
        }
    }

    private void loadData() {
        // Each field is formatted from the item: the meeting number goes through formatConfNumber,
        // the duration is inserted into the minutes string resource, and the join time goes
        // through TimeFormatUtil. The participants list loads from the same item. If there is no
        // item, the views keep whatever they showed before.
        mMeetingItem = (MeetingHistoryItem)getArguments().getSerializable(ARG_MEETING_ITEM);
        if (mMeetingItem != null) {
            mTxtTopic.setText(mMeetingItem.getTopic());
            mTxtMeetingId.setText(StringUtil.formatConfNumber(mMeetingItem.getMeetingNo()));
            mTxtDuration.setText(getActivity().getString(R.string.zm_lbl_xxx_minutes, mMeetingItem.getDuration()));
            mTxtWhen.setText(TimeFormatUtil.formatDateTime(getActivity(),
                    mMeetingItem.getJoinedTime(), true));
            mParticipantsListView.loadHistoryParticipants(mMeetingItem);
        }        
    }
}
