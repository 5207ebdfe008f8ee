/*
 * Hosts a conference chat screen for one user id. show starts it for a result with a slide from
 * the right, and finish plays the reverse slide. onCreate closes it at once unless the Mainboard
 * is initialized, and otherwise hands the id to ConfChatFragment on first creation only.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.fragment.ConfChatFragment;
import com.belrozo.videobox.mainboard.Mainboard;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.videomeetings.R;

public class ConfChatActivity extends ZMActivity {

	public final static String ARG_USERID="userId";
	
	public static void show(ZMActivity context, long userId, int reqCode) {
		if (context == null) {
			return;
		}

		Intent intent = new Intent(context, ConfChatActivity.class);
		// An instance already in the task is brought to the front rather than created again.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra(ARG_USERID, userId);
		context.startActivityForResult(intent, reqCode);
		context.overridePendingTransition(R.anim.zm_slide_in_right,
				R.anim.zm_slide_out_left);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zm_slide_in_left,
				R.anim.zm_slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Mainboard mainboard = Mainboard.getMainboard();
		if (mainboard == null || !mainboard.isInitialized()) {
			finish();
			return;
		}

		// After recreation the fragment comes back from saved state, so it is not added twice; a
		// missing extra gives id 0.
		if (savedInstanceState == null) {
			long userId = getIntent().getLongExtra(ARG_USERID, 0);
			ConfChatFragment.showActivity(this, userId);
		}
		
	}

	@Override
	public void onDestroy() {
		// The keyboard is closed only when leaving for good, not on a configuration change.
		if (isFinishing()){
			UIUtil.closeSoftKeyboard(this, getWindow().getDecorView());
		}
		super.onDestroy();
	}
}
