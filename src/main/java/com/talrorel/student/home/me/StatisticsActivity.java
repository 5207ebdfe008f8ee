/*
 * Shows a menu of five statistics entries: study time, plan execution, daily plan, the wrong
 * question book and study notes. Each entry's row is wired to this activity's onClick, which
 * starts the matching statistics activity with a plain intent and no extras. onResume and onPause
 * report the page start and end to TCAgent under the same page name. onCreate also builds a
 * Universal Image Loader options set for this screen.
 */
package com.talrorel.student.home.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.talrorel.student.R;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.vender.mineactivity.FlawSweeperIncreaseNumberActivity;
import com.talrorel.student.vender.mineactivity.ReviewPlanStatisticsActivity;
import com.talrorel.student.vender.mineactivity.StudyNoteIncreaseNumberActivity;
import com.talrorel.student.vender.mineactivity.StudyTimeStatisticsActivity;
import com.talrorel.student.vender.mineactivity.TimerPlanStatisticsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tendcloud.tenddata.TCAgent;

public class StatisticsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Options: a loading placeholder, a shared failure image for empty or failed URIs, memory and
	 * disk caching, EXIF orientation, exact scaling, and RGB_565 at two bytes per pixel.
	 */
	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		setTitle(getResources().getString(R.string.my_statistics));
		showLeftBack();

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.ic_picture_loading)
				.showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
				.showImageOnFail(R.mipmap.ic_picture_loadfailed).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// Runs after setContentView, because findViewById needs the inflated layout.
		initClickListeners();
	}

	private void initClickListeners() {
		// 我的学习时长统计
		findViewById(R.id.ll_study_time).setOnClickListener(this);
		// 计划执行统计
		findViewById(R.id.ll_timer_plan).setOnClickListener(this);
		// 每日计划统计
		findViewById(R.id.ll_review_plan).setOnClickListener(this);
		// 扫雷册统计
		findViewById(R.id.ll_wrong_count).setOnClickListener(this);
		// 学习笔记统计
		findViewById(R.id.ll_note_count).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each known row id opens its own activity; any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.ll_study_time:// 我的学习时长统计
			Intent intent = new Intent(StatisticsActivity.this,
					StudyTimeStatisticsActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_timer_plan:// 计划执行统计
			Intent intent1 = new Intent(StatisticsActivity.this,
					TimerPlanStatisticsActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_review_plan:// 每日计划统计
			Intent intent2 = new Intent(StatisticsActivity.this,
					ReviewPlanStatisticsActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_wrong_count:// 扫雷册统计
			Intent intent3 = new Intent(StatisticsActivity.this,
					FlawSweeperIncreaseNumberActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_note_count:// 学习笔记统计
			Intent intent4 = new Intent(StatisticsActivity.this,
					StudyNoteIncreaseNumberActivity.class);
			startActivity(intent4);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the same page name as onPause, so each start has a matching end.
		TCAgent.onPageStart(this, getResources().getString(R.string.student_mine_statistics));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page on every pause, so each visit is reported as its own span.
		TCAgent.onPageEnd(this, getResources().getString(R.string.student_mine_statistics));
	}
}
