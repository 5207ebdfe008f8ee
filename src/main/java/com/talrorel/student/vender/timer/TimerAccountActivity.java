/*
 * Loads the accounts the current user follows (follow types 1 and 2, page 1 with a size of 999)
 * and gives each one a sort letter taken from the pinyin of its nickname. The accounts are then
 * sorted and shown in a list with an A-Z side bar that jumps to the first entry for the touched
 * letter. Tapping an entry stores its id and opens an input dialog. A non-blank message then sends
 * a binding request with that id, and a successful request closes the screen. Both requests run as
 * AsyncTasks held in loadTask and share one progress dialog, which is shown before each request
 * and dismissed when its result arrives.
 */
package com.talrorel.student.vender.timer;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.database.ContactModel;
import com.talrorel.student.common.widget.dialog.InputDialogFragment;
import com.talrorel.student.home.circle.ContactAdapter;
import com.talrorel.student.home.circle.ContactComparator;
import com.talrorel.student.home.circle.PinyinHelper;
import com.talrorel.student.home.circle.SideBar;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 绑定账号
 */
public class TimerAccountActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PinyinHelper pinyinHelper;
    private List<ContactModel> contacts;
    private ContactComparator contactComparator;
    private ContactAdapter adapter;
    private SideBar sideBar;
    private TextView dialogText;
    private ListView listView;
    /**
     * Holds the task that was started most recently, either the list load or the bind request.
     */
    private AsyncTask<String, String, Map<String, Object>> loadTask;
    private ProgressDialog progressDialog;
    /**
     * Set in onItemClick and read later on the background thread of sendBindRequest, so it must be
     * assigned before the request is started.
     */
    private String selectedId;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_timer_account);
    }

    @Override
    public void initViews() {
        findViewById(R.id.activity_back).setOnClickListener(this);
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText("账号绑定");
        pinyinHelper = PinyinHelper.getInstance();
        progressDialog = new ProgressDialog(this);
        contactComparator = new ContactComparator();
        // This same list object is cleared, refilled and handed to the adapter on every successful
        // load.
        contacts = new ArrayList<ContactModel>();

        listView = (ListView) findViewById(R.id.contact_listview);
        adapter = new ContactAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        //设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // Runs last so that the adapter, the list and the progress dialog all exist before
        // onPostExecute uses them.
        loadBoundAccounts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id comes from the adapter's item at the tapped position, so it matches the sorted
        // order on screen.
        selectedId = ((ContactModel) parent.getAdapter().getItem(position)).getId();
        Log.e("", "" + selectedId);
        Bundle args = new Bundle();
        String title = "绑定老师";
        String message = "请输入附加消息";
        String left = "取消";
        String right = "确定";
        args.putString("title", title);
        args.putString("message", message);
        args.putString("left", left);
        args.putString("right", right);
        // The dialog's title, prompt and button labels are passed through the arguments bundle
        // under the keys "title", "message", "left" and "right".
        InputDialogFragment fragment = (InputDialogFragment) InputDialogFragment.instantiate(this,
                InputDialogFragment.class.getName(), args);
        fragment.setOpClickListener(new InputDialogFragment.OpClickListener() {
            @Override
            public void onEmptyAreaClicked(DialogFragment dialog) {

            }

            @Override
            public void onLeftClicked(DialogFragment dialog) {

            }

            @Override
            public void onConfirmed(DialogFragment dialog, String content) {
                // isBlank treats null, empty and whitespace-only input as blank, so such input
                // only shows a toast and the dialog stays open.
                if (StringUtils.isBlank(content)) {
                    TimerAccountActivity.this.showToast(getString(R.string.please_input_content));
                } else {
                    // The dialog is dismissed before the request starts, so a failed request
                    // leaves the user on the list and they must tap again to retry.
                    dialog.dismiss();
                    sendBindRequest(content);
                }
            }
        });
        fragment.setOnDismissListener(new InputDialogFragment.DismissListener() {
            @Override
            public void onDismissed() {

            }
        });
        fragment.show(this);
    }

    private void sendBindRequest(final String requestInfo) {
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> results = null;
                Map<String, Object> rawFormValues = new HashMap<String, Object>();
                rawFormValues.put("targetid", selectedId);
                // The caller passes only non-blank text, but a null message would simply leave
                // requestinfo out of the form.
                if (requestInfo != null) {
                    rawFormValues.put("requestinfo", requestInfo);
                }
                try {
                    results = JsonUtil.request(ApiConfig.bindingRequestAddUrl, 0, rawFormValues, null);
                    Log.e("", "新建绑定：" + results);
                } catch (Exception e) {
                    results = MessageUtil.buildErrorMap(e.getMessage());
                }

                return results;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // Compares the string form of errorCode, so a number 0 and a string "0" both count
                // as success, while a missing code becomes "null" and counts as failure.
                if ("0".equals(result.get("errorCode") + "")) {
                    TimerAccountActivity.this.showToast("消息已发送");
                    finish();
                } else {
                    TimerAccountActivity.this.showToast(result.get("errorStr") + "");
                }
            }
        };
        loadTask.execute("");
    }

    /**
     * Builds unsorted contacts from plain names. Each name must give a non-empty pinyin, because
     * substring(0, 1) needs at least one character. A name whose pinyin starts with "z" gets "Z",
     * and one that starts with a digit gets "#".
     */
    private List<ContactModel> buildContacts(String[] arr) {
        List<ContactModel> contacts = new ArrayList<>();
        for (int i = 0; i < arr.length; i++) {
            ContactModel m = new ContactModel();
            m.setName(arr[i]);
            // 汉字转换成拼音
            String pinyin = pinyinHelper.getPinyin(arr[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                m.setSortLetters(sortString.toUpperCase());
            } else {
                m.setSortLetters("#");
            }
            contacts.add(m);
        }
        return contacts;
    }

    private void loadBoundAccounts() {
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> results = null;
                Map<String, Object> rawFormValues = new HashMap<>();
                rawFormValues.put("page", "1");
                rawFormValues.put("size", "999");
                // Asks for follow types 1 and 2 together in one comma-separated value.
                rawFormValues.put("followtype", "1,2");
                rawFormValues.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
                try {
                    results = JsonUtil.request(ApiConfig.userFollowListUrl, 1, rawFormValues, null);
                    Log.e("", "绑 定 账 号：" + results);
                } catch (RequestException e) {
                    results = MessageUtil.buildErrorMap(e.getMessage());
                }

                return results;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                if ("0".equals(result.get("errorCode") + "")) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
                    // Clears the shared list first, so a reload replaces the old entries instead
                    // of adding to them.
                    contacts.clear();
                    for (int i = 0; i < list.size(); i++) {
                        ContactModel m = new ContactModel();
                        // The account's own fields are nested under targetIDLocal in each result
                        // entry.
                        Map<String, Object> targetIDLocal = (Map<String, Object>) list.get(i).get("targetIDLocal");
                        m.setName(targetIDLocal.get("nicknameLocal") + "");
                        m.setAvatar( targetIDLocal.get("avatarLocal")+"");
                        // genre must be an integer string, because parseInt throws on any other
                        // value.
                        m.setGennre(Integer.parseInt("" + targetIDLocal.get("genre")));
                        m.setId(targetIDLocal.get("id") + "");
                        // 汉字转换成拼音
                        String pinyin = pinyinHelper.getPinyin(targetIDLocal.get("nicknameLocal") + "");
                        // An empty pinyin falls back to "#" before the letter test, so the
                        // substring call is never made on an empty string.
                        String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            m.setSortLetters(sortString.toUpperCase());
                        } else {
                            m.setSortLetters("#");
                        }
                        contacts.add(m);
                    }
                    // Sorting happens before the list is handed to the adapter, so the side bar's
                    // section lookup sees the sorted order.
                    Collections.sort(contacts, contactComparator);
                    adapter.setData(contacts);
                } else {
                    TimerAccountActivity.this.showToast(result.get("errorStr") + "");
                }
            }
        };
        loadTask.execute("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
