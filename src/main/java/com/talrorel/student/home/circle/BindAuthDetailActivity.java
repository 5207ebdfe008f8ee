/*
 * Shows one binding request, identified by the id extra from the request list, and lets the user
 * accept or reject it. initViews starts two background loads: loadDetail fills the title, content
 * and time views, and loadGroups stores the user's groups in groupList. showGroupPopup uses that
 * list to let the user pick a group and then sends an acceptance. Accept and reject each ask for
 * confirmation and then call submitRequest with 1 or 2, and a successful submit shows a toast and
 * closes the screen. Every task is stored in the inherited dataTask field, and submitRequest and
 * loadGroups show the inherited loadingDialog while they run.
 */
package com.talrorel.student.home.circle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.address.BaseTitleActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindAuthDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView titleText, timeText, contentText;
    private PopupWindow popupWindow;
    /**
     * Filled by loadGroups and read by showGroupPopup; it stays null until the group request
     * succeeds.
     */
    private List<Map<String, Object>> groupList;
    /**
     * Set when a group is picked in the popup.
     */
    private String groupId;
    /**
     * Id of the request being shown, taken from the id extra and sent by both loadDetail and
     * submitRequest.
     */
    private String requestId;

    @Override
    public void initHelper() {
        super.initHelper();
        setContentView(R.layout.activity_bind_auth_detail);
    }

    @Override
    public void initViews() {
        super.initViews();

        findViewById(R.id.activity_back).setOnClickListener(this);
        setTitleText("确定绑定");

        titleText = (TextView) findViewById(R.id.title_text);
        timeText = (TextView) findViewById(R.id.time_text);
        contentText = (TextView) findViewById(R.id.content_text);
        findViewById(R.id.agree_btn).setOnClickListener(this);
        findViewById(R.id.reject_btn).setOnClickListener(this);

        // requestId must be read before the loads below, because both of their tasks send it.
        requestId = getIntent().getStringExtra("id");

        // With AsyncTask's default serial executor, the detail request runs to completion before
        // the group request starts.
        loadDetail();
        loadGroups();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reject_btn: {
                // The confirm action is attached to the negative button, and the cancel label goes
                // on the positive button with no listener, so tapping cancel only closes the
                // dialog.
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("您确定要拒绝吗?")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 拒绝
                                submitRequest(2);
                            }
                        })
                        .setPositiveButton("取消", null)
                        .show();
                }
                break;

            case R.id.agree_btn: {
                // Uses the same confirmation layout as reject; confirming sends 1, which accepts
                // the request without choosing a group.
                new AlertDialog.Builder(this)
                        .setTitle("温馨提示")
                        .setMessage("您确定要同意吗?")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 同意
                                submitRequest(1);
                            }
                        })
                        .setPositiveButton("取消", null)
                        .show();
                }
                break;

            case R.id.activity_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void showGroupPopup() {
        // Any popup still open is dismissed and dropped, so at most one is on screen.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_group_select, null);
        ListView listView = (ListView)contentView.findViewById(R.id.listView);
        ChooseGroupAdapter adapter = new ChooseGroupAdapter(this);
        listView.setAdapter(adapter);
        adapter.setData(groupList);
        // Picking a group records its id, immediately submits an acceptance and then closes the
        // popup.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> groupMap = (Map) parent.getAdapter().getItem(position);
                groupId = groupMap.get("id") + "";
                submitRequest(1);

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });


        // The last argument makes the popup focusable, so it takes input ahead of the activity.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable together with outside touchability lets touches outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is centred over the bind_layout view.
        popupWindow.showAtLocation((View) findViewById(R.id.bind_layout), Gravity.CENTER, 0, 0);

        // 设置蒙版
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.3 dims the activity window behind the popup; the dismiss listener below restores
        // it to 1 however the popup closes, whether by item pick, cancel button or outside touch.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * requestType is 1 to accept or 2 to reject, and it is sent together with requestId.
     */
    private void submitRequest(final int requestType) {
        dataTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingDialog.show();
            }

            @Override
            protected Map doInBackground(String... params) {
                return loadInBackground(params);
            }

            protected Map<String, Object> loadInBackground(String... arg0) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("requesttype", requestType);
                params.put("id", requestId);

                Map<String, Object> resultMap = null;
                try {
                    String url = ApiConfig.bindingRequestUpdateUrl;
                    resultMap = JsonUtil.request(url, 0, params, null);
                } catch (RequestException e) {
                    resultMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return resultMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> resultMap) {
                super.onPostExecute(resultMap);
               // The loading dialog is dismissed before the result is checked, so it also closes
               // on errors.
               loadingDialog.dismiss();
                String errorCode = "" + resultMap.get("errorCode");
                if ("0".equals(errorCode)) {
                    // The toast reflects which action was sent, and the screen closes only on
                    // success; on failure it stays open so the user can try again.
                    if (requestType == 1) {
                        showToast("绑定成功");
                    } else {
                        showToast("拒绝成功");
                    }
                   finish();
                } else {
                    showToast("" + resultMap.get("errorStr"));
                }
            }
        };

        dataTask.execute("");
    }

    private void loadDetail() {
        // Unlike the other two tasks, this one shows no loading dialog.
        dataTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map doInBackground(String... params) {
                return loadInBackground(params);
            }

            protected Map<String, Object> loadInBackground(String... arg0) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("id", requestId);

                Map<String, Object> resultMap = null;
                try {
                    String url = ApiConfig.bindingRequestDetailUrl;
                    resultMap = JsonUtil.request(url, 1, params, null);
                } catch (RequestException e) {
                    resultMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return resultMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> resultMap) {
                super.onPostExecute(resultMap);
                String errorCode = "" + resultMap.get("errorCode");
                if ("0".equals(errorCode)) {
                    // On success, results holds a single map rather than a list.
                    Map<String, Object> map = (Map<String, Object>) resultMap.get("results");

                    // String concatenation shows each field as text, whatever type the server
                    // sent.
                    titleText.setText("" + map.get("requestTitleLocal"));
                    contentText.setText("" + map.get("requestInfo"));
                    timeText.setText("" + map.get("createTime"));

                } else {
                    showToast("" + resultMap.get("errorStr"));
                }
            }
        };

        dataTask.execute("");
    }

    /**
     * 群组列表
     */
    private void loadGroups() {
        dataTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
               loadingDialog.show();
            }

            @Override
            protected Map doInBackground(String... params) {
                return loadInBackground(params);
            }

            protected Map<String, Object> loadInBackground(String... arg0) {
                Map<String, Object> params = new HashMap<String, Object>();
                // Page 1 with size 999 fetches all of the user's groups in one call.
                params.put("page", "1");
                params.put("size", "999");
                // Groups are listed for the current user's vendor id, not for the requester.
                params.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));

                Map<String, Object> resultMap = null;
                try {
                    String url = ApiConfig.bindingGroupListUrl;
                    resultMap = JsonUtil.request(url, 1, params, null);
                } catch (RequestException e) {
                    resultMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return resultMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> resultMap) {
                super.onPostExecute(resultMap);
               loadingDialog.dismiss();
                String errorCode = "" + resultMap.get("errorCode");
                if ("0".equals(errorCode)) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap.get("results");
                    // Only the reference is stored; the popup builds its adapter from it when it
                    // is shown.
                    groupList = list;

                } else {
                    // On failure, groupList keeps its previous value.
                    showToast("" + resultMap.get("errorStr"));
                }
            }
        };

        dataTask.execute("");
    }
}
