package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.PTAppProtos (a past meeting's
 * participant as the native client hands it out). The signed-out client holds no history, so none
 * is made.
 */
public class PTAppProtos {

    public static class MeetingParticipant {

        private MeetingParticipant() {
        }

        public String getDisplayName() {
            return null;
        }

        public String getAvatar() {
            return null;
        }

        public String getSnsID() {
            return null;
        }

        public int getSnsType() {
            return 0;
        }

        public String getDeviceID() {
            return null;
        }
    }
}
