/*
 * Lets the user pick a school from a paged server list, filtered by a typed keyword and an area
 * code, or submit a new school name, and returns the choice through setResult. Every list change
 * goes through loadSchools. onResume, each text change, the search key and pull-down ask for a
 * first page (action 1), and pull-up asks for the next page (action 2) starting after
 * lastSchoolId. Its callback then replaces or appends adapter rows. The shared state is keyword,
 * aroundId and lastSchoolId. A picked row returns schoolId and schoolName, while the add button
 * returns only schoolName.
 */
package com.talrorel.student.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.api.common.interfaces.ISchool;
import com.talrorel.api.common.request.SimpleSchoolListRequest;
import com.talrorel.api.common.response.TalrorelResponse;
import com.talrorel.api.common.response.SimpleSchoolListResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.serializer.GenericType;
import com.talrorel.student.R;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.network.ApiError;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.type.CollectionType;
import org.codehaus.jackson.map.type.SimpleType;
import org.codehaus.jackson.type.JavaType;

public class ChooseSchoolActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
    private EditText schoolInput;
    private PullToRefreshListView listView;
    private SchoolListAdapter schoolAdapter;
    private Button addButton;
    /**
     * Id of the last row on the most recent non-empty page loaded with action 1 or 2. It is 0
     * until a page arrives and is the start id for pull-up.
     */
    private int lastSchoolId;
    /**
     * Starts empty, so the first load is unfiltered.
     */
    private String keyword = "";
    /**
     * Overwritten in initViews from the "aroundid" extra, which is null when the caller did not
     * set it.
     */
    private String aroundId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_school);
        showLeftBack();
        setTitle(R.string.add_school);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so aroundId is already read. It reloads page one with the current
        // keyword each time the screen returns to the front, which resets paging.
        loadSchools(1, 0, aroundId, this.keyword);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initViews(){
        schoolInput = (EditText)findViewById(R.id.et_school);
        addButton = (Button)findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);

        schoolInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(schoolInput.getText().length() != 0){
                    // keyword follows the box; clearing it resets keyword and reloads the full
                    // list.
                    keyword = schoolInput.getText() + "";
                    // The add button stays enabled only while the box has text; empty text
                    // disables it, and submitSchoolName also rejects blank names.
                    addButton.setEnabled(true);
                    loadSchools(1, 0, aroundId, keyword);
                }else{
                    addButton.setEnabled(false);
                    keyword = "";
                    loadSchools(1, 0, aroundId, keyword);
                }

            }
        });

        schoolInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search action or a hardware Enter key; event is null
                // for plain IME actions, hence the null check.
                if(actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    if(schoolInput.getText().length() > 0){
                        // keyword was already updated by the text watcher, so this repeats the
                        // latest query rather than reading the box again.
                        loadSchools(1, 0, aroundId, keyword);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false lets the editor go on with its default handling of the action.
                return false;
            }
        });

        schoolAdapter = new SchoolListAdapter(this);
        listView = (PullToRefreshListView)findViewById(R.id.ptrlv_school);
        listView.setAdapter(schoolAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);

        Intent intent = getIntent();
        // aroundId is set here, before onResume runs its first load, so every request carries the
        // caller's area code.
        aroundId = intent.getStringExtra("aroundid");
    }

    /**
     * Builds a new asynchronous ISchool proxy on each call and sends one 15-row request. Action 1
     * loads a first page from id 0, and action 2 loads the page after id. Action 0 would replace
     * rows without moving lastSchoolId, but calls in this class pass only 1 or 2. The callback
     * updates the adapter and always stops the refresh spinner.
     */
    public void loadSchools(int action, int id, String ggrphyCd, String keyword) {
        // Describes the response as TalrorelResponse whose type parameter T is
        // List<SimpleSchoolListResponse>, so the callback receives a ready list.
        GenericType type = new GenericType(
                TalrorelResponse.class,
                new String[]{"T"},
                new JavaType[]{
                        CollectionType.construct(List.class,
                                SimpleType.construct(SimpleSchoolListResponse.class))});
        ISchool schoolIface = new TalrorelServiceBuilder<ISchool>(ISchool.class)
                .handler(HttpUtilsHandler.getInstance())
                .responseType(type).baseUrl("https://api2.learning.example/api_common")
                .async(true).registerCallback(new JacksonCallback("list", this) {
                    @Override
                    public void onResponse(Object response, int id) {
                        // Unchecked cast; the GenericType passed to responseType already makes the
                        // payload a List<SimpleSchoolListResponse>.
                        List<SimpleSchoolListResponse> schoolList = (List)response;
                        handleSchoolList(schoolList, id);
                    }

                    public void handleSchoolList(List<SimpleSchoolListResponse> schoolList, int id) {
                        // An empty page leaves lastSchoolId unchanged; it empties the list unless it
                        // was a next page (action 2), so a search with no matches shows none.
                        if (schoolList.size() > 0) {
                            switch (action) {
                                case 0:
                                    schoolAdapter.setData(schoolList);
                                    break;
                                case 1:
                                    schoolAdapter.setData(schoolList);
                                    // With a page of ids 10, 11 and 12, lastSchoolId becomes 12,
                                    // and the next pull-up requests rows starting from 12.
                                    lastSchoolId = schoolList.get(schoolList.size() - 1).getId();
                                    break;
                                case 2:
                                    schoolAdapter.addData(schoolList);
                                    lastSchoolId = schoolList.get(schoolList.size() - 1).getId();
                                    break;
                            }
                        } else if (action != 2) {
                            schoolAdapter.setData(schoolList);
                        }

                        // Called in every success path so the pull-to-refresh header never stays
                        // spinning.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onError(ApiError error, Exception e, int id) {
                        // The base error handling runs first; the spinner is then stopped, because
                        // no data will arrive for this request.
                        super.onError(error, e, id);
                        listView.onRefreshComplete();
                    }
                }).build();

        SimpleSchoolListRequest request = new SimpleSchoolListRequest();
        request.setSession(StudentDataManager.getInstance().getSession());
        // Page size is 15 rows per request.
        request.setLength(15);
        request.setGgrphyCd(ggrphyCd);
        request.setAction(action);
        request.setStartId(id);
        request.setKeyword(keyword);

        try {
            // A BusException thrown while sending means no callback will fire, so the catch stops
            // the spinner itself.
            schoolIface.list(request);
        } catch (BusException e) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard();
        // Reads the row through the parent's adapter, because the pull-to-refresh list may wrap
        // schoolAdapter, and the position is counted against what the parent holds.
        SimpleSchoolListResponse item = (SimpleSchoolListResponse)parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        // The caller receives both the id and the name of a listed school.
        intent.putExtra("schoolId", item.getId());
        intent.putExtra("schoolName", item.getSchoolNm());
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void hideKeyboard(){
        // Nothing is hidden when no view has focus or the focused view is not attached to a
        // window.
        if (this.getCurrentFocus() != null
                && this.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = ((InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_add:
                hideKeyboard();
                submitSchoolName();
                break;
            default:
                break;
        }
    }

    private void submitSchoolName(){
        String schoolName = schoolInput.getText().toString();
        if(StringUtils.isBlank(schoolName)){
            showMessage(R.string.please_input_school);
        }else{
            // Names longer than 100 characters are rejected and the screen stays open; exactly 100
            // is accepted.
            if(!StringUtils.isBlank(schoolName) && schoolName.length() > 100){
                showMessage(getString(R.string.input_content_too_long));
                return;
            }
            Intent intent = new Intent();
            // Only the name is returned, so a caller can tell a typed name from a picked school by
            // the absence of "schoolId".
            intent.putExtra("schoolName", schoolName);
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from the first page with the current keyword and replaces the list.
        loadSchools(1, 0, aroundId, this.keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up sends action 2 with the last id, and action 2 appends the next page.
        loadSchools(2, lastSchoolId, aroundId, this.keyword);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard still bound to the search box when the activity is destroyed.
        imm.hideSoftInputFromWindow(schoolInput.getWindowToken(),0);
    }
}
