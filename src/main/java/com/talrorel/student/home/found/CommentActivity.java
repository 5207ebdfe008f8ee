/*
 * Shows the comment list for the target whose uuid, name and level arrive as intent extras,
 * fetching pages of 15 through ClientApi.listEvaluations. Starting the activity or pulling down
 * asks in mode 1 for items from the newest held evId plus one. Pulling up asks in mode 2 from the
 * oldest evId minus one. Every non-empty response updates the shared comments list, re-sorts it by
 * descending evId so index 0 is newest and the last entry oldest, and hands it to the adapter.
 */
package com.talrorel.student.home.found;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.callback.ClientApi;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.bean.CommentData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @title：点评列表
 */
public class CommentActivity extends BaseActivity {

    private static final String TAG = "CommentActivity";

    /**
     * Pull direction starts as PULL_FROM_START and becomes BOTH once a mode-1 response brings a
     * full page of 15.
     */
    private PullToRefreshListView listView;
    private DisplayImageOptions imageOptions;
    // 记录第一次加载
    private boolean firstLoad = true;
    // 点评list
    private List<CommentData> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private float level;
    private String targetUuid;
    private String targetName;
    // 加载的模式:
    // 1 下拉刷新
    // 2 上拉加载更多
    private int loadMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        level = getIntent().getFloatExtra("level", 0);
        targetUuid = getIntent().getStringExtra("uuid");
        targetName = getIntent().getStringExtra("name");
        setTitle(R.string.all_comment);
        showLeftBack();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so newer comments are fetched again; with newest
        // evId 120 the request starts at 121.
        if (comments.size() > 0) {  // 以id最大的点评id作为这页起始下标加载
            loadComments(1, comments.get(0).getEvId() + 1, 15);
        } else {
            loadComments(1, 0, 15);
        }

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.avatar)
                .showImageOnLoading(R.mipmap.avatar)
                .showImageOnFail(R.mipmap.avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_comment);
        // Only pull-down works at first, so older pages cannot be requested until a full first
        // page has arrived.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (comments.size() > 0) {  // 以id最大的点评id作为这页起始下标加载
                    CommentData temp = comments.get(0);
                    loadComments(1, temp.getEvId() + 1, 15);
                } else {
                    loadComments(1, 0, 15);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (comments.size() > 0) {    // 以id最小的点评id-1作为这页的起始下标加载
                    CommentData temp = comments.get(comments.size() - 1);
                    // An oldest evId of 0 sends no request, so an id of -1 is never asked for.
                    if (temp.getEvId() != 0) {
                        // With oldest evId 40 the next older page is requested from 39.
                        loadComments(2, temp.getEvId() - 1, 15);
                    }
                } else {
                    // With nothing loaded, pull-up behaves like a first pull-down.
                    loadComments(1, 0, 15);
                }
            }
        });
        adapter = new CommentAdapter(this);
        // 设置ListView的适配器
        listView.setAdapter(adapter);
    }

    /**
     * 加载点评
     */
    private void loadInitialComments() {
        // Requests 10 items from evId 0 in mode 0 and replaces the whole list instead of merging.
        new ClientApi().listEvaluations(targetUuid, 0, 0, 10, new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseJson((JSONObject) response, id);
            }

            public void parseJson(JSONObject json, int id) {
                if (json == null) return;
                Gson gson = new Gson();
                // A resultCode other than "0" or a missing result object ends the callback
                // silently, leaving the list unchanged.
                if (!"0".equals(json.optString("resultCode")) || json.optJSONObject("result") == null) {
                    return;
                }
                JSONArray jsonArray = json.optJSONArray("evalList");
                if (jsonArray != null) {
                    List<CommentData> list = gson.fromJson(jsonArray.toString(), new
                            TypeToken<List<CommentData>>() {
                            }.getType());
                    comments.clear();
                    comments.addAll(list);
                    // 适配器加载评论和名字
                    adapter.refreshCommentData(comments, targetName != null ? targetName : "");
                }
            }
        });
    }

    /**
     * 按指定模式加载点评
     */
    private void loadComments(int mode, int evId, int pageSize) {
        // Stored before the request starts because parseJson branches on it when the response
        // comes back.
        loadMode = mode;
        new ClientApi().listEvaluations(targetUuid, evId, mode, pageSize, new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseJson((JSONObject) response, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Stops the refresh indicator whether or not the response held data, then clears
                // firstLoad after the first finished request.
                listView.onRefreshComplete();
                if (firstLoad)
                    firstLoad = !firstLoad;
            }

            public void parseJson(JSONObject json, int id) {
                if (json == null) return;
                Gson gson = new Gson();
                if (json != null) {
                    // optInt yields 0 when resultCode is absent, so a response without the key is
                    // handled as success.
                    if (json.optInt("resultCode") == 0) {
                        JSONObject result = json.optJSONObject("result");
                        if (result != null) {
                            JSONArray jsonArray = result.optJSONArray("evalList");
                            if (jsonArray != null) {
                                List<CommentData> list = gson.fromJson(jsonArray.toString(), new
                                        TypeToken<List<CommentData>>() {
                                        }.getType());
                                if (list.size() != 0) {
                                    if (loadMode == 1) { // 下拉刷新的数据
                                        // A full page of 15 or more may leave a gap before the
                                        // held items, so the list is replaced rather than merged;
                                        // this is also the point where pull-up is enabled.
                                        if (list.size() >= 15) {
                                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                                            comments.clear();
                                            comments.addAll(list);
                                        } else {
                                            list.addAll(comments);
                                            // Merging 3 new items with 20 held ones yields up to
                                            // 23 entries, with duplicates dropped only as far as
                                            // CommentData's equals and hashCode match them. The
                                            // set loses ordering, which the sort below restores.
                                            HashSet set = new HashSet<>(list);
                                            comments.clear();
                                            comments.addAll(set);
                                        }
                                    } else {
                                        // Mode 2 returns older items, which are appended and then
                                        // placed by the sort.
                                        comments.addAll(list);
                                    }
                                    Collections.sort(comments, new Comparator() {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareByEvId((CommentData) o1, (CommentData) o2);
                                        }

                                        public int compareByEvId(CommentData a, CommentData b) {
                                            // Descending order: for a with evId 5 and b with evId
                                            // 9 this returns 4, so b comes first.
                                            return b.getEvId() - a.getEvId();
                                        }
                                    });
                                    adapter.refreshCommentData(comments, targetName != null ? targetName : "");
                                } else {
                                    // An empty page is reported only for pull-up; an empty
                                    // pull-down leaves the list silently unchanged.
                                    if (loadMode == 2) {
                                        showMessage(R.string.no_more_data);
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-zero resultCode shows the server's resultMsg through the
                        // application context.
                        Toast.makeText(StudentApplication.getInstance().getBaseContext(), json.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
