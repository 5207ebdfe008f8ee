/*
 * Shows the current user's study plans in a pinned-section list, grouped into today, this week and
 * this month. initListeners clears the shared planItems list and starts one loadPlans request per
 * group. Each response adds a header row and its plan rows to planItems and hands the list to
 * StudyPlanEditAdapter. The add button opens StudyPlanAddActivity, and a RESULT_OK from it reruns
 * initListeners so the list is rebuilt from the server.
 */
package com.talrorel.student.home.bag.studyplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.hb.views.PinnedSectionListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyPlanEditActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backButtonLayout;
    private Button addButton;
    private ProgressDialog progressDialog;

    private PinnedSectionListView planList;
    private StudyPlanEditAdapter planAdapter;
    /**
     * Local group codes passed to loadPlans; REQUEST_ADD is the request code for the add screen.
     */
    private final int TYPE_TODAY = 3;
    private final int TYPE_WEEK = 4;
    private final int TYPE_MONTH = 5;
    private final int REQUEST_ADD = 6;
    /**
     * Shared by all three loads, each adding to it on the main thread when its response arrives,
     * so sections appear in the order the responses return.
     */
    ArrayList<PlanItem> planItems = new ArrayList<PlanItem>();
    /**
     * Each loadPlans call replaces this reference, so it holds only the load started last.
     */
    private AsyncTask<String, String, Map<String, Object>> loadTask;

    @Override
    public void initData() {
        setContentView(R.layout.activity_studyplan_edit);
    }

    @Override
    public void initViews() {
        progressDialog = new ProgressDialog(this);
        backButtonLayout = (RelativeLayout) findViewById(R.id.back);
        backButtonLayout.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.add);
        planList = (PinnedSectionListView)findViewById(android.R.id.list);
        planAdapter = new StudyPlanEditAdapter(this);
        planList.setAdapter(planAdapter);
    }

    @Override
    public void initListeners() {
        addButton.setOnClickListener(this);

        // Clearing before loading keeps sections from being duplicated when this runs again after
        // a plan is added.
        planItems.clear();
        planAdapter.setList(planItems);
        loadPlans(TYPE_TODAY);
        loadPlans(TYPE_WEEK);
        loadPlans(TYPE_MONTH);
    }

    private void loadPlans(final int type) {
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                return requestPlans(params);
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                handleResult(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The three loads share one dialog: it is shown once, and the first load to finish
                // dismisses it.
                if(!progressDialog.isShowing()) progressDialog.show();
            }

            protected Map<String, Object> requestPlans(String... params) {
                Map<String, Object> retParams = null;
                Map<String, Object> param2Post = new HashMap<String, Object>();
                // Page 1 with size 999 fetches each group in one request; all groups post plantype
                // 0 and differ only in thisdays.
                param2Post.put("page", 1);
                param2Post.put("size", 999);
                // The user id is read from the stored session on the background thread.
                param2Post.put("userid", UserInfoPreferences.getInstance().readSession().getVendorUserId() + "");
                param2Post.put("iscountall", 1);
                if(type == TYPE_TODAY){
                    param2Post.put("plantype", 0);
                    param2Post.put("thisdays", "today");
                }else if(type == TYPE_WEEK){
                    param2Post.put("plantype", 0);
                    param2Post.put("thisdays", "thisweek");
                }else if(type == TYPE_MONTH){
                    param2Post.put("plantype", 0);
                    param2Post.put("thisdays", "thismonth");
                }
                try {
                    retParams = JsonUtil.request(ApiConfig.planListUrl, 1,
                            param2Post, null);
                } catch (Exception e) {
                    retParams = MessageUtil.buildErrorMap(e.getMessage());
                }
                return retParams;
            }

            protected void handleResult(Map<String, Object> result) {
                super.onPostExecute(result);
                if(progressDialog.isShowing()) progressDialog.dismiss();
                String errorCode = "" + result.get("errorCode");
                if ("0".equals(errorCode)) {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> infoList = (List<Map<String, Object>>) result
                            .get("results");
                    // A null results list adds nothing, not even the header; an empty list adds
                    // only the header.
                    if (infoList != null) {
                        if(type == TYPE_TODAY){
                            PlanItem item1 = new PlanItem(PlanItem.TYPE_HEADER, "本日计划", null);
                            planItems.add(item1);
                            for(Map<String, Object> map : infoList){
                                PlanItem item2 = new PlanItem(PlanItem.TYPE_ITEM, null, map);
                                planItems.add(item2);
                            }
                        }else if(type == TYPE_WEEK){
                            PlanItem item1 = new PlanItem(PlanItem.TYPE_HEADER, "本周计划", null);
                            planItems.add(item1);
                            for(Map<String, Object> map : infoList){
                                PlanItem item2 = new PlanItem(PlanItem.TYPE_ITEM, null, map);
                                planItems.add(item2);
                            }
                        }else if(type == TYPE_MONTH){
                            PlanItem item1 = new PlanItem(PlanItem.TYPE_HEADER, "本月计划", null);
                            planItems.add(item1);
                            for(Map<String, Object> map : infoList){
                                PlanItem item2 = new PlanItem(PlanItem.TYPE_ITEM, null, map);
                                planItems.add(item2);
                            }
                        }
                        // setList gets the same list each time, so the adapter sees every section
                        // added so far.
                        planAdapter.setList(planItems);
                    }
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        loadTask.execute("do");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.add:
            startActivityForResult(new Intent(this, StudyPlanAddActivity.class),
                    REQUEST_ADD);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_ADD:
            if (resultCode == RESULT_OK) {
                // Reloads all three groups so that the new plan appears.
                initListeners();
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

    /**
     * One list row: a header carries only its title with null data, and a plan row carries the
     * server's map with a null title; viewType tells the adapter which kind it is.
     */
    static class PlanItem {
        public static final int TYPE_ITEM = 0;
        public static final int TYPE_HEADER = 1;

        public final int viewType;
        public final String title;
        public final Map<String, Object> data;
        public int selected;
        public int sectionPosition;

        public PlanItem(int viewType, String headerTitle, Map<String, Object> params) {
            this.viewType = viewType;
            title = headerTitle;
            data = params;
        }

    }

}
