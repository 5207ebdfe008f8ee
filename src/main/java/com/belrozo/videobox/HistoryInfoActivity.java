/*
 * Shows the details of one meeting history item. show starts this activity for a result and passes
 * the item as an extra, and onCreate hands that item to HistoryInfoFragment, which fills the
 * activity's content view.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.fragment.HistoryInfoFragment;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.view.MeetingHistoryItem;

import us.zoom.androidlib.app.ZMActivity;

public class HistoryInfoActivity extends ZMActivity {

    private static final String ARG_MEETING_ITEM = "meetingItem";
    
    public static void show(ZMActivity activity, MeetingHistoryItem mi, int requestCode) {
        Intent intent = new Intent(activity, HistoryInfoActivity.class);
        intent.putExtra(ARG_MEETING_ITEM, mi);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mainboard mb = Mainboard.getMainboard();
        // Without an initialized Mainboard the screen closes at once and shows nothing.
        if (mb == null || !mb.isInitialized()) {
            finish();
            return ;
        }
        
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if(savedInstanceState == null) {
            MeetingHistoryItem mi = (MeetingHistoryItem)getIntent().getSerializableExtra(ARG_MEETING_ITEM);
            HistoryInfoFragment.showInActivity(this, mi);
        }
    }
}
