/*
 * Shows a grid of sixteen grade buttons and returns the grade the user picks to the activity that
 * started this one for a result. initData sets the layout, initViews binds the back area, the user
 * ID label and the buttons, and initListeners sends every click to the one onClick handler.
 * Picking a grade puts a two-digit string id and a Chinese display name into the result Intent's
 * extras under "id" and "name", sets RESULT_OK and finishes. The back area finishes without
 * setting a result. Ids that share a first digit belong to one school stage, and the second digit
 * counts the year within it: "21" to "23" are 初一 to 初三.
 */
package com.talrorel.student.vender.selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;

public class GradeSelectActvity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled once in initViews from the stored session's vendor user id. onResume does nothing
     * else, so the label is not refreshed while the screen stays open.
     */
    private TextView userIdView;

    /**
     * Tapping this area closes the screen without returning a grade.
     */
    private RelativeLayout backLayout;
    /**
     * There is one field per grade button. Each is bound in initViews to the view id "no" plus the
     * same two digits, and those digits are also the id string that button returns: grade32Button
     * is R.id.no32 and returns "32".
     */
    private Button grade11Button;
    private Button grade12Button;
    private Button grade13Button;
    private Button grade14Button;
    private Button grade15Button;
    private Button grade16Button;
    private Button grade21Button;
    private Button grade22Button;
    private Button grade23Button;
    private Button grade31Button;
    private Button grade32Button;
    private Button grade33Button;
    private Button grade41Button;
    private Button grade42Button;
    private Button grade43Button;
    private Button grade44Button;

    /**
     * Only sets the content view. The layout has to be in place before initViews looks up its
     * views by id, or every findViewById there would find nothing.
     */
    @Override
    public void initData() {
        setContentView(R.layout.activity_grade_select);
    }

    @Override
    public void initViews() {
        // The back area is a RelativeLayout, not a Button, yet it is still wired to the same
        // onClick handler as the grade buttons.
        backLayout = (RelativeLayout) findViewById(R.id.back);

        userIdView = (TextView) findViewById(R.id.userid);
        // The label is the fixed prefix "用户ID：" followed by the id read from UserInfoPreferences'
        // session.
        userIdView.setText("用户ID：" + UserInfoPreferences.getInstance().readSession().getVendorUserId());

        // Sixteen lookups follow, one per grade button. Each cast assumes the layout declares that
        // id as a Button.
        grade11Button = (Button) findViewById(R.id.no11);
        grade12Button = (Button) findViewById(R.id.no12);
        grade13Button = (Button) findViewById(R.id.no13);
        grade14Button = (Button) findViewById(R.id.no14);
        grade15Button = (Button) findViewById(R.id.no15);
        grade16Button = (Button) findViewById(R.id.no16);
        grade21Button = (Button) findViewById(R.id.no21);
        grade22Button = (Button) findViewById(R.id.no22);
        grade23Button = (Button) findViewById(R.id.no23);
        grade31Button = (Button) findViewById(R.id.no31);
        grade32Button = (Button) findViewById(R.id.no32);
        grade33Button = (Button) findViewById(R.id.no33);
        grade41Button = (Button) findViewById(R.id.no41);
        grade42Button = (Button) findViewById(R.id.no42);
        grade43Button = (Button) findViewById(R.id.no43);
        grade44Button= (Button) findViewById(R.id.no44);

    }

    /**
     * The back area and all sixteen buttons share this activity as their listener, so onClick
     * tells them apart only by view id.
     */
    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        grade11Button.setOnClickListener(this);
        grade12Button.setOnClickListener(this);
        grade13Button.setOnClickListener(this);
        grade14Button.setOnClickListener(this);
        grade15Button.setOnClickListener(this);
        grade16Button.setOnClickListener(this);
        grade21Button.setOnClickListener(this);
        grade22Button.setOnClickListener(this);
        grade23Button.setOnClickListener(this);
        grade31Button.setOnClickListener(this);
        grade32Button.setOnClickListener(this);
        grade33Button.setOnClickListener(this);
        grade41Button.setOnClickListener(this);
        grade42Button.setOnClickListener(this);
        grade43Button.setOnClickListener(this);
        grade44Button.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each case below depends on the view id alone. A new button in the layout needs both a
        // binding in initViews, a listener in initListeners and a case here.
        switch (v.getId()) {
            // finish() here has no setResult call before it, so the caller gets Android's default
            // RESULT_CANCELED and no extras.
            case R.id.back:
                finish();
                break;
            // Worked example: tapping no11 gives the caller RESULT_OK with extras id="11" and
            // name="一年级", which it reads back with getExtras().getString("id") and
            // getString("name").
            case R.id.no11:
            {
                // Each case has its own braces, so intent and bundle can be declared again in
                // every case without a name clash.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "11");
                bundle.putString("name", "一年级");
                // putExtras copies the bundle's two entries into the Intent. The caller sees them
                // as plain extras, not as a nested bundle.
                intent.putExtras(bundle);
                // setResult has to run before finish(), so that the result is set when the
                // activity closes and goes back to the caller.
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no12:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "12");
                bundle.putString("name", "二年级");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no13:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "13");
                bundle.putString("name", "小学三年级");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no14:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "14");
                bundle.putString("name", "四年级");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no15:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "15");
                bundle.putString("name", "五年级");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            // no16 is the last id with a first digit of 1. That stage has six years, while the
            // other stages below have three or four.
            case R.id.no16:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "16");
                bundle.putString("name", "六年级");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            // The ids now move to the second stage, which starts again at year 1 ("21").
            case R.id.no21:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "21");
                bundle.putString("name", "初一");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no22:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "22");
                bundle.putString("name", "初二");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no23:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "23");
                bundle.putString("name", "初三");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            // The third stage, from "31" to "33".
            case R.id.no31:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "31");
                bundle.putString("name", "高一");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no32:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "32");
                bundle.putString("name", "高二");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no33:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "33");
                bundle.putString("name", "高三");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            // The fourth stage, and the only one with four years ("41" to "44").
            case R.id.no41:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "41");
                bundle.putString("name", "大一");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no42:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "42");
                bundle.putString("name", "大二");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no43:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "43");
                bundle.putString("name", "大三");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.no44:
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", "44");
                bundle.putString("name", "大四");
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            // Any other view id that reaches this listener is ignored, and the activity stays
            // open.
            default:
                break;
        }
    }

    /**
     * Only passes through to BaseActivity. There is no per-resume work on this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
