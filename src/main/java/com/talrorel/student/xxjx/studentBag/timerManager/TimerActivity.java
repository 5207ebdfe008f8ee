/*
 * Shows the timer screen by setting its layout when created; it has no other behavior.
 */
package com.talrorel.student.xxjx.studentBag.timerManager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talrorel.student.R;

public class TimerActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_xxjx);
	}
}
