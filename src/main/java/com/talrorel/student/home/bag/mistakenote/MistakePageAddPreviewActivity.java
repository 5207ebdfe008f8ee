/*
 * Shows the assembled mistake record read-only and saves it to the server. The ParamHolder map
 * fills the text views, with placeholder labels when type, source or reason is missing.
 * ImageLoader loads the main photo and up to four answer photos, and each answer photo opens a
 * pager when tapped. Save posts the map together with an isplanit flag from the toggle in an
 * AsyncTask behind a progress dialog. On success the screen finishes with RESULT_OK, which the
 * answer screen passes on to its own caller.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.ParamHolder;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MistakePageAddPreviewActivity extends BaseActivity implements
		OnClickListener {

	private RelativeLayout backLayout;

	private TextView titleView;

	private Button saveButton;

	private TextView nameView;

	private ImageView mainImage;

	private TextView subjectView;

	private TextView timeView;

	private TextView bookTypeView;

	private TextView bookSourceView;

	private TextView mistakeTypeView;

	private TextView answerView;

	private ImageView answerImage1;
	private ImageView answerImage2;
	private ImageView answerImage3;
	private ImageView answerImage4;

	private ToggleButton planToggle;

	private Map<String, Object> paramMap;
	private AsyncTask<String, String, Map<String, Object>> saveTask;

	private ProgressDialog progressDialog;

	@Override
	public void initData() {
		// A missing holder or map finishes the screen right away, without setting a layout.
		ParamHolder holder = (ParamHolder) getIntent().getSerializableExtra(
				"map");
		if (holder == null || holder.getParaMap() == null) {
			finish();
		} else {
			paramMap = holder.getParaMap();
			setContentView(R.layout.activity_mistakepage_add_preview);
		}
	}

	@Override
	public void initViews() {
		// One dialog is created here and reused by every save attempt.
		progressDialog = new ProgressDialog(this);

		backLayout = (RelativeLayout) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		saveButton = (Button) findViewById(R.id.save);

		nameView = (TextView) findViewById(R.id.name);
		mainImage = (ImageView) findViewById(R.id.image);
		subjectView = (TextView) findViewById(R.id.subject);
		timeView = (TextView) findViewById(R.id.time);

		bookTypeView = (TextView) findViewById(R.id.booktype);
		bookSourceView = (TextView) findViewById(R.id.booksource);
		mistakeTypeView = (TextView) findViewById(R.id.mistaketype);
		answerView = (TextView) findViewById(R.id.answer);

		answerImage1 = (ImageView) findViewById(R.id.img_answer1);
		answerImage2 = (ImageView) findViewById(R.id.img_answer2);
		answerImage3 = (ImageView) findViewById(R.id.img_answer3);
		answerImage4 = (ImageView) findViewById(R.id.img_answer4);

		planToggle = (ToggleButton) findViewById(R.id.btn_plan);
	}

	@Override
	public void initListeners() {
		backLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Besides the listeners, this fills every view from paramMap, so paramMap must already be
		// set.
		titleView.setText("错题详情");

		// Concatenating with "" shows the text "null" when the key is missing.
		nameView.setText("" + paramMap.get("title"));
		ImageLoader.getInstance().displayImage(
				"" + paramMap.get("mistakephoto"), mainImage);
		subjectView.setText("" + paramMap.get("teachersubject"));
		// Shows today's date, not a value from the map.
		timeView.setText(DateFormat.format("yyyy/MM/dd", new Date()).toString());

		// Each null value falls back to a fixed placeholder label.
		bookTypeView
				.setText(paramMap.get("booktype") == null ? "类型" : ""
						+ paramMap.get("booktype"));
		bookSourceView
				.setText(paramMap.get("booksource") == null ? "来源" : ""
						+ paramMap.get("booksource"));
		mistakeTypeView
				.setText(paramMap.get("mistaketype") == null ? "原因" : ""
						+ paramMap.get("mistaketype"));
		answerView
				.setText(paramMap.get("answercontent") == null ? "" : ""
						+ paramMap.get("answercontent"));
		// Expects a List or null; the answer screen only ever puts a List under this key.
		@SuppressWarnings("unchecked")
		List<String> answerPhotos = (List<String>) paramMap.get("answerphotos");
		showAnswerPhotos(answerPhotos);
	}

	/**
	 * Hides all four views first, so with fewer photos the rest stay hidden. For n photos, views 1
	 * to n each load URL i and open the pager at index i. The order in which each case fills them
	 * does not change the result.
	 */
	protected void showAnswerPhotos(List<String> answerPhotos) {
		answerImage1.setVisibility(View.GONE);
		answerImage2.setVisibility(View.GONE);
		answerImage3.setVisibility(View.GONE);
		answerImage4.setVisibility(View.GONE);
		if (answerPhotos == null || answerPhotos.size() == 0) {
			return;
		}
		String[] answerPhotos2 = new String[answerPhotos.size()];
		for (int i = 0; i < answerPhotos.size(); i++) {
			answerPhotos2[i] = answerPhotos.get(i);
		}
		switch (answerPhotos.size()) {
		case 0:
			break;
		case 1:
			answerImage1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerPhotos.get(0),
					answerImage1);
			answerImage1.setOnClickListener(new PhotoClickListener(
					answerPhotos2, 0));
			break;
		case 2:
			answerImage2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerPhotos.get(1),
					answerImage2);
			answerImage2.setOnClickListener(new PhotoClickListener(
					answerPhotos2, 1));
			answerImage1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerPhotos.get(0),
					answerImage1);
			answerImage1.setOnClickListener(new PhotoClickListener(
					answerPhotos2, 0));
			break;
		case 3:
			answerImage3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerPhotos.get(2),
					answerImage3);
			answerImage3.setOnClickListener(new PhotoClickListener(
					answerPhotos2, 2));
			answerImage2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerPhotos.get(1),
					answerImage2);
			answerImage2.setOnClickListener(new PhotoClickListener(
					answerPhotos2, 1));
			answerImage1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerPhotos.get(0),
					answerImage1);
			answerImage1.setOnClickListener(new PhotoClickListener(
					answerPhotos2, 0));
			break;
		case 4:
			answerImage4.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerPhotos.get(3),
					answerImage4);
			answerImage4.setOnClickListener(new PhotoClickListener(
					answerPhotos2, 3));
			answerImage3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerPhotos.get(2),
					answerImage3);
			answerImage3.setOnClickListener(new PhotoClickListener(
					answerPhotos2, 2));
			answerImage2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerPhotos.get(1),
					answerImage2);
			answerImage2.setOnClickListener(new PhotoClickListener(
					answerPhotos2, 1));
			answerImage1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerPhotos.get(0),
					answerImage1);
			answerImage1.setOnClickListener(new PhotoClickListener(
					answerPhotos2, 0));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// The toggle maps to 1 when checked and 0 otherwise.
			saveMistake(planToggle.isChecked() ? 1 : 0);
			break;
		}
	}

	private void saveMistake(final int isplanit) {
		saveTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return saveInBackground(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleSaveResult(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			protected Map<String, Object> saveInBackground(String... params) {
				Map<String, Object> result;
				// A fresh request map is built on each attempt, so nothing from an earlier request
				// leaks into it.
				Map<String, Object> paramMap2 = new HashMap<String, Object>();
				// a previous failed save has already joined the list into a string
				if (paramMap.containsKey("answerphotos")
						&& paramMap.get("answerphotos") instanceof List) {
					// Joins the list with commas, so the server gets a single "url1,url2" value.
					paramMap.put("answerphotos",
							StringUtils.join((List)paramMap.get("answerphotos"), ","));
				}
				paramMap2.put("isplanit", isplanit);
				// putAll runs after isplanit is set, so an "isplanit" key already in paramMap
				// would replace the toggle's value.
				paramMap2.putAll(paramMap);
				try {
					// Any exception, not only a request failure, is turned into an error map, so
					// handleSaveResult always has a map to read.
					result = JsonUtil.request(ApiConfig.mistakePageAddUrl,
							0, paramMap2, null);
				} catch (Exception e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void handleSaveResult(Map<String, Object> result) {
				super.onPostExecute(result);
				// The dialog closes before the result is checked, so it goes away on success and
				// on failure.
				progressDialog.dismiss();
				Log.e("result", "" + result);
				// Compares as strings, so a numeric 0 and the text "0" both count as success.
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("添加成功");
					// The answer screen reads this RESULT_OK in its case 4 and finishes too.
					setResult(RESULT_OK);
					finish();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		saveTask.execute("do");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Opens ImagePagerActivity on the answer photo URLs, starting at the tapped index.
	 */
	class PhotoClickListener implements OnClickListener {
		String[] imageUrls;
		int startIndex;

		public PhotoClickListener(String[] imageUrls, int startIndex) {
			this.imageUrls = imageUrls;
			this.startIndex = startIndex;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MistakePageAddPreviewActivity.this,
					ImagePagerActivity.class);
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("image_index", startIndex);
			startActivity(intent);
		}

	}
}
