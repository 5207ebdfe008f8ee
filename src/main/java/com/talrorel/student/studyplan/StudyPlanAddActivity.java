/*
 * Collects a new study plan's title, repeat mode and start and end dates, checks them, and posts
 * them to the plan-add endpoint. The title and the two intent extras read in setContentView are
 * sent together with paraMap. paraMap fills up as the user picks a repeat mode, which comes back
 * from TypeListActivity through onActivityResult, and as the user confirms each date dialog.
 * initializeData must run before any date dialog opens, because it seeds the start and end fields
 * with today's date and records today as the earliest allowed start. When the response's errorCode
 * is "0" the activity returns RESULT_OK and closes; otherwise the server's errorStr is shown.
 */
package com.talrorel.student.studyplan;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.lib.activity.BaseActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.mistakenote.TypeListActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StudyPlanAddActivity extends BaseActivity implements View.OnClickListener{
	public final static int STUDYPLANADD = 0;
	public final static int MISTAKENOTESTUDYPLANADD = 11;
	public final static int STUDYNOTESTUDYPLANADD = 21;
	
	/**
	 * Intent extra keys. A missing PLANTYPE gives 0 and a missing TARGETID gives null; both values
	 * go into the save request unchanged.
	 */
	private static final String PLANTYPE = "plantype";
	private static final String TARGETID = "targetid";
	
	private TextView btnRepeat;// 重复方式
	private TextView btnStarttime;// 开始时间
	private TextView btnEndtime;// 结束时间
	
	private Button btnSave;
	
	private EditText etTitle;//输入框
	private ImageButton btnBack;// 返回按钮
	private Button btnExplain;//说明按钮
	
	/**
	 * Holds only the user's picks, under the keys repeatmode, starttime and endtime. The save
	 * check tests whether each key is present, so a key appears only after its value has been
	 * chosen.
	 */
	private Map<String,Object> paraMap = new HashMap<String,Object>();
	
	private ProgressDialog dg;
	private AsyncTask<String, String, Map<String,Object>> task;
	
	/**
	 * Request code for the repeat-mode picker; onActivityResult matches on it.
	 */
	private final int REPEATMODE = 1;
	
	private int plantype;
	private String targetid;
	
	private boolean startTimeShow = false;//前面不显示时间，点确定才显示
	private boolean endTimeShow = false;//前面不显示时间，点确定才显示
	/**
	 * These fields keep Calendar's 0-based month, so January is 0. The displayed text and the
	 * string sent both add 1.
	 */
	private int yearStart;
	private int monthStart;
	private int dayStart;
	private int yearEnd;
	private int monthEnd;
	private int dayEnd;
	
	/**
	 * Today's date, captured in initializeData. The start-date listener rejects any start earlier
	 * than this.
	 */
	private int currentyearStart;
	private int currentmonthStart;
	private int currentdayStart;
	private int currentyearEnd;
	private int currentmonthEnd;
	private int currentdayEnd;
	
	@Override
	public void setContentView() {
		plantype = getIntent().getIntExtra(PLANTYPE, 0);
		targetid = getIntent().getStringExtra(TARGETID);
		setContentView(R.layout.activity_studyplan_add);
	}

	@Override
	public void initializeView() {
		dg = new ProgressDialog(StudyPlanAddActivity.this);
		
		btnBack = (ImageButton) this.findViewById(R.id.back);
		etTitle = (EditText) this.findViewById(R.id.name);
		etTitle.setFilters(new InputFilter[]{filter});
		btnExplain = (Button) this.findViewById(R.id.explain);
		
		btnRepeat = (TextView) this.findViewById(R.id.repeatmode);
		btnStarttime = (TextView) this.findViewById(R.id.starttime);
		btnEndtime = (TextView) this.findViewById(R.id.endtime);
		btnSave = (Button) this.findViewById(R.id.save);
	}
	
	/**
	 * Title limit in width units. ASCII characters (code below 128) count as 1 and all others
	 * count as 2, so 40 ASCII characters or 20 Chinese characters fit.
	 */
	final int maxLen = 40; 

	InputFilter filter = new InputFilter() { 


	    @Override 
	    public CharSequence filter(CharSequence src, int start, int end, 
	            Spanned dest, int dstart, int dend) { 


	        int srcLen = src.length();   //输入的长度 
	        int dStart = dest.length();   //这个是文本框的长度 
	        int dLen = dStart; 
	        int i = 0; 
	        int count = 0;   //已占用的长度，非ASCII字符计为2 

	        // First sums the width of the text already in the box, stopping once the total passes
	        // maxLen.
	        while (count <= maxLen && i < dLen) { 
	            char s = dest.charAt(i++); 
	            if (s < 128) { 
	                count++; 
	            } else { 
	                count += 2; 
	            } 
	        } 


	        if (count <= maxLen) {   //判断最大长度 
	            int sstart = 0; 

	            // If there is room, admits the longest prefix of the new input that keeps the
	            // total at or below 40. For example, with 38 ASCII characters present and "ab中"
	            // typed, count goes 39, 40, then 42. The loop ends with sstart at 3, the step
	            // below drops it to 2, and only "ab" is inserted.
	            while (count <= maxLen && sstart < srcLen) { 
	                char s = src.charAt(sstart++); 
	                if (s < 128) { 
	                    count++; 
	                } else { 
	                    count += 2; 
	                } 
	            } 

	            // The loop exits only after a character has pushed the total past maxLen, so that
	            // last character is backed out.
	            if (count > maxLen) { 
	                sstart--; 
	            } 

	            return src.subSequence(0, sstart); 
	        } 


	        return dest.subSequence(0, i - 1); 
	    } 
	}; 
	
	@Override
	public void initializeData() {
		btnBack.setOnClickListener(this);
		btnExplain.setOnClickListener(this);
		btnRepeat.setOnClickListener(this);
		btnStarttime.setOnClickListener(this);
		btnEndtime.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		//设置开始时间和结束时间的初始值
		final Calendar mycalendar =Calendar.getInstance(Locale.CHINA); 
		Date mydate = new Date(); 
		//获取当前时间 
		mycalendar.setTime(mydate); 

		// Start and end both begin at today, so a freshly opened date dialog shows today's date.
		yearStart = mycalendar.get(Calendar.YEAR); 
		monthStart = mycalendar.get(Calendar.MONTH); //获取到的月份是从0开始计数
		dayStart = mycalendar.get(Calendar.DAY_OF_MONTH); 
		currentyearStart = yearStart;
		currentmonthStart = monthStart;
		currentdayStart = dayStart;
		yearEnd = mycalendar.get(Calendar.YEAR); 
		monthEnd = mycalendar.get(Calendar.MONTH); //获取到的月份是从0开始计数
		dayEnd = mycalendar.get(Calendar.DAY_OF_MONTH); 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			//检查是否填写名称
			if((etTitle.getText()+"").length() == 0){
				showToast("请添加计划标题");
				return;
			}
			//检查是否有重复方式
			if(!paraMap.containsKey("repeatmode")){
				showToast("请选择重复方式");
				return;
			}
			//检查是否有开始时间
			if(!paraMap.containsKey("starttime")){
				showToast("请选择开始时间");
				return;
			}
			//检查是否有结束时间
			if(!paraMap.containsKey("endtime")){
				showToast("请选择结束时间");
				return;
			}
			// Order is checked again at save time because the end date is compared with the start
			// only when the end is picked. Moving the start later afterwards could leave the end
			// before it. The comparison goes year, then month, then day.
			if(yearEnd<yearStart){
				showToast("结束时间不能小于开始时间");
				return;
			}else if(yearEnd == yearStart && monthEnd<monthStart){
				showToast("结束时间不能小于开始时间");
				return;
			}else if(yearEnd == yearStart && monthEnd == monthStart && dayEnd<dayStart){
				showToast("结束时间不能小于开始时间");
				return;
			}
			
			// Caps the span at one year. An end on the same month and day of the following year
			// passes, but one day later fails. For example, with a start of month index 5, day 10,
			// an end of next year month 5, day 10 is accepted and day 11 is rejected.
			if(yearEnd > yearStart+1){
				showToast("时间不能长于一年");
				return;
			}else if(yearEnd == yearStart+1 && monthEnd > monthStart){
				showToast("时间不能长于一年");
				return;
			}else if(yearEnd == yearStart+1 && monthEnd == monthStart && dayEnd > dayStart){
				showToast("时间不能长于一年");
				return;
			}
			//发起请求添加
			doSavePost(); 
			break;
		case R.id.repeatmode:
			Intent intent = new Intent(this, TypeListActivity.class);
			// Opens TypeListActivity with type 5. The chosen entry's name and position come back
			// through onActivityResult under REPEATMODE.
			intent.putExtra("type", 5);
			startActivityForResult(intent, REPEATMODE);
			break;
		case R.id.starttime:
			// The dialog opens on the last accepted start date, which is today at first.
			DatePickerDialog dialog = new DatePickerDialog(this, startDatelistener, yearStart, monthStart, dayStart); 
			// The confirm button is replaced so that it raises startTimeShow and then calls the
			// listener directly. The listener ignores any onDateSet call made while the flag is
			// false, so only a confirm commits a date. clearFocus lets a value still being edited
			// in the picker settle before it is read.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", 
					new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
							startTimeShow = true;
							DatePicker picker = ((DatePickerDialog) dialog).getDatePicker();
							picker.clearFocus();
							startDatelistener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
						}
					}); 
			dialog.show(); 
			break;
		case R.id.endtime:
			DatePickerDialog dialog1 = new DatePickerDialog(this, endDatelistener, yearEnd, monthEnd, dayEnd); 
			// Same confirm handling as the start dialog, using endTimeShow as the gate.
			dialog1.setButton(DialogInterface.BUTTON_POSITIVE, "确认", 
					new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
							endTimeShow = true;
							DatePicker picker = ((DatePickerDialog) dialog).getDatePicker();
							picker.clearFocus();
							endDatelistener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
						}
					}); 
			dialog1.show(); 
			break;
		}
	}
	
	//开始时间触发器
	private DatePickerDialog.OnDateSetListener startDatelistener = 
			new DatePickerDialog.OnDateSetListener() { 
				//重写 onDateSet() 方法，view 代表DatePicker。myyear代表 dialog 选中的年份，monthOfYear 代表月份（0开始计数），dayOfMonth 代表日 
				@Override 
				public void onDateSet(DatePicker view, int myyear , int monthOfYear 
						, int dayOfMonth) { 
					// The minimum is today's date, kept in the current* fields.
					if(startTimeShow){
						// Rejects a start before today, comparing year, month and day with the
						// current* fields. On rejection the shown date and paraMap are left
						// unchanged.
						if(myyear < currentyearStart){
							showToast("开始时间不能小于当前时间");
							return;
						}else if(myyear == currentyearStart && monthOfYear < currentmonthStart){
							showToast("开始时间不能小于当前时间");
							return;
						}else if(myyear == currentyearStart && monthOfYear == currentmonthStart && dayOfMonth < currentdayStart){
							showToast("开始时间不能小于当前时间");
							return;
						}
						yearStart = myyear; 
						monthStart = monthOfYear; 
						dayStart = dayOfMonth; 
						updateDate();
						// Clearing the flag means later onDateSet calls do nothing until the next
						// confirm.
						startTimeShow = false;
					}
				} 

				//更新 date,由于月份是从0开始计数，所以需要 +1 
				private void updateDate(){ 
					btnStarttime.setText(new StringBuilder().append(yearStart).append("年") 
							.append(monthStart+1).append("月") 
							.append(dayStart).append("日")); 
					// The string sent has no zero padding: year Y, month index 2 and day 5 give
					// "Y-3-5".
					paraMap.put("starttime", yearStart+"-"+(monthStart+1)+"-"+dayStart);
				}
			};
			
			//结束时间触发器
			private DatePickerDialog.OnDateSetListener endDatelistener = 
					new DatePickerDialog.OnDateSetListener() { 
						//重写 onDateSet() 方法，view 代表DatePicker。myyear代表 dialog 选中的年份，monthOfYear 代表月份（0开始计数），dayOfMonth 代表日 
						@Override 
						public void onDateSet(DatePicker view, int myyear , int monthOfYear 
								, int dayOfMonth) { 
							if(endTimeShow){
								// The end must fall on or after the current start and at most one
								// year after it. These are the same rules the save check applies.
								if(myyear < yearStart){
									showToast("结束时间不能小于开始时间");
									return;
								}else if(myyear == yearStart && monthOfYear < monthStart){
									showToast("结束时间不能小于开始时间");
									return;
								}else if(myyear == yearStart && monthOfYear == monthStart && dayOfMonth < dayStart){
									showToast("结束时间不能小于开始时间");
									return;
								}if(myyear > yearStart + 1){
									showToast("时间不能长于一年");
									return;
								}else if(myyear == yearStart+1 && monthOfYear > monthStart){
									showToast("时间不能长于一年");
									return;
								}else if(myyear == yearStart+1 && monthOfYear == monthStart && dayOfMonth > dayStart){
									showToast("时间不能长于一年");
									return;
								}
								yearEnd = myyear; 
								monthEnd = monthOfYear; 
								dayEnd = dayOfMonth; 
								updateDate();
								endTimeShow = false;
							}
						} 

						//更新 date,由于月份是从0开始计数，所以需要 +1 
						private void updateDate(){ 
							btnEndtime.setText(new StringBuilder().append(yearEnd).append("年") 
									.append(monthEnd+1).append("月") 
									.append(dayEnd).append("日")); 
							paraMap.put("endtime", yearEnd+"-"+(monthEnd+1)+"-"+dayEnd);
						}
					};
				
	/**
	 * Runs the add request off the UI thread, with the progress dialog shown before the request
	 * and dismissed after it.
	 */
	private void doSavePost() {

		task = new AsyncTask<String, String, Map<String, Object>>() {
			
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				dg.show();
			}
			
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				
				//构造参数
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("plantype", plantype);
				map.put("targetid", targetid);
				map.put("title", etTitle.getText()+"");
				
				// Copies repeatmode, starttime and endtime from paraMap on top of plantype,
				// targetid and title.
				map.putAll(paraMap);
				Map<String, Object> obj = null;
				try {
					obj = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYPLANADD, 0, map, null);
				} catch (Exception e) {
					// An exception is turned into a result map built from its message. This lets
					// onPostExecute read the same errorCode and errorStr keys either way.
					obj = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return obj;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// errorCode is compared as text, so both a numeric 0 and the string "0" count as
				// success.
				if("0".equals(result.get("errorCode")+"")){
					showToast("添加成功");
					// RESULT_OK tells the caller to reload; StudyPlanEditActivity rebuilds its
					// list when it receives it.
					setResult(RESULT_OK, null);
					finish();
				}else{
					showToast(result.get("errorStr")+"");
				}
				
			}
		};
		task.execute("do");
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		switch (requestCode) {
		case REPEATMODE:
			// A cancelled picker leaves repeatmode out of paraMap, so save keeps asking for it.
			// The value sent is the chosen position index, not the name.
			if(responseCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				btnRepeat.setText(bundle.getString("name"));
				paraMap.put("repeatmode", bundle.getInt("position"));
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent.onResume here and TCAgent.onPause in onPause mark the start and end of each
		// period in the foreground.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
