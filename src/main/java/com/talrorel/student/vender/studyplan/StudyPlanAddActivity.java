/*
 * Collects a new study plan's title, repeat mode and start and end dates, checks them, and posts
 * them to the plan-add endpoint. The plan type and target id come from the launching Intent. The
 * repeat mode comes back from TypeListActivity through onActivityResult, and each date comes from
 * a DatePickerDialog whose callback validates it before storing it. Picked values collect in
 * paraMap, and saving only proceeds once paraMap holds repeatmode, starttime and endtime and the
 * date range passes its checks. On a successful response it returns RESULT_OK to the caller and
 * finishes.
 */
package com.talrorel.student.vender.studyplan;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.mistakenote.TypeListActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StudyPlanAddActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Plan-type values; the plantype extra falls back to STUDYPLANADD (0) when the launcher sets
	 * none.
	 */
	public static final int STUDYPLANADD=0;							//学习计划
	public static final int MISTAKENOTESTUDYPLANADD=11;				//错题笔记学习计划
	public static final int STUDYNOTESTUDYPLANADD=21;				//学习笔记学习计划
	/**
	 * Intent extra keys read in setContentView; a missing targetid extra leaves targetid null, and
	 * it is put into the request body as null.
	 */
	private static final String PLANTYPE = "plantype";				
	private static final String TARGETID = "targetid";				
	
	private ProgressDialog dg;													//进度框
	private AsyncTask<String, String, Map<String, Object>> task;				//异步任务
	private int plantype ;														//计划类型
	private String targetid ;													//目标ID
	
	private RelativeLayout btnBack;												//返回键
	private EditText etTitle;													//标题输入框
	private Button btnExplain;													//说明
	private TextView btnRepeat;													//循环选择	
	private TextView btnStarttime;												//开始时间
	private TextView btnEndtime;												//结束时间
	private Button btnSave;														//完成
	
	/**
	 * Holds only the user's picked values (repeatmode, starttime, endtime); save checks these keys
	 * to find which choices are still missing, and doSavePost merges them into the request body.
	 */
	private Map<String,Object> paraMap = new HashMap<String, Object>();			//存放提交信息的Map
	
	/**
	 * Request code for TypeListActivity, matched in onActivityResult.
	 */
	private final int REPEATMODE = 1;											//重复模式
	
	/**
	 * Working start date with a 0-based month; only an accepted pick changes it, and it is both
	 * the start picker's initial date and the reference for the end-date checks.
	 */
	private int yearStart;														//开始年份
	private int monthStart;														//开始月份
	private int dayStart;														//开始天
	/**
	 * Working end date, also 0-based; after the start changes it can still hold an earlier pick,
	 * but save checks paraMap for endtime first, and updateDate removes that key.
	 */
	private int yearEnd;														//结束年份
	private int monthEnd;														//结束月份
	private int dayEnd;															//结束天
	private int currentyearStart;												//现年份
	private int currentmonthStart;												//现月份
	private int currentdayStart;												//现天
	private int currentyearEnd;													//结束时间年份
	private int currentmonthEnd;												//结束时间月份
	private int currentdayEnd;													//结束时间天								
	
	/**
	 * Cleared each time its picker opens and set on the first onDateSet, so any further callback
	 * from the same dialog is ignored and at most one toast or update happens per dialog.
	 */
	private boolean startTimeShow = false;	
	private boolean endTimeShow = false;										//确认限制只弹出一次框
	
	public void setContentView() {
		// Read before the layout is set; StudyPlanEditActivity launches this screen without
		// extras, so plantype becomes 0 and targetid null.
		plantype = this.getIntent().getIntExtra(PLANTYPE, 0);
		targetid = this.getIntent().getStringExtra(TARGETID);
		
		setContentView(R.layout.activity_studyplan_add);
	}
	
	public void initializeView() {
		dg = new ProgressDialog(this);
		btnBack = (RelativeLayout) findViewById(R.id.back);
		etTitle = (EditText) findViewById(R.id.name);
		// filter is an instance field built at construction, so it already exists here although it
		// is declared further down.
		etTitle.setFilters(new InputFilter[] { filter });	
		btnExplain = (Button) findViewById(R.id.explain);
		btnRepeat = (TextView) findViewById(R.id.repeatmode);
		btnStarttime = (TextView) findViewById(R.id.starttime);
		btnEndtime = (TextView) findViewById(R.id.endtime);	
		btnSave = (Button) findViewById(R.id.save);
	}

	
	/**
	 * yearStart/monthStart/dayStart start as today and serve as the picker's initial date; today is
	 * also kept in currentyearStart/currentmonthStart/currentdayStart as the lower bound for the
	 * start date. Months are 0-based, as in Calendar.
	 */
	public void initializeData() {
		// Uses the views found in initializeView, so that must run first.
		btnBack.setOnClickListener(this);
		btnExplain.setOnClickListener(this);
		btnRepeat.setOnClickListener(this);
		btnStarttime.setOnClickListener(this);
		btnEndtime.setOnClickListener(this);
		btnSave.setOnClickListener(this);	
		
		
		/** 获取当前时间,用于设置初始时间 */
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date(); // 获取当前日期Date对象
		mycalendar.setTime(mydate);// // 为Calendar对象设置时间为当前日期
		yearStart= mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		monthStart = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		dayStart = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
		currentyearStart = yearStart;
		currentmonthStart = monthStart;
		currentdayStart = dayStart;
		
		// The end date also starts as today, so the end picker first opens on today.
		yearEnd= mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
		monthEnd = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
		dayEnd = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: {
			this.finish();
			break;
		}
		case R.id.save: {
			// "" + getText() turns the Editable into a String for the length check.
			if (("" + etTitle.getText()).length() == 0) {
				showToast("请添加计划标题");
			}
			else if(!paraMap.containsKey("repeatmode")) {
				showToast("请选择重复方式");
			}
			else if(!paraMap.containsKey("starttime")) {
				showToast("请选择开始时间");
			}
			else if(!paraMap.containsKey("endtime")) {
				showToast("请选择结束时间");
			}
			else if(yearEnd<yearStart) {
				showToast("结束时间不能小于开始时间");
			}
			else if(yearEnd== yearStart && monthEnd<monthStart)  {
				showToast("结束时间不能小于开始时间");
			}
			else if(yearEnd== yearStart && monthEnd == monthStart && dayEnd<dayStart)  {
				showToast("结束时间不能小于开始时间");
			}
			else if(yearEnd> yearStart+1)  {
				showToast("时间不能长于一年");
			}
			else if(yearEnd== yearStart+1 && monthEnd> monthStart)  {
				showToast("时间不能长于一年");
			}
			else if(yearEnd== yearStart+1 && monthEnd == monthStart && dayEnd> dayStart)  {
				showToast("时间不能长于一年");
			}
			else {
				String title = "" + etTitle.getText();
				doSavePost(title);
			}
			break;
		}
		case R.id.repeatmode: {
			Intent intent = new Intent(this, TypeListActivity.class);// 初始化一个显示各个Activity的Intent
			intent.putExtra("type", 5);
			startActivityForResult(intent, REPEATMODE);
			break;
		}
		case R.id.starttime: {
			startTimeShow = false;
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							
							if(!startTimeShow) {
								startTimeShow = true;
								
								// Dates compare year, month and day in that order. The lower bound
								// is always today's date, kept in the current* fields.
								if(year < currentyearStart) {
									showToast("开始时间不能小于当前时间");
								}
								else if(year == currentyearStart && monthOfYear < currentmonthStart) {
									showToast("开始时间不能小于当前时间");
								}
								else if(year == currentyearStart && monthOfYear == currentmonthStart && dayOfMonth < currentdayStart) {
									showToast("开始时间不能小于当前时间");
								}
								else {
									// Only an accepted pick overwrites the working start date; a
									// rejected one keeps the previous value and label.
									yearStart = year;
									monthStart = monthOfYear;
									dayStart = dayOfMonth;
									updateDate();
								}
							}
						}
					}, yearStart, monthStart, dayStart);
			dialog.show();
			break;
		}
		case R.id.endtime: {
			
			endTimeShow = false;
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							
							if(!endTimeShow) {
								endTimeShow = true;
								// Compared with the working start date, which is today if no start
								// was picked, using the same order and one-year limit as save.
								if(year< yearStart) {
									showToast("结束时间不能小于开始时间");
								}
								else if(year== yearStart && monthOfYear<monthStart)  {
									showToast("结束时间不能小于开始时间");
								}
								else if(year== yearStart && monthOfYear == monthStart && dayOfMonth<dayStart)  {
									showToast("结束时间不能小于开始时间");
								}
								else if(year> yearStart+1)  {
									showToast("时间不能长于一年");
								}
								else if(year== yearStart+1 && monthOfYear> monthStart)  {
									showToast("时间不能长于一年");
								}
								else if(year== yearStart+1 && monthOfYear == monthStart && dayOfMonth> dayStart)  {
									showToast("时间不能长于一年");
								}
								else {
									yearEnd = year;
									monthEnd = monthOfYear;
									dayEnd = dayOfMonth;
									updateEndDate();
								}
							}	
						}
					}, yearEnd, monthEnd, dayEnd);
			dialog.show();
			break;
		}
		default:
			break;
		}
	}

	private void doSavePost(final String title) {
		// The progress dialog is shown before the request and dismissed before the reply is
		// handled.
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}
			
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> returnObjMap;
				// Base fields go in first; putAll then adds repeatmode, starttime and endtime from
				// paraMap.
				Map<String, Object> paraBodyMap = new HashMap<String, Object>();
				paraBodyMap.put("plantype", plantype);
				paraBodyMap.put("targetid", targetid);
				paraBodyMap.put("title", title);
				
				paraBodyMap.putAll(paraMap);	
				try {
					// Blocking network call, so it runs in doInBackground; an exception is turned
					// into a result map by ErrorToastUtils so onPostExecute handles both outcomes
					// the same way.
					returnObjMap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYPLANADD, 0, paraBodyMap, null);
				} catch (Exception e) {
					returnObjMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return returnObjMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// "" + value compares the text form, so an errorCode of Integer 0 or String "0"
				// both count as success.
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("添加成功");
					// RESULT_OK makes StudyPlanEditActivity reload its lists.
					setResult(RESULT_OK);
					finish();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("do");
	}
	
	/** 更新开始时间 */
	private void updateDate() {
		// The month is shown 1-based: month index 0, day 5 shows as Y年1月5日 and is sent as "Y-1-5",
		// without zero padding.
		btnStarttime.setText(yearStart + "年" + (monthStart + 1) + "月" + dayStart
				+ "日");
		paraMap.put("starttime", yearStart + "-" + (monthStart + 1)+"-" + dayStart);
		// A new start clears the end choice, so the end has to be picked again and is then checked
		// against the new start.
		btnEndtime.setText("");
		paraMap.remove("endtime");
	}
	
	/** 更新结束时间 */
	private void updateEndDate() {
		btnEndtime.setText(yearEnd + "年" + (monthEnd + 1) + "月" + dayEnd
				+ "日");
		paraMap.put("endtime", yearEnd + "-" + (monthEnd + 1)+"-" + dayEnd);
	}

	/** 回传页面 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REPEATMODE: {
			if (resultCode == RESULT_OK) {
				// TypeListActivity returns the chosen label as name and its index as position;
				// only the index is sent.
				Bundle bundle = data.getExtras();
				btnRepeat.setText(bundle.getString("name"));
				paraMap.put("repeatmode", bundle.getInt("position"));
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Limit in width units: ASCII characters count 1 and all others count 2, so 40 allows 40 ASCII
	 * or 20 wider characters.
	 */
	final int maxLen = 40;
	InputFilter filter = new InputFilter() {  
		  
	    @Override  
	    public CharSequence filter(CharSequence src, int start, int end,  
	    		Spanned dest, int dstart, int dend) {  
	        int dindex = 0;  
	        int count = 0;  
	        
	        // Counts every character of the current text, stopping early once the count passes the
	        // limit.
	        while( count <= maxLen && dindex < dest.length()) {  
	            char c = dest.charAt(dindex++);  
	            if ( c < 128 ) {  
	                count = count + 1;  
	            }  
	            else {  
	                count = count + 2;  
	            }  
	        }  
	  
	        // If the current text alone exceeds the limit, the result is the current text's prefix
	        // up to the character that crossed it, not src.
	        if( count > maxLen ) {  
	            return dest.subSequence( 0, dindex-1 );  
	        }  
	  
	        int sindex = 0;  
	        // Adds incoming characters until the limit is passed. Example: with 38 units used,
	        // typing "abc" reaches 41 on c, sindex drops from 3 to 2, and only "ab" is inserted; a
	        // single wide character at 39 units gives 41, and nothing is inserted.
	        while( count <= maxLen && sindex < src.length() ) {  
	            char c = src.charAt( sindex++ );  
	            if ( c < 128 ) {  
	                count = count + 1;  
	            }  
	            else {  
	                count = count + 2;  
	            }  
	        }  
	  
	        if ( count > maxLen ) {  
	            sindex--;  
	        }  
	  
	        return src.subSequence( 0, sindex );  
	    }  
	};
	
	protected void onResume() {
		super.onResume();
		// TCAgent.onResume and onPause bracket the time the page is visible for analytics.
		TCAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

}
