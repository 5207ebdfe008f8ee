/*
 * Selection screen chosen by the "type" intent extra: it fills a list from a fixed string-array
 * resource, or, for TYPE_FILTER, from a server request, and returns the tapped entry as a
 * RESULT_OK result. initData closes the screen when the extra is missing or 0, initViews picks the
 * adapter for the type, and initListeners then fills it through loadTypeData. Tapping a row puts
 * its name and position into the result and finishes the screen.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类型选择列表
 */
public class TypeListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values a caller passes as the "type" extra; 0 is the default read when the extra is missing,
     * and it closes the screen.
     */
    public static final int TYPE_SUBJECT = 1;

    public static final int TYPE_BOOK = 2;

    public static final int TYPE_SOURCE = 3;

    public static final int TYPE_REASON = 4;

    public static final int TYPE_REPEAT = 5;
    public static final int TYPE_FILTER = 6;
    private RelativeLayout backButton;

    private TextView titleView;

    private ListView listView;
    private TypeSelectAdapter filterAdapter;
    private TypeArrayAdapter choiceAdapter;
    private List<String> filterItems;

    private AsyncTask<String, String, Map<String, Object>> task;

    private int type;

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            this.finish();
            return;
        }

        setContentView(R.layout.activity_typelist_choose);
    }

    @Override
    public void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);

        listView = (ListView) findViewById(R.id.listView);

        // Only one adapter field is set: TYPE_FILTER uses TypeSelectAdapter, every other type uses
        // TypeArrayAdapter.
        if (type != TYPE_FILTER) {
            choiceAdapter = new TypeArrayAdapter(this);
            listView.setAdapter(choiceAdapter);
        } else {
            filterAdapter = new TypeSelectAdapter(this);
            listView.setAdapter(filterAdapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // In filter mode the name comes from filterItems, which is only assigned once the
                // filter request succeeds; in other modes it comes from the array adapter.
                String name = type == TYPE_FILTER ? filterItems.get(pos) : choiceAdapter.getItemAt(pos);

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putInt("position", pos);
                intent.putExtras(bundle);
                // "name" is stored both in the bundle and as a direct extra under the same key, so
                // callers get the same value either way, along with "position".
                intent.putExtra("name", name);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    private void loadTypeData() {
        // A type outside 1 to 6 matches no case, leaving the title unchanged and the list empty.
        switch (type) {
            case TYPE_SUBJECT:// 科目
                titleView.setText("科目");
                choiceAdapter.setData(getResources().getStringArray(
                        R.array.subject));
                break;
            case TYPE_BOOK:// 题型
                titleView.setText("题型");
                choiceAdapter.setData(getResources().getStringArray(
                        R.array.book_type_all));
                break;
            case TYPE_SOURCE:// 来源
                titleView.setText("来源");
                choiceAdapter.setData(getResources().getStringArray(
                        R.array.source_type_all));
                break;
            case TYPE_REASON:// 原因
                titleView.setText("原因");
                choiceAdapter.setData(getResources().getStringArray(
                        R.array.reason_type_all));
                break;
            case TYPE_REPEAT:// 重复方式
                titleView.setText("重复方式");
                choiceAdapter.setData(getResources().getStringArray(
                        R.array.repeat_mode));
                break;
            case TYPE_FILTER:// 筛选
                titleView.setText("筛选");
                loadFilterTypes();
                break;
        }
    }

    @Override
    public void initListeners() {
        loadTypeData();
    }

    /**
     * Requests the filter names with no parameters and no progress dialog; the result is handled
     * on the main thread in onPostExecute.
     */
    public void loadFilterTypes() {
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Map<String, Object> doInBackground(String... strings) {
                Map<String, Object> params = new HashMap<String, Object>();

                Map<String, Object> resultMap = null;
                try {
                    resultMap = JsonUtil.request(
                            ApiConfig.shareTypeListUrl, 1,
                            params, null);
                    Log.e("", "\u5217\u8868\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b" + resultMap);
                } catch (RequestException e) {
                    // A RequestException becomes an error map so onPostExecute still gets
                    // errorCode and errorStr.
                    resultMap = MessageUtil.buildErrorMap(e.getMessage());
                }

                return resultMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> resultMap) {
                super.onPostExecute(resultMap);

                if ("0".equals("" + resultMap.get("errorCode"))) {
                    // The results are expected to be a list of strings; the same list goes to the
                    // adapter and to filterItems, so a clicked position indexes both alike.
                    List<String> items = (List<String>) resultMap
                            .get("results");
                    Log.e("", "list __________________________ " + items);
                    filterAdapter.setDate(items);
                    filterItems = items;
                } else {
                    showToast("" + resultMap.get("errorStr"));
                }
            }
        };

        task.execute("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            default:
                break;
        }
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
