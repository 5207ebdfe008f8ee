/*
 * Holds one participant of a past meeting (display name, avatar, social-network id and type,
 * device id) and renders it as a list row. fromMeetingParticipant copies the five fields from a
 * participant message. getView reuses a row only when its tag marks it as a participant row,
 * otherwise it inflates a new one. bindView then sets the name and avatar and picks a background
 * from the position code, so first, middle, last and single rows get matching edges.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTAppProtos;

import us.zoom.androidlib.util.UIUtil;
import us.zoom.videomeetings.R;

public class HistoryParticipantItem {
	/**
	 * Position codes passed to getView as posType; any other value is drawn with the center
	 * background.
	 */
	public static final int POS_FIRST = 0;
	public static final int POS_CENTER = 1;
	public static final int POS_LAST = 2;
	public static final int POS_SINGLE_ITEM = 3;
	
	private String mDisplayName;
	private String mAvatar;
	private String mSnsID;
	private int mSnsType;
	private String mDeviceID;
	
	/**
	 * Each field is read from the message once and stored; the item keeps no reference to the
	 * message.
	 */
	public static HistoryParticipantItem fromMeetingParticipant(PTAppProtos.MeetingParticipant participant) {
		HistoryParticipantItem item = new HistoryParticipantItem();
		item.setDisplayName(participant.getDisplayName());
		item.setAvatar(participant.getAvatar());
		item.setSnsID(participant.getSnsID());
		item.setSnsType(participant.getSnsType());
		item.setDeviceID(participant.getDeviceID());
		return item;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		this.mDisplayName = displayName;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String avatar) {
		this.mAvatar = avatar;
	}

	public String getSnsID() {
		return mSnsID;
	}

	public void setSnsID(String snsID) {
		this.mSnsID = snsID;
	}

	public int getSnsType() {
		return mSnsType;
	}

	public void setSnsType(int snsType) {
		this.mSnsType = snsType;
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	public void setDeviceID(String deviceID) {
		this.mDeviceID = deviceID;
	}

	public View getView(Context context, View convertView, int posType) {
		// A null view, or a recycled view carrying another tag, is replaced by a freshly inflated
		// row. Without the tag check, a row built from a different layout could be bound and its
		// views would not be found.
		if (convertView == null || !("participantItem".equals(convertView.getTag()))) {
			convertView = View.inflate(context, R.layout.zm_history_participant_item, null);
			convertView.setTag("participantItem");
		}
		bindView(context, convertView, posType);
		return convertView;
	}

	private void bindView(Context context, View convertView, int posType) {
		TextView txtName = (TextView)convertView.findViewById(R.id.txtScreenName);
		AvatarView avatarView = (AvatarView)convertView.findViewById(R.id.avatarView);
		
		txtName.setText(this.getDisplayName());
		avatarView.setAvatar(this.getAvatar());
		
		// POS_CENTER shares its branch with default, so an unknown posType such as 7 still gets
		// the center background.
		switch (posType) {
		case POS_FIRST:
			convertView.setBackgroundResource(R.drawable.zm_setting_option_item_first);
			break;
		case POS_CENTER:
		default:
			convertView.setBackgroundResource(R.drawable.zm_setting_option_item_center);
			break;
		case POS_LAST:
			convertView.setBackgroundResource(R.drawable.zm_setting_option_item_last);
			break;
		case POS_SINGLE_ITEM:
			convertView.setBackgroundResource(R.drawable.zm_setting_option_item);
			break;
		}
		// Padding is set after the background because setting a background resource can replace
		// padding with the drawable's own. The values are 10dp left and right and 5dp top and
		// bottom, converted to pixels for the screen density.
		int itemPadding = UIUtil.dip2px(context, 10);
		convertView.setPadding(itemPadding, UIUtil.dip2px(context, 5), itemPadding, UIUtil.dip2px(context, 5));
	}
}
