/*
 * Entry view whose two tappable areas open AttentionActivity: attention_layout passes type 0 and
 * fans_layout passes type 1, and the activity uses that value to pick its title and request.
 */
package com.talrorel.student.circle;

import android.content.Intent;
import android.view.View;

import com.android.lib.fragment.BaseFragment;
import com.talrorel.student.R;

public class AttentionFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public int getFragmentLayoutId() {
		return R.layout.fragment_attention;
	}

	@Override
	public void initializeView(View view) {
		view.findViewById(R.id.attention_layout).setOnClickListener(this);
		view.findViewById(R.id.fans_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	    Intent intent=null;
	    switch (v.getId()) {
	        case R.id.attention_layout:
	        	intent = new Intent(getActivity(),AttentionActivity.class);
	        	// The value must agree with AttentionActivity's check: 0 selects the first list
	        	// and any other value selects the second.
	        	intent.putExtra("type",0);
	        	startActivity(intent);
	            break;
	        case R.id.fans_layout:
	        	 intent = new Intent(getActivity(),AttentionActivity.class);
	        	 intent.putExtra("type",1);
	        	 startActivity(intent);
	            break;
	        default:
	            break;
    	}
	}
}
