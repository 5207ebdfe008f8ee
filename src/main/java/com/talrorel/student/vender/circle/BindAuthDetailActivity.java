/*
 * Shows one binding request, fetched by the id passed in the Intent, and lets the user accept or
 * reject it. initializeView reads the id and starts loadData, which fills the title, time and
 * content views. It then starts loadGroupData, which caches the user's group list in groupList for
 * the group picker. Each button opens a confirmation dialog whose confirm action calls bindUpdate
 * with status 1 to accept or 2 to reject, and a successful update closes the screen. All three
 * requests run as AsyncTasks assigned to the inherited task field, and bindUpdate and
 * loadGroupData share the dg progress dialog.
 */
package com.talrorel.student.vender.circle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.address.BaseTitleActivity;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.xxjx.common.StudentApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联合认证详情
 */
public class BindAuthDetailActivity  extends BaseTitleActivity implements View.OnClickListener{
    /**
     * Request id read from the Intent extra "id"; both the detail request and the status update
     * send it as their id parameter.
     */
    private String authId;
    private TextView titleText;
    private TextView timeText;
    private TextView contentText;
    /**
     * Group entries taken from the group list response; null until loadGroupData succeeds, and
     * passed unchanged to the picker adapter.
     */
    private List<Map<String,Object>> groupList;
    /**
     * Set from the picked group's id as a string; a missing id becomes the text "null" through the
     * string concatenation.
     */
    private String groupId;

    /**
     * The group picker currently shown, kept so that opening a new picker closes the old one and
     * so that item or cancel taps can close it.
     */
    private PopupWindow popupWindow;

    @Override
    public void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_bind_auth_detail);
    }

    @Override
    public void initializeView() {
        super.initializeView();
        findViewById(R.id.activity_back).setOnClickListener(this);
        this.setTitleText("确定绑定");

        titleText=(TextView)findViewById(R.id.title_text);
        timeText=(TextView)findViewById(R.id.time_text);
        contentText=(TextView)findViewById(R.id.content_text);

        findViewById(R.id.agree_btn).setOnClickListener(this);
        findViewById(R.id.reject_btn).setOnClickListener(this);

        // Read before either load starts because both requests send it; if the extra is absent the
        // value is null.
        authId=getIntent().getStringExtra("id");
        // The two loads are started back to back, and each reassigns task, so after these calls
        // task refers to the group list request.
        loadData();
        loadGroupData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_back: finish();
                break;
            case R.id.reject_btn:
                // The dialog's negative button carries the confirm label and triggers the update,
                // while the positive button only closes the dialog.
                new AlertDialog.Builder(this).setTitle("温馨提示")
                        .setMessage("您确定要拒绝吗?")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Status 2 marks the request as rejected, and bindUpdate chooses
                                // its success toast from this value.
                                bindUpdate(2);
                            }
                        }).setPositiveButton("取消", null).show();
                break;
            case R.id.agree_btn:
                new AlertDialog.Builder(this).setTitle("温馨提示")
                        .setMessage("您确定要同意吗?")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                bindUpdate(1);
                            }
                        }).setPositiveButton("取消", null).show();

                break;
        }
    }

    /**
     * Builds a picker centered over bind_layout that lists groupList, and dims the activity window
     * to alpha 0.3 while the picker is open.
     */
    private void showGroup()
    {
        // Dismissing the old picker first keeps at most one open, and its dismiss listener
        // restores the window alpha.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
            View view = LayoutInflater.from(this).inflate(R.layout.pop_group_select, null);
            ListView listView = (ListView) view.findViewById(R.id.listView);
            GroupChooseAdapter adapter = new GroupChooseAdapter(this);
            listView.setAdapter(adapter);
            adapter.setData(groupList);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a group stores its id, sends the accept update with status 1, and
                    // then closes the picker.
                    Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
                    groupId = "" + map.get("id");
                    bindUpdate(1);
                    if(popupWindow!=null)
                        popupWindow.dismiss();
                }
            });
            view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popupWindow!=null)
                        popupWindow.dismiss();
                }
            });

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            // A non-null background lets the focusable popup be dismissed by touching outside it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(findViewById(R.id.bind_layout), Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.3f;
            getWindow().setAttributes(params);
            // The listener is attached to the picker itself, so any way of closing it (item pick,
            // cancel or outside touch) resets the alpha to 1.0.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });
    }

    /**
     * Sends requesttype together with authId and shows dg until the response arrives. The callers
     * pass 1 to accept and 2 to reject.
     */
    private void bindUpdate(final int status)
    {
        task=new AsyncTask<String,String,Map<String,Object>>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dg.show();
            }
            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String,Object> param=new HashMap<>();
                param.put("requesttype",status);
                param.put("id",authId);
                Map<String,Object> res;
                try{
                    // A JsonTransformException is turned into a result map, so onPostExecute
                    // handles transport failures the same way as server errors.
                    res= JsonUtils.getMapForUrlWithDefaultHeader(Constant.BINDINGREQUESTUPDATE, 0 , param, null);
                }catch (JsonTransformException e){
                    res= ErrorToastUtils.errorString2map(e.getMessage());
                }
                return res;
            }
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                dg.dismiss();
                // Success only when errorCode prints as "0"; a missing code becomes "null", takes
                // the error branch and shows errorStr as a toast.
                if("0".equals(""+result.get("errorCode"))){
                    if(status==1)
                        showToast("绑定成功");
                    else
                        showToast("拒绝成功");
                    // Only success closes the screen; on failure the user stays on it and can try
                    // again.
                    finish();
                }else{
                    showToast(""+result.get("errorStr"));
                }
            }
        };
        task.execute("");
    }

    /**
     * Fetches the request detail without showing dg, and fills the three text views on success.
     */
    private void loadData(){
        task=new AsyncTask<String,String,Map<String,Object>>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String,Object> param=new HashMap<>();
                param.put("id",authId);
                Map<String,Object> res;
                try{
                    res=JsonUtils.getMapForUrlWithDefaultHeader(Constant.BINDINGREQUESTDETAIL, 1 , param, null);
                }catch (JsonTransformException e){
                    res= ErrorToastUtils.errorString2map(e.getMessage());
                }
                return res;
            }
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                if("0".equals(""+result.get("errorCode"))){
                    // results is cast to a map, and each field is concatenated into text, so a
                    // missing field shows as "null".
                    Map<String,Object> map=(Map<String,Object>)result.get("results");
                    titleText.setText(""+ map.get("requestTitleLocal"));
                    contentText.setText(""+map.get("requestInfo"));
                    timeText.setText(""+map.get("createTime"));
                }else{
                    showToast(""+result.get("errorStr"));
                }
            }
        };
        task.execute("");
    }

    /**
     * Requests page 1 with size 999 for the current student user, which asks for the whole group
     * list in one page for the picker.
     */
    private void loadGroupData()
    {
        task=new AsyncTask<String,String,Map<String,Object>>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dg.show();
            }
            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String,Object> param=new HashMap<>();
                param.put("page","1");
                param.put("size","999");
                param.put("userid",StudentApplication.getInstance().getStudentUserId());
                Map<String,Object> res;
                try{
                    res=JsonUtils.getMapForUrlWithDefaultHeader(Constant.BINDINGGROUPLIST, 1 , param, null);
                }catch (JsonTransformException e){
                    res= ErrorToastUtils.errorString2map(e.getMessage());
                }
                return res;
            }
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                dg.dismiss();
                if("0".equals(""+result.get("errorCode"))){
                    List<Map<String,Object>> list=(List<Map<String,Object>>)result.get("results");
                    // Replaced only on success; on failure groupList keeps its previous value,
                    // which is null on the first load.
                    groupList=list;
                }else{
                    showToast(""+result.get("errorStr"));
                }
            }
        };
        task.execute("");
    }

}
