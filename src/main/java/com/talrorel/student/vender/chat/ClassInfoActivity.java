package com.talrorel.student.vender.chat;

import android.os.Bundle;

import com.talrorel.student.home.found.ClassDetailActivity;

/**
 * A class's page opened by its id (the "id" extra, as text): the class detail screen.
 */
public class ClassInfoActivity extends ClassDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate reads classId. A missing or non-numeric "id" extra
        // throws NumberFormatException.
        getIntent().putExtra("classId", Integer.parseInt(getIntent().getStringExtra("id")));
        super.onCreate(savedInstanceState);
    }
}
