package com.talrorel.student.chat;

import android.view.View;

import com.talrorel.student.R;

/**
 * The conversation screen that the rong://<package>/conversation/<private|group>?targetId=&title= links
 * open: a title bar with the intent's title over the IM kit's conversation fragment, which reads the
 * conversation from the same link.
 */
public class ConversationActivity extends BaseTitleFragmentActivity implements View.OnClickListener {

	@Override
	public void setContentView() {
		// The layout must hold activity_back, which initializeView wires to finish().
		setContentView(R.layout.activity_conversation);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		findViewById(R.id.activity_back).setOnClickListener(this);
		// some links carry the title as an extra, others in the Uri
		String title = getIntent().getStringExtra("title");
		setTitleText(title != null ? title : getIntent().getData().getQueryParameter("title"));
	}

	@Override
	public void onClick(View v) {
		// Only the back view is handled; other ids are ignored.
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;
		}
	}

}
