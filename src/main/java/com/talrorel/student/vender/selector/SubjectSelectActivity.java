/*
 * Lists the strings of the subject_list array in a ListView built in code, with no layout file.
 * Tapping a row returns that string under "name" with RESULT_OK and closes the screen; leaving
 * with back sets no result.
 */
package com.talrorel.student.vender.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrorel.student.R;

/**
 * 选择学科：列出 subject_list，点选后以 "name" 返回 RESULT_OK
 */
public class SubjectSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] subjects = getResources().getStringArray(R.array.subject_list);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, subjects));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes subjects directly, because the adapter shows that same array in
                // the same order.
                data.putExtra("name", subjects[position]);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
    }
}
