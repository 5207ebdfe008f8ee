/*
 * Shows the current user's favorited typical FAQ entries in a pull-to-refresh list with a search
 * filter. onCreate binds the views and sets up the list, then onResume, a pull-down and the search
 * button all call loadFavorites. That method sends the search text and session, then refills the
 * shared favorites list and the adapter when the response arrives. Tapping a row opens the detail
 * screen. A long-press asks for confirmation, after which cancelFavorite removes the entry on the
 * server and reloads the list.
 */
package com.talrorel.student.home.bag.typical;

import com.talrorel.student.network.ApiError;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.api.stdnt.response.TypicalFaqListFavoritedItem;
import com.talrorel.api.stdnt.response.TypicalFaqListFavoritedResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.home.bag.faq.ProblemExplainDetailActivity;
import com.talrorel.student.home.bag.typical.adapter.TypicalFavoriteAdapter;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TypicalFavoriteActivity extends AppCompatActivity{
    private TypicalFavoriteAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Shared buffer that is cleared at the start of every load and filled from the response before
     * being handed to the adapter, which copies it.
     */
    private List<TypicalFaqListFavoritedItem> favorites;

    @Bind(R.id.toolbarTitle)
    TextView toolbarTitle;

    @OnClick(R.id.btn_left)
    public void finishLeftOnClick(){
        this.finish();
    }

    @Bind(R.id.editViewSearch)
    EditText mSearch;
    @OnClick(R.id.imageViewDelete) void deleteOnClickListener(){
        // Clears only the search text; the list keeps its current results until the next load.
        mSearch.setText("");
    }

    @OnClick(R.id.btnSearch) void searchOnClickListener(){
        loadFavorites();
    }

    @Bind(R.id.iv_oh_no)
    ImageView mNoData;

    @Bind(R.id.search)
    RelativeLayout search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_typical_favorite);
        // Must run before setupViews, which reads the bound toolbarTitle.
        ButterKnife.bind(this);

        favorites = new ArrayList<>();

        setupViews();
    }

    private void setupViews() {
        toolbarTitle.setText(getResources().getString(R.string.question_answer_title));

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new TypicalFavoriteAdapter(this);
        listView.setAdapter(adapter);
        // Only pull-down is enabled, so a pull reloads the list the same way as the search button.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFavorites();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // Set on the inner ListView; returning true consumes the long-press so the short-click
        // handler below does not also fire.
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
                // These four keys give the confirm dialog its title, its message and its two
                // button labels.
                Bundle bundle = new Bundle();
                bundle.putString("title", "温馨提示");
                bundle.putString("message", "您确定要取消收藏吗?");
                bundle.putString("left", "取消");
                bundle.putString("right", "确定");
                ConfirmDialogFragment confirm =
                        (ConfirmDialogFragment)ConfirmDialogFragment.instantiate(
                                TypicalFavoriteActivity.this,
                                ConfirmDialogFragment.class.getName(), bundle);

                confirm.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onLeftClicked(DialogFragment dialog) {

                    }

                    @Override
                    public void onRightClicked(DialogFragment dialog) {
                        // The captured position carries the same header offset as in the
                        // item-click handler. For example, the first item arrives as position 1
                        // and maps to adapter index 0.
                        int faqId = adapter.getItemAt(position - 1).getFaqId();
                        cancelFavorite(faqId);
                    }

                    @Override
                    public void onEmptyAreaClicked(DialogFragment dialog) {

                    }
                });

                confirm.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
                    @Override
                    public void onDismissed() {
                    }
                });
                confirm.show(TypicalFavoriteActivity.this);
                return true;
            }
        });

        // Positions are shifted by one because of the pull-to-refresh header row
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TypicalFaqListFavoritedItem item = (TypicalFaqListFavoritedItem) adapter.getItem(position - 1);
                // The detail screen receives the FAQ id, the question text as its title, and a
                // "from" value of typical.
                Intent intent = new Intent(TypicalFavoriteActivity.this, ProblemExplainDetailActivity.class);
                intent.putExtra("id", item.getFaqId());
                intent.putExtra("classId", item.getFaqId());
                intent.putExtra("title", item.getQstnCmmnt());
                intent.putExtra("from", "typical");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list is fetched
        // again each time the activity returns to the foreground.
        loadFavorites();
    }

    private void loadFavorites() {
        // Cleared before the request is sent, so a response appends to an empty list instead of
        // duplicating earlier results.
        favorites.clear();
        JacksonCallback<Object, TypicalFaqListFavoritedResponse> callback = new JacksonCallback<Object, TypicalFaqListFavoritedResponse>("run", this) {
            @Override
            public void onResponse(TypicalFaqListFavoritedResponse response, int code) {
                // A null response leaves the adapter and the visibility as they were, but the
                // refresh spinner still ends.
                if (response != null) {
                    favorites.addAll(response.getItems());
                    adapter.updateItems(favorites, false);
                    // An empty result hides the list and shows the mNoData image; any items swap
                    // them back.
                    if(response.getItems().size() == 0){
                        mNoData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        mNoData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onError(ApiError error, Exception exception, int retry) {
                // After the base handling, the refresh state is ended so the pull header does not
                // stay in its refreshing state.
                super.onError(error, exception, retry);
                listView.onRefreshComplete();
            }
        };

        // The search text is read when the request is made, so a load from a pull-down or a resume
        // also applies whatever filter is typed.
        AccountManager.getInstance().listFavoritedTypicalFaqs(
                StudentDataManager.getInstance().getSession(), mSearch.getText().toString(), 999, 0, callback);
    }

    private void cancelFavorite(int faqId) {
        JacksonCallback<Object, Object> callback = new JacksonCallback<Object, Object>("cancel", this) {
            @Override
            public void onResponse(Object response, int code) {
                // On success a toast confirms the cancellation and the list is reloaded so the
                // removed entry disappears; the response body is not used.
                Toast.makeText(TypicalFavoriteActivity.this, getResources().getText(R.string.fav_cancel), Toast.LENGTH_SHORT).show();
                loadFavorites();
            }

            @Override
            public void onError(ApiError error, Exception exception, int retry) {
                super.onError(error, exception, retry);
            }
        };
        AccountManager.getInstance().cancelFavoriteTypicalFaq(
                StudentDataManager.getInstance().getSession(), faqId, callback);
    }
}
