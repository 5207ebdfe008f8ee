/*
 * Displays one of several string-array option lists and returns the tapped entry to the caller.
 * onCreate binds the toolbar and ListView to a TypeListAdapter, then loadTypeData picks the array
 * and title from the int extra "type". Tapping a row sets RESULT_OK with the row text under "name"
 * and its index under "position", then finishes. The back button finishes without a result.
 */
package com.talrorel.student.xxjx.common.basewidget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;

/**
 * @ClassName: TypeListActivity
 * @Description: 类型选择页
 */
public class TypeListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView titleText;

    private RelativeLayout backButton;

    private ListView listView;

    private TypeListAdapter adapter;

    /**
     * Selects the list: values 1 to 8 choose an array, and 0 or a missing extra closes the screen.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_list);
        initViews();
        loadTypeData();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.toolbarTitle);
        // Default heading, replaced by loadTypeData for types 1 to 8, so it stays only for other
        // non-zero values.
        titleText.setText("学习方法");

        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new TypeListAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's array directly; for example, tapping the third
                // row of type 1 returns subject[2] with position 2.
                String name = adapter.getDataItem(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 加载类型数据
     */
    private void loadTypeData() {
        // Defaults to 0 when the extra is absent. Values above 8 or below 0 match no branch,
        // leaving an empty list because the adapter's data stays null.
        type = getIntent().getIntExtra("type", 0);
        if(type == 0) {
            // finish() does not return from onCreate; the activity closes afterwards with no
            // result set, so the caller sees RESULT_CANCELED.
            finish();
        } else if(type == 1) {
            titleText.setText("科目");
            adapter.setData(getResources().getStringArray(R.array.subject));
        } else if(type == 2) {
            titleText.setText("题型");
            adapter.setData(getResources().getStringArray(R.array.book_type_all));
        } else if(type == 3) {
            titleText.setText("来源");
            adapter.setData(getResources().getStringArray(R.array.source_type_all));
        } else if(type == 4) {
            titleText.setText("原因");
            adapter.setData(getResources().getStringArray(R.array.reason_type_all));
        } else if(type == 5) {
            titleText.setText("重复方式");
            adapter.setData(getResources().getStringArray(R.array.repeat_mode));
        } else if(type == 6) {
            titleText.setText("筛选");
            adapter.setData(getResources().getStringArray(R.array.swift));
        } else if(type == 7) {
            titleText.setText("年级");
            adapter.setData(getResources().getStringArray(R.array.grade_detail));
        } else if(type == 8) {
            titleText.setText("授课形式");
            adapter.setData(getResources().getStringArray(R.array.teaching_form));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
