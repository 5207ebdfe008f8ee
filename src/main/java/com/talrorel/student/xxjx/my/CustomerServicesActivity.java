/*
 * Shows the contact details of an institution for a course. onCreate wires the views and reads the
 * id and courseId extras. Each onResume then sends courseId to
 * CustomerServicesHttpClient.instContact; on resultCode 0 the result object is parsed with Gson
 * into InstitutionInfo, which fills the name, the two phone rows and the intro text. Tapping a
 * phone number or its icon places a call to the number currently on screen, so the call target is
 * whatever the last response wrote. Because initGetIntent runs in onCreate, courseId is set before
 * the first request in onResume.
 */
package com.talrorel.student.xxjx.my;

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
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.InstitutionInfo;
import com.talrorel.student.xxjx.common.network.CustomerServicesHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 客服中心
* */
public class CustomerServicesActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout btn_left;

    private TextView toolbarTitle;

    /**
     * Institution name from the response.
     */
    private TextView textChannelName;

    /**
     * Contact phone row; the response handler makes it visible when a contact number is present.
     */
    private RelativeLayout linearLayoutPhone;
    private TextView phoneNumber;
    private ImageView imageNumber;

    /**
     * Service phone row; it is made visible when a service number is present.
     */
    private RelativeLayout linearLayoutServiceNumber;
    private TextView textServiceNumber;
    private ImageView imageServiceNumber;

    /**
     * Institution introduction text from the response.
     */
    private TextView textChannelIntro;

    //机构id
    private int id;
    //课程id
    private int courseId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_services);

        initView();
        // Reads the extras after the views exist; onResume, which uses courseId, always runs after
        // onCreate.
        initGetIntent();
    }

    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);

        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        // The title comes from a fixed string literal, not from a resource.
        toolbarTitle.setText("\u8ba2\u5355");

        textChannelName = (TextView)findViewById(R.id.textChannelName);

        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        // The number text and its icon share one handler, so either tap dials the same number.
        phoneNumber.setOnClickListener(this);
        imageNumber = (ImageView) findViewById(R.id.imageNumber);
        imageNumber.setOnClickListener(this);

        textServiceNumber = (TextView) findViewById(R.id.textServiceNumber);
        // The service number text and its icon also share one handler.
        textServiceNumber.setOnClickListener(this);
        imageServiceNumber = (ImageView) findViewById(R.id.imageServiceNumber);
        imageServiceNumber.setOnClickListener(this);

        textChannelIntro = (TextView) findViewById(R.id.textChannelIntro);

        linearLayoutPhone = (RelativeLayout) findViewById(R.id.linearLayoutPhone);
        // Rows are kept so the response handler can change their visibility.
        linearLayoutServiceNumber = (RelativeLayout) findViewById(R.id.linearLayoutServiceNumber);

    }

    //获取传值
    private void initGetIntent() {
        Intent getIntent = getIntent();

        // Each extra falls back to -1 when the caller did not supply it.
        id = getIntent.getIntExtra("id", -1);
        courseId = getIntent.getIntExtra("courseId", -1);//课程id
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // These cases fall through so the text and the icon trigger the same call.
            case R.id.phoneNumber :
            case R.id.imageNumber :
                intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // The URI is built from the displayed text; an empty label yields a bare "tel:".
                // ACTION_CALL dials straight away instead of opening the dialer, and Android
                // allows it only when the app holds the CALL_PHONE permission.
                intent.setData(Uri.parse("tel:" + phoneNumber.getText().toString()));
                startActivity(intent);
                break;
            case R.id.textServiceNumber :
            case R.id.imageServiceNumber :
                intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + textServiceNumber.getText().toString()));
                startActivity(intent);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches the contact data every time the screen resumes.
        OrderDetailContact();//获取电话
    }

    //获取电话
    private void OrderDetailContact() {
        if (StudentManager.getInstance() != null && courseId == -1) {

        }

        // A new client is built per request, and the courseId read in onCreate is sent as is,
        // including -1.
        CustomerServicesHttpClient customerServicesHttpClient = new CustomerServicesHttpClient();
        customerServicesHttpClient.instContact(courseId, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject result = response.optJSONObject("result");

                        if (result != null){
                            Gson gson = new Gson();
                            // Gson maps the result JSON fields onto InstitutionInfo; the anonymous
                            // TypeToken supplies the target type.
                            InstitutionInfo institutionInfo = gson.fromJson(result.toString(), new TypeToken<InstitutionInfo>(){}.getType());
                            if (institutionInfo != null) {
                                textChannelName.setText(institutionInfo.getInstName());
                                // With a non-empty service number the row is made visible.
                                // Otherwise the text is cleared and only the icon is hidden, and
                                // the row's visibility is left as it was.
                                if (institutionInfo.getSrvcPhone() != null && institutionInfo.getSrvcPhone().length() > 0) {
                                    textServiceNumber.setText(institutionInfo.getSrvcPhone());
                                    linearLayoutServiceNumber.setVisibility(View.VISIBLE);
                                } else {
                                    textServiceNumber.setText("");
                                    imageServiceNumber.setVisibility(View.GONE);
                                }

                                // Same rule for the contact number: a value makes its row visible,
                                // while a null or empty value clears the text and hides only the
                                // icon.
                                if (institutionInfo.getCntctPhone() != null && institutionInfo.getCntctPhone().length() > 0) {
                                    phoneNumber.setText(institutionInfo.getCntctPhone());
                                    linearLayoutPhone.setVisibility(View.VISIBLE);
                                } else {
                                    phoneNumber.setText("");
                                    imageNumber.setVisibility(View.GONE);
                                }

                                textChannelIntro.setText(institutionInfo.getIntro());
                            }
                        }
                    }
                    else {
                        // A non-zero resultCode shows the server's resultMsg as the toast text.
                        Toast.makeText(CustomerServicesActivity.this, response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    // A successful callback with a status other than 200 shows the generic error
                    // for longer.
                    Toast.makeText(CustomerServicesActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // A failure with a plain-text body shows the generic request error.
                Toast.makeText(CustomerServicesActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // A failure with a JSON array body gives no user feedback.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure with a JSON object body gives no user feedback either.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
