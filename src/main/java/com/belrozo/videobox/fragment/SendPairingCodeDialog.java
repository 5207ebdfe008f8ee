/*
 * Collects a pairing code and sends it through ConfMgr, while showing the meeting's H.323 address,
 * ID and password. The Invite button is enabled only while the code field is non-empty. Submitting
 * shows a waiting dialog and sends the trimmed code. A ConfUI listener added in onCreateView and
 * removed in onDestroy catches the send result and defers it through the event task manager. The
 * deferred handler closes the waiting dialog, then either dismisses this screen or shows an alert.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class SendPairingCodeDialog extends ZMDialogFragment implements TextWatcher,
																		TextView.OnEditorActionListener, View.OnClickListener {
		
	private EditText mEdtPairingCode = null;

	private View mBtnClose;
	private Button mBtnInvite;

	private View mH323Info;
	
	private TextView mTxtH323Info;

	private View mPasswordView;
	
	private TextView mH323Password;
	
	private TextView mMeetingId;

	private ConfUI.IConfUIListener mConfUIListener;

	/**
	 * Hosts the fragment full-screen in SimpleActivity instead of as a floating dialog. A null
	 * activity is ignored, and a null bundle is replaced with an empty one.
	 */
	public static void showAsActivity(ZMActivity activity, Bundle args) {
		if (activity == null) {
			return;
		}
		
		if (args == null) {
			args = new Bundle();
		}
		SimpleActivity.show(activity, SendPairingCodeDialog.class.getName(), args, 0);
	}		

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Re-reads conference details on every resume, so the shown values track the current
		// conference.
		refresh();		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zm_h323_send_pairing_code, container, false);
		
		mEdtPairingCode = (EditText)v.findViewById(R.id.edtPairingCode);
		mEdtPairingCode.addTextChangedListener(this);
		
		mBtnClose = v.findViewById(R.id.btnClose);
		mBtnClose.setOnClickListener(this);
		
		mBtnInvite = (Button)v.findViewById(R.id.btnInvite);
		mBtnInvite.setOnClickListener(this);
		// Stays disabled until checkInput sees a non-empty code.
		mBtnInvite.setEnabled(false);

		mH323Info = v.findViewById(R.id.vH323Info);
		mTxtH323Info = (TextView)v.findViewById(R.id.tH323IpInfo);
		
		mPasswordView = v.findViewById(R.id.vH323MeetingPassword);
		mH323Password = (TextView)v.findViewById(R.id.tH323MeetingPassword);
		mMeetingId = (TextView)v.findViewById(R.id.tH323MeetingID);
		
		// Overrides only the status-change callback; other events keep the simple listener's
		// default handling.
		mConfUIListener = new ConfUI.SimpleConfUIListener() {
			@Override
			public boolean onConfStatusChanged2(int event, long data) {
				return SendPairingCodeDialog.this.onConfStatusChanged2(event, data);
			}
		};
		ConfUI.getInstance().addListener(mConfUIListener);

		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with addListener in onCreateView so the singleton ConfUI stops calling back into a
		// destroyed fragment.
		ConfUI.getInstance().removeListener(mConfUIListener);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		checkInput();
	}
	
	/**
	 * Both syncs the Invite button and gates submission, because onClickBtnOK aborts when this
	 * returns false.
	 */
	private boolean checkInput() {
		boolean canSubmit = false;
		String pairingCode = mEdtPairingCode.getText().toString();	
		if (StringUtil.isEmptyOrNull(pairingCode)) {
			mBtnInvite.setEnabled(false);
		}
		else {
			mBtnInvite.setEnabled(true);
			canSubmit = true;
		}
		
		return canSubmit;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			onClickBtnOK();
			handled = true;
			break;
		}
		return handled;
	}
	
	/**
	 * Returns early, leaving views as inflated, if the context, activity or current user is
	 * missing. Empty H.323 info hides the whole block, including the meeting ID and password.
	 */
	private void refresh() {
		CmmConfContext mCmConfCtx = ConfMgr.getInstance().getConfContext();
		if (mCmConfCtx == null) {
			return;
		}
		
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		CmmUser user = ConfMgr.getInstance().getMyself();
		if (user == null) {
			return;
		}
		
		String strConfNo = StringUtil.formatConfNumber(mCmConfCtx.getConfNumber(), ' ');
		String h323ConfInfo = mCmConfCtx.getH323ConfInfo();
		String h323Password = mCmConfCtx.getH323Password();
		
		if (StringUtil.isEmptyOrNull(h323ConfInfo)) {
			mH323Info.setVisibility(View.GONE);
		}
		else {
			mH323Info.setVisibility(View.VISIBLE);
			
			// For "a;b" the first two parts fill a formatted string, and parts after the second
			// are dropped. Text without a semicolon is shown as is.
			String[] strConfInfo = h323ConfInfo.split(";");
			if (strConfInfo.length > 1) {
				mTxtH323Info.setText(activity.getString(R.string.zm_lbl_h323_info_2, strConfInfo[0],
						strConfInfo[1]));
			}
			else {
				mTxtH323Info.setText(h323ConfInfo);
			}
			
			mMeetingId.setText(strConfNo);
			
			if (StringUtil.isEmptyOrNull(h323Password)) {
				mPasswordView.setVisibility(View.GONE);
			}
			else {
				mPasswordView.setVisibility(View.VISIBLE);
				mH323Password.setText(h323Password);
			}
		}
		
		checkInput();
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBtnInvite) {
			onClickBtnOK();
		}
		else if (v == mBtnClose) {
			onClickClose();
		}
	}
	
	private void onClickBtnOK() {
		if (!checkInput()) {
			return;
		}
		
		// Shown before sending; handlePairingCodeStatus removes it when the result event arrives.
		showWaitingDialog();
		
		String pairingCode = mEdtPairingCode.getText().toString().trim();
		ConfMgr.getInstance().sendParingCode(pairingCode);
	}
	
	private void onClickClose() {
		dismiss();
	}
	
	@Override
	public void dismiss() {
		Activity activity = getActivity();
		if (activity != null) {
			UIUtil.closeSoftKeyboard(getActivity(), getView());
		}
		
		if (getShowsDialog()) {
			super.dismiss();
		}
		else {
			if (activity != null) {
				activity.finish();
			}
		}
	}
	
	private boolean onConfStatusChanged2(int event, final long data) {
		boolean ret = false;
		switch (event) {
		case 68: // result of sending the pairing code
			// Handling is deferred to the task manager, which later runs the action against this
			// fragment. Without a manager the result is dropped, but the event is still reported
			// as handled.
			EventTaskManager taskManager = getEventTaskManager(); 
			if (taskManager != null) {
				taskManager.push("handlePairingCodeStatus", new EventAction("handlePairingCodeStatus") {
					@Override
					public void run(IUIElement element) {
						((SendPairingCodeDialog) element).handlePairingCodeStatus(data);
					}
				});
			}
			ret = true;
			break;
		}
		return ret;
	}
	
	private void handlePairingCodeStatus(long ret) {
		dismissWaitingDialog();
		
		// Zero closes this screen; any other value appears in the alert's formatted message.
		if (ret == 0) {
			dismiss();
		}
		else {		
			ZMActivity activity = (ZMActivity)getActivity();
		
			if (activity != null) {
				String strMsg = getString(R.string.zm_msg_h323_send_pairing_code_failed, ret);

				ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity);

				// OK only closes the alert, so the pairing screen stays open for another attempt.
				builder.setMessage(strMsg).setPositiveButton(R.string.zm_btn_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

				ZMAlertDialog dlg = builder.create();
				dlg.show();
			}
		}
	}
	
	private void showWaitingDialog() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			// Cancelable so the user can leave before the result arrives; the tag lets
			// dismissWaitingDialog find it.
			ZMDialogFragment dialog = new WaitingDialog(R.string.zm_msg_waiting);
			dialog.setCancelable(true);
			dialog.show(fm, "WaitingDialog");
		}
	}
	
	private void dismissWaitingDialog() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			ZMDialogFragment dialog = (ZMDialogFragment)fm.findFragmentByTag("WaitingDialog");
			if (dialog != null) {
				// Allows dismissal even after the host's state is saved, since the result can
				// arrive at any time.
				dialog.dismissAllowingStateLoss();
			}
		}		
	}
}
