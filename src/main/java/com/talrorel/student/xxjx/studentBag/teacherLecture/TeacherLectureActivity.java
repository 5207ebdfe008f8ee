/*
 * Shows the teacher-lecture screen by setting its layout when created; it has no other behavior.
 */
package com.talrorel.student.xxjx.studentBag.teacherLecture;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talrorel.student.R;

public class TeacherLectureActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_lecture);
	}
}
