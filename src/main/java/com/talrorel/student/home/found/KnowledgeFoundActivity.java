/*
 * Displays the activity_knowledge_found layout as its whole screen, with no state, input handling
 * or other logic.
 */
package com.talrorel.student.home.found;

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
