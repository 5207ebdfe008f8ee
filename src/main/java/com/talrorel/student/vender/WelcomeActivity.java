/*
 * Shows a splash layout for two seconds, then opens HomeActivity and finishes. If the activity was
 * opened by tapping a push notification, onResume records that and parses the notification's
 * custom JSON content. The delayed message then passes both to HomeActivity as the "ispush" extra
 * and a serializable "push" bundle entry.
 */
package com.talrorel.student.vender;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.talrorel.student.R;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.vender.common.ResultHolder;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.common.JsonUtil;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.Map;

public class WelcomeActivity extends AppCompatActivity{

    private Map<String, Object> pushContent;
    /**
     * 执行跳转操作
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(WelcomeActivity.this,HomeActivity.class);
                    intent.putExtra("ispush",fromPush);
                    // The parsed map is wrapped in a ResultHolder so it can travel as a
                    // Serializable. When there is no push content, the "push" entry is omitted.
                    if (pushContent != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("push", new ResultHolder(pushContent));
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                    break;
                default:
                    break;
            }
            // Any other message code also ends the splash screen, just without opening
            // HomeActivity.
            WelcomeActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomeactivity);
        // Message code 0 is the only code the handler turns into navigation; it fires 2000 ms
        // later.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    private boolean fromPush = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the flag on each resume means only a push click delivered at this resume marks
        // the launch as coming from a notification.
        fromPush = false;
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            fromPush = true;
            try {
                // If parsing throws, fromPush stays true while pushContent keeps its earlier
                // value, which is null on a first launch.
                pushContent = JsonUtil.parseJson(click.getCustomContent());
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
