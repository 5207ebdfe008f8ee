/*
 * Lists study-material files and lets the student favourite or unfavourite them, download them,
 * open them, or remove downloads. The list is either the files shared to a class (chosen when the
 * "from" extra is "courseMain") or the student's own favourites, filtered by the search text. Both
 * server replies are turned into AidToolShareInfo rows in shareItems, which is the only list
 * FolderAdapter reads. showingShareList records which kind was loaded last and decides what each
 * row shows and what its buttons do. Drawing a row creates a DownloadManager task for its URL if
 * none exists, and a per-row listener redraws that row as the download progresses.
 */
package com.talrorel.student.home.bag.folder;

import okhttp3.Call;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.talrorel.api.common.response.AidToolShareInfo;
import com.talrorel.api.common.response.AidToolShareListResponse;
import com.talrorel.api.stdnt.response.AidToolFavInfo;
import com.talrorel.api.stdnt.response.AidToolFavListResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.lzy.okhttpserver.download.DownloadInfo;
import com.lzy.okhttpserver.download.DownloadManager;
import com.lzy.okhttpserver.download.DownloadService;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity adds itself as an all-task-end listener on the download executor in onCreate, and
 * removes itself in both finishLeftOnClick and onDestroy.
 */
public class FolderActivity extends AppCompatActivity implements com.lzy.okhttpserver.task.ExecutorWithListener.OnAllTaskEndListener {

    /**
     * The executor listener is removed before finish(); onDestroy performs the same removal
     * afterwards.
     */
    @OnClick(R.id.btn_left)
    public void finishLeftOnClick() {
        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
        finish();
    }

    @OnClick(R.id.imageViewDelete)
    void deleteOnClickListener() {
        // Only empties the search box; the list is not reloaded until the search button is pressed
        // or the list is pulled down.
        mSearchText.setText("");
    }

    @OnClick(R.id.btnSearch)
    void btnSearchClickListener() {
        // The search button always loads favourites using the current text, and the reply switches
        // the screen into favourites mode.
        loadFavList();
    }

    @OnClick(R.id.buttonSave)
    void btnDownloadAllClickListener() {
        // Joins the tool id of every shown row with commas. For example, rows with tool ids 3, 7
        // and 9 give "3,7,9"; the first id gets no leading comma because toolIds is still empty at
        // that point.
        String toolIds = "";
        for(AidToolShareInfo info : shareItems) {
            toolIds = toolIds.length() > 0 ? toolIds + "," + info.getToolId() : toolIds + info.getToolId();
        }

        // With no rows, no request is sent. Otherwise shareId 0 and a null shareInfo make this the
        // favourite-everything case of addFavTool.
        if(toolIds.length() > 0) {
            addFavTool(0, toolIds, null);
        }
    }

    @Bind(R.id.toolbarTitle)
    TextView toolbarTitle;
    @Bind(R.id.search)
    RelativeLayout search;
    @Bind(R.id.editViewSearch)
    EditText mSearchText;
    @Bind(R.id.iv_oh_no)
    ImageView mNoData;

    /**
     * The save-all bar; onResume shows it only in shared mode, and an empty shared reply hides it.
     */
    @Bind(R.id.buttonSave)
    RelativeLayout mButtonSave;

    /**
     * Found and configured by initListView rather than by ButterKnife.
     */
    private PullToRefreshListView listView;
    private FolderAdapter adapter;
    /**
     * Taken from DownloadService in onCreate. It also supplies each row's DownloadInfo, which
     * every row looks up by the file's URL.
     */
    private DownloadManager downloadManager;
    private List<DownloadInfo> downloadTasks;

    /**
     * The rows FolderAdapter shows. Every load, delete and toggle rewrites this list and then
     * calls notifyDataSetChanged so the ListView matches it.
     */
    private List<AidToolShareInfo> shareItems;

    // 显示的内容是否是当前学生被分享的内容。
    // ---true: 显示被分享的内容
    // ---false: 显示当前学生收藏的内容
    private boolean showingShareList = false;

    /**
     * "courseMain" selects the shared list, and any other non-empty value selects favourites. When
     * it is null or empty, onResume loads nothing and sets no title.
     */
    private String from;
    /**
     * Taken from the intent, or -1 when the extra is missing; it is only passed to the shared-list
     * request.
     */
    private int classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        // Has to follow setContentView so the bound ids exist in the inflated layout; otherwise
        // the required-view lookups fail.
        ButterKnife.bind(this);

        // Created before initListView because the adapter's getCount reads shareItems as soon as
        // the adapter is attached.
        shareItems = new ArrayList<>();

        initListView();

        readIntentExtras();

        // downloadTasks holds the manager's task list as returned at this point. onAllTaskEnd()
        // walks that list when all tasks end.
        downloadManager = DownloadService.getDownloadManager(this);
        downloadTasks = downloadManager.getAllTask();
        downloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        classId = intent.getIntExtra("classId", -1);
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_listView);
        adapter = new FolderAdapter();
        listView.setAdapter(adapter);

        // Set a listener to be invoked when the list should be refreshed
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling down reloads whichever list was shown last. The mode allows pulling from the
        // start only, so onPullUpToRefresh is left empty.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(showingShareList) {
                    loadShareList();
                } else {
                    loadFavList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void onAllTaskEnd() {
        for (DownloadInfo task : downloadTasks) {
            if (task.getState() != DownloadManager.FINISH) {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal, the executor would keep holding the destroyed activity as a
        // listener.
        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Old rows are dropped straight away so they are not shown while the new request is in
        // flight.
        shareItems.clear();
        adapter.notifyDataSetChanged();

        // The from test is repeated in onPause with the same page names, so every TCAgent
        // onPageStart here is matched by an onPageEnd with the same name.
        if(!TextUtils.isEmpty(from)) {
            //判断from是否是courseMain
            if ("courseMain".equals(from)) {
                TCAgent.onPageStart(this,getResources().getString(R.string.student_material));
                toolbarTitle.setText(getResources().getString(R.string.course_folder));
                // Shared mode hides the search bar and shows save-all; the else branch does the
                // opposite.
                search.setVisibility(View.GONE);
                mButtonSave.setVisibility(View.VISIBLE);
                loadShareList();
            } else {
                TCAgent.onPageStart(this,getResources().getString(R.string.student_class_material));
                toolbarTitle.setText(getResources().getString(R.string.main_folder));
                search.setVisibility(View.VISIBLE);
                loadFavList();
                mButtonSave.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(from)) {
            if ("courseMain".equals(from)) {
                TCAgent.onPageEnd(this, getResources().getString(R.string.student_material));
            } else {
                TCAgent.onPageEnd(this, getResources().getString(R.string.student_class_material));
            }
        }
    }

    /**
     * Clears the rows at once, then requests the shared materials for classId; the reply is
     * appended to the now-empty shareItems.
     */
    private void loadShareList() {
        shareItems.clear();
        adapter.notifyDataSetChanged();

        JacksonCallback callback = new JacksonCallback("getAidToolShareList", this) {
            @Override
            public void onResponse(Object data, int act) {
                AidToolShareListResponse shareListResponse = (AidToolShareListResponse)data;
                handleShareList(shareListResponse, act);
            }

            public void handleShareList(AidToolShareListResponse shareListResponse, int act) {
                if(shareListResponse != null) {
                    // Only a non-null reply switches to shared mode. A null reply leaves both the
                    // flag and the already-cleared rows unchanged.
                    showingShareList = true;
                    shareItems.addAll(shareListResponse.getItems());
                    Log.e(ApiConstants.defaultUserRole, "-----fo::" + shareItems);
                    adapter.notifyDataSetChanged();
                    // An empty reply shows mNoData and hides both the list and save-all. A
                    // non-empty reply shows the list but does not show save-all again; only
                    // onResume does that.
                    if (shareListResponse.getItems().size()==0){
                        mNoData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        mButtonSave.setVisibility(View.GONE);
                    } else {
                        mNoData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs whether or not the reply is null, so the pull-to-refresh spinner always
                // stops once a reply arrives.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Call error, Exception exception, int act) {
                super.onError(error, exception, act);
                // Errors go to the base JacksonCallback handling first; the spinner is then
                // stopped here.
                listView.onRefreshComplete();
            }
        };

        AccountManager.getInstance().listAidToolShares(StudentDataManager.getInstance().getToken(), classId, "", callback);
    }

    /**
     * Deletes a favourite on the server by id. On a non-null reply it drops any row whose getId()
     * equals that id, and then decides between showing the empty image and the list.
     */
    private void deleteFavTool(final int id) {
        JacksonCallback callback = new JacksonCallback("deleteAidFavTool", this) {
            @Override
            public void onResponse(Object data, int act) {
                Integer whetherSuccess = (Integer)data;
                handleDelete(whetherSuccess, act);
            }

            public void handleDelete(Integer whetherSuccess, int act) {
                if(whetherSuccess != null) {
                    // This request only starts from favourites mode, so the flag is set back to
                    // false.
                    showingShareList = false;
                    for(int i = 0; i < shareItems.size(); i++) {
                        AidToolShareInfo info = shareItems.get(i);
                        if(id == info.getId()) {
                            shareItems.remove(i);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // The empty-or-not check runs even when the reply is null, so the visibility
                // always matches what shareItems currently holds.
                if (shareItems.size()==0){
                    mNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    mNoData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Call error, Exception exception, int act) {
                super.onError(error, exception, act);
                listView.onRefreshComplete();
            }
        };

        AccountManager.getInstance().deleteAidToolFavorite(StudentDataManager.getInstance().getToken(), id, callback);
    }

    /**
     * 获取我添加的素材内容。先把数据转换成AidToolShareInfo，再进行显示。
     */
    private void loadFavList() {
        JacksonCallback callback = new JacksonCallback("getAidToolFavList", this) {
            @Override
            public void onResponse(Object data, int act) {
                AidToolFavListResponse favListResponse = (AidToolFavListResponse)data;
                handleFavList(favListResponse, act);
            }

            // A null response is treated as an empty list.
            public void handleFavList(AidToolFavListResponse favListResponse, int act) {

                // Each favourite is copied into a new AidToolShareInfo so the adapter works with a
                // single row type. favNum and isFavByCurrLoginStdnt are not set, and both are read
                // only in shared mode.
                List<AidToolShareInfo> shareList = new ArrayList<>();
                AidToolShareInfo shareInfo;
                for(AidToolFavInfo favInfo : favListResponse != null ? favListResponse.getItems() : new ArrayList<AidToolFavInfo>()) {
                    shareInfo = new AidToolShareInfo();
                    shareInfo.setId(favInfo.getId());
                    shareInfo.setToolId(favInfo.getToolId());
                    shareInfo.setToolNm(favInfo.getToolNm());
                    shareInfo.setFileNm(favInfo.getFileNm());
                    shareInfo.setMimeType(favInfo.getMimeType());
                    shareInfo.setSize(favInfo.getSize());
                    shareInfo.setUrl(favInfo.getUrl());
                    shareInfo.setInsrtTmstmp(favInfo.getInsrtTmstmp());
                    // id and favId both get the favourite's id. That is why deleteFavTool can
                    // match rows by getId() even though the operate button passes getFavId().
                    shareInfo.setFavId(favInfo.getId());

                    shareList.add(shareInfo);
                }

                // Unlike loadShareList, this clears shareItems only when the reply arrives, so the
                // old rows stay visible until then.
                showingShareList = false;
                shareItems.clear();
                shareItems.addAll(shareList);
                adapter.notifyDataSetChanged();
                if (shareItems.size()==0){
                    mNoData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    mNoData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Call error, Exception exception, int act) {
                super.onError(error, exception, act);
                listView.onRefreshComplete();
            }
        };
        // Sends the search box text as it is, including an empty string when nothing has been
        // typed.
        AccountManager.getInstance().listAidToolFavorites(StudentDataManager.getInstance().getToken(), mSearchText.getText().toString(), callback);
    }

    /**
     * Serves rows straight from shareItems; getItem and getShareInfo return the same object.
     */
    private class FolderAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getShareInfo(position);
        }

        @Override
        public int getCount() {
            return shareItems.size();
        }

        public AidToolShareInfo getShareInfo(int position) {
            return shareItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so a row's id changes whenever rows above it are
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AidToolShareInfo shareInfo = getShareInfo(position);

            FolderViewHolder holder;
            // Standard holder reuse: a new row is inflated and tagged with its holder once, and
            // recycled rows get their holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(FolderActivity.this, R.layout.adapter_folder_list, null);
                holder = new FolderViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }

            // Reset first because a recycled view keeps the previous row's visibility. An existing
            // task for this URL shows the button, and updateViews may change it again.
            holder.deleteButton.setVisibility(View.INVISIBLE);
            // Drawing a row is what creates its download task. When the manager has no task for
            // the URL, one is created here without being started, so the getTaskByUrl calls below
            // and in refreshView find one.
            if (downloadManager.getTaskByUrl(shareInfo.getUrl()) != null) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                //txt类型的文件直接可点击下载
                if ("txt".equals(shareInfo.getMimeType())||"TXT".equals(shareInfo.getMimeType())) {
                    downloadManager.createTask(shareInfo.getUrl(), null, shareInfo.getSize());
                } else {
                    downloadManager.createTask(shareInfo.getUrl(), null);
                }
            }
            // Called after the task exists, so refreshView's lookup by URL finds the task created
            // above.
            holder.refreshView(shareInfo);

            // The holder serves as the click listener for all three views, and onClick tells them
            // apart by view id.
            holder.deleteButton.setOnClickListener(holder);
            holder.operateButton.setOnClickListener(holder);
            holder.mainLayout.setOnClickListener(holder);




            DownloadInfo task = downloadManager.getTaskByUrl(shareInfo.getUrl());
            // A total length of -1 is replaced with the share's size. For example, a 2048-byte
            // file gets a total of 2048, which the progress bar then uses as its max.
            if(task.getTotalLength() == -1){
                task.setTotalLength(shareInfo.getSize());
            }
            // Each getView call makes a new listener tagged with this holder and replaces the
            // task's previous listener. Progress for a URL therefore redraws whichever recycled
            // view shows that URL now.
            com.lzy.okhttpserver.listener.DownloadListener downloadListener = new FolderDownloadListener();
            downloadListener.setUserTag(holder);
            task.setListener(downloadListener);


            return convertView;
        }
    }

    /**
     * Caches one row's views together with the shareInfo and task it currently shows, and handles
     * that row's clicks.
     */
    private class FolderViewHolder implements View.OnClickListener {
        // 素材的格式icon
        private ImageView formatIcon;
        // 素材名称
        private TextView folderNameText;
        // 收藏人数
        private TextView collectCountText;
        // 素材的大小
        private TextView folderSizeText;
        // 删除图标。根据下载状态开始下载、重新下载或删除下载任务。
        private ImageView deleteButton;
        // 操作图标。非被分享的内容，点击它是移除收藏或删除下载任务；被分享的内容，点击它是收藏/取消收藏。
        private ImageView operateButton;
        // 收藏人
        private RelativeLayout bagLayout;
        private TextView nicknameText;
        // 收藏时间
        private TextView timeText;
        private RelativeLayout mainLayout;

        /**
         * Rebound by refreshView on every getView call, so onClick always acts on the item the
         * view shows at the moment of the click.
         */
        private AidToolShareInfo shareInfo;

        /**
         * Looked up by URL in refreshView. updateViews logs instead of changing the buttons when
         * this is null.
         */
        private DownloadInfo downloadTask;
        private NumberProgressBar progressBar;

        public FolderViewHolder(View convertView) {
            formatIcon = (ImageView)convertView.findViewById(R.id.iv_format);
            folderNameText = (TextView)convertView.findViewById(R.id.tv_folder_name);

            collectCountText = (TextView)convertView.findViewById(R.id.tv_collect_count);
            folderSizeText = (TextView)convertView.findViewById(R.id.tv_folder_size);
            deleteButton = (ImageView)convertView.findViewById(R.id.iv_folder_delete);
            operateButton = (ImageView)convertView.findViewById(R.id.iv_folder_operate);

            bagLayout = (RelativeLayout)convertView.findViewById(R.id.rl_bag);
            nicknameText = (TextView)convertView.findViewById(R.id.tv_nickname);
            timeText = (TextView)convertView.findViewById(R.id.tv_time);
            mainLayout = (RelativeLayout)convertView.findViewById(R.id.rl_main_view);
            // All lookups are made in the row's own view, so ids that repeat across rows resolve
            // inside this row.
            progressBar = (NumberProgressBar)convertView.findViewById(R.id.pbProgress);
        }

        public void refreshView(AidToolShareInfo shareInfo) {
            this.shareInfo = shareInfo;
            downloadTask = downloadManager.getTaskByUrl(shareInfo.getUrl());
            updateViews();
        }

        /**
         * Called from refreshView, from FolderDownloadListener.onProgress on each progress event,
         * and straight after a restart in onClick.
         */
        private void updateViews() {
            // getTotalLength() and getDownloadLength() are longs cast to int for the progress bar.
            // Files above Integer.MAX_VALUE bytes would wrap.
            progressBar.setMax((int) downloadTask.getTotalLength());
            progressBar.setProgress((int) downloadTask.getDownloadLength());
            // The normal colour is set on every call, and only the ERROR branch below replaces it
            // with the error colour.
            progressBar.setReachedBarColor(getResources().getColor(R.color.process_reach));
            folderNameText.setText(shareInfo.getToolNm());
            folderSizeText.setText(ClassFormatUtils.formatFileSize(shareInfo.getSize()));
            // Shared mode shows the favourite count and an icon for whether the student has
            // favourited the item; favourites mode shows bagLayout with the date the item was
            // added.
            if(showingShareList) {
                // The count is followed by the favor_people string; for example, a favNum of 5 is
                // shown as "5" plus that string.
                String favNumString = shareInfo.getFavNum() + getResources().getString(R.string.favor_people);
                collectCountText.setText(favNumString);
                collectCountText.setVisibility(View.VISIBLE);
                bagLayout.setVisibility(View.GONE);
                //操作按钮 判断isFavByCurrLoginStdnt 是否已收藏
                if (shareInfo.getIsFavByCurrLoginStdnt()) {
                    operateButton.setImageResource(R.mipmap.icon_yijingshouchang);
                } else {
                    operateButton.setImageResource(R.mipmap.icon_weishouchang);
                }
            } else {
                bagLayout.setVisibility(View.VISIBLE);

                // The insert timestamp is shown with the pattern yyyy-MM-dd.
                timeText.setText(CommonUtils.formatDate(shareInfo.getInsrtTmstmp(), "yyyy-MM-dd"));
            }


            if (downloadTask == null) {
                Log.e(ApiConstants.defaultUserRole, "---");
            } else {
                // In the WAITING and PAUSE branches, and in any unlisted state, nothing is
                // changed, so those rows keep what the previous state set.
                if (downloadTask.getState() == DownloadManager.NONE) {
                    //显示操作按钮，删除按钮为空
                    if(showingShareList) {
                        deleteButton.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        deleteButton.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        operateButton.setVisibility(View.VISIBLE);
                        operateButton.setImageResource(R.mipmap.icon_yichu);

                    }
                } else if (downloadTask.getState() == DownloadManager.WAITING) {

                } else if (downloadTask.getState() == DownloadManager.ERROR) {
                    // A failed download shows the bar in the error colour and turns deleteButton
                    // into a retry icon; onClick restarts the task from that button.
                    progressBar.setReachedBarColor(getResources().getColor(R.color.process_error));
                    progressBar.setVisibility(View.VISIBLE);
                    //错误，重新下载
                    deleteButton.setImageResource(R.mipmap.icon_xiazai);
                    deleteButton.setVisibility(View.VISIBLE);
                    if(!showingShareList) {
                        operateButton.setVisibility(View.VISIBLE);
                        operateButton.setImageResource(R.mipmap.icon_x);
                    }
                } else if (downloadTask.getState() == DownloadManager.PAUSE) {

                } else if (downloadTask.getState() == DownloadManager.FINISH) {
                    //下载成功 分享状态
                    if(showingShareList) {
                        // A finished download shows the delete icon, which removes the task from
                        // the manager when clicked.
                        deleteButton.setImageResource(R.mipmap.folder_delete);
                        deleteButton.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        deleteButton.setImageResource(R.mipmap.folder_delete);
                        deleteButton.setVisibility(View.VISIBLE);

                        progressBar.setVisibility(View.INVISIBLE);
                        operateButton.setVisibility(View.VISIBLE);
                        operateButton.setImageResource(R.mipmap.icon_yichu);

                    }
                } else if (downloadTask.getState() == DownloadManager.DOWNLOADING) {
                    //下载中
                    progressBar.setVisibility(View.VISIBLE);

                    // While downloading, cancelling happens through deleteButton in shared mode
                    // and through operateButton in favourites mode, matching the onClick branches.
                    if(showingShareList) {
                        deleteButton.setImageResource(R.mipmap.icon_x);
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.INVISIBLE);
                        operateButton.setVisibility(View.VISIBLE);
                        operateButton.setImageResource(R.mipmap.icon_x);
                    }
                } else {

                }
            }

            int formatIconResourceId = ClassFormatUtils.getFileIconRes(shareInfo.getMimeType());
            // -1 means no icon is known for the type, and formatIcon then keeps whatever image it
            // already had.
            if(formatIconResourceId != -1) {
                formatIcon.setImageResource(formatIconResourceId);
            }
        }

        @Override
        public void onClick(View v) {
            // Shared mode: operate favourites or unfavourites the item. Favourites mode: it
            // removes the favourite and/or the download, depending on the task state.
            if(v.getId() == operateButton.getId()) {
                if(showingShareList) {
                    if (shareInfo.getIsFavByCurrLoginStdnt()) {
                        //取消收藏  shareInfo.getFavId()
                        toggleFavState(shareInfo.getFavId(), String.valueOf(shareInfo.getToolId()),shareInfo);
                    } else {
                        //收藏   shareInfo.getId()
                        addFavTool(shareInfo.getId(), String.valueOf(shareInfo.getToolId()),shareInfo);
                    }
                } else {
                    // With no download started, the operate button only deletes the favourite on
                    // the server.
                    if (downloadTask.getState() == DownloadManager.NONE) {
                        deleteFavTool(shareInfo.getFavId());// 非分享内容，删除操作就是删除自己
                    } else if (downloadTask.getState() == DownloadManager.WAITING) {

                    } else if (downloadTask.getState() == DownloadManager.ERROR) {
                        // Removing a failed task and redrawing lets getView create a task again if
                        // the manager no longer has one for this URL.
                        downloadManager.removeTask(downloadTask.getUrl());
                        adapter.notifyDataSetChanged();
                    } else if (downloadTask.getState() == DownloadManager.PAUSE) {

                    } else if (downloadTask.getState() == DownloadManager.FINISH) {
                        //下载成功
                        deleteFavTool(shareInfo.getFavId());
                        // A finished file is unfavourited on the server and its task is removed
                        // from the manager.
                        downloadManager.removeTask(downloadTask.getUrl());
                    } else if (downloadTask.getState() == DownloadManager.DOWNLOADING) {
                        //下载中
                        downloadManager.removeTask(downloadTask.getUrl());
                        adapter.notifyDataSetChanged();
                    } else {

                    }

                }

            } else if(v.getId() == mainLayout.getId()) {
                // Tapping the row body opens a finished file or, when no download has started,
                // asks whether to download it. Any other state does nothing, and both modes behave
                // the same.
                if(showingShareList) {
                    if (downloadTask.getState() == DownloadManager.FINISH) {
                        // getTargetPath() is used as the path of the downloaded file.
                        File file = new File(downloadTask.getTargetPath());
                        openFile(file);
                    } else if (downloadTask.getState() == DownloadManager.NONE) {
                        showDownloadConfirm();
                    }
                } else {
                    if (downloadTask.getState() == DownloadManager.FINISH) {
                        File file = new File(downloadTask.getTargetPath());
                        openFile(file);
                    } else if (downloadTask.getState() == DownloadManager.NONE) {
                        showDownloadConfirm();
                    }
                }
            } else if(v.getId() == deleteButton.getId()) {
                // In shared mode, deleteButton takes the download through its whole life: start,
                // retry after an error, resume after a pause, and removal once finished or while
                // downloading.
                if(showingShareList) {
                    if (downloadTask.getState() == DownloadManager.NONE) {
                        //开始下载
                        if("txt".equals(shareInfo.getMimeType()) || "TXT".equals(shareInfo.getMimeType())){
                            // The fourth argument follows the same rule as createTask in getView:
                            // the share's size for "txt" or "TXT", and 0 for every other type.
                            downloadManager.addTask(downloadTask.getUrl(), downloadTask.getRequest(), false, shareInfo.getSize());
                        } else {
                            downloadManager.addTask(downloadTask.getUrl(), downloadTask.getRequest(), false, 0);
                        }
                    } else if (downloadTask.getState() == DownloadManager.WAITING) {

                    } else if (downloadTask.getState() == DownloadManager.ERROR) {
                        //错误，重新下载
                        downloadManager.restartTask(downloadTask.getUrl());
                        // Redraws only this row rather than the whole list.
                        updateViews();
                    } else if (downloadTask.getState() == DownloadManager.PAUSE) {
                        //暂停，继续下载
                        if("txt".equals(shareInfo.getMimeType()) || "TXT".equals(shareInfo.getMimeType())){
                            downloadManager.addTask(downloadTask.getUrl(), downloadTask.getRequest(), false, shareInfo.getSize());
                        } else {
                            downloadManager.addTask(downloadTask.getUrl(), downloadTask.getRequest(), false, 0);
                        }
                    } else if (downloadTask.getState() == DownloadManager.FINISH) {
                        //下载成功 删除自己
                        downloadManager.removeTask(downloadTask.getUrl());
                        downloadTask.setProgress(0);
                        adapter.notifyDataSetChanged();
                    } else if (downloadTask.getState() == DownloadManager.DOWNLOADING) {
                        //下载中
                        downloadManager.removeTask(downloadTask.getUrl());
                        downloadTask.setProgress(0);
                        adapter.notifyDataSetChanged();
                    } else {

                    }
                } else {
                    // In favourites mode this button acts only on FINISH (remove the task) and
                    // ERROR (restart); every other state does nothing.
                    if (downloadTask.getState() == DownloadManager.FINISH) {
                        //下载成功 删除自己
                        downloadManager.removeTask(downloadTask.getUrl());
                        downloadTask.setProgress(0);
                        adapter.notifyDataSetChanged();
                    } else if(downloadTask.getState() == DownloadManager.ERROR){
                        downloadManager.restartTask(downloadTask.getUrl());
                        //错误，重新下载
                        adapter.notifyDataSetChanged();
                    } else {

                    }
                }
            }
        }

        /**
         * Asks before downloading. Only the right button starts the download; the left button, a
         * tap on the empty area and dismissal do nothing.
         */
        private void showDownloadConfirm() {
            Bundle bundle = new Bundle();
            // These keys and values reach ConfirmDialogFragment through the arguments bundle
            // passed to instantiate.
            bundle.putString("message", "文件只有下载后才可以打开\n您是否选择下载该文件？");
            bundle.putString("left", "取消");
            bundle.putString("right", "下载");
            bundle.putString("rightTextColor", "red");
            bundle.putString("messageStatus", "middle");
            ConfirmDialogFragment fragment = (ConfirmDialogFragment) ConfirmDialogFragment.instantiate(FolderActivity.this, ConfirmDialogFragment.class.getName(), bundle);
            fragment.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onEmptyAreaClicked(DialogFragment dialog) {

                }

                @Override
                public void onLeftClicked(DialogFragment dialog) {

                }

                @Override
                public void onRightClicked(DialogFragment dialog) {
                    // The right button starts the task with the same txt/TXT size rule as the
                    // other addTask calls.
                    if("txt".equals(shareInfo.getMimeType()) || "TXT".equals(shareInfo.getMimeType())){
                        downloadManager.addTask(downloadTask.getUrl(), downloadTask.getRequest(), false, shareInfo.getSize());
                    } else {
                        downloadManager.addTask(downloadTask.getUrl(), downloadTask.getRequest(), false, 0);
                    }
                }
            });
            fragment.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
                @Override
                public void onDismissed() {
                }
            });

            fragment.show(FolderActivity.this);
        }
    }

    /**
     * Each instance's user tag holds the FolderViewHolder that getView set, which ties download
     * events to one row.
     */
    private class FolderDownloadListener extends com.lzy.okhttpserver.listener.DownloadListener {
        public FolderDownloadListener() {
            super();
        }

        @Override
        public void onProgress(DownloadInfo task) {
            // Redraws only the tagged row, which avoids rebuilding the whole list on every
            // progress event.
            if (getUserTag() != null) {
                ((FolderViewHolder) getUserTag()).updateViews();
            }
        }

        @Override
        public void onFinish(DownloadInfo task) {
        }

        @Override
        public void onError(DownloadInfo task, String filePath, Exception e) {
            // When a file path is given, it is shown as the toast text.
            if (filePath != null) {
                Toast.makeText(FolderActivity.this, filePath, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 用能处理该类型的应用打开文件
     */
    private void openFile(File file) {
        // Opens the file with an ACTION_VIEW intent carrying the file URI and its MIME type, after
        // checking that some installed activity can handle that intent.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的action为打开文件
        intent.setAction(Intent.ACTION_VIEW);
        //获取文件file的MIME类型
        String type = ClassFormatUtils.getMimeType(file);
        //设置intent的data和Type属性
        intent.setDataAndType(Uri.fromFile(file), type);
        //跳转
        PackageManager packageManager = StudentApplication.getCurrentApplication().getApplicationContext().getPackageManager();
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(intent, 0);
        // When no activity matches, a toast shows the formatted file name; exceptions from
        // startActivity are only printed.
        if (resolveInfo == null || resolveInfo.isEmpty()) {
            Toast.makeText(StudentApplication.getCurrentApplication().getApplicationContext(),
                    String.format(
                            StudentApplication.getCurrentApplication().getApplicationContext().getString(R.string.can_not_find_app_to_open_the_file),
                            ClassFormatUtils.formatFileName(file.getName())),
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            try {
                this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 收藏素材
     * shareId = 0：收藏全部
     * 其它：单个收藏
     */
    private void addFavTool(int shareId, String toolIds, AidToolShareInfo shareInfo) {
        // Any reply, including a null value, reloads the shared list and shows the success toast;
        // errors only reach the base handler.
        JacksonCallback callback = new JacksonCallback("addAidToolFav", this) {
            @Override
            public void onResponse(Object data, int act) {
                Integer whetherSuccess = (Integer)data;
                handleAdd(whetherSuccess, act);
            }

            public void handleAdd(Integer whetherSuccess, int act) {
                // loadShareList clears the rows and fetches them again, so favourite flags and
                // counts come back from the server.
                loadShareList();
                Toast.makeText(FolderActivity.this, getResources().getText(R.string.fav_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Call error, Exception exception, int act) {
                super.onError(error, exception, act);
            }
        };
        AccountManager.getInstance().addAidToolFavorite(StudentDataManager.getInstance().getToken(), shareId, toolIds,callback);
    }

    /**
     * 切换收藏状态
     */
    private void toggleFavState(int favId, String toolIds, final AidToolShareInfo shareInfo) {
        // Removes a favourite on the server, then flips isFavByCurrLoginStdnt on the matching rows
        // locally, without fetching the list again.
        JacksonCallback callback = new JacksonCallback("deleteAidFavTool", this) {
            @Override
            public void onResponse(Object data, int act) {
                Integer whetherSuccess = (Integer)data;
                handleToggle(whetherSuccess, act);
            }

            public void handleToggle(Integer whetherSuccess, int act) {
                // Goes through every row, flipping the flag on each row with the clicked toolId.
                // For example, rows with tool ids 4, 4 and 9, when toggling tool 4, flip both rows
                // with id 4 and leave 9 as it was. The same objects are then put back in their
                // original order.
                List<AidToolShareInfo> tempShareList = new ArrayList<>();
                AidToolShareInfo info;
                for(int i = 0; i < shareItems.size(); i++) {
                    info = shareItems.get(i);
                    if(info.getToolId() == shareInfo.getToolId()) {
                        if(info.getIsFavByCurrLoginStdnt()) {
                            info.setIsFavByCurrLoginStdnt(false);
                        } else {
                            info.setIsFavByCurrLoginStdnt(true);
                        }
                    }
                    tempShareList.add(info);
                }

                shareItems.clear();
                shareItems.addAll(tempShareList);
                Log.e(ApiConstants.defaultUserRole, "---delete-fo:" + shareItems);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call error, Exception exception, int act) {
                super.onError(error, exception, act);
            }
        };
        // The favourite id and the tool id as a string are both sent; shareInfo is captured so the
        // reply can match rows by its toolId.
        AccountManager.getInstance().removeAidToolFavorite(StudentDataManager.getInstance().getToken(), favId, toolIds,callback);
    }
}
