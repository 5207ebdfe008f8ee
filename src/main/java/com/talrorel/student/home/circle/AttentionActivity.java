/*
 * Shows either the users the signed-in user follows or the users who follow them, chosen by the
 * intent's type extra, as a list sorted by the first pinyin letter of each nickname. Each time the
 * screen resumes, loadAttentions fetches up to 999 follow records in one background request. It
 * turns each record into a ContactModel with a sort letter, sorts the models with the comparator
 * and hands them to the adapter. The side bar jumps the list to the first contact under a touched
 * letter. Tapping a row opens a student or teacher detail screen, depending on the contact's
 * genre, and pausing cancels any running load and hides the progress dialog.
 */
package com.talrorel.student.home.circle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.database.ContactModel;
import com.talrorel.student.home.found.StudentIntroDetailActivity;
import com.talrorel.student.home.found.TeacherIntroDetailActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionActivity extends BaseTitleActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private SideBar sideBar;
    private TextView dialogText;
    private ListView listView;
    private PinyinHelper characterParser;
    /**
     * Working list that is rebuilt on every successful load; it is cleared first so that repeated
     * resumes do not duplicate entries, then sorted and passed to the adapter.
     */
    private List<ContactModel> contacts;
    private ContactAdapter adapter;
    private ContactComparator comparator;

    /**
     * Most recent load task, kept so that onPause can cancel it.
     */
    private AsyncTask<String, String, Map<String, Object>> loadTask;
    private ProgressDialog progressDialog;

    /**
     * 0-我的关注，1-我的粉丝
     */
    private int type = 0;

    @Override
    public void initData() {
        setContentView(R.layout.activity_attention);
    }

    @Override
    public void initViews() {
        super.initViews();

        // Defaults to 0 (following) when the extra is absent; any value other than 0 is treated as
        // the fans list.
        type = getIntent().getIntExtra("type", 0);

        progressDialog = new ProgressDialog(this);
        TextView titleText = (TextView) findViewById(R.id.activity_title);
        findViewById(R.id.activity_back).setOnClickListener(this);

        if (type == 0) {
            titleText.setText("我的关注");
        } else {
            titleText.setText("我的粉丝");
        }
        findViewById(R.id.activity_back).setOnClickListener(this);

        characterParser = PinyinHelper.getInstance();
        comparator = new ContactComparator();
        contacts = new ArrayList<ContactModel>();
        listView = (ListView) findViewById(R.id.contact_listview);
        adapter = new ContactAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        // The side bar shows the currently touched letter in this overlay text view.
        sideBar.setTextView(dialogText);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A return of -1 means no contact sorts under that letter, so the list stays where
                // it is.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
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

    /**
     * 解析通讯录联系人。
     */
    private List<ContactModel> parseContacts(String[] contStr) {
        List<ContactModel> contacts = new ArrayList<ContactModel>();

        for (int i = 0; i < contStr.length; i++) {
            ContactModel ct = new ContactModel();
            ct.setName(contStr[i]);
            String pinyin = characterParser.getPinyin(contStr[i]);
            // The sort letter is the upper-cased first character of the pinyin; for example, a
            // pinyin of "li" gives "L", while a digit or symbol fails the [A-Z] test and falls
            // into the "#" group.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                ct.setSortLetters(sortString.toUpperCase());
            } else {
                ct.setSortLetters("#");
            }
            contacts.add(ct);
        }
        return contacts;
    }

    private void loadAttentions() {

        loadTask = new AsyncTask<String, String, Map<String, Object>>() {
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... param) {
                return loadInBackground(param);
            }

            protected Map<String, Object> loadInBackground(String... arg0) {
                // Page 1 with size 999 fetches the whole list in one call instead of paging.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("page", "1");
                params.put("size", "999");
                // Both modes ask for follow types 1 and 2 and differ only in which side the
                // current user is on: as userid the query lists whom the user follows, as targetid
                // it lists who follows the user.
                if (type == 0) {
                    params.put("followtype", "1,2");
                    params.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
                } else {
                    params.put("followtype", "1,2");
                    params.put("targetid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
                }
                Map<String, Object> resultMap = null;
                try {
                    String url = ApiConfig.userFollowListUrl;
                    resultMap = JsonUtil.request(url, 1, params, null);
                } catch (RequestException e) {
                    // A request failure is turned into an error map, so onPostExecute receives the
                    // same shape of result either way.
                    resultMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return resultMap;
            }

            protected void onPostExecute(Map<String, Object> resultMap) {
                super.onPostExecute(resultMap);
                progressDialog.dismiss();

                // Concatenating with "" turns a missing code into the string "null", which fails
                // the "0" check and takes the error branch.
                String errorCode = "" + resultMap.get("errorCode");
                if ("0".equals(errorCode)) {
                    List<Map<String, Object>> results = (List<Map<String, Object>>) resultMap.get("results");
                    contacts.clear();

                    for (int i = 0; i < results.size(); i++) {
                        ContactModel contact = new ContactModel();
                        Map<String, Object> u = null;
                        // In the following list the other person is the record's target; in the
                        // fans list it is the record's user.
                        if (type == 0) {
                            u = (Map<String, Object>) results.get(i).get("targetIDLocal");
                        } else {
                            u = (Map<String, Object>) results.get(i).get("userIDLocal");
                        }
                        contact.setName("" + u.get("nicknameLocal"));
                        contact.setAvatar("" + u.get("avatarLocal"));
                        contact.setGennre(Integer.parseInt("" + u.get("genre")));
                        contact.setId("" + u.get("id"));
                        contact.setUuid("" + u.get("uuid"));

                        String pinyin = characterParser.getPinyin("" + u.get("nicknameLocal"));
                        // An empty pinyin has no first letter, so it goes straight to "#".
                        String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
                        if (sortString.matches("[A-Z]")) {
                            contact.setSortLetters(sortString.toUpperCase());
                        } else {
                            contact.setSortLetters("#");
                        }
                        contacts.add(contact);
                    }
                    // With no records, the empty-state view replaces the list.
                    if (results.size() == 0) {
                        findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.listview_status).setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    // Sorting runs once after the loop, when every contact has its sort letter
                    // set.
                    Collections.sort(contacts, comparator);
                    adapter.setData(contacts);
                } else {
                    showToast("" + resultMap.get("errorStr"));
                }

            }
        };

        loadTask.execute("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Genre 11 opens the student detail screen and every other genre opens the teacher detail
        // screen; both receive the id parsed back to an Integer along with the uuid.
        ContactModel model = (ContactModel) parent.getAdapter().getItem(position);
        // 发现学生详情
        if (model.getGennre() == 11) {
            Intent intent = new Intent(this, StudentIntroDetailActivity.class);
            intent.putExtra("userId", Integer.valueOf(model.getId()));
            intent.putExtra("uuid", model.getUuid());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TeacherIntroDetailActivity.class);
            intent.putExtra("userId", Integer.valueOf(model.getId()));
            intent.putExtra("uuid", model.getUuid());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again each time the screen comes back to the front, including after
        // a detail screen closes.
        loadAttentions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so the progress dialog is
            // dismissed here instead of there.
            loadTask.cancel(true);
        }
        progressDialog.dismiss();
    }

}
