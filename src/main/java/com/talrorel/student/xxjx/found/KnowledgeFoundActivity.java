/*
 * Shows the activity_knowledge_found layout when created and holds no state or logic of its own.
 */
package com.talrorel.student.xxjx.found;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talrorel.student.R;

public class KnowledgeFoundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_found);
    }
}
