/*
 * Shows the list of pending contact requests, either in a host activity started through
 * SimpleActivity or as a dialog, titled for one request or for several. The messenger listener is
 * added in onResume and removed in onPause, so the list reloads on every resume and on each
 * subscribe request notification that arrives while the screen is in front. Both the back button
 * and dismiss close the soft keyboard, then either dismiss the dialog or finish the host activity.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.view.mm.MMNewFriendRequestsListView;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.videomeetings.R;

@Deprecated
public class MMNewFriendRequestsFragment extends ZMDialogFragment 
										implements View.OnClickListener {

	private static final String ARG_IS_SINGLE_REQUEST = "isSingleRequest";
	private Button mBtnBack;
	private MMNewFriendRequestsListView mBuddyInviteListView;
	private ZoomMessengerUI.IZoomMessengerUIListener mZoomMessengerUIListener;

	/**
	 * A null fragment does nothing; the single-request flag goes into the argument bundle that
	 * onCreateView reads back, and code is handed to SimpleActivity.show as the request code.
	 */
	public static void showAsActivity(Fragment fragment, boolean isSingleRequest, int code) {
		if (fragment == null)
			return;
		
		Bundle args = new Bundle();
		args.putBoolean(ARG_IS_SINGLE_REQUEST, isSingleRequest);

		SimpleActivity.show(fragment, MMNewFriendRequestsFragment.class.getName(),
				args, code, true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zm_new_friend_requests, container, false);
		mBtnBack = (Button)v.findViewById(R.id.btnBack);
		mBuddyInviteListView = (MMNewFriendRequestsListView) v.findViewById(R.id.buddyInviteListView);
		TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		mBtnBack.setOnClickListener(this);
		
		// With no arguments, neither title string is set and the title keeps whatever the layout
		// gives it.
		Bundle args = getArguments();
		if(args!=null) {
			boolean isSingleRequest = args.getBoolean(ARG_IS_SINGLE_REQUEST, false);
			if (isSingleRequest) {
				txtTitle.setText(R.string.zm_title_mm_1_contact_request);
			} else {
				txtTitle.setText(R.string.zm_title_mm_contacts_requests);
			}
		}
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
        ZoomMessengerUI.getInstance().removeListener(mZoomMessengerUIListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is built once and reused, so onPause removes the very instance that
		// onResume added.
		if (mZoomMessengerUIListener == null)
			mZoomMessengerUIListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {

				@Override
				public boolean onNotifySubscribeRequest(String requestor,
						String message) {
					onZoomMessengerNotifySubscribeRequest(requestor, message);
					return true;
				}
				
			};
        ZoomMessengerUI.getInstance().addListener(mZoomMessengerUIListener);
		// Requests that arrive while paused are not seen by the listener, so the full reload here
		// picks them up.
		mBuddyInviteListView.reloadAllItems();
	}

	private void onZoomMessengerNotifySubscribeRequest(String requestor,
			String message) {
		mBuddyInviteListView.reloadAllItems();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			onClickBtnBack();
		}
	}
	
	private void onClickBtnBack() {
		dismiss();
	}

	@Override
	public void dismiss() {
		// A detached fragment has no activity, and then nothing is closed.
		ZMActivity activity = (ZMActivity)getActivity();
		if (activity != null) {
			UIUtil.closeSoftKeyboard(activity, getView());
			// When not shown as a dialog the fragment fills its own activity, so finishing that
			// activity is what closes it.
			if (getShowsDialog()) {
				super.dismiss();
			} else {
				activity.finish();
			}
		}
	}

}
