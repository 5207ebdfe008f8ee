/*
 * Sets the wrong-notes layout on creation and then calls setupViews, whose body is empty, so no
 * views are bound.
 */
package com.talrorel.student.xxjx.studentBag.wrongNotes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talrorel.student.R;

public class WrongNotesActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrong_notes);

		setupViews();
	}

	private void setupViews() {

	}

}
