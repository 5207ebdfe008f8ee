/*
 * Shows one mistake-note entry fetched by the id in the launching intent, and lets the user edit
 * its title, answer text, three classification fields, the mistake photo and up to five
 * answer-photo slots. Setup is split across initData (reads extras, sets the layout), initViews
 * (finds views, applies the entry mode, wires listeners) and initListeners, which sends the detail
 * request. Every server call is an AsyncTask that turns exceptions into an error map, and
 * onPostExecute branches on an errorCode of "0". Picked photos return through onActivityResult and
 * are uploaded through a token request followed by a Qiniu transfer. Leaving edit mode saves
 * everything, and a successful save reloads the detail.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.SelectPictureActivity;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.home.bag.studyplan.StudyPlanMistakeNoteActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.HashUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.IoUtils;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class MistakePageDetailActivity extends BaseActivity implements  View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Holds whichever request task was started last: detail load, plan toggle, status change or
	 * save. Each new request overwrites it.
	 */
	private AsyncTask<String, String, Map<String, Object>> currentTask;
	/**
	 * Required intent extra. initData finishes the screen when it is missing.
	 */
	private String mistakeId;
	private ProgressDialog progressDialog;

	// View
	private RelativeLayout backLayout;
	private TextView titleView;
	private ToggleButton editToggle;
	private Button statusButton;
	private EditText nameEdit; // 名称
	private ImageView mistakeImage; // 错题图片
	private TextView subjectView; // 学科
	private TextView timeView; // 时间
	private TextView bookTypeView; // 题目类型View
	private TextView mistakeTypeView; // 错题类型View
	private TextView bookSourceView; // 题目来源View
	private TextView noticeView; // 提示
	private LinearLayout answerLayout; // 答案外层
	private EditText answerEdit; // 答案
	private ImageView answerImage1; // 答案图片
	private ImageView answerImage2; // 答案图片
	private ImageView answerImage3; // 答案图片
	private ImageView answerImage4; // 答案图片
	private ImageView answerImage5; // 答案图片
	private LinearLayout planLayout; // 学习计划容器
	private Button planButton; // 学习计划按钮
	private Button addImageButton1; // 添加答案图片按钮
	private Button addImageButton2; // 添加答案图片按钮
	private ToggleButton planToggle; // 是否加入计划

	/**
	 * The single open choice popup. The item and cancel handlers reset it to null after
	 * dismissing, so onClick can tell whether one is still showing.
	 */
	private PopupWindow popupWindow;


	// 选择图片请求码
	private static final int REQUEST_ADD_ANSWER = 100;
	/**
	 * Request codes for SelectPictureActivity. onActivityResult matches them as the literals 100
	 * and 200.
	 */
	private static final int REQUEST_ADD_WRONG = 200;

	// View setting
	private final int STATE_ADD = 1;
	private final int STATE_REPLACE = 2;
	private final int STATE_DELETE = 3;
	/**
	 * pendingOp and pendingIndex describe the answer-image action the user is choosing (add,
	 * replace or delete, and which slot); -1 means nothing is pending. They are set before the
	 * choice dialog opens and read by removePhoto, applyPendingUrl and the upload callback.
	 */
	private int pendingOp = -1;
	private int pendingIndex = -1;

	/**
	 * Unlike other copies of the server data, answerPhotoUrls is replaced with the server list on
	 * every successful detail load.
	 */
	private Map<String, Object> detailData = new HashMap<String, Object>();

	private boolean isDirty = false;
	private final int MAX_ANSWER_IMAGES = 4;

	/**
	 * Download URLs for newly picked mistake photos. A URL is added once its upload token arrives
	 * and removed again if the transfer fails. saveMistake sends only the last entry.
	 */
	private List<String> mistakePhotoUrls = new ArrayList<String>();
	private List<String> localPhotoPaths = new ArrayList<String>();
	/**
	 * photoUris and photoDrawables grow together in addPhoto; updateMainImage checks the size of
	 * the drawable list.
	 */
	private List<Drawable> photoDrawables = new ArrayList<Drawable>();
	private List<Drawable> thumbnailDrawables = new ArrayList<Drawable>();
	private List<Uri> photoUris = new ArrayList<Uri>();
	private List<Uri> selectedUris = new ArrayList<Uri>();
	/**
	 * Accumulates the save request body across the screen's lifetime. The popups add booktype,
	 * booksource and mistaketype, and saveMistake adds the remaining keys before sending.
	 */
	Map<String, Object> editParams = new HashMap<String, Object>(); //修改参数
	private List<String> answerPhotoUrls = new ArrayList<String>();
	/**
	 * URL and local URI of the answer image being uploaded; the upload callback needs both to
	 * update the list and the view.
	 */
	private String pendingUrl = ""; // 待应用图片
	private Uri pendingUri = null; // 待应用图片
	private File cropFile;
	private AsyncTask<String, String, Map<String, Object>> uploadTask;

	private boolean isLoaded;
	/**
	 * Set by any accepted edit-toggle change; exitEditMode saves only when it is true.
	 */
	private boolean editTouched = false;
	private String planId;
	private String photoPath;

	private final int TYPE_MISTAKE_PHOTO = 1;
	private final int TYPE_ANSWER_PHOTO = 2;
	/**
	 * Read from the "0x10000" extra; applyPageMode acts on two specific values and treats every
	 * other value, including the default 0, as no change.
	 */
	private int pageMode = 0; // 页面入口模式

	@Override
	public void initData() {
		// pageMode and planId may be absent; only a missing id ends the screen here.
		pageMode = this.getIntent().getIntExtra("0x10000", 0);
		mistakeId = getIntent().getStringExtra("id");
		planId = getIntent().getStringExtra("planID");
		if(mistakeId == null) {
			// Returns before setContentView, so no layout is set for a missing id.
			this.finish();
			return;
		}
		//初始化布局文件
		setContentView(R.layout.activity_mistakepage_detail);

	}

	/**
	 * findViewById only works after setContentView, so this must run after initData has set the
	 * layout.
	 */
	private void bindViews() {
		progressDialog = new ProgressDialog(this);
		backLayout = (RelativeLayout) this.findViewById(R.id.back);
		titleView = (TextView) this.findViewById(R.id.title);
		editToggle = (ToggleButton) this.findViewById(R.id.edit);
		statusButton = (Button) this.findViewById(R.id.status);//已掌握按钮
		nameEdit = (EditText) this.findViewById(R.id.name);
		mistakeImage = (ImageView) this.findViewById(R.id.image);
		subjectView = (TextView) this.findViewById(R.id.subject);
		timeView = (TextView) this.findViewById(R.id.time);
		bookTypeView = (TextView) this.findViewById(R.id.booktype);
		mistakeTypeView = (TextView) this.findViewById(R.id.mistaketype);
		bookSourceView = (TextView) this.findViewById(R.id.booksource);
		noticeView = (TextView) this.findViewById(R.id.notice);
		answerLayout = (LinearLayout) this.findViewById(R.id.answer_layout);
		answerEdit = (EditText) this.findViewById(R.id.answer);
		answerImage1 = (ImageView) this.findViewById(R.id.img_answer1);
		answerImage2 = (ImageView) this.findViewById(R.id.img_answer2);
		answerImage3 = (ImageView) this.findViewById(R.id.img_answer3);
		answerImage4 = (ImageView) this.findViewById(R.id.img_answer4);
		answerImage5 = (ImageView) this.findViewById(R.id.img_answer5);
		planLayout = (LinearLayout) this.findViewById(R.id.layout_plan);
		planButton = (Button) this.findViewById(R.id.btn_plan);
		addImageButton1 = (Button) this.findViewById(R.id.btn_img_add_1);
		addImageButton2 = (Button) this.findViewById(R.id.btn_img_add_2);
		planToggle = (ToggleButton) this.findViewById(R.id.tb_plan);
	}

	/**
	 * 根据页面模式应用差异化显示（从不同入口进入的页面样式不同）
	 */
	private void applyPageMode() {
		// 状态页面样式
		if (pageMode == 65537) {
			// 显示 编辑入口
			editToggle.setVisibility(View.VISIBLE);
		} else if (pageMode == 65538) {
			// 显示 已掌握按钮
			statusButton.setVisibility(View.VISIBLE);
			// 隐藏 编辑入口
			editToggle.setVisibility(View.GONE);
			// 隐藏 添加到计划
			planLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Order matters: views must be bound before applyPageMode and bindListeners touch them.
	 */
	@Override
	public void initViews() {
		bindViews();
		applyPageMode();
		bindListeners();
		// Ensures the file on external storage exists; an IOException is only printed and the
		// screen continues.
		cropFile = new File(Environment.getExternalStorageDirectory(), "xxjx-croped-image.jpg");
		if(!cropFile.exists()) {
			try {
				cropFile.createNewFile();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The notice view is not wired here; it gets its listener only after a successful detail load.
	 */
	private void bindListeners() {

		bookTypeView.setOnClickListener(this);

		mistakeTypeView.setOnClickListener(this);

		bookSourceView.setOnClickListener(this);

		editToggle.setOnCheckedChangeListener(this);

		backLayout.setOnClickListener(this);

		planButton.setOnClickListener(this);

		addImageButton1.setOnClickListener(this);

		addImageButton2.setOnClickListener(this);

		planToggle.setOnClickListener(this);

		statusButton.setOnClickListener(this);
	}

	@Override
	public void initListeners() {

		// Loads the entry detail. saveMistake calls this method again after a successful save to
		// refresh the screen with server values.
		currentTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				String url = ApiConfig.mistakePageDetailUrl;
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("id", mistakeId);
				Map<String, Object> response = null;
				try {
					// The second argument selects a request mode passed to JsonUtil; this call
					// uses 1, while the update calls in this class use 0.
					response = JsonUtil.request(url,
							1, data, null);
				} catch (Exception e) {
					response = MessageUtil.buildErrorMap(e.getMessage());
				}
				return response;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// Concatenating with "" turns a missing errorCode into "null", so only an explicit
				// "0" counts as success.
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String,Object> results = (Map<String,Object>) result.get("results");
					// Subject and plan state come from nested maps; mistakeNoteIDLocal is
					// dereferenced without a null check, while planLocal may be null.
					Map<String,Object> mitskeNoteInfo = (Map<String,Object>) results.get("mistakeNoteIDLocal");
					Map<String,Object> planItInfo = (Map<String,Object>) results.get("planLocal");
					titleView.setText("错题详情");
					nameEdit.setText((results
							.get("title") == null ? "" : results.get("title")) + "");
					ImageLoader.getInstance().displayImage("" + results.get("mistakePhoto"), mistakeImage);

					// A one-element array so the viewer gets the same shape of input as the answer
					// images.
					final String[] imageUrl = new String[]{""+results.get("mistakePhoto")};
					mistakeImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The click action is chosen at click time: in edit mode it picks a
							// replacement photo, otherwise it opens the viewer at index 0.
							if(editToggle.isChecked()) {
								launchPhotoPicker();
							}else {
								Intent intent = new Intent(MistakePageDetailActivity.this, ImagePagerActivity.class);
								intent.putExtra("image_urls", imageUrl);
								intent.putExtra("image_index",0);
								startActivity(intent);
							}
						}
					});
					subjectView.setText(mitskeNoteInfo.get("teacherSubject") + "");
					timeView.setText(results.get("createTime") + "");
					// Empty or missing values show a prompt text instead, so the field can still
					// be chosen in edit mode.
					if (results.get("bookType") == null || results.get("bookType").equals("")) {
						bookTypeView.setText("选择类型");
					}else{
						bookTypeView.setText(results.get("bookType") + "");
					}
					if (results.get("bookSource") == null || results.get("bookSource").equals("")) {
						bookSourceView.setText("选择来源");
					}else{
						bookSourceView.setText(results.get("bookSource") + "");
					}
					if (results.get("mistakeType") == null || results.get("mistakeType").equals("")) {
						mistakeTypeView.setText("选择原因");
					}else{
						mistakeTypeView.setText(results.get("mistakeType") + "");
					}
					answerEdit.setText((results
							.get("answerContent") == null ? "" : results.get("answerContent")) + "");
					List<String> imageList = (List<String>)results.get("answerPhotosLocal");
					// A null list becomes empty so later size checks and adds never hit null.
					answerPhotoUrls = imageList != null ? imageList : new ArrayList<String>();
					showAnswerImages(answerPhotoUrls);

					noticeView.setOnClickListener(MistakePageDetailActivity.this);
					if (planItInfo != null) {
						// Only a status of 1 checks the plan toggle; when planLocal is missing the
						// toggle keeps its current state.
						if(Integer.parseInt(""+planItInfo.get("status")) == 1) {
							planToggle.setChecked(true);
						} else {
							planToggle.setChecked(false);
						}
					}

				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		currentTask.execute("do");
	}

	/**
	 * Hides all five slots first, then uses switch fall-through to show the first N. For example,
	 * with three URLs case 3 runs, then cases 2 and 1, showing slots 3, 2 and 1. A list longer
	 * than five matches no case and leaves every slot hidden.
	 */
	protected void showAnswerImages(List<String> answerImageUrls) {
		refreshAddButtons();
		answerImage1.setVisibility(View.GONE);
		answerImage2.setVisibility(View.GONE);
		answerImage3.setVisibility(View.GONE);
		answerImage4.setVisibility(View.GONE);
		answerImage5.setVisibility(View.GONE);
		if(answerImageUrls == null || answerImageUrls.size() == 0) {
			return;
		}
		// Each click listener gets the full URL array so the viewer can page through all answer
		// images.
		String[] imageUrls = new String[answerImageUrls.size()];
		for(int i = 0; i < answerImageUrls.size(); i++) {
			imageUrls[i] = answerImageUrls.get(i);
		}
		switch(answerImageUrls.size()) {
		case 5:
			answerImage5.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerImageUrls.get(4), answerImage5);
			answerImage5.setOnClickListener(new AnswerImageClickListener(imageUrls, 4));
		case 4:
			answerImage4.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerImageUrls.get(3), answerImage4);
			answerImage4.setOnClickListener(new AnswerImageClickListener(imageUrls, 3));
		case 3:
			answerImage3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerImageUrls.get(2), answerImage3);
			answerImage3.setOnClickListener(new AnswerImageClickListener(imageUrls, 2));
		case 2:
			answerImage2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerImageUrls.get(1), answerImage2);
			answerImage2.setOnClickListener(new AnswerImageClickListener(imageUrls, 1));
		case 1:
			answerImage1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(answerImageUrls.get(0), answerImage1);
			answerImage1.setOnClickListener(new AnswerImageClickListener(imageUrls, 0));
			break;
		}
	}

	/**
	 * 进入编辑状态
	 */
	private void enterEditMode() {
		nameEdit.setEnabled(true);
		answerEdit.setEnabled(true);
		// Add buttons depend on the current image count, so they are recalculated rather than
		// simply shown.
		updateAddButtons();
	}

	/**
	 * 更新图片按钮可见性
	 */
	private void updateAddButtons() {
		// Two add buttons sit in different places in the layout. With 0 to 2 images button 1
		// shows, with 3 or 4 images button 2 shows, and with 5 or more both are hidden.
		int imageCount = answerPhotoUrls.size();
		if(imageCount < 3) {
			addImageButton1.setVisibility(View.VISIBLE);
			addImageButton2.setVisibility(View.GONE);
		} else if(imageCount < 5) {
			addImageButton1.setVisibility(View.GONE);
			addImageButton2.setVisibility(View.VISIBLE);
		} else {
			hideAddButtons();
		}
	}

	private void hideAddButtons() {
		addImageButton1.setVisibility(View.GONE);
		addImageButton2.setVisibility(View.GONE);
	}

	/**
	 * 更新图片按钮状态
	 */
	private void refreshAddButtons() {
		// Called before any slot is redrawn, so add buttons stay hidden outside edit mode.
		if(editToggle.isChecked()) {
			updateAddButtons();
		} else {
			hideAddButtons();
		}
	}

	/**
	 * 退出编辑状态
	 */
	private void exitEditMode() {
		nameEdit.setEnabled(false);
		answerEdit.setEnabled(false);
		hideAddButtons();
		// The plan toggle's current state is sent as 1 or 0 with the title and answer text.
		if(editTouched) {
			saveMistake("" + nameEdit.getText(), "" + answerEdit.getText(),planToggle.isChecked() == true ? 1 : 0);
		}
	}
	/** 选择来源列表*/
	private void showSourcePopup() {
		// Each of the three popup builders uses the same layout and differs only in the string
		// array, title text and the view and editParams key it updates.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.pop_choose_mistake, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView);
		final StringArrayAdapter adapter = new StringArrayAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(getResources().getStringArray(R.array.source_type_all));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				bookSourceView.setText(adapter.getTextAt(i));
				// Key spelling is lowercase to match the other save parameters added in
				// saveMistake.
				editParams.put("booksource",adapter.getTextAt(i));
			}
		});

		((TextView) layout.findViewById(R.id.pop_title)).setText("选择来源");
		TextView choose_cancel = (TextView) layout.findViewById(R.id.choose_cancel);
		choose_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		// Full-screen and focusable. The background drawable lets touches outside the content
		// dismiss the popup.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.mistake_layout), Gravity.CENTER, 0, 0);
	}

	/** 选择题目类型列表*/
	private void showBookTypePopup(){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.pop_choose_mistake, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView);
		final StringArrayAdapter adapter = new StringArrayAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(getResources().getStringArray(R.array.book_type_all));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				bookTypeView.setText(adapter.getTextAt(i));
				editParams.put("booktype",adapter.getTextAt(i));
			}
		});

		((TextView) layout.findViewById(R.id.pop_title)).setText("选择题目类型");
		TextView choose_cancel = (TextView) layout.findViewById(R.id.choose_cancel);
		choose_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.mistake_layout), Gravity.CENTER, 0, 0);

	}

	/**
	 * 选择错误原因
	 */
	private void showReasonPopup(){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.pop_choose_mistake, null);
		ListView listView = (ListView) layout.findViewById(R.id.listView);
		final StringArrayAdapter adapter = new StringArrayAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(getResources().getStringArray(R.array.reason_all_type));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				mistakeTypeView.setText(adapter.getTextAt(i));
				editParams.put("mistaketype",adapter.getTextAt(i));
			}
		});

		((TextView) layout.findViewById(R.id.pop_title)).setText("选择原因");
		TextView choose_cancel = (TextView) layout.findViewById(R.id.choose_cancel);
		choose_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.mistake_layout), Gravity.CENTER, 0, 0);

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			MistakePageDetailActivity.this.finish();
			break;
		case R.id.booktype:
			// If a popup is open, a click only closes it. Otherwise a popup opens only in edit
			// mode.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				break;
			}
			if (editToggle.isChecked()) {
				showBookTypePopup();
			}
			break;
		case R.id.booksource:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				break;
			}
			if (editToggle.isChecked()) {
				showSourcePopup();
			}
			break;
		case R.id.mistaketype:
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				break;
			}
			if (editToggle.isChecked()) {
				showReasonPopup();
			}
			break;
		// 已掌握按钮
		case R.id.status:
			// Marks the plan item as done using planId from the intent. On success the button is
			// disabled, and the static flag on StudyPlanMistakeNoteActivity is set so that screen
			// can react.
			currentTask = new AsyncTask<String, String, Map<String, Object>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressDialog.show();
				}

				@Override
				protected Map<String, Object> doInBackground(String... params) {
					String url = ApiConfig.planCompleteUrl;
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("id", planId);
					Map<String, Object> response = null;
					try {
						// Uses request mode 0, like all the update calls here.
						response = JsonUtil.request(url,
								0, data, null);
					} catch (Exception e) {
						response = MessageUtil.buildErrorMap(e.getMessage());
					}
					return response;
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					super.onPostExecute(result);
					progressDialog.dismiss();
					if ("0".equals("" + result.get("errorCode"))) {
						showToast("已搞定");
						statusButton.setText("已搞定");
						statusButton.setClickable(false);
						StudyPlanMistakeNoteActivity.isDelete = true;
					} else {
						showToast("" + result.get("errorStr"));
					}
				}
			};
			currentTask.execute("do");
			break;
		case R.id.notice:
			noticeView.setVisibility(View.GONE);
			// One tap reveals the answer section and hides the notice for good.
			answerLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_img_add_1:
		case R.id.btn_img_add_2:
			if(editToggle.isChecked()) {
				// An add targets the slot just past the last image, for example index 2 when two
				// images exist. The dialog then decides between deleting and picking an image.
				pendingOp = STATE_ADD;
				pendingIndex = answerPhotoUrls.size();
				showImageChoiceDialog();
			}
			break;
		case R.id.tb_plan:
			togglePlan();
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		switch (button.getId()) {
		case R.id.edit://是否编辑状态
			// Titles over 25 characters block both entering and leaving edit mode. The toggle's
			// checked state still changes, but neither the enter nor the exit method runs.
			if(nameEdit.getText().length()  > 25){
				showToast("标题长度不要超过25个字");
			}else{
				editTouched = true;
				if(checked) {
					enterEditMode();
				} else {
					exitEditMode();
				}
			}

			break;
		}
	}

	/**
	 * 设置是否添加到计划
	 */
	private void togglePlan() {
		// Runs on every plan-toggle click. The toggle has already changed state when
		// doInBackground reads it, so the new state is what gets sent.
		currentTask = new AsyncTask<String, String, Map<String, Object>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressDialog.show();
				}

				@Override
				protected Map<String, Object> doInBackground(String... params) {
					String url = ApiConfig.mistakePageUpdateUrl;
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("id", mistakeId);
					data.put("isplanit",planToggle.isChecked() == true ? 1 : 0);
					Map<String, Object> response = null;
					try {
						response = JsonUtil.request(url,
						0, data, null);
					} catch (Exception e) {
						response = MessageUtil.buildErrorMap(e.getMessage());
					}
					return response;
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					super.onPostExecute(result);
					progressDialog.dismiss();
					// Success needs no UI change because the toggle already shows the new state;
					// failures only show the server message.
					if ("0".equals("" + result.get("errorCode"))) {

					} else {
						Toast.makeText(MistakePageDetailActivity.this,""+result.get("errorStr"),Toast.LENGTH_SHORT).show();
					}
				}
		};
		currentTask.execute("do");
	}

	/**
	 * 启动照片选取器
	 */
	private void launchPhotoPicker() {
		Intent intent = new Intent();
		intent.setClass(this, SelectPictureActivity.class);
		// Only one picture may be chosen; the result returns under REQUEST_ADD_WRONG.
		int count = 1;
		intent.putExtra("intent_max_num", count);
		intent.putExtra("title", getString(R.string.add_wrong_question));
		startActivityForResult(intent, REQUEST_ADD_WRONG);
	}


	/**
	 * 显示选择对话框
	 */
	private void showImageChoiceDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("title", "温馨提示");
		bundle.putString("message", "请选择您的操作");
		bundle.putString("left", "删除");
		bundle.putString("right", "替换");
		ConfirmDialogFragment fragment =
				(ConfirmDialogFragment) ConfirmDialogFragment.instantiate(this,
						ConfirmDialogFragment.class.getName(), bundle);
		fragment.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
			@Override
			public void onEmptyAreaClicked(DialogFragment fragment) {

			}

			@Override
			public void onLeftClicked(DialogFragment fragment) {
				// An add has no existing image, so clearing the index makes removePhoto report
				// that the slot is empty instead of removing anything.
				if (pendingOp == STATE_ADD) {
					pendingIndex = -1;
				}
				pendingOp = STATE_DELETE;
				removePhoto();
			}

			@Override
			public void onRightClicked(DialogFragment fragment) {
				// Despite the "replace" label this also completes an add: applyPendingUrl appends
				// or replaces depending on pendingOp.
				Intent intent = new Intent();
				intent.setClass(MistakePageDetailActivity.this, SelectPictureActivity.class);
				int count = 1;
				intent.putExtra("intent_max_num", count);
				intent.putExtra("title", getString(R.string.add_right_answer));
				startActivityForResult(intent, REQUEST_ADD_ANSWER);
			}
		});
		fragment.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
			@Override
			public void onDismissed() {
			}
		});
		fragment.show(this);
	}

	/**
	 * loadBitmap can return null on a decode failure, and the drawable is built from that value
	 * either way. The upload then starts with type 1.
	 */
	private void addPhoto(Uri localBitmap) {
		photoUris.add(localBitmap);
		Bitmap bitmap = loadBitmap(localBitmap);
		Drawable drawable = new BitmapDrawable(bitmap);
		photoDrawables.add(drawable);
		Log.d("dsize",""+thumbnailDrawables.size());
		updateMainImage();
		// IoUtils resolves the URI to a file path so the upload can hash and send the file.
		uploadImage(new File(IoUtils.getFilePath(this,localBitmap)), 1);
	}

	private void uploadAnswerPhoto(Uri localBitmap) {
		pendingUri = localBitmap;
		uploadImage(new File(IoUtils.getFilePath(this,localBitmap)), 2);
	}

	/**
	 * After removal the later images shift down one slot. For example, deleting index 0 from three
	 * images leaves two, which showAnswerImages redraws in slots 1 and 2.
	 */
	private void removePhoto() {
		if(pendingIndex >= 0 && pendingOp == STATE_DELETE) {
			answerPhotoUrls.remove(pendingIndex);
			hideAnswerImage(pendingIndex);
			showAnswerImages(answerPhotoUrls);
		} else {
			Toast.makeText(this, "该位置当前没图片", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void hideAnswerImage(int index) {
		refreshAddButtons();
		switch(index) {
		case 0:
			answerImage1.setVisibility(View.GONE);
			break;
		case 1:
			answerImage2.setVisibility(View.GONE);
			break;
		case 2:
			answerImage3.setVisibility(View.GONE);
			break;
		case 3:
			answerImage4.setVisibility(View.GONE);
			break;
		case 4:
			answerImage5.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Shows the local picture right after a successful upload instead of downloading the new URL.
	 * The listener carries no URL array, so viewing outside edit mode gets none until the next
	 * detail load rebuilds the listeners.
	 */
	private void showAnswerImage(Uri localUri, int index) {
		refreshAddButtons();
		switch(index) {
		case 0:
			answerImage1.setVisibility(View.VISIBLE);
			answerImage1.setImageURI(localUri);
			answerImage1.setOnClickListener(new AnswerImageClickListener(null, index));
			break;
		case 1:
			answerImage2.setVisibility(View.VISIBLE);
			answerImage2.setImageURI(localUri);
			answerImage2.setOnClickListener(new AnswerImageClickListener(null, index));
			break;
		case 2:
			answerImage3.setVisibility(View.VISIBLE);
			answerImage3.setImageURI(localUri);
			answerImage3.setOnClickListener(new AnswerImageClickListener(null, index));
			break;
		case 3:
			answerImage4.setVisibility(View.VISIBLE);
			answerImage4.setImageURI(localUri);
			answerImage4.setOnClickListener(new AnswerImageClickListener(null, index));
			break;
		case 4:
			answerImage5.setVisibility(View.VISIBLE);
			answerImage5.setImageURI(localUri);
			answerImage5.setOnClickListener(new AnswerImageClickListener(null, index));
			break;
		}
	}

	/**
	 * pendingUrl must be set first. Add appends to the list; replace overwrites pendingIndex,
	 * which must be a valid index.
	 */
	private void applyPendingUrl() {
		if(pendingOp == STATE_ADD) {
			answerPhotoUrls.add(pendingUrl);
		} else if(pendingOp == STATE_REPLACE) {
			answerPhotoUrls.set(pendingIndex, pendingUrl);
		}
	}

	private Bitmap loadBitmap(Uri uri) {
		Bitmap sourceBitmap = null;
		try {
			// Caps decoding at about 1000 pixels on the longer side through power-of-two sampling.
			// Any exception is logged and yields null.
			sourceBitmap=decodeBitmap(uri, 1000);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
		}
		return sourceBitmap;
	}

	/**
	 * Decodes twice: a bounds-only pass reads the size without allocating pixels, then the stream
	 * is reopened because the first pass consumed it.
	 */
	public Bitmap decodeBitmap(Uri path, int dstSize) throws FileNotFoundException, IOException {
		//根据 path 获取输入流
		InputStream ins = getContentResolver()
				.openInputStream(path);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inDither = true;
		opts.inPreferredConfig = Config.ARGB_8888;
		BitmapFactory.decodeStream(ins, null, opts);
		ins.close();
		int mWidth = opts.outWidth;
		int mHeight = opts.outHeight;
		// An outWidth or outHeight of -1 means the stream could not be decoded, so no bitmap is
		// returned.
		if (mWidth == -1 || mHeight == -1) return null;
		// 取宽高中的较大值，超过dstSize时按比例采样
		int maxSide = mHeight > mWidth ? mHeight : mWidth;
		// maxSide / dstSize is integer division before widening. For example, 2500 / 1000 gives 2,
		// so scale is 2.0, and 3500 gives 3, so scale is 3.0.
		double scale = maxSide > dstSize ? maxSide / dstSize : 1.0;
		BitmapFactory.Options params = new BitmapFactory.Options();
		int sampleSize = calcSampleSize(scale);
		params.inSampleSize = sampleSize;
		params.inDither = true;
		params.inPreferredConfig = Config.ARGB_8888;
		ins = getContentResolver().openInputStream(path);
		Bitmap sampledBitmap = BitmapFactory.decodeStream(ins, null, params);
		ins.close();
		return sampledBitmap;
	}

	/**
	 * Floors the scale and rounds down to a power of two, as BitmapFactory expects. For example,
	 * 3.0 becomes 3, then 2, and 1.0 stays 1. A result of 0 is raised to the minimum sample size
	 * of 1.
	 */
	private static int calcSampleSize(double scale){
		int s = (int) Math.floor(scale);
		s = Integer.highestOneBit(s);
		// 采样率最小为1
		if(s == 0) s = 1;
		return s;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed pickers change nothing.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			// Mistake photo (REQUEST_ADD_WRONG): the path is accepted only if it is non-blank and
			// the file exists.
			case 200: {
				if (intent != null) {
					String pictrue = "";
					pictrue = intent.getStringExtra("intent_picture_path");
					if (!StringUtils.isBlank(pictrue)) {
						File file = new File(pictrue);
						if (file.exists()) {
							addPhoto(Uri.fromFile(file));
						}
					}
				}
				break;
			}
			// Answer photo (REQUEST_ADD_ANSWER): same checks, then an upload whose callback uses
			// pendingOp and pendingIndex.
			case 100:{
				if (intent != null) {
					String pictrue = "";
					pictrue = intent.getStringExtra("intent_picture_path");
					if (!StringUtils.isBlank(pictrue)) {
						File file = new File(pictrue);
						if (file.exists()) {
							uploadAnswerPhoto(Uri.fromFile(file));
						}
					}
				}
				break;
			}

			// Request code 4 passes RESULT_OK back to this screen's caller and closes it.
			case 4:{
				setResult(RESULT_OK);
				finish();
			}
			break;
			default:
				break;
		}


	}

	/**
	 * 更新预览图
	 */
	private void updateMainImage() {
		// Only the first picked photo updates the preview. With two or more entries no case
		// matches, so later picks leave the preview unchanged.
		switch(photoDrawables.size()) {
		case 1:
			mistakeImage.setImageURI(photoUris.get(0));
			break;
		}
	}

	/**
	 * 上传图片
	 * @param file
	 *            上传文件
	 * @param type  类型 1代表新增错题图片   2代表修改错题回答内容里面的图片
	 */
	private void uploadImage(final File file, final int type ) {
		uploadTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				String url = ApiConfig.baseUrl + ApiConfig.qiniuUploadTokenPath;
				Map<String, Object> data = new HashMap<String, Object>();
				// The token request describes the file by MD5, byte length and a fixed jpg type.
				// The server's reply supplies the upload token, the storage key and the final
				// download URL.
				data.put("md5", HashUtil.fileMd5(file));
				data.put("filesize", file.length());
				data.put("filetype", "jpg");

				Map<String, Object> response = null;
				try {
					response = JsonUtil.request(url,
							0, data, null);
				} catch (RequestException e) {
					response = MessageUtil.buildErrorMap(e.getMessage());
				}
				return response;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String,Object> results = (Map<String,Object>) result.get("results");
					String uploadToken = "" + results.get("uploadToken");
					String saveKey = "" + results.get("SaveKey");
					// type 1 keeps the URL for the mistake photo sent on save, and the upload's
					// completion callback takes it out again if the transfer fails; type 2 routes
					// it into the answer image list once the transfer has succeeded.
					String url = (String) results.get("urlDownload");
					sendToQiniu(file, uploadToken,saveKey, type, url);
					if (type == 1) {
						mistakePhotoUrls.add(url);
					}
				} else {
					// On a token failure no transfer starts and no URL is recorded.
					showToast("" + result.get("errorStr"));
				}
			}
		};
		uploadTask.execute("");
	}

	private void sendToQiniu(File file, String uploadToken, String saveKey, final int type, final String url) {
		// Files over 512 KB are sent in 256 KB chunks. Timeouts are 10 seconds to connect and 60
		// seconds to respond, and no chunk recorder is used, so an interrupted chunked upload
		// cannot resume.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024)  //分片上传时，每片的大小
				.putThreshhold(512 * 1024)  // 启用分片上传阀值
				.connectTimeout(10) // 链接超时（秒）
				.responseTimeout(60) // 服务器响应超时（秒）
				.recorder(null)  // 分片上传时，已上传片记录器
				.recorder(null, null) // 分片上传记录器及标识符生成器
				.build();
		// A new UploadManager is built for each file.
		UploadManager uploadManager =new UploadManager(config);
		uploadManager.put(file.getPath(), saveKey, uploadToken,
				new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject res) {
					// A null or non-OK response counts as failure. For type 1 the URL that was
					// recorded when the token arrived is withdrawn.
					if (info == null || !info.isOK()) {
						if (type == 1) {
							mistakePhotoUrls.remove(url);
						}
						showToast("图片上传失败");
					} else if (type != 1) {
						pendingUrl = url;
						applyPendingUrl();
						if(pendingOp == STATE_ADD) {
							// After an add the new URL is last in the list, so its slot is size -
							// 1. For example, two images become three and slot index 2 is filled.
							showAnswerImage(pendingUri, answerPhotoUrls.size() - 1);
						} else if(pendingOp == STATE_REPLACE) {
							showAnswerImage(pendingUri, pendingIndex);
						}
					}
				}
				}, null);
	}

	/**
	 * isPlanIt is 1 or 0 from the plan toggle. The title and answer are read from the fields by
	 * the caller before the task starts.
	 */
	private void saveMistake(final String title, final String answerContent,final int isPlanIt) {
		currentTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				String url = ApiConfig.mistakePageUpdateUrl;
				editParams.put("id", mistakeId);
				editParams.put("title", title);
				editParams.put("answercontent", answerContent);
				// The mistake photo key is added only after a new photo was uploaded. Only the
				// latest URL uploaded on this screen is sent.
				if(mistakePhotoUrls.size() > 0) {
					editParams.put("mistakephoto", mistakePhotoUrls.get(mistakePhotoUrls.size() - 1));
				}
				// Answer photos are sent as one comma-joined string. An empty string clears them
				// on the server.
				if(answerPhotoUrls.size() > 0) {
					editParams.put("answerphotos", StringUtils.join(answerPhotoUrls, ","));
				}else{
					editParams.put("answerphotos", "");
				}
				editParams.put("isplanit", isPlanIt);
				Map<String, Object> response = null;
				try {
					response = JsonUtil.request(url, 0,
							editParams, null);
					Log.d("doinresult",""+response);
				} catch (Exception e) {
					response = MessageUtil.buildErrorMap(e.getMessage());
				}
				return response;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// Success triggers a full reload through initListeners, which replaces
				// answerPhotoUrls with the server copy.
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("修改成功");
					// 重新获取详情
					initListeners();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		currentTask.execute("do");
	}

	/**
	 * Flips the status of the plan item it was built with, sending 1 when the current status is 0
	 * and 0 otherwise. The status must parse as an integer.
	 */
	class ToggleStatusListener implements View.OnClickListener {
		private Map<String, Object> itemData;
		public ToggleStatusListener(Map<String, Object> itemData) {
			super();
			this.itemData = itemData;
		}

		@Override
		public void onClick(View arg0) {
			currentTask = new AsyncTask<String, String, Map<String, Object>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					progressDialog.show();
				}

				@Override
				protected Map<String, Object> doInBackground(String... params) {
					String url = ApiConfig.planUpdateUrl;
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("id", ""+itemData.get("id"));
					if(Integer.parseInt(""+itemData.get("status")) == 0) {
						data.put("status", 1);
					} else {
						data.put("status", 0);
					}
					Map<String, Object> response = null;
					try {
						response = JsonUtil.request(url,
								0, data, null);
					} catch (Exception e) {
						response = MessageUtil.buildErrorMap(e.getMessage());
					}
					return response;
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					super.onPostExecute(result);
					progressDialog.dismiss();
					// On success the UI is left unchanged; only errors show a toast.
					if ("0".equals("" + result.get("errorCode"))) {

					} else {
						Toast.makeText(MistakePageDetailActivity.this,""+result.get("errorStr"),Toast.LENGTH_SHORT).show();
					}
				}
			};
			currentTask.execute("do");
		}
	}

	/**
	 * One listener per answer slot. In edit mode a click sets up a replace of that slot, otherwise
	 * it opens the viewer at that slot's index.
	 */
	class AnswerImageClickListener implements View.OnClickListener {
		String[] imageUrls;
		int imageIndex;
		public AnswerImageClickListener(String[] imageUrls, int index) {
			super();
			this.imageUrls = imageUrls;
			this.imageIndex = index;
		}

		@Override
		public void onClick(View view) {
			if(editToggle.isChecked()) {
				pendingOp = STATE_REPLACE;
				pendingIndex = imageIndex;
				showImageChoiceDialog();
			} else {
				Intent intent = new Intent(MistakePageDetailActivity.this, ImagePagerActivity.class);
				intent.putExtra("image_urls", imageUrls);
				intent.putExtra("image_index", imageIndex);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
