/*
 * Shows a pull-to-refresh list of shared typical FAQ items for one class and lets the student save
 * every listed item as a favorite in one request. onCreate binds the views, builds the list and
 * its adapter, then reads the class id from the intent. onResume reloads the list each time the
 * screen comes forward. loadFaqList fills the shared faqItems list, and saveOnCLick joins that
 * list into a comma-separated id string. A successful save shows a toast and reloads; tapping a
 * row opens the detail screen for that FAQ.
 */
package com.talrorel.student.home.course.typical;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.api.common.response.TypicalFaqListSharedItem;
import com.talrorel.api.common.response.TypicalFaqListSharedResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.home.bag.faq.ProblemExplainDetailActivity;
import com.talrorel.student.home.course.adapter.TypicalFaqAdapter;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuestionAnswerActivity extends AppCompatActivity {

    @Bind(R.id.toolbarTitle)
    TextView toolbarTitle;

    @Bind(R.id.search)
    RelativeLayout search;
    @Bind(R.id.editViewSearch)
    EditText mSearch;

    /**
     * Looked up by hand in initViews rather than bound.
     */
    private PullToRefreshListView listView;
    private TypicalFaqAdapter adapter;
    /**
     * The same list object is cleared at the start of each load, refilled when the response
     * arrives, handed to the adapter and read by saveOnCLick; between a load's start and its
     * response it is empty.
     */
    private List<TypicalFaqListSharedItem> faqItems;
    /**
     * -1 when the intent carries no "classId" extra; sent as-is in every list request.
     */
    private int classId;
    private String sourcePage;

    @Bind(R.id.listview_status)
    RelativeLayout mListViewStatus;

    @Bind(R.id.buttonSave)
    RelativeLayout mButtonSave;

    @OnClick(R.id.btn_left)
    public void finishLeftOnClick() {
        this.finish();
    }

    @OnClick(R.id.imageViewDelete)
    void deleteOnClickListener() {
    }

    @OnClick(R.id.btnSearch)
    void searchOnClickListener() {
    }
    @OnClick(R.id.buttonSave)
    void saveOnCLick() {
        // Joins ids with commas: for ids 3, 7, 9 the string grows "3", "3,7", "3,7,9"; the
        // empty-string check keeps a comma off the front.
        String faqIds = "";
        for (TypicalFaqListSharedItem item : faqItems) {
            if (faqIds.length() > 0)
            {
                faqIds += "," +item.getFaqId();
            }else{
                faqIds += item.getFaqId();
            }
        }
        // With no items the request is skipped and only the fav_null toast is shown.
        if (faqIds.length() > 0){
            JacksonCallback callback = new JacksonCallback("run", this) {
                @Override
                public void onResponse(Object response, int id) {
                    // The response body is ignored; any response counts as success.
                    handleFavoriteResponse(null, id);
                }
                public void handleFavoriteResponse(Objects objects,int i){
                    Toast.makeText(QuestionAnswerActivity.this,QuestionAnswerActivity.this.getResources().getText(R.string.fav_success),Toast.LENGTH_SHORT).show();
                    // Reloading clears faqItems and fetches the list again from the server.
                    loadFaqList();
                }

                @Override
                public void onError(okhttp3.Call error, Exception exception, int statusCode) {
                    super.onError(error, exception, statusCode);
                }
            };

            // All ids go to the server in one favorite request.
            AccountManager.getInstance().favoriteTypicalFaq(StudentDataManager.getInstance().getSession(),faqIds,callback);
        }else{
            Toast.makeText(QuestionAnswerActivity.this,getResources().getText(R.string.fav_null),Toast.LENGTH_SHORT).show();
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);
        ButterKnife.bind(this);

        // Created before onResume runs its first load, which clears and fills this list.
        faqItems = new ArrayList<>();

        initViews();
        // classId is read here, so it is set before onResume sends the first request.
        readIntentExtras();
    }

    private void initViews() {
        toolbarTitle.setText(getResources().getString(R.string.question_answer_title));

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new TypicalFaqAdapter(this);
        listView.setAdapter(adapter);
        // Only pulling down from the top refreshes, so the pull-up callback below never does
        // anything.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadFaqList();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The pull-to-refresh list puts its header at row 0, so a tap on the first item
                // reports position 1 and reads adapter item 0.
                TypicalFaqListSharedItem item = (TypicalFaqListSharedItem)adapter.getItem(position - 1);
                Intent intent = new Intent(QuestionAnswerActivity.this, ProblemExplainDetailActivity.class);
                intent.putExtra("id", item.getFaqId());
                intent.putExtra("classId", item.getFaqId());
                intent.putExtra("title", item.getQstnCmmnt());
                intent.putExtra("from", "typical");
                QuestionAnswerActivity.this.startActivity(intent);
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        classId = intent.getIntExtra("classId", -1);
        sourcePage = intent.getStringExtra("from");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so the two must
        // stay paired.
        TCAgent.onPageStart(this, getResources().getString(R.string.student_main_sample));
        // Runs on every resume, including the return from the detail screen, so the list always
        // shows fresh server data.
        loadFaqList();
        // The search bar is hidden, yet loadFaqList still sends whatever text the search field
        // holds.
        search.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getResources().getString(R.string.student_main_sample));
    }

    private void loadFaqList() {
        // Cleared before the request, so items from the last load are never duplicated when the
        // response is added.
        faqItems.clear();
        JacksonCallback callback = new JacksonCallback("listShared", this) {
            @Override
            public void onResponse(Object a, int b) {
                handleListResponse((TypicalFaqListSharedResponse) a, b);
            }

            public void handleListResponse(TypicalFaqListSharedResponse response, int statusCode) {
                if (response != null) {
                    faqItems.addAll(response.getItems());
                    // The adapter receives the same list object this activity keeps for saving.
                    adapter.setItems(faqItems, false);
                    // An empty result shows the status view and hides both the list and the save
                    // button; a non-empty one hides the status view and shows the list.
                    if (response.getItems().size() == 0){
                        mListViewStatus.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        mButtonSave.setVisibility(View.GONE);
                    }else{
                        mListViewStatus.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
                // Called on success, on a null response and in onError, so the pull spinner always
                // stops.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(okhttp3.Call error, Exception exception, int statusCode) {
                super.onError(error, exception, statusCode);
                listView.onRefreshComplete();
            }
        };

        // Sends the session, the class id and the current search text together with fixed paging
        // values.
        AccountManager.getInstance().listSharedTypicalFaqs(StudentDataManager.getInstance().getSession(), classId, mSearch.getText().toString(), 999, 0L, 0, callback);
    }
}
