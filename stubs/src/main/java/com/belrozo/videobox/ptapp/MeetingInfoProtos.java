package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.MeetingInfoProtos (the meeting record
 * the native client hands out). The signed-out client holds no meetings, so none is made.
 */
public class MeetingInfoProtos {

    public static class MeetingInfoProto {

        public enum MeetingType {
            SCHEDULE, REPEAT
        }

        private MeetingInfoProto() {
        }

        public String getTopic() {
            return null;
        }

        public long getMeetingNumber() {
            return 0;
        }

        public int getExtendMeetingType() {
            return 0;
        }
    }
}
