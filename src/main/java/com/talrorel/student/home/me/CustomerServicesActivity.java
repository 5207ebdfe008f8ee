/*
 * Shows the contact card of an institution: its name, phone number and introduction. The activity
 * reads the "id" and "courseId" extras in onCreate. Each onResume requests the contact details
 * through OrderContactApi using courseId, and the JsonCallback fills the views. Tapping the phone
 * number or its icon opens the dialer with the number currently shown.
 */
package com.talrorel.student.home.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.InstitutionInfo;
import com.talrorel.student.xxjx.common.network.OrderContactApi;

import org.json.JSONObject;

public class CustomerServicesActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Read from the "id" extra, or -1 when the caller did not pass it.
     */
    private int institutionId;
    /**
     * Read from the "courseId" extra, or -1 when absent. It is the key sent with every contact
     * request.
     */
    private int courseId;
    private RelativeLayout backLayout;
    private TextView titleView;
    private TextView channelNameView;
    private TextView phoneView;
    private TextView introView;
    private ImageView phoneIconView;
    private RelativeLayout phoneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_services);
        initViews();
        // Runs in onCreate before onResume, so courseId is set when the first request goes out.
        readIntentExtras();
    }

    private void initViews(){
        backLayout = (RelativeLayout)findViewById(R.id.btn_left);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        // The title is set in code, replacing any text the toolbar layout carries.
        titleView.setText("订单");
        channelNameView = (TextView)findViewById(R.id.textChannelName);
        phoneView = (TextView)findViewById(R.id.phoneNumber);
        phoneView.setOnClickListener(this);
        phoneIconView = (ImageView)findViewById(R.id.imageNumber);
        phoneIconView.setOnClickListener(this);
        introView = (TextView)findViewById(R.id.textChannelIntro);
        phoneLayout = (RelativeLayout)findViewById(R.id.linearLayoutPhone);
    }
    private void readIntentExtras(){
        Intent intent = getIntent();
        institutionId = intent.getIntExtra("id",-1);
        courseId = intent.getIntExtra("courseId",-1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.imageNumber:
            case R.id.phoneNumber:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. The number is taken from the text view, so it reflects the last loaded
                // response.
                intent.setData(Uri.parse("tel:" + phoneView.getText().toString()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume refreshes the card whenever the user returns, for example from
        // the dialer.
        loadInstitutionInfo();
    }

    private void loadInstitutionInfo(){
        StudentDataManager studentDataManager = StudentDataManager.getInstance();
        if(studentDataManager != null && courseId == -1){
        }
        OrderContactApi contactApi = new OrderContactApi();
        JsonCallback callback = new JsonCallback(){

            @Override
            public void onResponse(Object response, int id) {
                showInstitutionInfo((JSONObject)response, id);
            }

            public void showInstitutionInfo(JSONObject response, int id){
                if(response != null){
                    // optInt yields 0 when "resultCode" is missing, so such a response takes the
                    // success branch.
                    if(response.optInt("resultCode") == 0){
                        JSONObject result = response.optJSONObject("result");
                        if(result != null){
                            Gson gson = new Gson();
                            // A response without "instContactInfo" makes optJSONObject return
                            // null, which leaves info null and the screen empty.
                            JSONObject contactInfo = result.optJSONObject("instContactInfo");
                            // A TypeToken hands Gson the full target type for building
                            // InstitutionInfo from the JSON text.
                            InstitutionInfo info = contactInfo == null ? null : gson.fromJson(contactInfo.toString(), new TypeToken<InstitutionInfo>() {
                            }.getType());
                            if(info != null){
                                channelNameView.setText(info.getInstName());
                                // With a non-empty phone, the number is shown and its row made
                                // visible. Otherwise only the icon is hidden, and the row keeps
                                // its layout visibility.
                                if(info.getCntctPhone() != null && info.getCntctPhone().length() > 0){
                                    phoneView.setText(info.getCntctPhone());
                                    phoneLayout.setVisibility(View.VISIBLE);
                                }else{
                                    phoneIconView.setVisibility(View.GONE);
                                }

                                introView.setText(info.getIntro());
                            }
                        }
                    }else{
                        // Failures show the server's "resultMsg"; optString gives an empty string
                        // when it is absent.
                        Toast.makeText(CustomerServicesActivity.this, response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // Sends courseId even when it is the -1 default.
        contactApi.getOrderContact(courseId, callback);
    }
}
