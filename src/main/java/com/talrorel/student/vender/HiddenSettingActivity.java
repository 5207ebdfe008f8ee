/*
 * Lets the user choose between storing "test" or "normal" under the "url" session preference.
 * initHelper sets the layout, and initViews binds the radio group and commit button and then
 * checks the radio for the saved value. On commit the checked choice is saved and
 * StudentApplication.exitAfterDelay is called.
 */
package com.talrorel.student.vender;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.vender.address.BaseActivity;
import com.talrorel.student.vender.preferences.SessionPrefs;

public class HiddenSettingActivity extends BaseActivity implements View.OnClickListener {

    private Button commitButton ;
    private RadioGroup settingGroup ;

    private void bindViews(){
        settingGroup = (RadioGroup) findViewById(R.id.setting);
        commitButton = (Button) findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
    }
    /**
     * Any saved value other than "normal" selects the test radio; null, meaning nothing was saved
     * yet, selects normal.
     */
    private void restoreServerSelection(){
        String urlString = SessionPrefs.getString2(HiddenSettingActivity.this.getApplicationContext(),
                "url");
        if (urlString!= null && !urlString.equals("normal")) {
            settingGroup.check(R.id.test);
        }else{
            settingGroup.check(R.id.normal);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit:
                // -1 means no radio is checked; then nothing is saved and the app does not exit.
                if(settingGroup.getCheckedRadioButtonId()!= -1){
                    if(settingGroup.getCheckedRadioButtonId() == R.id.test){
                        SessionPrefs.saveString(HiddenSettingActivity.this.getApplication(),
                                "url", "test");
                    }else if(settingGroup.getCheckedRadioButtonId() == R.id.normal){
                        SessionPrefs.saveString(HiddenSettingActivity.this.getApplication(),
                                "url", "normal");
                    }
                    // The exit follows whenever some radio is checked, even one that neither
                    // branch matches.
                    StudentApplication.getInstance().exitAfterDelay();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void initHelper() {
        setContentView(R.layout.hidden_setting);
    }

    @Override
    public void initViews() {
        bindViews();
        restoreServerSelection();
    }
}
