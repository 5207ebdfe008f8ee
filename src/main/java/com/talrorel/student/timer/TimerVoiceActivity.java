/*
 * Lets the user switch timer sound and vibration on or off, then hands the choice back to the
 * calling activity. The initial states come from the int extras "sound" and "shake", where 1 means
 * on and anything else means off. The two toggles keep voiceType and shakeType in step through
 * onCheckedChanged. The save text in the title bar returns both values in a RESULT_OK intent,
 * while back closes the page without setting a result.
 */
package com.talrorel.student.timer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.R;
import com.tendcloud.tenddata.TCAgent;

public class TimerVoiceActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Set to 1 for on and 0 for off once a toggle changes; the save action reports whatever value
	 * this holds.
	 */
	private int		voiceType	= 1;
	private int		shakeType	= 1;

	ToggleButton	voiceBtn;
	ToggleButton	shakeBtn;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_timer_voice);
	}

	@Override
	public void initializeView() {
		voiceType = this.getIntent().getIntExtra("sound", 1);
		shakeType = this.getIntent().getIntExtra("shake", 1);

		((TextView) findViewById(R.id.activity_title)).setText("声音与振动");
		findViewById(R.id.activity_back).setOnClickListener(this);

		voiceBtn = (ToggleButton) findViewById(R.id.voice_btn);
		// The listener is attached before setChecked, so the call below can already run
		// onCheckedChanged when it changes the toggle's state.
		voiceBtn.setOnCheckedChangeListener(this);

		if (voiceType == 1) {
			voiceBtn.setChecked(true);
		} else {
			voiceBtn.setChecked(false);
		}
		shakeBtn = (ToggleButton) findViewById(R.id.shake_btn);
		shakeBtn.setOnCheckedChangeListener(this);
		if (shakeType == 1) {
			shakeBtn.setChecked(true);
		} else {
			shakeBtn.setChecked(false);
		}

		TextView rightTextView = (TextView) findViewById(R.id.activity_right_text);
		rightTextView.setText("保存");
		rightTextView.setOnClickListener(this);
		rightTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;
		case R.id.activity_right_text:
			Intent intent = new Intent();
			// Values go out as the strings "1" or "0" rather than ints, so the receiver has to
			// read them with getStringExtra.
			intent.putExtra("sound", voiceType + "");
			intent.putExtra("shake", shakeType + "");
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (voiceBtn == buttonView) {
			if (isChecked) {
				voiceType = 1;
			} else {
				voiceType = 0;
			}
		} else {
			if (isChecked) {
				shakeType = 1;
			} else {
				shakeType = 0;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with TCAgent.onPause below so the agent sees when this page is in the foreground.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
