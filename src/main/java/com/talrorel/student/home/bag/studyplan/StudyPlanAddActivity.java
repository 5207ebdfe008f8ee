/*
 * Collects a new study plan's title, repeat mode and start and end dates, then posts them to the
 * plan-add endpoint. The picked values build up in params2Post: the repeat-mode screen's result
 * fills repeatmode, and the two date pickers fill starttime and endtime through
 * updateStartTimeView and updateEndTimeView. Picking a new start clears the end, so the end has to
 * be picked after the start. The save click checks every field and the date range again before
 * submitPlan runs the request on an AsyncTask; on success it sets RESULT_OK and closes the screen.
 */
package com.talrorel.student.home.bag.studyplan;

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
import com.talrorel.student.home.bag.mistakenote.TypeListActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 创建学习计划页面
 */
public class StudyPlanAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initData, under which a caller can pass the plan type and target
     * id.
     */
    private static final String EXTRA_PLAN_TYPE = "plantype";
    private static final String EXTRA_TARGET_ID = "targetid";
    /**
     * Plan type values; TYPE_DAILY is the default when the launching intent carries no plan type.
     */
    public static final int TYPE_DAILY = 0;
    public static final int TYPE_WEEKLY = 11;
    public static final int TYPE_MONTHLY = 21;
    private RelativeLayout backLayout;
    private EditText titleEdit;
    private Button explainButton;
    private TextView repeatModeView;
    private TextView startTimeView, endTimeView;
    private Button saveButton;
    private ProgressDialog progressDialog;
    /**
     * Fields picked so far, keyed by the names posted to the server; the save branch of onClick
     * tells whether repeatmode, starttime and endtime were chosen by whether their keys are
     * present.
     */
    private Map<String, Object> params2Post = new HashMap<String, Object>();
    private AsyncTask<String, String, Map<String, Object>> saveTask;
    private int planType;
    private String targetId;

    /**
     * Months are 0-based as in Calendar. The start fields begin as today and act as the lower
     * bound for the end picker.
     */
    private int startYear, startMonth, startDay, endYear, endMonth, endDay;
    /**
     * Per-dialog flags: each picker resets its flag when it opens, and its listener acts only on
     * the first onDateSet, so a repeated callback for the same dialog is ignored.
     */
    private boolean startPicked = false, endPicked = false;

    @Override
    public void initData() {
        // With no extras, planType is 0 and targetId is null; both are still sent with the
        // request.
        planType = getIntent().getIntExtra(EXTRA_PLAN_TYPE, TYPE_DAILY);
        targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);

        setContentView(R.layout.activity_studyplan_add);
    }

    @Override
    public void initViews() {
        progressDialog = new ProgressDialog(this);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        titleEdit = (EditText) findViewById(R.id.name);
        titleEdit.setFilters(new InputFilter[] { titleLengthFilter });
        explainButton = (Button) findViewById(R.id.explain);
        repeatModeView = (TextView) findViewById(R.id.repeatmode);
        startTimeView = (TextView) findViewById(R.id.starttime);
        endTimeView = (TextView) findViewById(R.id.endtime);
        saveButton = (Button) findViewById(R.id.save);
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        explainButton.setOnClickListener(this);
        repeatModeView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Both dates begin as today, so each picker opens on today, and the end picker's range
        // checks compare against today until a start is chosen.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(new Date());
        startYear = c.get(Calendar.YEAR);
        startMonth = c.get(Calendar.MONTH);
        startDay = c.get(Calendar.DAY_OF_MONTH);
        endYear = c.get(Calendar.YEAR);
        endMonth = c.get(Calendar.MONTH);
        endDay = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.save:
            // Checks run in order and only the first failure is shown; the date checks repeat the
            // end picker's rules on the stored fields.
            if ((titleEdit.getText() + "").length() == 0) {
                showToast("请添加计划标题");
            } else if (!params2Post.containsKey("repeatmode")) {
                showToast("请选择重复方式");
            } else if (!params2Post.containsKey("starttime")) {
                showToast("请选择开始时间");
            } else if (!params2Post.containsKey("endtime")) {
                showToast("请选择结束时间");
            } else if (endYear < startYear) {
                showToast("结束时间不能小于开始时间");
            } else if (endYear == startYear && endMonth < startMonth) {
                showToast("结束时间不能小于开始时间");
            } else if (endYear == startYear && endMonth == startMonth
                    && endDay < startDay) {
                showToast("结束时间不能小于开始时间");
            } else if (endYear > startYear + 1) {
                showToast("时间不能长于一年");
            } else if (endYear == startYear + 1 && endMonth > startMonth) {
                showToast("时间不能长于一年");
            } else if (endYear == startYear + 1 && endMonth == startMonth
                    && endDay > startDay) {
                showToast("时间不能长于一年");
            } else {
                submitPlan((titleEdit.getText() + ""));
            }
            break;
        case R.id.repeatmode:
            // Repeat mode is chosen on another screen; request code 1 routes its result to
            // onActivityResult, which stores the chosen position.
            Intent intent = new Intent(this, TypeListActivity.class);
            intent.putExtra("type", 5);
            startActivityForResult(intent, 1);
            break;
        case R.id.starttime:
            startPicked = false;
            new DatePickerDialog(StudyPlanAddActivity.this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {
                            // The start must be today or later; a rejected date leaves the
                            // previous start and its display unchanged.
                            if (!startPicked) {
                                startPicked = true;
                                // The start date can't be earlier than today.
                                Calendar today = Calendar.getInstance(Locale.CHINA);
                                int curYear = today.get(Calendar.YEAR);
                                int curMonth = today.get(Calendar.MONTH);
                                int curDay = today.get(Calendar.DAY_OF_MONTH);
                                if (year < curYear) {
                                    showToast("开始时间不能小于当前时间");
                                } else if (year == curYear
                                        && monthOfYear < curMonth) {
                                    showToast("开始时间不能小于当前时间");
                                } else if (year == curYear
                                        && monthOfYear == curMonth
                                        && dayOfMonth < curDay) {
                                    showToast("开始时间不能小于当前时间");
                                } else {
                                    startYear = year;
                                    startMonth = monthOfYear;
                                    startDay = dayOfMonth;
                                    updateStartTimeView();
                                }
                            }
                        }
                    }, startYear, startMonth, startDay).show();
            break;
        case R.id.endtime:
            endPicked = false;
            new DatePickerDialog(StudyPlanAddActivity.this,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                int monthOfYear, int dayOfMonth) {
                            if (!endPicked) {
                                endPicked = true;
                                // The end must fall between the current start and the same date
                                // one year later, with the same comparisons as the save branch; a
                                // rejected date keeps the previous end.
                                if (year < startYear) {
                                    showToast("结束时间不能小于开始时间");
                                } else if (year == startYear
                                        && monthOfYear < startMonth) {
                                    showToast("结束时间不能小于开始时间");
                                } else if (year == startYear
                                        && monthOfYear == startMonth
                                        && dayOfMonth < startDay) {
                                    showToast("结束时间不能小于开始时间");
                                } else if (year > startYear + 1) {
                                    showToast("时间不能长于一年");
                                } else if (year == startYear + 1
                                        && monthOfYear > startMonth) {
                                    showToast("时间不能长于一年");
                                } else if (year == startYear + 1
                                        && monthOfYear == startMonth
                                        && dayOfMonth > startDay) {
                                    showToast("时间不能长于一年");
                                } else {
                                    endYear = year;
                                    endMonth = monthOfYear;
                                    endDay = dayOfMonth;
                                    updateEndTimeView();
                                }
                            }
                        }
                    }, endYear, endMonth, endDay).show();
            break;
        }
    }

    /**
     * Limit in width units: 40 units is 40 characters below 128 or 20 other characters.
     */
    final int maxTitleLength = 20 * 2;
    // Limits the title length, counting non-ASCII characters as two units
    InputFilter titleLengthFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // Counts the existing text first and then the incoming text, one unit for each
            // character below 128 and two for any other; each loop stops as soon as the total
            // passes the limit, leaving i one past the character that crossed it.
            int count = 0;
            int i = 0;
            for (i = 0; count <= maxTitleLength && i < dest.length();) {
                char tmp = dest.charAt(i++);
                if (tmp < 128) {
                    count++;
                } else {
                    count += 2;
                }
            }
            // If the existing text alone is already past the limit, a prefix of dest is returned
            // as the replacement instead of the typed source.
            if (count > maxTitleLength)
                return dest.subSequence(0, i - 1);
            else {
                for (i = 0; count <= maxTitleLength && i < source.length();) {
                    char tmp = source.charAt(i++);
                    if (tmp < 128) {
                        count++;
                    } else {
                        count += 2;
                    }
                }

                // Example: existing text worth 38 units plus typed "ab" and then a two-unit
                // character gives 39, 40, then 42, so i is 3 and only "ab" is inserted.
                if (count > maxTitleLength) {
                    return source.subSequence(0, i - 1);
                } else {
                    return source.subSequence(0, i);
                }
            }
        }
    };

    /**
     * Runs the add request off the main thread: onPreExecute shows the progress dialog,
     * requestPlan posts in the background, and handleResult gets the response on the main thread.
     */
    private void submitPlan(final String title) {
        saveTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                return requestPlan(params);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                handleResult(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            protected Map<String, Object> requestPlan(String... params) {
                Map<String, Object> retParams = null;
                Map<String, Object> param2Post = new HashMap<String, Object>();

                // The fixed fields go in first and putAll adds the picked fields on top, so a
                // same-named key in params2Post would replace one of them.
                param2Post.put("plantype", planType);
                param2Post.put("targetid", targetId);
                param2Post.put("title", title);
                param2Post.putAll(params2Post);
                try {
                    retParams = JsonUtil.request(ApiConfig.planAddUrl, 0,
                            param2Post, null);
                } catch (Exception e) {
                    // A thrown exception reaches handleResult as a map built from its message
                    // instead of escaping the background thread.
                    retParams = MessageUtil.buildErrorMap(e.getMessage());
                }
                return retParams;
            }

            protected void handleResult(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // errorCode is turned into text, so an Integer or String 0 both count as success;
                // success reports RESULT_OK to the caller before finishing.
                String errorCode = "" + result.get("errorCode");
                if ("0".equals(errorCode)) {
                    showToast("添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        saveTask.execute("do");
    }

    private void updateStartTimeView() {
        // The display uses 1-based months, and the posted value is year-month-day without zero
        // padding: startMonth 0 with day 5 is sent as month 1, day 5. Any earlier end is cleared
        // because it was checked against the old start.
        startTimeView.setText(startYear + "年" + (startMonth + 1) + "月"
                + startDay + "日");
        params2Post.put("starttime", startYear + "-" + (startMonth + 1) + "-"
                + startDay);

        endTimeView.setText("");
        params2Post.remove("endtime");
    }

    private void updateEndTimeView() {
        // Same format as the start; the end stays set until a new start is picked.
        endTimeView.setText(endYear + "年" + (endMonth + 1) + "月" + endDay
                + "日");
        params2Post.put("endtime", endYear + "-" + (endMonth + 1) + "-"
                + endDay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the repeat-mode screen; its result gives a display name and the chosen
        // list position, and the position is what gets posted as repeatmode.
        super.onActivityResult(requestCode, resultCode, data);
        int pos;
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String repeatModeName = bundle.getString("name");
                pos = bundle.getInt("position");
                repeatModeView.setText(repeatModeName);
                params2Post.put("repeatmode", pos);
            }
            break;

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

    @Override
    protected void onDestroy() {
        // Cancelling with interruption keeps a pending save from delivering its result, and
        // dismissing the dialog keeps it from outliving the activity.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

}
