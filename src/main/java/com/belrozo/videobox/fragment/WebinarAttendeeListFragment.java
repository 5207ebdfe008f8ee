/*
 * Base for webinar attendee list screens: subclasses supply the rows through getItemAtPosition and
 * onRemoveItem, and call enableAttendeeItemPopMenu to wire item clicks and the conference
 * listener. When the local user is host or co-host, tapping an attendee opens a menu to promote,
 * expel, chat with, or lower the hand of that attendee. Promotion is asynchronous: promotePanelist
 * asks ConfMgr, records the attendee's jid and name and shows a waiting dialog, and the result
 * event comes back through the ConfUI listener, is queued on the event task manager, and ends in
 * onPromotePanelistResult. In a locked meeting the attendee is parked in mAttendeePendingPromote
 * until the lock-status event reports the meeting unlocked, and this pending state is written to
 * and read from the instance-state bundle.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.view.WebinarAttendeeItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.StringUtil;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

/**
 * It is for handling pop menu listening for the listview in WebinarAttendeeListFragment, and dialogs for it.
 */
public abstract class WebinarAttendeeListFragment extends ZMDialogFragment
		implements AdapterView.OnItemClickListener {
	/**
	 * These values are the actions dispatched by onSelectContextMenuItem; the menu order comes
	 * from the order of addItem calls in onItemClick, not from these numbers.
	 */
	public static final int MENU_ITEM_PROMOTE_TO_PANELIST = 0;
	public static final int MENU_ITEM_EXPEL = 1;
	public static final int MENU_ITEM_LOWERHAND = 2;
	public static final int MENU_ITEM_CHAT = 3;

	private static final String TAG = WebinarAttendeeListFragment.class.getSimpleName();
	/**
	 * Set only after ConfMgr accepts a promotion request and cleared when its result arrives, so
	 * non-null means a result is awaited.
	 */
	private String mPromotingJid; // the webinar attendee jid which is
                                      // promoting to panelist.
    private String mPromotingName;
    /**
     * Attendee whose promotion waits for the meeting to be unlocked; consumed by
     * checkContinuePromoteAttendee.
     */
    private WebinarAttendeeItem mAttendeePendingPromote;
	private ConfUI.IConfUIListener mConfUIListener;

    /**
     * The listener object is created once per fragment and removed in onDestroy.
     */
    protected void enableAttendeeItemPopMenu(ListView listView) {
		listView.setOnItemClickListener(this);
        if (mConfUIListener == null) {
        	mConfUIListener = new ConfUI.SimpleConfUIListener() {

                @Override
                public boolean onConfStatusChanged2(int event, long data) {
                    // The event data is copied into a final local so the queued action can read it
                    // after this callback returns.
                    final long result = data;
                    final EventTaskManager taskManager = getEventTaskManager();
                    if (taskManager != null) {
                        // 81: result of promoting an attendee to panelist
                        if (event == 81) {
                            String action = "onPromotePanelistResult";
                            // The work is queued under the action name rather than run inside the
                            // callback; the queued action gets the UI element and casts it back to
                            // this fragment.
                            taskManager.pushLater(action, new EventAction(action) {
                                
                                @Override
                                public void run(IUIElement element) {
                                	((WebinarAttendeeListFragment) element).onPromotePanelistResult((int)result);
                                }
                            });                        	
                        // 3: meeting lock status changed
                        } else if (event == 3) {
                            String action = "onConfLockStatusChanged";
                            taskManager.pushLater(action, new EventAction(action) {
                                
                                @Override
                                public void run(IUIElement element) {
                                	((WebinarAttendeeListFragment) element).onConfLockStatusChanged();
                                }
                            });
                        } 
                    }
                    // Returns true for every event, handled or not.
                    return true;
                }

            };
        }
        ConfUI.getInstance().addListener(mConfUIListener);
    }
    
    @Override
    public void onDestroy() {
    	// The listener is null when enableAttendeeItemPopMenu was never called, so there is
    	// nothing to remove.
    	if (mConfUIListener != null) {
    		ConfUI.getInstance().removeListener(mConfUIListener);
    	}
    	super.onDestroy();
    }
    
	private void onPromotePanelistResult(int result) {
		dismissWaitingDialog();
		// Zero means success; any other value is an error code passed on to the error message.
		if (result != 0) {
	        showErrorPromotePanelistMessage(result);
	    } else{
	    	// The row is removed only when this fragment started the promotion it is waiting for.
	    	if (mPromotingJid != null) {
	    		onRemoveItem(mPromotingJid);
	    		showPromoteRejoinMessage(mPromotingName);
	    	}
	    }
		// Cleared on both outcomes so a later result is never matched to this attendee.
		mPromotingJid = null;
		mPromotingName = null;
	}

	private void showErrorPromotePanelistMessage(int result) {
		Activity theActivity = getActivity();
		if (theActivity == null)
			return;
		String strMessage = null;
		switch (result) {
		case 3035: // participant limit exceeded
			CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
			// Without a conference context the message reports a limit of 0.
			int maxPanelsists = 0;
			if (confContext != null) {
				maxPanelsists = confContext.getParticipantLimit();
			}
			strMessage = getString(R.string.zm_webinar_msg_failed_to_promote_max_panelists, maxPanelsists);
			break;

		default:
			// Unrecognised codes are shown as the raw number inside the generic failure message.
			strMessage = getString(R.string.zm_webinar_msg_failed_to_promote_panelist, result);
			break;
		}
		new ZMAlertDialog.Builder(theActivity)
		.setTitle(strMessage)
		.setPositiveButton(R.string.zm_btn_ok, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
		.create().show();
	}
	
	private void onConfLockStatusChanged() {
		CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
		if (confStatus == null)
			return;
		// Only a change to unlocked resumes a parked promotion; a change to locked leaves it
		// parked.
		if (!confStatus.isConfLocked()) {
			checkContinuePromoteAttendee();
		}
	}

	
	private void showPromoteRejoinMessage(String name) {
		// A null name means no promotion was tracked, so no toast is shown.
		if (name == null)
			return;
		Activity theActivity = getActivity();
		if (theActivity == null)
			return;
		Toast.makeText(theActivity, getString(R.string.zm_webinar_msg_user_will_rejoin_as_panelist,name), Toast.LENGTH_LONG).show();
	}


    private void onSelectContextMenuItem(int action, WebinarAttendeeItem item) {
		switch (action) {
		case MENU_ITEM_PROMOTE_TO_PANELIST:
			promotePanelist(item);
			break;
		case MENU_ITEM_EXPEL:
			expelAttendee(item);
			break;
		case MENU_ITEM_LOWERHAND:
			lowerAttendeeHand(item);
			break;
		case MENU_ITEM_CHAT:
			Activity theActivity = getActivity();
			// Chat is opened only from a ZMActivity host; any other host ignores the item.
			if (theActivity instanceof ZMActivity) {
				WebinarChatFragment.showAsActivity((ZMActivity) theActivity,0,item);
			}
			break;

		default:
			break;
		}
	}
    
    /**
     * A null return makes the click do nothing.
     */
    public abstract WebinarAttendeeItem getItemAtPosition(int position);
    
    /**
     * Remove the item whose jid is the specified one in the listview.
     * @param jid
     */
    protected abstract void onRemoveItem(String jid);
    
	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		// Restores the promotion state saved by onSaveInstanceState under the same keys.
		if (savedInstanceState != null) {
			mPromotingJid = savedInstanceState.getString("mPromotingJid");
			mPromotingName = savedInstanceState.getString("mPromotingName");
			mAttendeePendingPromote = (WebinarAttendeeItem)savedInstanceState.getSerializable("mAttendeePendingPromote");
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putString("mPromotingJid", mPromotingJid);
			outState.putString("mPromotingName", mPromotingName);
			// The pending attendee is stored with putSerializable, so WebinarAttendeeItem must
			// stay Serializable.
			outState.putSerializable("mAttendeePendingPromote", mAttendeePendingPromote);
		}
	}
	
	public void showWaitingDialog() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			// The tag must match the one dismissWaitingDialog looks up, or the dialog can never be
			// closed.
			WaitingDialog dlg = new WaitingDialog(R.string.zm_msg_waiting);
			dlg.setCancelable(true);
			dlg.show(fm, "FreshWaitingDialog");
		}
	}
	
	public void dismissWaitingDialog() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			// dismissAllowingStateLoss lets the dialog close even when the result arrives after
			// the fragment's state has been saved.
			ZMDialogFragment f = (ZMDialogFragment)fm.findFragmentByTag("FreshWaitingDialog");
			if (f != null) {
				f.dismissAllowingStateLoss();
			}
		}
	}
	
    private void promotePanelist(WebinarAttendeeItem attendee) {
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null)
            return;
        
        // A locked meeting asks the host to unlock first instead of sending the promotion.
        if (confStatus.isConfLocked()) {
        	confirmToUnlockMeetingForPromoteAttendee(attendee);        	
        } else {
        	 // The jid and name are kept and the waiting dialog shown only when the request is
        	 // accepted; a refused request leaves the state untouched.
        	 if (ConfMgr.getInstance().promotePanelist(attendee.jid)) {
             	mPromotingJid = attendee.jid; 
             	mPromotingName = attendee.name;
             	showWaitingDialog();
             }       	
        }
    }
    
    private void lowerAttendeeHand(WebinarAttendeeItem attendee) {
    	ZoomRaiseHandInWebinar zoomRaiseHandMgr = ConfMgr.getInstance().getRaiseHandAPIObj();
    	if (zoomRaiseHandMgr != null) {
    		if (!zoomRaiseHandMgr.lowerHand(attendee.jid)) {
    		}
    	}
    }

    private void confirmToUnlockMeetingForPromoteAttendee(final WebinarAttendeeItem attendee) {
    	ZMActivity zmActivity = (ZMActivity)getActivity();
    	if (zmActivity == null) {
    		return;
    	}
    	
    	new ZMAlertDialog.Builder(zmActivity)
		.setTitle(R.string.zm_webinar_msg_change_role_on_meeting_locked)
		.setPositiveButton(R.string.zm_mi_unlock_meeting, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						unlockMeetingToPromoteAttendee(attendee);
					}
				})
		.setNegativeButton(R.string.zm_btn_cancel, 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
		.create().show();
	}
	
    private void unlockMeetingToPromoteAttendee(WebinarAttendeeItem attendee) {
    	// The attendee is stored before the command is sent, so the lock-status event that follows
    	// finds it.
    	mAttendeePendingPromote = attendee;
    	// the promotion continues once the lock status change arrives
    	ConfMgr.getInstance().handleConfCmd(45);
    }

    private void checkContinuePromoteAttendee() {
    	// Cleared after the retry so a later unlock does not promote the same attendee again.
    	if (mAttendeePendingPromote != null) {
    		promotePanelist(mAttendeePendingPromote);
    		mAttendeePendingPromote = null;
    	}
    }
    
	private void expelAttendee(final WebinarAttendeeItem attendeeItem) {		
		String title = getActivity().getString(R.string.zm_alert_expel_user_confirm, attendeeItem.name);
		 new ZMAlertDialog.Builder(getActivity())
		.setTitle(title)
		.setCancelable(true)
		.setNegativeButton(R.string.zm_btn_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {						
					}
				})
		.setPositiveButton(R.string.zm_btn_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {						
						doExpelAttendee(attendeeItem);
					}
				})
		.create().show();
	}
	
	private void doExpelAttendee(WebinarAttendeeItem item) {
		// An attendee with an empty or null jid is not expelled.
		if (!StringUtil.isEmptyOrNull(item.jid)){
			ConfMgr.getInstance().expelAttendee(item.jid);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Context context = getActivity();
		if (context == null) {
			return;
		}
		
		WebinarAttendeeItem item = getItemAtPosition(position);
		if (item == null)
			return;
		CmmUser myUser = ConfMgr.getInstance().getMyself();
		if (myUser == null) {
			return;
		}
		// Users who are neither host nor co-host get no menu.
		if (!myUser.isHost() && !myUser.isCoHost()) {
			return;
		}
		
		final WebinarAttendeeItem attendeeItem = item;
		
		final ZMMenuAdapter<ZMSimpleMenuItem> adapter = new ZMMenuAdapter<ZMSimpleMenuItem>(
				context, false);

		adapter.addItem(new ZMSimpleMenuItem(MENU_ITEM_PROMOTE_TO_PANELIST, context
				.getString(R.string.zm_webinar_mi_promote_to_panelist)));

		adapter.addItem(new ZMSimpleMenuItem(MENU_ITEM_EXPEL, context
				.getString(R.string.zm_mi_expel)));

		adapter.addItem(new ZMSimpleMenuItem(MENU_ITEM_CHAT, context.getString(R.string.zm_mi_chat)));
		// Lower hand is offered only for an attendee whose hand is raised.
		if (attendeeItem.isHaisedHand()) {
			adapter.addItem(new ZMSimpleMenuItem(MENU_ITEM_LOWERHAND, context
					.getString(R.string.zm_btn_lower_hand)));
		}

		ZMAlertDialog menuDlg = new ZMAlertDialog.Builder(
				context)
				.setTheme(R.style.ZMDialog_Material)
				.setListDividerHeight(0)
				.setTitleView(DialogUtils.createAvatarDialogTitleView(getActivity(), attendeeItem.name, null))
				.setAdapter(
						adapter,
						new DialogInterface.OnClickListener() {
							@SuppressWarnings("unchecked")
							public void onClick(
									DialogInterface dialog,
									int which) {
								// which is the adapter position of the tapped row, mapped back to
								// its menu item to get the action id.
								ZMSimpleMenuItem item = (ZMSimpleMenuItem) adapter
										.getItem(which);
								if (item != null) {
									onSelectContextMenuItem(
											item.getAction(),
											attendeeItem);
								}
							}
						}).create();
		// Tapping outside cancels the menu without choosing an action.
		menuDlg.setCanceledOnTouchOutside(true);
		menuDlg.show();
	}

}
