/*
 * Shows the user's mistake notes in a pull-to-refresh grid, ten per page, and lets the user delete
 * a note or open the add screen. The layout is set in initData, and initViews looks up views in
 * it. initListeners attaches the click handlers and starts loading the first page. Loads and
 * deletes both run as AsyncTasks that show the shared progress dialog, post a parameter map
 * through JsonUtil, and handle the reply on the UI thread. There, an errorCode of "0" counts as
 * success; any other reply shows errorStr as a toast. The page counter only moves after a
 * successful load, and the empty-state view is switched on or off whenever the shown list becomes
 * empty or non-empty.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.PullToRefreshGridView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MistakeNoteListActivity extends BaseActivity implements OnClickListener,OnRefreshListener<GridView>{
    private RelativeLayout backView;
    private Button addButton;
    private PullToRefreshGridView listView;
    private ProgressDialog progressDialog;
    private MistakeNoteAdapter adapter;
    /**
     * Holds whichever load or delete task was started last; loadPage and deleteNote both overwrite
     * it.
     */
    AsyncTask<String, String, Map<String, Object>> loadTask;
    
    private final int firstPage = 1;
    /**
     * Number of the last page that loaded successfully; load-more asks for page + 1, and a refresh
     * resets it to firstPage.
     */
    int page = firstPage;
    
    @Override
    public void initData() {
        this.setContentView(R.layout.activity_mistakenote_list);
    }
    
    @Override
    public void initViews() {
        progressDialog = new ProgressDialog(MistakeNoteListActivity.this);
        backView = (RelativeLayout)findViewById(R.id.back);
        addButton = (Button)findViewById(R.id.add);
        listView = (PullToRefreshGridView)findViewById(R.id.listView);
        // Mode.BOTH enables pulling from the top to refresh and from the bottom to load more;
        // onRefresh tells the two apart.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(this);

        adapter = new MistakeNoteAdapter(MistakeNoteListActivity.this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // The first page is requested only here, after the adapter, grid and dialog used by the
        // task callbacks exist.
        loadPage(false);
    }
    
    private void loadPage(final boolean isLoadMore){
        // After pages 1 and 2 have loaded (page = 2), load-more requests page 3, while a refresh
        // always requests page 1. Because page is written only on success, a failed load-more
        // retries the same page next time.
        final int nextPage = isLoadMore ? page + 1 : firstPage;
        
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }
            @Override
            protected Map<String, Object> doInBackground(String... params) {
                
                Map<String, Object> map = null;
                Map<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("page", nextPage);
                parameters.put("size", 10);
                // The empty-string prefix turns the vendor user id into a String whatever its
                // type.
                parameters.put("userid", "" + UserInfoPreferences.getInstance().readSession().getVendorUserId());
                
                try {
                    map = JsonUtil.request(ApiConfig.mistakeNoteListUrl, 1, parameters, null);
                } catch (Exception e) {
                    map = MessageUtil.buildErrorMap(e.getMessage());
                }

                return map;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // Prefixing with "" makes a numeric and a string errorCode both compare equal to
                // "0"; a missing code becomes "null" and counts as failure.
                if ("0".equals("" + result.get("errorCode"))) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>)result.get("results");
                    if(isLoadMore) {
                        // Appending leaves the empty-state view untouched, so that view reflects
                        // only the last refresh or delete.
                        adapter.addData(list);
                        page = nextPage;
                    } else {
                        adapter.setData(list);
                        page = firstPage;
                        // An empty first page hides the grid and shows the listview_status view in
                        // its place; INVISIBLE keeps the grid's layout space.
                        if(list.size() == 0) {
                            findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
                            listView.setVisibility(View.INVISIBLE);
                        } else {
                            findViewById(R.id.listview_status).setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Also called on error below, so the pull-to-refresh indicator is reset after
                    // every load.
                    listView.onRefreshComplete();
                } else {
                    showToast(result.get("errorStr") + "");
                    listView.onRefreshComplete();
                }
            }
        };
        loadTask.execute("do");
    }
    
    /**
     * Marks note id as deleted on the server by sending status 0 to the update endpoint. Only on
     * success is the row at position removed from the adapter, so position must still point at the
     * same row when the reply arrives.
     */
    public void deleteNote(final int position,final String id){
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }
            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = null;
                Map<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("id", id);
                parameters.put("status", 0);
                
                try {
                    map = JsonUtil.request(ApiConfig.mistakeNoteUpdateUrl, 0, parameters, null);
                } catch (Exception e) {
                    map = MessageUtil.buildErrorMap(e.getMessage());
                }

                return map;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                if ("0".equals("" + result.get("errorCode"))) {
                    showToast("删除成功");
                    adapter.deleteMapForPosition(position);
                    // Emptiness is checked again after the removal, so deleting the last note
                    // shows the empty-state view.
                    if(adapter.getSize() == 0){
                        findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.listview_status).setVisibility(View.INVISIBLE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(result.get("errorStr") + "");
                }
            }
        };
        loadTask.execute("do");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.add:
                Intent intent = new Intent(this, MistakeNoteAddActivity.class);
                // Request code 1 is matched in onActivityResult to reload the list when the add
                // screen reports success.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
        // The last-updated label shows the current time in abbreviated form.
        String label = DateUtils.formatDateTime(MistakeNoteListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
        //顶部刷新 
            if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) { 
                loadPage(false); 
            } 
            //底部加载 
            else{ 
                // Any mode other than PULL_FROM_START, meaning a pull from the end, loads the next
                // page.
                loadPage(true);
        } 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch ( requestCode ) {
        case 1:
            // Only RESULT_OK from the add screen reloads from page 1; a cancel leaves the list
            // unchanged.
            if(resultCode == RESULT_OK){
                loadPage(false);
            }
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts in onResume and ends in onPause for both analytics agents, so each
        // visible period is recorded as one page view.
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(MistakeNoteListActivity.this, getString(R.string.student_mistake_view));
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(MistakeNoteListActivity.this, getString(R.string.student_mistake_view));
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
