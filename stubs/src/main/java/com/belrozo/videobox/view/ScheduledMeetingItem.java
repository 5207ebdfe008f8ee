package com.belrozo.videobox.view;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.view.ScheduledMeetingItem: a scheduled
 * meeting, shown and passed on as a MeetingHistoryItem (the history screen reads it as one), with
 * its meeting type and extended type (1 = personal meeting ID).
 */
public class ScheduledMeetingItem extends MeetingHistoryItem {
    private static final long serialVersionUID = 1L;

    private MeetingInfoProtos.MeetingInfoProto.MeetingType mMeetingType;
    private int mExtendMeetingType;

    public static ScheduledMeetingItem fromMeetingInfo(MeetingInfoProtos.MeetingInfoProto info) {
        ScheduledMeetingItem item = new ScheduledMeetingItem();
        item.setTopic(info.getTopic());
        item.setMeetingNo(info.getMeetingNumber());
        item.mExtendMeetingType = info.getExtendMeetingType();
        return item;
    }

    public void setMeetingType(MeetingInfoProtos.MeetingInfoProto.MeetingType meetingType) {
        mMeetingType = meetingType;
    }

    public int getExtendMeetingType() {
        return mExtendMeetingType;
    }
}
