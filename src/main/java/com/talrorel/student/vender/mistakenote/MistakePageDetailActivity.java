/*
 * Shows one mistake-note record loaded from the server by its id. It lets the user edit the title,
 * answer text, type, source, reason, the question photo and up to four answer photos, then send
 * the changes. initializeData fills the views on a background task. Turning the edit toggle on
 * enables the fields; turning it off locks them and calls doSubmit, which posts the shared map
 * with the photo URLs and reloads the record. Each new photo goes camera or gallery, then the crop
 * activity, then onActivityResult, then getQiniuToken, then uploadImage. The upload callback files
 * the URL using imageEditActionType and imageEditPosition, which are set before the photo dialog
 * opens.
 */
package com.talrorel.student.vender.mistakenote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.talrorel.student.vender.common.EncryptUtils;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.FileUtils;
import com.talrorel.student.vender.common.ImageUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.crop.CropImage;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.talrorel.student.vender.studyplan.StudyPlanMistakeNoteActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;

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

/**
 * 错题详情界面
 */
public class MistakePageDetailActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {
	// 返回按钮
	private RelativeLayout btnBack;
	// 搞定按钮
	private Button btnStatus;
	// 标题
	private TextView tvTitle;
    //个性化方案
	private LinearLayout planLayout;
	private Button btnPlan;
	/**
	 * Its checked state is set from the plan's status after loading. It is sent as isplanit, 1
	 * when checked and 0 otherwise, by both dealWithPlan and doSubmit.
	 */
	private ToggleButton tbPlan;
	
	//编辑题目，完成题目
	private ToggleButton tbEdit;
	//名称
	private EditText etName;
	//题目
	private  ImageView imageView;
	private  TextView tvSubject;
	private  TextView tvTime;
	private  TextView tvBookType;   //题目类型
	private  TextView tvBookSource ;   //题目来源
	private  TextView tvMistakeType ;   //错误原因
	//答案
	private  LinearLayout  answerLayout;
	private  TextView  tvNotice;
	private  EditText  etAnswer; //解题思路
	/**
	 * The four answer slots map to indexes 0 to 3 of ultimateImageUrls. There is no fifth slot, so
	 * only four answer photos can be drawn.
	 */
	private  ImageView  imgAnswer1;
	private  ImageView  imgAnswer2;
	private  ImageView  imgAnswer3;
	private  ImageView  imgAnswer4;
	/**
	 * Both buttons start the same append flow in onClick. editAddImgBtnSetting shows btnImgAdd1
	 * for fewer than three photos and btnImgAdd2 for exactly three.
	 */
	private Button btnImgAdd1;
	private Button btnImgAdd2;
	
	//dialog
	private ProgressDialog dg;
	// 加载数据等异步任务
	private AsyncTask<String, String, Map<String, Object>> task;
	
	/**
	 * Read from the launch intent and sent as "id" in the load, plan and update requests.
	 * setContentView finishes the activity when it is missing.
	 */
	private String id;
	private boolean isShow;

	/**
	 * Values stored in imageEditActionType. ADD appends the uploaded URL, UPDATE replaces the URL
	 * at imageEditPosition, and DELETE removes it. The initial -1 matches none of them.
	 */
	private final int IMAGE_EDIT_FLAG_ADD = 1;
	private final int IMAGE_EDIT_FLAG_UPDATE = 2;
	private final int IMAGE_EDIT_FLAG_DELETE = 3;
	private int imageEditActionType = -1;
	/**
	 * Index into ultimateImageUrls for the pending photo action. For ADD it is the list length
	 * when the button was tapped. A value of -1 makes deleteImage refuse with a toast.
	 */
	private int imageEditPosition = -1;
	private Map<String, Object> paraMap = new HashMap<String, Object>();
	private boolean editType = false;
	/**
	 * Request code whose RESULT_OK reply makes this screen return RESULT_OK and finish.
	 */
	private final int ADDRESULT = 4;
	

	/**
	 * Download URLs of question photos, added once a token arrives and removed by URL if that
	 * upload fails. doSubmit sends only the last entry.
	 */
	private List<String> questionImage = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();//本地照片
	/**
	 * Grows by one for each question photo picked. updateQuestionPicture redraws only while its
	 * size is exactly 1.
	 */
	private List<Drawable> questionDrawables = new ArrayList<Drawable>();
	private List<Drawable> drawables = new ArrayList<Drawable>();//本地照片
	/**
	 * Local Uris of picked question photos, kept in step with questionDrawables. The first entry
	 * is the one drawn in imageView.
	 */
	private List<Uri> mUri = new ArrayList<Uri>();
	private List<Uri> uris = new ArrayList<Uri>();
	private String status;
	/**
	 * Request body shared by the three choosers and doSubmit. The choosers put booktype,
	 * booksource and mistaketype here, and the shown code never clears these keys, so a pick is
	 * sent again with every later submit.
	 */
	Map<String, Object> map=new HashMap<String,Object>();

	/**
	 * Holds only the latest token request; each new photo replaces this reference.
	 */
	private AsyncTask<String, String, Map<String, Object>> qiNiuTokenTask;
	// 创建popupwindow
	private PopupWindow popupWindow;

	/**
	 * Current answer photo URLs in slot order. It is filled from answerPhotosLocal on load,
	 * changed by the upload callback and by deleteImage, and joined with commas by doSubmit.
	 */
	private List<String> ultimateImageUrls = new ArrayList<String>();
	/**
	 * URL of the answer photo whose upload just succeeded; updateImageUrls reads it.
	 */
	private String imageUrl = "";
	/**
	 * Local Uri of the answer photo being uploaded. The upload callback draws it into its slot, so
	 * the picture appears only after the transfer succeeds.
	 */
	private Uri imageUri = null;
	/**
	 * Plan id from the intent; the status button sends it as "id" to mark the plan done.
	 */
	private String planID;

	/**
	 * Set the first time the edit toggle passes the title-length check. From then on, every switch
	 * out of edit mode submits the record.
	 */
	private boolean editClicked = false; // 编辑按钮是否被点击
	/**
	 * Crop output file on external storage, created in initializeView if it does not exist.
	 * cropImage writes into it, and the crop result handlers fall back to it when the crop returns
	 * no Uri.
	 */
	private File file;
	
	//更改图片类型
	private final int TYPE_QUESTION = 1;//题目类型
	/**
	 * Tells the upload callback whether a URL belongs to the question photo or to the answer list.
	 */
	private final int TYPE_ANSWER = 2;//答案类型
	
	// 父界面跳转过来区别标识，默认是0
	private int parentActivityFlag = 0;

	/**
	 * Reads the launch extras before inflating the layout. With no id the layout is never set and
	 * the activity finishes instead.
	 */
	@Override
	public void setContentView() {
		
		// The value under key "0x10000" picks the button set in initAdvancedView. The default 0
		// keeps the layout's own visibility.
		parentActivityFlag = getIntent().getIntExtra("0x10000", 0);
		id = getIntent().getStringExtra("id");
		planID=getIntent().getStringExtra("planID");
		if (id == null) {
			finish();
		} else
			setContentView(R.layout.activity_mistakepage_detail);
	}

	/**
	 * Looks up every view field. It must run before initAdvancedView and initBaseEvent, which use
	 * these fields.
	 */
	private void initBaseView() {
		dg = new ProgressDialog(this);
		btnBack = (RelativeLayout) this.findViewById(R.id.back);
		tvTitle = (TextView)this.findViewById(R.id.title);
		//编辑按钮
		tbEdit =(ToggleButton) this.findViewById(R.id.edit);
		//完成按钮
		btnStatus= (Button) this.findViewById(R.id.status);
		//标题
		etName =(EditText) this.findViewById(R.id.name);
		//题目图片
		imageView=(ImageView)this.findViewById(R.id.image);
		//题目学科
		tvSubject=(TextView) this.findViewById(R.id.subject);
		//题目时间
		tvTime=(TextView) this.findViewById(R.id.time);
		//题目类型
		tvBookType=(TextView) this.findViewById(R.id.booktype);
		//错误原因
		tvMistakeType=(TextView) this.findViewById(R.id.mistaketype);
		//题目来源
		tvBookSource=(TextView) this.findViewById(R.id.booksource);
		
		//点击查看答案
		tvNotice=(TextView) this.findViewById(R.id.notice);
		answerLayout =(LinearLayout) this.findViewById(R.id.answer_layout);
		etAnswer=(EditText) this.findViewById(R.id.answer);
		imgAnswer1=(ImageView)this.findViewById(R.id.img_answer1);
		imgAnswer2=(ImageView)this.findViewById(R.id.img_answer2);
		imgAnswer3=(ImageView)this.findViewById(R.id.img_answer3);
		imgAnswer4=(ImageView)this.findViewById(R.id.img_answer4);
		
		planLayout = (LinearLayout) this.findViewById(R.id.layout_plan);
		btnPlan = (Button) this.findViewById(R.id.btn_plan);
		tbPlan = (ToggleButton) this.findViewById(R.id.tb_plan);
		btnImgAdd1 = (Button) findViewById(R.id.btn_img_add_1);
		btnImgAdd2 = (Button) findViewById(R.id.btn_img_add_2);
	}

	
	private void initAdvancedView() {
		// A flag of 65537 shows the edit toggle. A flag of 65538 shows the status button and hides
		// both the edit toggle and the plan row. Any other value changes nothing here.
		if (parentActivityFlag == 65537) {
			tbEdit.setVisibility(View.VISIBLE);
		} else if (parentActivityFlag == 65538) {
			btnStatus.setVisibility(View.VISIBLE);
			tbEdit.setVisibility(View.GONE);
			planLayout.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Finds the views, sets visibility, then attaches listeners, in that order, because each step
	 * reads fields set by the one before. It also makes sure the crop output file exists; if it
	 * cannot be created, the IOException is only printed.
	 */
	@Override
	public void initializeView() {

		initBaseView();
		initAdvancedView();
		initBaseEvent();

		file = new File(Environment.getExternalStorageDirectory(),
				"xxjx-croped-image.jpg");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * This activity is the single click listener and dispatches on view id in onClick. The edit
	 * toggle uses onCheckedChanged instead. tvNotice gets its listener only after a successful
	 * load.
	 */
	private void initBaseEvent() {
		tvBookType.setOnClickListener(this);
		tvMistakeType.setOnClickListener(this);
		tvBookSource.setOnClickListener(this);
		tbEdit.setOnCheckedChangeListener(this);
		btnBack.setOnClickListener(this);
		btnPlan.setOnClickListener(this);
		btnImgAdd1.setOnClickListener(this);
		btnImgAdd2.setOnClickListener(this);
		tbPlan.setOnClickListener(this);
		btnStatus.setOnClickListener(this);
		
	}
	/**
	 * Fetches the record by id and fills every view from the reply. doSubmit calls it again after
	 * a successful save, which rewrites the fields and replaces ultimateImageUrls with the
	 * server's list.
	 */
	@Override
	public void initializeData() {
		
		task=new AsyncTask<String, String, Map<String, Object>>(){
			   @Override
			protected void onPreExecute() {				
				super.onPreExecute();
				dg.show();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				//参数
				Map<String,Object> para= new HashMap<String,Object>();
				para.put("id", id);
                Map<String ,Object> result;
				try {
					// Any exception becomes an error map, so onPostExecute handles success and
					// failure through the same errorCode check.
					result=JsonUtils.getMapForUrlWithDefaultHeader(Constant.MISTAKEPAGEDETAIL, 1, para, null);
				} catch (Exception e) {
					result=ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}
			  @SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// errorCode is compared as text, so both an Integer 0 and the string "0" count as
				// success.
				if("0".equals(""+result.get("errorCode"))){
					Map<String,Object> results=(Map<String, Object>) result.get("results");
					// mistakeNoteIDLocal supplies only the subject. planLocal may be absent, and
					// the plan toggle is touched only when it is present.
					Map<String,Object> mistakenote=(Map<String, Object>) results.get("mistakeNoteIDLocal");
					Map<String,Object> planit=(Map<String, Object>) results.get("planLocal");				
					//标签
					tvTitle.setText("错题详情");
					//名称
					etName.setText(""+results.get("title"));
					//题目图片
					ImageLoader.getInstance().displayImage(""+results.get("mistakePhoto"),imageView);
				    // A one-element array, so the viewer opens the question photo on its own at
				    // index 0.
				    String[] strings=new String[]{""+results.get("mistakePhoto")};
				    imageView.setOnClickListener(new OnClickListener() {
				    	public void onClick(View v) {
				    		// In edit mode a tap replaces the question photo; otherwise it opens
				    		// the full-screen viewer.
				    		if (tbEdit.isChecked()) {
				    			takePictureForQuestion();
				    		}else{
				    			Intent intentUrl = new Intent(
				    					MistakePageDetailActivity.this,
				    					ImagePagerActivity.class);
				    			intentUrl.putExtra("image_urls", strings);
				    			intentUrl.putExtra("image_index", 0);
				    			startActivity(intentUrl);
				    		}
				    	}
				    });
					//学科
					tvSubject.setText(""+mistakenote.get("teacherSubject"));
					//时间
					tvTime.setText(""+results.get("createTime"));
					 //题目类型
				      if(results.get("bookType")==null||results.get("bookType").equals("")){
				    	  tvBookType.setText("选择类型");
				      }else
				    	  tvBookType.setText(""+results.get("bookType"));
				      
				      //题目来源（直接显示）
				      if(results.get("bookSource")==null||results.get("bookSource").equals("")){
				    	  tvBookSource.setText("选择来源");
				      }else
				    	  tvBookSource.setText(""+results.get("bookSource"));
				      
				     //错题原因
				      if(results.get("mistakeType")==null||results.get("mistakeType").equals("")){
				    	  tvMistakeType.setText("选择原因");
				      }else
				   	    tvMistakeType.setText(""+results.get("mistakeType")); 
				    
					etAnswer.setText(results.get("answerContent")==null?"":""+results.get("answerContent"));					
					
					// A missing list becomes an empty one, so the size checks in the add-button
					// and submit code still work. A list from the reply is used as is.
					List<String> LinkList = (List<String>) results.get("answerPhotosLocal");
					ultimateImageUrls = LinkList != null ? LinkList : new ArrayList<String>();
				initAnswerPhoto(ultimateImageUrls);
					 // Tapping the notice reveals the answer section; this listener is attached
					 // only after a successful load.
					 tvNotice.setOnClickListener(MistakePageDetailActivity.this);
					 
					if (planit != null) {
						// Only a status of 1 checks the toggle. setChecked does not fire the
						// toggle's click listener, so loading does not send a plan update.
						int status = Integer.parseInt("" + planit.get("status"));
						if (status == 1) {
							tbPlan.setChecked(true);
						} else {
							tbPlan.setChecked(false);
						}
					}
				}else{
					showToast(""+result.get("errorStr"));
				}				
			}			
		};
		task.execute("do");
	}

	/**
	 * Sets the add buttons for the current mode, hides all four slots, then fills one slot per URL
	 * from ImageLoader. The switch has no breaks, so it falls through from the highest count down.
	 * With three URLs, cases 3, 2 and 1 run and fill imgAnswer3, imgAnswer2 and imgAnswer1 from
	 * indexes 2, 1 and 0. A list of more than four matches no case, so every slot stays hidden.
	 */
	protected void initAnswerPhoto(List<String> images) {
		setAddBtn();
		imgAnswer1.setVisibility(View.GONE);
		imgAnswer2.setVisibility(View.GONE);
		imgAnswer3.setVisibility(View.GONE);
		imgAnswer4.setVisibility(View.GONE);
		if (images != null && images.size() != 0) {
			// Copied into one array shared by every slot listener, so the viewer can page through
			// all answer photos starting at the tapped one.
			String[] imgage = new String[images.size()];
			for (int j = 0; j < images.size(); j++) {
				imgage[j] = images.get(j);
			}
			// 从最后一张依次向前显示
			switch (images.size()) {
			case 4:
				imgAnswer4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(images.get(3),
						imgAnswer4);
				imgAnswer4.setOnClickListener(new ImagesOnclickListener(imgage,3)
				);

			case 3:
				imgAnswer3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(images.get(2),
						imgAnswer3);
				imgAnswer3.setOnClickListener(new ImagesOnclickListener(imgage,2)
				);

			case 2:
				imgAnswer2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(images.get(1),
						imgAnswer2);
				imgAnswer2.setOnClickListener(new ImagesOnclickListener(imgage,1)
				);

			case 1:
				imgAnswer1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(images.get(0),
						imgAnswer1);
				imgAnswer1.setOnClickListener(new ImagesOnclickListener(imgage,0)
				);

			}
		}
	}

	private void initEditSetting() {
	    etName.setEnabled(true);
	    etAnswer.setEnabled(true);
		editAddImgBtnSetting();
	}

	/**
	 * Example: with 2 photos btnImgAdd1 shows, with 3 btnImgAdd2 shows, and with 4 or more both
	 * are hidden.
	 */
	private void editAddImgBtnSetting() {
		int size = ultimateImageUrls.size();;
		if (size < 3) {
			btnImgAdd1.setVisibility(View.VISIBLE);
			btnImgAdd2.setVisibility(View.GONE);
		} else if (size < 4) {
			btnImgAdd1.setVisibility(View.GONE);
			btnImgAdd2.setVisibility(View.VISIBLE);
		} else {
			completedEditImgBtnSetting();
		}
	}

	private void completedEditImgBtnSetting() {
		btnImgAdd1.setVisibility(View.GONE);
		btnImgAdd2.setVisibility(View.GONE);
		
	}

	/**
	 * Picks the button rule from the edit toggle, so redraws after a load, delete or upload keep
	 * matching the current mode.
	 */
	private void setAddBtn() {
		if (tbEdit.isChecked()) {
			editAddImgBtnSetting();
		}else{
			completedEditImgBtnSetting();
		}
	}

/**
 * Locks the fields and hides the add buttons, then submits the title, answer text and plan toggle.
 * When reached from onCheckedChanged, editClicked is already true, so each switch out of edit mode
 * sends an update.
 */
private void initCompletedEditSetting() {
	
	etName.setEnabled(false);	
	etAnswer.setEnabled(false);
	completedEditImgBtnSetting();
	
	if (editClicked) {
		String title = etName.getText() + "";
		String answercontent = etAnswer.getText() + "";
		int isplanit = tbPlan.isChecked() ? 1 : 0;
		doSubmit(title, answercontent,isplanit);
	}
	
}
/**
 * Opens a full-screen chooser filled from source_type_all. A pick sets the label and the map's
 * "booksource" key. Both pick and cancel dismiss the popup and null popupWindow so a new chooser
 * can open.
 */
private void setBookSource() {
	View view = getLayoutInflater().inflate(R.layout.pop_choose_mistake, null);
	ListView listView = (ListView) view.findViewById(R.id.listView);
	final ChooseAdapter adapter = new ChooseAdapter(this);
	listView.setAdapter(adapter);
	adapter.setData(getResources().getStringArray(R.array.source_type_all));
	listView.setOnItemClickListener(new OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
	long id) {

	if (popupWindow != null) {
	popupWindow.dismiss();
	popupWindow = null;
	}
	tvBookSource.setText(adapter.getString(position));
	map.put("booksource", adapter.getString(position));
	}
	});
	TextView title = (TextView) view.findViewById(R.id.pop_title);
	title.setText("选择来源");
	TextView cancel = (TextView) view.findViewById(R.id.choose_cancel);
	cancel.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	if (popupWindow != null) {
	popupWindow.dismiss();
	popupWindow = null;
	}
	}
	});
	// Focusable popup centred over mistake_layout. popupWindow is the single shared reference that
	// onClick checks before opening another chooser.
	popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
	LayoutParams.MATCH_PARENT, true);
	popupWindow.setTouchable(true);
	popupWindow.showAtLocation(findViewById(R.id.mistake_layout), Gravity.CENTER, 0, 0);

	}

	/**
	 * 选择题目类型的方法
	 */
	private void setBookType() {
	// Same structure as setBookSource, filled from book_type_all; a pick is stored under
	// "booktype".
	View view = getLayoutInflater().inflate(R.layout.pop_choose_mistake, null);
	ListView listView = (ListView) view.findViewById(R.id.listView);
	final ChooseAdapter adapter = new ChooseAdapter(this);
	listView.setAdapter(adapter);
	adapter.setData(getResources().getStringArray(R.array.book_type_all));
	listView.setOnItemClickListener(new OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
	long id) {

	if (popupWindow != null) {
	popupWindow.dismiss();
	popupWindow = null;
	}

	tvBookType.setText(adapter.getString(position));
	map.put("booktype", adapter.getString(position));
	}
	});
	TextView title = (TextView) view.findViewById(R.id.pop_title);
	title.setText("选择题目类型");
	TextView cancel = (TextView) view.findViewById(R.id.choose_cancel);
	cancel.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	if (popupWindow != null) {
	popupWindow.dismiss();
	popupWindow = null;
	}
	}
	});

	popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
	LayoutParams.MATCH_PARENT, true);
	popupWindow.setTouchable(true);
	popupWindow.showAtLocation(findViewById(R.id.mistake_layout), Gravity.CENTER, 0, 0);

	}

	/**
	 * Same structure as setBookSource, filled from reason_all_type; a pick is stored under
	 * "mistaketype".
	 */
	private void setMistakeType() {
	View view = getLayoutInflater().inflate(R.layout.pop_choose_mistake, null);
	ListView listView = (ListView) view.findViewById(R.id.listView);
	final ChooseAdapter adapter = new ChooseAdapter(this);
	listView.setAdapter(adapter);
	adapter.setData(getResources().getStringArray(R.array.reason_all_type));
	listView.setOnItemClickListener(new OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
	long id) {

	if (popupWindow != null) {
	popupWindow.dismiss();
	popupWindow = null;
	}
	tvMistakeType.setText(adapter.getString(position));
	map.put("mistaketype", adapter.getString(position));
	}
	});
	TextView title = (TextView) view.findViewById(R.id.pop_title);
	title.setText("选择原因");
	TextView cancel = (TextView) view.findViewById(R.id.choose_cancel);
	cancel.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
	if (popupWindow != null) {
	popupWindow.dismiss();
	popupWindow = null;
	}
	}
	});

	popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
	LayoutParams.MATCH_PARENT, true);
	popupWindow.setTouchable(true);
	popupWindow.showAtLocation(findViewById(R.id.mistake_layout), Gravity.CENTER, 0, 0);

	}
	/**
	 * Dispatches clicks by view id. The choosers open only in edit mode, and photo taps are
	 * handled by ImagesOnclickListener instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.booktype://题目类型
			
			// While popupWindow is set, a tap on a chooser field only dismisses it and does not
			// open a second chooser.
			if(popupWindow!=null){
				 popupWindow.dismiss();
				 break;
			 }
			if(tbEdit.isChecked())
				 setBookType();
			break;
		case R.id.booksource://题目来源
			if (popupWindow != null) {
				popupWindow.dismiss();
				break;
			}
			if (tbEdit.isChecked())
				setBookSource();
			break;
		case R.id.mistaketype://错误原因
			if (popupWindow != null) {
				popupWindow.dismiss();
				break;
			}
			if (tbEdit.isChecked())
				setMistakeType();
			break;
		// Marks the plan given by planID as done. On success the button is relabelled and made
		// unclickable, and StudyPlanMistakeNoteActivity.isChange is set to true.
		case R.id.status:
			task=new AsyncTask<String, String, Map<String, Object>>(){
				   @Override
				protected void onPreExecute() {				
					super.onPreExecute();
					dg.show();
				}
				@Override
				protected Map<String, Object> doInBackground(String... params) {
					//参数
					Map<String,Object> para= new HashMap<String,Object>();
					para.put("id", planID);
	                Map<String ,Object> result;
					try {
						result=JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYPLANCOMPLETE, 0, para, null);
					} catch (Exception e) {
						result=ErrorToastUtils.errorString2map(e.getMessage());
					}
					return result;
				}
				  @SuppressWarnings("unchecked")
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					super.onPostExecute(result);
					dg.dismiss();
					if("0".equals(""+result.get("errorCode"))){
						showToast("已搞定");
						btnStatus.setText("已搞定");
						btnStatus.setClickable(false);
						StudyPlanMistakeNoteActivity.isChange = true;
					}else{
						showToast(""+result.get("errorStr"));
					}				
				}			
			};
			task.execute("do");
			break;
		case R.id.notice:
			tvNotice.setVisibility(View.GONE);
			answerLayout.setVisibility(View.VISIBLE);
			break;
		// Both add buttons append. The pending position is the current list length; for example,
		// with two photos it is 2, so the upload goes to index 2.
		case R.id.btn_img_add_1:
		case R.id.btn_img_add_2:
			if (tbEdit.isChecked()) {
				imageEditActionType = IMAGE_EDIT_FLAG_ADD;
				imageEditPosition = ultimateImageUrls.size();
				takePicture();
			}
			break;
		// The click, not the checked change, sends the update. By the time onClick runs the toggle
		// already holds its new state, and dealWithPlan reads that state.
		case R.id.tb_plan:
			dealWithPlan();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.edit:
			// If the title is longer than 25 characters, only a toast is shown. The toggle itself
			// has already flipped, but the fields keep their previous enabled state and nothing is
			// submitted.
			if(etName.getText().length()>25){
				showToast("标题长度不要超过25个字");
			}else{
				editClicked = true;
				if (isChecked) {
					initEditSetting();
				} else {
					initCompletedEditSetting();
				}
			}
			break;
		}
	}
	/**
	 * Sends only id and isplanit to the same update endpoint doSubmit uses. Success is silent;
	 * failure shows errorStr.
	 */
	private void dealWithPlan() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				// 参数
				Map<String, Object> para = new HashMap<String, Object>();
				para.put("id", id);
				int isplanit = tbPlan.isChecked() ? 1 : 0;
				para.put("isplanit", isplanit);
				Map<String, Object> result;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.MISTAKE_DEATIL_UPDATE, 0, para, null);
				} catch (Exception e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if (!"0".equals("" + result.get("errorCode"))) {
					Toast.makeText(MistakePageDetailActivity.this,
							"" + result.get("errorStr"), 0).show();
				}
			}
		};
		task.execute("do");
	}

	/**
	 * The camera writes questionpicture.jpg and returns to request 6, while the gallery returns to
	 * request 8. Both then continue to cropping under request 10.
	 */
	private void takePictureForQuestion() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MistakePageDetailActivity.this);
		builder.setTitle("上传图片");
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent1 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent1.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"/questionpicture.jpg")));
							startActivityForResult(intent1, 6);
							break;
						case 1:
							Intent intent2 = new Intent(Intent.ACTION_PICK,
									null);
							intent2.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent2, 8);
							break;
						default:
							break;
						}
					}
				});
		builder.show();

	}

	/**
	 * Dialog for answer photos. The camera writes answerpicture.jpg and returns to request 1; the
	 * gallery returns to request 2; both then crop under request 3.
	 */
	private void takePicture() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MistakePageDetailActivity.this);
		builder.setTitle("上传图片");
		builder.setItems(new String[] { "拍照", "相册", "删除" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent1 = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent1.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(),
											"/answerpicture.jpg")));
							startActivityForResult(intent1, 1);
							break;
						case 1:
							Intent intent2 = new Intent(Intent.ACTION_PICK,
									null);
							intent2.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent2, 2);
							break;
						case 2:
							// Coming from an add button, the position points past the list, so it
							// is reset to -1 and deleteImage refuses with a toast. Coming from a
							// tapped slot, the slot's index is kept and that photo is removed.
							if (imageEditActionType == IMAGE_EDIT_FLAG_ADD) {
								imageEditPosition = -1;
							}
							imageEditActionType = IMAGE_EDIT_FLAG_DELETE;
							deleteImage();
							break;
						default:
							break;
						}
					}
				});
		builder.show();
	}

	/**
	 * Shows the cropped question photo locally at once, then starts the token and upload chain.
	 * The server URL is recorded when the token arrives, before the transfer completes.
	 */
	private void setPicToViewWithUriForQuestion(Uri uri) {
		mUri.add(uri);
		//本地显示图片
		Bitmap bitmap = this.getBitmapFromUri(uri);
		Drawable drawable = new BitmapDrawable(bitmap);
		questionDrawables.add(drawable);
		Log.d("dsize", drawables.size() + "");
		updateQuestionPicture();

		File file = new File(FileUtils.getRealFilePath(this, uri));
		getQiniuToken(file, TYPE_QUESTION);
	}

	/**
	 * Nothing is drawn yet. imageUri waits for the upload callback, which puts the picture in its
	 * slot only after a successful transfer.
	 */
	private void setPicToViewWithUriForAnswer(Uri uri) {
		imageUri = uri;
		File file = new File(FileUtils.getRealFilePath(this, uri));
		getQiniuToken(file, TYPE_ANSWER);
	}

	private void deleteImage() {
		// Requires a real index and a pending DELETE action; otherwise it only shows a toast.
		if (imageEditPosition < 0 || imageEditActionType != IMAGE_EDIT_FLAG_DELETE) {
			Toast.makeText(this, "该位置当前没图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// Removes the URL, hides the old slot, then redraws every slot from the list, so later
		// photos move down one slot. For example, deleting index 1 of three moves the old index 2
		// into imgAnswer2.
		ultimateImageUrls.remove(imageEditPosition);
		updateImageWhileDelete(imageEditPosition);
		initAnswerPhoto(ultimateImageUrls);
	}
	private void updateImageWhileDelete(int position) {
		setAddBtn();
		switch (position) {
		case 0:
			imgAnswer1.setVisibility(View.GONE);
			break;
		case 1:
			imgAnswer2.setVisibility(View.GONE);
			break;
		case 2:
			imgAnswer3.setVisibility(View.GONE);
			break;
		case 3:
			imgAnswer4.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws a local Uri into one slot after a successful upload. Its listener carries no URL
	 * array; in edit mode a tap still opens the replace dialog for that position.
	 */
	private void updateViewByPosition(Uri uri, int position) {
		setAddBtn();
		switch (position) {
		case 0:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer1.setImageURI(uri);
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(null,position));		
			break;
		case 1:
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer2.setImageURI(uri);
			imgAnswer2.setOnClickListener(new ImagesOnclickListener(null,position));
			break;
		case 2:
			imgAnswer3.setVisibility(View.VISIBLE);
			imgAnswer3.setImageURI(uri);
			imgAnswer3.setOnClickListener(new ImagesOnclickListener(null,position));
			break;
		case 3:
			imgAnswer4.setVisibility(View.VISIBLE);
			imgAnswer4.setImageURI(uri);
			imgAnswer4.setOnClickListener(new ImagesOnclickListener(null,position));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 修改图片URL链接
	 */
	private void updateImageUrls() {
		// ADD appends and UPDATE replaces the URL at imageEditPosition. Any other action leaves
		// the list unchanged.
		if (imageEditActionType == IMAGE_EDIT_FLAG_ADD) {
			ultimateImageUrls.add(imageUrl);
		} else if (imageEditActionType == IMAGE_EDIT_FLAG_UPDATE) {
			ultimateImageUrls.set(imageEditPosition, imageUrl);
		}
	}

	/**
	 * Starts the system crop action on uri. flag is the request code, 3 for an answer photo and 10
	 * for the question photo, and onActivityResult routes the result by it.
	 */
	public void cropImage(Uri uri, int flag) {
		Bitmap bitmap = getBitmapFromUri(uri);
		if (bitmap == null) {
			return;
		}
		int x = bitmap.getWidth();
		int y = bitmap.getHeight();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		// The output size is half of the decoded bitmap, which may already be downsampled. For
		// example, a 1600x1200 photo decoded at sample size 2 is 800x600, so the crop output is
		// 400x300. A picture that cannot be decoded is not cropped.
		intent.putExtra("outputX", x / 2);
		intent.putExtra("outputY", y / 2);
		intent.putExtra("crop", true);
		// The crop is written to file instead of being returned as extras, which is why the result
		// handlers fall back to Uri.fromFile(file).
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, flag);
	}

	/**
	 * 根据Uri获取bitmap，失败时返回null
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap;
		try {
			bitmap = getThumbnail(uri,1000);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	/**
	  * 从uri中获取缩略图
	  * @param imgSize 被截取图片最大边长
	  */
	 public Bitmap getThumbnail(Uri uri, int imgSize) throws FileNotFoundException, IOException {
	  InputStream input = this.getContentResolver().openInputStream(uri);
	  BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
	  onlyBoundsOptions.inJustDecodeBounds = true;
	  onlyBoundsOptions.inDither = true;// optional
	  onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
	  BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
	  input.close();
	  // Bounds of -1 mean the stream is not a decodable image, so null is returned.
	  if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
	      return null;
	  //取较长的一边
	  int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;
	  // originalSize / imgSize is integer division, so a longer side of 2500 gives 2.0, not 2.5.
	  double ratio = (originalSize > imgSize) ? (originalSize / imgSize) : 1.0;
	  //比例压缩
	  BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	  bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);//设置缩放比例
	  bitmapOptions.inDither = true;// optional
	  bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
	  // The stream is reopened because the bounds pass has already consumed the first one.
	  input = this.getContentResolver().openInputStream(uri);
	  Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
	  input.close();
	  return bitmap;
	 }
	/**
	 * Rounds the ratio down to a power of two to use as inSampleSize. For example, 7.0 gives 4,
	 * and anything below 1 gives 1 because highestOneBit(0) is 0.
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio) {
	  int k = Integer.highestOneBit((int) Math.floor(ratio));
	  if (k == 0)
	      return 1;
	  else
	      return k;
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled camera, gallery or crop leaves
		// every field as it was.
		if (responseCode == RESULT_OK) {
			switch (requestCode) {
			case 1: // 拍摄答案图片后裁剪
				File pictureAnswer = new File(Environment
						.getExternalStorageDirectory()
						+ "/answerpicture.jpg");
				cropImage(Uri.fromFile(pictureAnswer), 3);
				break;
			case 2: // 从相册选择答案图片后裁剪
				if (data != null) {
					cropImage(data.getData(), 3);
				}
				break;
			case 3: // 裁剪完成后上传答案图片，无返回uri时使用裁剪输出文件
				if (data != null) {
					if (data.getData() != null) {
						setPicToViewWithUriForAnswer(data.getData());
					} else {
						setPicToViewWithUriForAnswer(Uri.fromFile(file));
					}
				}
				break;
			case ADDRESULT:
				
				setResult(RESULT_OK);
				finish();
				break;
			case 6: // 拍摄题目图片后裁剪
				File pictureQuestion = new File(Environment
						.getExternalStorageDirectory()
						+ "/questionpicture.jpg");
				cropImage(Uri.fromFile(pictureQuestion), 10);
				break;
			case 8: // 从相册选择题目图片后裁剪
				// The gallery's picked Uri comes from data and goes to cropping as a question
				// photo.
				cropImage(data.getData(), 10);
				break;
			case 10: // 裁剪完成后上传题目图片，无返回uri时使用裁剪输出文件
				if (data != null) {
					if (data.getData() != null) {
						setPicToViewWithUriForQuestion(data.getData());
					} else {
						setPicToViewWithUriForQuestion(Uri.fromFile(file));
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens CropImage under request 10, the same code the system crop uses for question photos, so
	 * the result is handled the same way.
	 */
	public void startPhotoZoomQuestion(Uri uri) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("uri", uri);
		startActivityForResult(intent, 10);

	}

	/**
	 * Reads a Uri from the "data" extra and keeps it with a downsized drawable. It then shows the
	 * picture and uploads the file as the question photo.
	 */
	private void setPicToViewQuestion(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Uri uri = extras.getParcelable("data");
			mUri.add(uri);
			Log.d("Heeee", uri + "");
			Drawable drawable = new BitmapDrawable(
					ImageUtils.lessenUriImage(uri.getPath()));
			Log.d("dr", drawable.toString());
			questionDrawables.add(drawable);
			Log.d("dsize", questionDrawables.size() + "");
			updateQuestionPicture();
			// 获取七牛token并上传图片
			File file = new File(FileUtils.getRealFilePath(this, uri));
			getQiniuToken(file, TYPE_QUESTION);

		}
	}

	// 打开裁剪界面
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(MistakePageDetailActivity.this,
				CropImage.class);
		intent.putExtra("uri", uri);
		startActivityForResult(intent, 3);
	}

	/**
	 * Answer counterpart of setPicToViewQuestion: it stores into uris and drawables, redraws
	 * through updateAnswerPicture, and uploads as TYPE_ANSWER.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Uri uri = extras.getParcelable("data");
			uris.add(uri);
			Log.d("Heeee", uri + "");
			Drawable drawable = new BitmapDrawable(
					ImageUtils.lessenUriImage(uri.getPath()));
			Log.d("dr", drawable.toString());
			drawables.add(drawable);
			Log.d("dsize", drawables.size() + "");
			updateAnswerPicture();
			// 获取七牛token并上传图片
			File file = new File(FileUtils.getRealFilePath(this, uri));
			getQiniuToken(file, TYPE_ANSWER);

		}
	}

	/**
	 * Redraws only when exactly one question photo has been picked. Later picks leave mUri's first
	 * entry on screen.
	 */
	private void updateQuestionPicture() {
		switch (questionDrawables.size()) {
		case 1:
			imageView.setImageURI(mUri.get(0));
			break;
		default:
			break;
		}
	}

	/**
	 * Shows one slot per picked drawable, up to four. A single picture is drawn from uris; two to
	 * four are set as slot backgrounds.
	 */
	private void updateAnswerPicture() {
		switch (drawables.size()) {
		case 0:
			imgAnswer1.setVisibility(View.GONE);
			imgAnswer2.setVisibility(View.GONE);
			imgAnswer3.setVisibility(View.GONE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer1.setImageURI(uris.get(0));
			break;
		case 1:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.GONE);
			imgAnswer3.setVisibility(View.GONE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer1.setImageURI(uris.get(0));
			break;
		case 2:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer3.setVisibility(View.GONE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			imgAnswer2.setBackgroundDrawable(drawables.get(1));
			break;
		case 3:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer3.setVisibility(View.VISIBLE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			imgAnswer2.setBackgroundDrawable(drawables.get(1));
			imgAnswer3.setBackgroundDrawable(drawables.get(2));
			break;
		case 4:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer3.setVisibility(View.VISIBLE);
			imgAnswer4.setVisibility(View.VISIBLE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			imgAnswer2.setBackgroundDrawable(drawables.get(1));
			imgAnswer3.setBackgroundDrawable(drawables.get(2));
			imgAnswer4.setBackgroundDrawable(drawables.get(3));
			break;
		default:
			break;
		}

	}

	/**
	 * Requests an upload token by sending the file's MD5, its size and the type "jpg". On success
	 * it passes the token, SaveKey and download URL to uploadImage. A failed token request shows
	 * errorStr and records nothing.
	 */
	private void getQiniuToken(final File file, final int type) {
		qiNiuTokenTask = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> para = new HashMap<String, Object>();
				// 获取MD5
				String md5 = EncryptUtils.getFileMD5(file);
				para.put("md5", md5);
				// 文件大小
				long size = file.length();
				// 类型
				String yourFileType = "jpg";
				para.put("filesize", size);
				para.put("filetype", yourFileType);
				Map<String, Object> map;
				try {
					// Only JsonTransformException is turned into an error map here.
					map = JsonUtils.getMapForUrlWithDefaultHeader(Constant.APPURL
							+ Constant.QINIUGETUPLOADTOKENFORQINIU, 0, para,
							null);
				} catch (JsonTransformException e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return map;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> results = (Map<String, Object>) result
							.get("results");
					//studypictureURL是七牛的返回链接
					String studypictureURL = (String) results.get("urlDownload");
					// The upload is started here; its completion callback takes a question photo's
					// URL out again if the transfer fails, and records an answer photo's URL only
					// once the transfer has succeeded.
					uploadImage(file, "" + results.get("uploadToken"), ""
							+ results.get("SaveKey"), type, studypictureURL);
					
					// Question photos collect in questionImage and are sent as "mistakephoto".
					if (type==TYPE_QUESTION) {
						// Added right after the upload is started, so a submit made while the
						// transfer is still running already sends this URL.
						questionImage.add(studypictureURL);
					}

				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		qiNiuTokenTask.execute("");
	}
	/**
	 * Creates a fresh UploadManager for each photo. The url argument is the download link returned
	 * with the token, so success needs no parsing of the upload reply.
	 */
	@SuppressWarnings("deprecation")
	private void uploadImage(File file, String uploadToken,
			final String saveKey, final int type, final String url) {
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时，秒
				.responseTimeout(60) // 服务器响应超时，秒
				.recorder(null) // 不记录已上传分片
				.recorder(null, null)
				 .build();
		UploadManager uploadManager = new UploadManager(config);
		// 上传的路径
		String path = file.getPath();
		// 使用服务端返回的SaveKey作为文件名
		String fileName = saveKey;
		// The server-provided SaveKey is used as the object key.
		uploadManager.put(path, fileName, uploadToken,
				new UpCompletionHandler() {
					public void complete(String key, ResponseInfo info,
							JSONObject response) {
						// A missing or failed response removes the question URL again and shows a
						// toast. An answer URL has not been added yet, so there is nothing to
						// undo.
						if (info == null || !info.isOK()) {
							if (type == TYPE_QUESTION) {
								questionImage.remove(url);
							}
							showToast("图片上传失败");
						} else if (type != TYPE_QUESTION) {
							// Answer photos go through the add/update position logic into
							// ultimateImageUrls.
							imageUrl = url;
							updateImageUrls(); // 准备好链接数组
							// 重绘图片
							if (imageEditActionType == IMAGE_EDIT_FLAG_ADD) {
								// For ADD the new URL is last in the list, so size-1 is its slot.
								// For example, a third photo goes to index 2, which is imgAnswer3.
								updateViewByPosition(imageUri, ultimateImageUrls.size()-1);
							} else if (imageEditActionType == IMAGE_EDIT_FLAG_UPDATE) {
								updateViewByPosition(imageUri, imageEditPosition);
							}
						}
					}
				}, null);

	}

	/**
	 * Click handler for a photo slot. In edit mode it marks that slot for replacement and opens
	 * the photo dialog; otherwise it opens the viewer on images at position.
	 */
	class ImagesOnclickListener implements OnClickListener {

		String[] images;
		int position;

		public ImagesOnclickListener(String[] images,int position) {

			this.images = images;
			this.position=position;
		}

		@Override
		public void onClick(View v) {
			if (tbEdit.isChecked()) {
				imageEditActionType = IMAGE_EDIT_FLAG_UPDATE;
				imageEditPosition = position;
				takePicture();
			}else{
			Intent intentUrl = new Intent(MistakePageDetailActivity.this,
					ImagePagerActivity.class);
			intentUrl.putExtra("image_urls", images);
			intentUrl.putExtra("image_index", position);
			startActivity(intentUrl);
			}
		}
	}
	
	/**
	 * 错题计划按钮事件
	 */
	class PlanButtonOnClickListener implements OnClickListener {

		private Map<String, Object> dataMap;

		/**
		 * Keeps the map it was built with; onClick reads that map's id and status on every click.
		 */
		public PlanButtonOnClickListener(Map<String, Object> map) {
			this.dataMap = map;
		}

		@Override
		public void onClick(View v) {

			task = new AsyncTask<String, String, Map<String, Object>>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					dg.show();
				}

				@Override
				protected Map<String, Object> doInBackground(String... params) {
					// 参数
					Map<String, Object> para = new HashMap<String, Object>();
					para.put("id", "" + dataMap.get("id"));
					// Flips the status: 0 is sent as 1 and any other value as 0. The map itself is
					// not updated, so repeated clicks send the same value.
					int status = Integer.parseInt("" + dataMap.get("status"));
					
					if (status == 0) {
						para.put("status", 1);
					} else {
						para.put("status", 0);
					}

					Map<String, Object> result;
					try {
						result = JsonUtils.getMapForUrlWithDefaultHeader(
								Constant.STUDYPLANUPDATE, 0, para, null);
					} catch (Exception e) {
						result = ErrorToastUtils.errorString2map(e
								.getMessage());
					}
					return result;
				}

				@Override
				protected void onPostExecute(Map<String, Object> result) {
					super.onPostExecute(result);
					dg.dismiss();
					if (!"0".equals("" + result.get("errorCode"))) {
						Toast.makeText(MistakePageDetailActivity.this,
								"" + result.get("errorStr"), 0).show();
					}
				}
			};
			task.execute("do");
		}
	}
	/**
	 * Posts the edits to the same update endpoint that dealWithPlan uses. On success it reloads
	 * the record so the views show what the server stored.
	 */
	private void doSubmit(final String title, final String answercontent,final int isplanit) {
		// 提交修改后的错题信息
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {

				// Writes into the shared field map, so the type, source and reason picked in the
				// choosers go along in the same request. An empty "answerphotos" is sent when no
				// answer photos remain, rather than leaving the key out. "mistakephoto" is added
				// only after a new question photo has been uploaded, and holds the latest one.
				map.put("id", id);
				map.put("title", title);
				map.put("answercontent", answercontent);
				if (questionImage.size() > 0) {
					map.put("mistakephoto", questionImage.get(questionImage.size() - 1));
				}
				if (ultimateImageUrls.size() > 0) {
					map.put("answerphotos", StringUtils.join(ultimateImageUrls, ","));
				}else{
					map.put("answerphotos", "");
				}
				map.put("isplanit", isplanit);

				Map<String, Object> result;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.MISTAKE_DEATIL_UPDATE, 0, map, null);
					Log.d("doinresult", result + "");
				} catch (Exception e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;

			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("修改成功");
					// Reloading also replaces ultimateImageUrls and resets the answer slots from
					// the server's reply.
					initializeData();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("do");
	}
	
	// 统计时长
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with TCAgent.onPause below, so the agent can time each visit to this screen.
		TCAgent.onResume(this);
	};

	// 统计时长
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

}
