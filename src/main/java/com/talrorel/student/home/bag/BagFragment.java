/*
 * Shows the study-bag home screen: feature layouts and icons that each open a study screen, plus a
 * timer button the user can drag. Taps go through onClick, which for most features logs a
 * TalkingData event and then starts the matching activity or shows a coming-soon toast. The timer
 * button keeps its touch state in the coordinate fields across down, move and up events. It
 * follows the finger inside the screen bounds and treats a nearly still press as a tap that opens
 * the timer through HomeActivity. onResume and onPause open and close page tracking in both
 * analytics agents.
 */
package com.talrorel.student.home.bag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.home.bag.faq.ProblemExplainActivity;
import com.talrorel.student.home.bag.folder.FolderActivity;
import com.talrorel.student.home.bag.mistakenote.MistakeNoteListActivity;
import com.talrorel.student.home.bag.studynote.StudyNoteListActivity;
import com.talrorel.student.home.bag.studyplan.StudyPlanListActivity;
import com.talrorel.student.home.bag.typical.TypicalFavoriteActivity;
import com.talrorel.student.xxjx.common.bean.LearnMethodData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener: onClick serves every feature view and onTouch serves only the
 * timer button.
 */
public class BagFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	private ImageView goIcon;
	private ImageView favoriteIcon;
	private ImageView noteIcon;
	private ImageView planIcon;
	private ImageView mistakeIcon;
	private ImageView questionIcon;
	private ImageView moreIcon;
	private RelativeLayout timerLayout;
	private RelativeLayout wrongLayout;
	private RelativeLayout noteLayout;
	private RelativeLayout planLayout;
	private RelativeLayout lectureLayout;
	private RelativeLayout explainLayout;
	private RelativeLayout methodLayout;
	private RelativeLayout knowledgeLayout;

	// 推荐列表
	private List<LearnMethodData> learnMethodList;

	private DisplayImageOptions imageOptions;

	private LinearLayout timeButton;
	public TextView timeText;
	// 移动的坐标信息
	int lastRawX;
	/**
	 * lastRawX and lastRawY hold the finger's screen position at the previous touch event, so each
	 * move shifts the view only by the distance since then.
	 */
	int lastRawY;
	// 落下的坐标信息
	int downRawX;
	/**
	 * downRawX and downRawY keep where the press began. ACTION_UP compares them with the last
	 * position to tell a tap from a drag.
	 */
	int downRawY;
	// 屏幕宽高
	private DisplayMetrics displayMetrics;
	/**
	 * Drag limits in pixels: the full display width, and the display height minus 50. Both are set
	 * once in onCreateView.
	 */
	int screenWidth, screenHeight;

	/**
	 * Set on the first ACTION_DOWN and cleared on ACTION_UP, so the start point is recorded only
	 * once per gesture.
	 */
	private boolean dragging = false;

	/**
	 * Builds a fragment that carries an empty arguments Bundle.
	 */
	public static BagFragment newInstance(String param1, String param2) {
		BagFragment fragment = new BagFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public BagFragment() {

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bag, null);
		learnMethodList = new ArrayList<LearnMethodData>();
		this.initViews(view);
		// 获得屏幕宽高
		displayMetrics = this.getResources().getDisplayMetrics();
		// These bounds feed the clamp in onTouch. They are read once here, so they reflect the
		// display size when the view is created.
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels - 50;

		timeButton = (LinearLayout) view.findViewById(R.id.timeButton);
		// onTouch moves this button and also opens the timer after a short press.
		timeButton.setOnTouchListener(this);
		timeButton.setOnClickListener(this);
		timeText = (TextView) view.findViewById(R.id.time_text);
		return view;
	}

	/**
	 * 初始化控件并设置点击监听
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		// Loading and failure placeholders, memory and disk caching, and RGB_565 bitmaps to halve
		// per-pixel memory compared with ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
				.showImageOnLoading(R.mipmap.ic_picture_loading).showImageOnFail(R.mipmap.ic_picture_loadfailed)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Each feature layout and icon below sends its taps to onClick, which chooses the action
		// by view id.
		timerLayout = (RelativeLayout) view.findViewById(R.id.relativeTimer);
		timerLayout.setOnClickListener(this);
		wrongLayout = (RelativeLayout) view.findViewById(R.id.relativeWrong);
		wrongLayout.setOnClickListener(this);
		noteLayout = (RelativeLayout) view.findViewById(R.id.relativeNote);
		noteLayout.setOnClickListener(this);
		planLayout = (RelativeLayout) view.findViewById(R.id.relativePlan);
		planLayout.setOnClickListener(this);
		lectureLayout = (RelativeLayout) view.findViewById(R.id.relativeLecture);
		lectureLayout.setOnClickListener(this);
		explainLayout = (RelativeLayout) view.findViewById(R.id.relativeExplain);
		explainLayout.setOnClickListener(this);
		methodLayout = (RelativeLayout) view.findViewById(R.id.relativeMethod);
		methodLayout.setOnClickListener(this);
		knowledgeLayout = (RelativeLayout) view.findViewById(R.id.relativeKnowledge);
		knowledgeLayout.setOnClickListener(this);

		goIcon = (ImageView) view.findViewById(R.id.iv_go);
		goIcon.setOnClickListener(this);
		favoriteIcon = (ImageView) view.findViewById(R.id.iv_favorite);
		favoriteIcon.setOnClickListener(this);
		noteIcon = (ImageView) view.findViewById(R.id.iv_note);
		noteIcon.setOnClickListener(this);
		planIcon = (ImageView) view.findViewById(R.id.iv_plan);
		planIcon.setOnClickListener(this);
		mistakeIcon = (ImageView) view.findViewById(R.id.iv_mistake);
		mistakeIcon.setOnClickListener(this);
		questionIcon = (ImageView) view.findViewById(R.id.iv_question);
		questionIcon.setOnClickListener(this);
		moreIcon = (ImageView) view.findViewById(R.id.iv_more);
		moreIcon.setOnClickListener(this);
	}

	/**
	 * The page names started here are ended with the same names in onPause, so the two methods
	 * must stay paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BagFragment"); // 统计页面
		TCAgent.onPageStart(this.getActivity(), getResources().getString(R.string.student_study));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Icons and layouts for the same feature share one case, so both run the same event log and
	 * navigation. The lecture, explain and knowledge layouts log no TalkingData event.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_go:
		case R.id.relativeTimer:
			TCAgent.onEvent(this.getActivity(), getResources().getString(R.string.student_timing));
			openHome();
			break;
		case R.id.iv_favorite:
			TCAgent.onEvent(this.getActivity(), getResources().getString(R.string.student_material_button));
			Intent intent1 = new Intent(getActivity(), FolderActivity.class);
			// Passes the caller's name to FolderActivity as the "from" extra.
			intent1.putExtra("from", "BagFragment");
			startActivity(intent1);
			break;
		case R.id.iv_note:
		case R.id.relativeNote:
			TCAgent.onEvent(this.getActivity(), getResources().getString(R.string.student_note));
			startActivity(new Intent(getActivity(), StudyNoteListActivity.class));
			break;
		case R.id.iv_plan:
		case R.id.relativePlan:
			TCAgent.onEvent(this.getActivity(), getResources().getString(R.string.student_plan));
			startActivity(new Intent(getActivity(), StudyPlanListActivity.class));
			break;
		case R.id.iv_mistake:
		case R.id.relativeWrong:
			TCAgent.onEvent(this.getActivity(), getResources().getString(R.string.student_mistake));
			startActivity(new Intent(getActivity(), MistakeNoteListActivity.class));
			break;
		case R.id.iv_more:
		case R.id.relativeMethod: {
			TCAgent.onEvent(this.getActivity(), getResources().getString(R.string.student_more));
			Intent intent = new Intent(getActivity(), StudyMethodListActivity.class);
			// The "bag" value makes StudyMethodListActivity set fromBag, which adds the
			// favoriteduserid parameter to its requests.
			intent.putExtra("data", "bag");
			this.getActivity().startActivity(intent);
			break;
		}
		case R.id.iv_question: {
			TCAgent.onEvent(this.getActivity(), getResources().getString(R.string.student_sample));
			Intent intent = new Intent(getActivity(), TypicalFavoriteActivity.class);
			this.getActivity().startActivity(intent);
			break;
		}
		case R.id.relativeLecture: {
			// Lecture and knowledge open no screen; they only show the coming-soon string.
			Toast.makeText(this.getActivity(), this.getString(R.string.found_coming_soon), Toast.LENGTH_SHORT).show();
			break;
		}

		case R.id.relativeExplain: {
			Intent intent = new Intent(getActivity(), ProblemExplainActivity.class);
			intent.putExtra("data", "bag");
			this.getActivity().startActivity(intent);
			break;
		}
		case R.id.relativeKnowledge: {
			Toast.makeText(this.getActivity(), this.getString(R.string.found_coming_soon), Toast.LENGTH_SHORT).show();
			break;
		}
		}
	}

	/**
	 * Used by the timer icon, the timer layout and a tap on the draggable button. It depends on
	 * HomeActivity.getInstance() returning the live home activity.
	 */
	private void openHome() {
		HomeActivity.getInstance().openTimerActivity();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer-index bits, so only the action code is compared.
		switch (event.getAction() & event.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!dragging) {
				dragging = true;
				downRawX = (int) event.getRawX();
				downRawY = (int) event.getRawY();
			}
			// 记录手指当前的位置
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// 对于down和up用户是一次点击，而不是滑动了
			int disX = lastRawX - downRawX;
			int disY = lastRawY - downRawY;
			if (Math.abs(disX) < 5 && Math.abs(disY) < 5) {
				openHome();
			}
			// Reset here so the next ACTION_DOWN records a new start point.
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The view moves by the finger's travel since the previous event. Each edge is then
			// clamped to 0..screenWidth and 0..screenHeight while keeping the view's size. For
			// example, left 10 with dx -30 gives -20, which is clamped to 0, and right becomes the
			// width.
			int dx = (int) event.getRawX() - lastRawX;
			int dy = (int) event.getRawY() - lastRawY;
			int left = dx + v.getLeft();
			int top = dy + v.getTop();
			int right = dx + v.getRight();
			int bottom = dy + v.getBottom();

			if (left < 0) {
				left = 0;
				right = left + v.getWidth();
			}
			if (right > screenWidth) {
				right = screenWidth;
				left = right - v.getWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = top + v.getHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - v.getHeight();
			}
			// Places the view directly at the clamped bounds.
			v.layout(left, top, right, bottom);
			// Without this update, dx would grow with the total distance from the press and would
			// be added to a view that has already moved, so the button would overshoot the finger.
			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			break;
		}
		// Consuming every event keeps ACTION_MOVE and ACTION_UP arriving for the rest of the
		// gesture.
		return true;
	}

	/**
	 * Ends the page tracking that onResume started, using the same names.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BagFragment");
		TCAgent.onPageEnd(this.getActivity(), getResources().getString(R.string.student_study));
	}
}
