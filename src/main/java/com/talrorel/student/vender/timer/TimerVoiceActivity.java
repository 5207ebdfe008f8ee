/*
 * Lets the user switch timer sound and vibration on or off and return the choice to the calling
 * screen. Starting values come from int extras "sound" and "shake", defaulting to 1 (on); the
 * toggles keep soundOn and shakeOn at 1 or 0. Saving returns them as string extras with RESULT_OK,
 * while back finishes with no result, which the settings screen treats as a cancel.
 */
package com.talrorel.student.vender.timer;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;

/**
 *
 * 声音设置:震动
 *
 */
public class TimerVoiceActivity extends BaseTitleActivity  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ToggleButton voiceToggle;
    ToggleButton shakeToggle;

    private int soundOn = 1;
    private int shakeOn = 1;

    @Override
    public void initData() {
        setContentView(R.layout.activity_timer_voice);
    }

    @Override
    public void initViews() {
        soundOn = getIntent().getIntExtra("sound",1);
        shakeOn = getIntent().getIntExtra("shake",1);

        ((TextView)findViewById(R.id.activity_title)).setText("声音与振动");
        findViewById(R.id.activity_back).setOnClickListener(this);
        voiceToggle = (ToggleButton)findViewById(R.id.voice_btn);
        // The listener is attached before setChecked, so the initial state also runs through
        // onCheckedChanged and keeps the fields in step with the toggles.
        voiceToggle.setOnCheckedChangeListener(this);
        if(soundOn==1){
            voiceToggle.setChecked(true);
        }else {
            voiceToggle.setChecked(false);
        }
        shakeToggle = (ToggleButton)findViewById(R.id.shake_btn);
        shakeToggle.setOnCheckedChangeListener(this);
        if(shakeOn==1){
            shakeToggle.setChecked(true);
        }else {
            shakeToggle.setChecked(false);
        }
        TextView sure = (TextView) findViewById(R.id.activity_right_text);
        sure.setText("保存");
        sure.setOnClickListener(this);
        sure.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_back:
                finish();
                break;
            case R.id.activity_right_text:
                Intent intent = new Intent();
                // Values go back as strings, which is what the caller reads with getStringExtra
                // and parses as integers.
                intent.putExtra("sound",""+soundOn);
                intent.putExtra("shake",""+shakeOn);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any button other than the sound toggle is treated as the vibration toggle, so only these
        // two buttons may use this listener.
        if(voiceToggle == buttonView)
        {
            if(isChecked){
                soundOn = 1;
            }else{
                soundOn = 0;
            }
        }else{
            if(isChecked){
                shakeOn = 1;
            }else{
                shakeOn = 0;
            }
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
