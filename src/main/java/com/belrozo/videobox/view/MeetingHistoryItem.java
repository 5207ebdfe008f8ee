/*
 * Holds one meeting history entry as a serializable value and renders it as a list row.
 * fromMeetingHistory copies a MeetingHistory record into a new item. getView reuses a row it
 * tagged earlier or inflates a new one, and bindView then fills in the topic, the formatted join
 * time, the meeting ID and the call-type label.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.MeetingHistory;
import com.belrozo.videobox.util.TimeFormatUtil;

import java.io.Serializable;

import us.zoom.androidlib.util.StringUtil;
import us.zoom.videomeetings.R;

public class MeetingHistoryItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private long mHistoryId;
	private String mTopic;
	private long mJoinedTime;
	private long mMeetingNo;
	private int mDuration;
	/**
	 * Defaults to 3, which bindView treats like 0 by hiding the type label, so an item built
	 * without setCallType shows no label.
	 */
	private int mCallType = 3;
	
	/**
	 * Copies each field one to one; the history ID comes from the record's item ID and the
	 * duration is in minutes.
	 */
	public static MeetingHistoryItem fromMeetingHistory(MeetingHistory info) {
		MeetingHistoryItem item = new MeetingHistoryItem();
		item.setTopic(info.getMeetingTopic());
		item.setJoinedTime(info.getJoinedTime());
		item.setDuration(info.getDurationInMinutes());
		item.setMeetingNo(info.getMeetingNumber());
		item.setHistoryId(info.getItemID());
		item.setCallType(info.getCallType());
		return item;
	}

	public long getHistoryId() {
		return mHistoryId;
	}

	public void setHistoryId(long historyId) {
		this.mHistoryId = historyId;
	}

	public String getTopic() {
		return mTopic;
	}

	public void setTopic(String topic) {
		this.mTopic = topic;
	}

	public long getJoinedTime() {
		return mJoinedTime;
	}

	public void setJoinedTime(long joinedTime) {
		this.mJoinedTime = joinedTime;
	}

	public long getMeetingNo() {
		return mMeetingNo;
	}

	public void setMeetingNo(long meetingNo) {
		this.mMeetingNo = meetingNo;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}
	
	public int getCallType() {
		return mCallType;
	}

	public void setCallType(int callType) {
		this.mCallType = callType;
	}

	public View getView(Context context, View src) {
		View view;

		// Only rows this method inflated carry the "meetingItem" tag, so a null or differently
		// tagged convertView gets a newly inflated row instead of being rebound.
		if (src != null && "meetingItem".equals(src.getTag())) {
			view = src;
		} else {
			view = View.inflate(context, R.layout.zm_meeting_history_item, null);
			view.setTag("meetingItem");
		}

		bindView(context, view);
		return view;
	}

	private void bindView(Context context, View view) {
		TextView txtTopic = (TextView) view.findViewById(R.id.txtTopic);
		TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
		TextView txtMeetingNo = (TextView) view.findViewById(R.id.txtMeetingNo);
		TextView txtType = (TextView) view.findViewById(R.id.txtType);

		txtTopic.setText(getTopic());

		// In the layout editor a fixed sample time is shown instead of calling TimeFormatUtil.
		if (txtTime.isInEditMode()) {
			txtTime.setText("2012/11/22 10:00 am");
		} else {
			txtTime.setText(TimeFormatUtil.formatDateTime(context, getJoinedTime(), true));
		}

		// Joins the localized meeting ID label, a space and the number as formatted by
		// StringUtil.formatConfNumber.
		txtMeetingNo.setText(context.getText(R.string.zm_lbl_meeting_id) + " "
				+ StringUtil.formatConfNumber(getMeetingNo()));

		// Reset to visible first because a recycled row may still have the label hidden from an
		// earlier item with call type 0 or 3.
		txtType.setVisibility(View.VISIBLE);
		// The type label is only shown for missed, declined and failed calls
		switch (getCallType()) {
		case 0:
		case 3:
			txtType.setVisibility(View.GONE);
			break;
		case 1:
			txtType.setText(R.string.zm_lbl_history_type_missed);
			break;
		case 2:
			txtType.setText(R.string.zm_lbl_history_type_declined);
			break;
		case 4:
			txtType.setText(R.string.zm_lbl_history_type_join_failed);
			break;
		}
	}
}
