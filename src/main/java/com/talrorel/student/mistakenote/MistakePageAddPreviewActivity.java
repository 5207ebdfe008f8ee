/*
 * Previews a mistake-note entry handed over in the intent's "map" extra and, on save, submits
 * those values to the server. setContentView stores the passed parameters in paraMap,
 * initializeView binds the widgets, and initializeData fills them from paraMap, including up to
 * four answer photos that each open a swipeable full-screen pager. Pressing save runs an AsyncTask
 * that flattens the answer photo list, adds the plan toggle as isplanit and posts everything.
 * Success closes the screen with RESULT_OK, and failure shows the returned error text. paraMap is
 * shared state: the UI setup reads it and the background task rewrites it.
 */
package com.talrorel.student.mistakenote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.lib.activity.BaseActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.common.ParameterResult;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MistakePageAddPreviewActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton btnBack;
	private Button btnSave;
	private TextView tvName;
	private ImageView imageView;
	private TextView tvSubject;
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvBookType;
	private TextView tvBookSource;
	private TextView tvMistakeType;
	private TextView tvAnswer;
	private ImageView imgAnswer1;
	private ImageView imgAnswer2;
	private ImageView imgAnswer3;
	private ImageView imgAnswer4;
	private ToggleButton btnPlan;
	private ProgressDialog dg;
	/**
	 * Holds the most recent submit task; each save click replaces it with a new one.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Values from the previous screen; after a submit attempt its "answerphotos" entry holds a
	 * comma-joined String instead of a List.
	 */
	private Map<String, Object> paraMap;

	@Override
	public void setContentView() {
		// When the extra or its map is null, finish is requested without inflating the layout, so
		// initializeData depends on paraMap having been set here.
		ParameterResult result = (ParameterResult) getIntent()
				.getSerializableExtra("map");
		if (result != null && result.getParaMap() != null) {
			paraMap = result.getParaMap();
			setContentView(R.layout.activity_mistakepage_add_preview);
		} else {
			this.finish();
		}
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(this);
		btnBack = (ImageButton) findViewById(R.id.back);
		tvTitle = (TextView) findViewById(R.id.title);
		btnSave = (Button) findViewById(R.id.save);
		tvName = (TextView) findViewById(R.id.name);
		imageView = (ImageView) findViewById(R.id.image);
		tvSubject = (TextView) findViewById(R.id.subject);
		tvTime = (TextView) findViewById(R.id.time);
		tvBookType = (TextView) findViewById(R.id.booktype);
		tvBookSource = (TextView) findViewById(R.id.booksource);
		tvMistakeType = (TextView) findViewById(R.id.mistaketype);
		tvAnswer = (TextView) findViewById(R.id.answer);
		imgAnswer1 = (ImageView) findViewById(R.id.img_answer1);
		imgAnswer2 = (ImageView) findViewById(R.id.img_answer2);
		imgAnswer3 = (ImageView) findViewById(R.id.img_answer3);
		imgAnswer4 = (ImageView) findViewById(R.id.img_answer4);
		btnPlan = (ToggleButton) findViewById(R.id.btn_plan);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initializeData() {
		btnBack.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		tvTitle.setText("错题详情");
		// Concatenating with "" shows a missing key as the text "null" instead of throwing.
		tvName.setText("" + paraMap.get("title"));
		ImageLoader.getInstance().displayImage("" + paraMap.get("mistakephoto"),
				imageView);
		tvSubject.setText("" + paraMap.get("teachersubject"));
		// Shows the current device date as year/month/day with slashes, not a value from paraMap.
		tvTime.setText(DateFormat.format("yyyy/MM/dd", new Date()).toString());
		// Optional fields fall back to fixed placeholder labels, while a missing answer text falls
		// back to an empty string.
		tvBookType.setText(paraMap.get("booktype") == null ? "类型" : ""
				+ paraMap.get("booktype"));
		tvBookSource.setText(paraMap.get("booksource") == null ? "来源" : ""
				+ paraMap.get("booksource"));
		tvMistakeType.setText(paraMap.get("mistaketype") == null ? "原因" : ""
				+ paraMap.get("mistaketype"));
		tvAnswer.setText(paraMap.get("answercontent") == null ? "" : ""
				+ paraMap.get("answercontent"));

		List<String> answerPhotosLocal = (List<String>) paraMap
				.get("answerphotos");
		initAnswerPhoto(answerPhotosLocal);

	}

	/**
	 * Hides all four slots first, then shows one slot per photo. For 3 photos, slots 1 to 3 become
	 * visible, slot 4 stays gone, and tapping slot 2 opens the pager at index 1. A list longer
	 * than four matches no case, so every slot stays hidden.
	 */
	protected void initAnswerPhoto(List<String> answerPhotosLocal) {
		imgAnswer1.setVisibility(View.GONE);
		imgAnswer2.setVisibility(View.GONE);
		imgAnswer3.setVisibility(View.GONE);
		imgAnswer4.setVisibility(View.GONE);
		if (answerPhotosLocal != null && answerPhotosLocal.size() != 0) {
			// Copies the URLs into one array shared by every listener, so the pager can page
			// through all photos and not just the tapped one.
			String uris[] = new String[answerPhotosLocal.size()];
			for (int i = 0; i < answerPhotosLocal.size(); i++) {
				uris[i] = answerPhotosLocal.get(i);
			}
			switch (answerPhotosLocal.size()) {
			case 1:
				imgAnswer1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(answerPhotosLocal.get(0),
						imgAnswer1);
				imgAnswer1.setOnClickListener(new ImagesOnclickListener(uris, 0));
				break;
			case 2:
				imgAnswer1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(answerPhotosLocal.get(0),
						imgAnswer1);
				imgAnswer1.setOnClickListener(new ImagesOnclickListener(uris, 0));
				imgAnswer2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(answerPhotosLocal.get(1),
						imgAnswer2);
				imgAnswer2.setOnClickListener(new ImagesOnclickListener(uris, 1));
				break;
			case 3:
				imgAnswer1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(answerPhotosLocal.get(0),
						imgAnswer1);
				imgAnswer1.setOnClickListener(new ImagesOnclickListener(uris, 0));
				imgAnswer2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(answerPhotosLocal.get(1),
						imgAnswer2);
				imgAnswer2.setOnClickListener(new ImagesOnclickListener(uris, 1));
				imgAnswer3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(answerPhotosLocal.get(2),
						imgAnswer3);
				imgAnswer3.setOnClickListener(new ImagesOnclickListener(uris, 2));
				break;
			case 4:
				imgAnswer1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(answerPhotosLocal.get(0),
						imgAnswer1);
				imgAnswer1.setOnClickListener(new ImagesOnclickListener(uris, 0));
				imgAnswer2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(answerPhotosLocal.get(1),
						imgAnswer2);
				imgAnswer2.setOnClickListener(new ImagesOnclickListener(uris, 1));
				imgAnswer3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(answerPhotosLocal.get(2),
						imgAnswer3);
				imgAnswer3.setOnClickListener(new ImagesOnclickListener(uris, 2));
				imgAnswer4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(answerPhotosLocal.get(3),
						imgAnswer4);
				imgAnswer4.setOnClickListener(new ImagesOnclickListener(uris, 3));
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Back leaves without saving; save starts the upload.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.save:
			doSubmit();
			break;

		default:
			break;
		}

	}

	/**
	 * Each call builds and executes a fresh task; the progress dialog spans from onPreExecute
	 * until onPostExecute dismisses it.
	 */
	private void doSubmit() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Already joined to a string by an earlier attempt
				if (paraMap.get("answerphotos") instanceof List) {
					paraMap.put(
							"answerphotos",
							StringUtils.join(
									(List<String>) paraMap.get("answerphotos"),
									","));
				}
				// Checked toggle sends 1, unchecked sends 0. putAll runs afterwards, so an
				// "isplanit" key in paraMap would override this value.
				map.put("isplanit", btnPlan.isChecked() ? 1 : 0);
				map.putAll(paraMap);

				Map<String, Object> result;
				try {
					// Any thrown error is turned into a map by errorString2map, so onPostExecute
					// can treat network failures and server replies the same way through the
					// errorCode and errorStr keys.
					result = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.MISTAKEPAGEADD, 0,
							map, null);
				} catch (Exception e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				Log.e("result", result + "");
				// Compares the string form, so both a numeric 0 and the text "0" count as success;
				// a missing errorCode becomes "null" and takes the error branch.
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("添加成功");
					// Lets the calling screen know that an entry was added.
					setResult(RESULT_OK);
					finish();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("do");

	}

	/**
	 * Binds one thumbnail to the shared URL array and its own index, which ImagePagerActivity
	 * receives as image_urls and image_index.
	 */
	class ImagesOnclickListener implements View.OnClickListener {
		String[] images;
		int position;

		public ImagesOnclickListener(String[] images, int position) {
			this.images = images;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MistakePageAddPreviewActivity.this,
					ImagePagerActivity.class);
			intent.putExtra("image_urls", images);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this page's resume to TCAgent, paired with the pause report in onPause.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
