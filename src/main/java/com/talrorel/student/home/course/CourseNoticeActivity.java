/*
 * Shows the notices of one class in a pull-to-refresh list and opens a detail screen for a tapped
 * notice. In onCreate, ButterKnife binds the title, the empty-state image and the back button;
 * after that the list is set up and the class id is read from the intent. loadNotices asks for the
 * class's notices with the current session on every resume and on pull-down. The answer refills
 * the adapter and decides whether the empty image or the list is shown.
 */
package com.talrorel.student.home.course;

import okhttp3.Call;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.api.common.response.ClassNoticeInfo;
import com.talrorel.api.common.response.ClassNoticeListResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.home.course.adapter.CourseNoticeAdapter;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class CourseNoticeActivity extends AppCompatActivity {
    /**
     * Empty-state image, shown instead of the list when no notices come back.
     */
    @Bind(R.id.iv_oh_no)
    ImageView mNoData;
    @Bind(R.id.toolbarTitle)
    TextView toolbarTitle;
    /**
     * Bound to the back button by the generated view binder.
     */
    @OnClick(R.id.btn_left)
    public void finishLeftOnClick() {
        finish();
    }

    private List<ClassNoticeInfo> noticeList;
    private PullToRefreshListView listView;
    private CourseNoticeAdapter adapter;
    /**
     * Taken from the "classId" extra, and -1 when that extra is absent; it is sent with every
     * notice request.
     */
    private int classId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_notice);
        // Binding must come before initViews, which writes to toolbarTitle.
        ButterKnife.bind(this);

        noticeList = new ArrayList<>();

        initViews();
        // Runs in onCreate, so classId is set before onResume sends the first request.
        readClassId();
    }

    private void initViews() {
        toolbarTitle.setText(getResources().getString(R.string.course_notice));

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new CourseNoticeAdapter(this);

        listView.setAdapter(adapter);
        // Only pull-down refresh is configured; the pull-up callback does nothing.
        listView.setMode(Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNotices();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the pull-to-refresh header
                ClassNoticeInfo classNotice = (ClassNoticeInfo) adapter.getItem(position - 1);
                Intent i = new Intent(CourseNoticeActivity.this, CourseNoticeDetailActivity.class);
                i.putExtra("title", classNotice.getTitle());
                // The insert timestamp is formatted as year-month-day followed by hours and
                // minutes, with the hours in 24-hour form.
                i.putExtra("time", CommonUtils.formatDate(classNotice.getInsrtTmstmp(), "yyyy-MM-dd HH:mm"));
                i.putExtra("info", classNotice.getCntnt());
                startActivity(i);
            }
        });
    }

    private void readClassId() {
        Intent intent = getIntent();
        classId = intent.getIntExtra("classId", -1);
    }

    @Override protected void onResume() {
        super.onResume();

        TCAgent.onPageStart(this, getResources().getString(R.string.student_main_notice));

        // Reloads on every resume, including when returning from the detail screen.
        loadNotices();
    }

    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPageEnd(this, getResources().getString(R.string.student_main_notice));
    }

    private void loadNotices() {
        JacksonCallback callback = new JacksonCallback<Object, ClassNoticeListResponse>(
                "getClassNoticeList", this) {
            @Override public void onResponse(ClassNoticeListResponse response, int status) {
                if (response != null) {
                    // Cleared on the answer, so a second load in flight does not list the notices
                    // twice. On error the adapter keeps its previous data. A null getItems() would
                    // throw here, since only the response itself is checked for null.
                    noticeList.clear();
                    noticeList.addAll(response.getItems());
                    adapter.refreshCourseNoticeListData(noticeList);
                    listView.onRefreshComplete();
                    // Zero items show the empty image and hide the list with INVISIBLE, so the
                    // list keeps its layout space.
                    if (response.getItems().size() == 0) {
                        mNoData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else {
                        mNoData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override public void onError(Call call, Exception e, int status) {
                super.onError(call, e, status);

                // Only the pull-down indicator is stopped; error reporting is left to
                // JacksonCallback's handler.
                listView.onRefreshComplete();
            }
        };

        AccountManager.getInstance().listClassNotices(
                StudentDataManager.getInstance().getSession(),
                classId,
                callback);
    }
}
