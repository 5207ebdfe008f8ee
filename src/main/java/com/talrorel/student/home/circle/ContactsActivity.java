package com.talrorel.student.home.circle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.home.found.StudentIntroDetailActivity;
import com.talrorel.student.home.found.TeacherIntroDetailActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人：我关注的老师和同学，点击打开其主页（老师主页可发消息）
 */
public class ContactsActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayAdapter<String> adapter;
    private List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
    private ProgressDialog progressDialog;

    @Override
    public void initData() {
        setContentView(R.layout.activity_contacts);
    }

    @Override
    public void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.activity_title)).setText(R.string.contacts);
        findViewById(R.id.activity_back).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        listView = (ListView) findViewById(R.id.contact_listview);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadContacts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_back) {
            finish();
        }
    }

    private void loadContacts() {
        new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> form = new HashMap<String, Object>();
                form.put("page", "1");
                form.put("size", "999");
                form.put("followtype", "1,2");
                form.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
                try {
                    return JsonUtil.request(ApiConfig.userFollowListUrl, 1, form, null);
                } catch (RequestException e) {
                    return MessageUtil.buildErrorMap(e.getMessage());
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                progressDialog.dismiss();
                if ("0".equals("" + result.get("errorCode"))) {
                    contacts.clear();
                    adapter.clear();
                    for (Map<String, Object> item : (List<Map<String, Object>>) result.get("results")) {
                        Map<String, Object> user = (Map<String, Object>) item.get("targetIDLocal");
                        contacts.add(user);
                        adapter.add("" + user.get("nicknameLocal"));
                    }
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> user = contacts.get(position);
        // genre 11为学生，其余为老师
        boolean student = "11".equals("" + user.get("genre"));
        Intent intent = new Intent(this, student ? StudentIntroDetailActivity.class : TeacherIntroDetailActivity.class);
        intent.putExtra("userId", Integer.valueOf("" + user.get("id")));
        intent.putExtra("uuid", "" + user.get("uuid"));
        intent.putExtra("activity_name", ContactsActivity.class.getSimpleName());
        startActivity(intent);
    }
}
