/*
 * Shows one of two user lists for the logged-in user, chosen by the "type" intent extra: 0 gives
 * the first list and any other value the second, which sets both the screen title and the
 * followtype sent to the server. Each onResume calls loadData. Its AsyncTask posts to
 * USERFOLLOWLIST off the main thread, then on the main thread turns each result's targetIDLocal
 * map into a ContactModel with a sort letter, sorts the models with PinyinComparator and hands
 * them to ContactAdapter. The SideBar scrolls the list to a touched letter, and tapping a row
 * opens a student or teacher profile chosen by the row's genre.
 */
package com.talrorel.student.circle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.database.ContactModel;
import com.talrorel.student.model.UserInfoUtils;
import com.talrorel.student.user.StudentInfoActivity;
import com.talrorel.student.user.TeacherInfoActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private ListView contactListView;
    private SideBar sideBar;
    private TextView dialog;
    private ContactAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Reused across loads: loadData clears and refills this same list before passing it to the
     * adapter.
     */
    private List<ContactModel> sourceDateList;
    private PinyinComparator pinyinComparator;
    /**
     * 0:关注
     * 1：粉丝
     */
    private int type = 0;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute of each load, so it covers the whole
     * request.
     */
    private ProgressDialog dg;
    public TextView listViewTextStatus;
    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_attention);
    }

    @Override
    public void initializeView() {
        super.initializeView();
        // A missing extra defaults to 0; any non-zero value is handled like 1, both here and in
        // loadData.
        type = getIntent().getIntExtra("type",0);
        dg = new ProgressDialog(this);
        TextView titleTextView = (TextView) this.findViewById(R.id.activity_title);
        this.findViewById(R.id.activity_back).setOnClickListener(this);
        if(type==0) {
            titleTextView.setText("我的关注");
        }else {
            titleTextView.setText("我的粉丝");
        }
        findViewById(R.id.activity_back).setOnClickListener(this);
        
        characterParser = CharacterParser.getInstance();
        
        pinyinComparator = new PinyinComparator();
        
        sourceDateList = new ArrayList<ContactModel>();
        contactListView = (ListView)this.findViewById(R.id.contact_listview);
        adapter = new ContactAdapter(this);
        contactListView.setAdapter(adapter);
        contactListView.setOnItemClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // The adapter is asked for the row of the touched letter's first character; a result of -1
        // means it has no such row, so the list stays where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });
        
        listViewTextStatus = (TextView) this.findViewById(R.id.listview_status_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back: 
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Builds models from bare names. The first character of each name's pinyin, upper-cased,
     * becomes the sort letter if it is A–Z, otherwise "#". For example, pinyin "zhang" gives "Z"
     * and pinyin starting with a digit gives "#".
     */
    private List<ContactModel> filledData(String []date){
        List<ContactModel> mSortList = new ArrayList<ContactModel>();
        for(int i=0; i<date.length; i++){  
            ContactModel sortModel = new ContactModel();
            sortModel.setName(date[i]);
            String pinyin = characterParser.getSelling(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
    
    /**
     * Holds the most recently started task; each loadData call replaces it with a new one.
     */
    private AsyncTask<String, String, Map<String, Object>> task;
    private void loadData(){
        task = new AsyncTask<String, String, Map<String,Object>>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dg.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                // Page 1 with size 999 fetches the list in one request, so this screen never
                // pages.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("page", "1");
                map.put("size", "999");
                // type 0 sends followtype "1"; any other type sends "0".
                if(type==0) {
                    map.put("followtype", "1");
                }else {
                    map.put("followtype", "0");
                }
                map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
                Map<String, Object> result=null;
                // A JsonTransformException is turned into a map by ErrorToastUtils, so
                // onPostExecute handles a failure through the same errorCode check instead of an
                // exception.
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERFOLLOWLIST,1,map,null);
                } catch (JsonTransformException e) {
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // Dismissed before the result is checked, so the dialog closes on the error path
                // as well.
                dg.dismiss();
                // errorCode is compared after string concatenation, so a missing key becomes
                // "null" and falls through to the errorStr toast.
                if("0".equals(""+result.get("errorCode"))){
                        List<Map<String, Object>> list = (List<Map<String, Object>>)result.get("results");
                    sourceDateList.clear();
                        for(int i=0;i<list.size();i++){
                        ContactModel model = new ContactModel();
                        // Each entry keeps its user fields under targetIDLocal. genre is parsed as
                        // an int, so a missing or non-numeric genre throws NumberFormatException
                        // here.
                        Map<String, Object> userIDLocal = (Map<String, Object>)list.get(i).get("targetIDLocal");
                        model.setName(""+userIDLocal.get("nicknameLocal"));
                        model.setAvatar(""+userIDLocal.get("avatarLocal"));
                        model.setGennre(Integer.parseInt(""+userIDLocal.get("genre")));
                        model.setId(""+userIDLocal.get("id"));
                        String pinyin = characterParser.getSelling(""+userIDLocal.get("nicknameLocal"));
                        // Empty pinyin maps straight to "#". Otherwise its first letter,
                        // upper-cased, is kept only if it is A–Z: "li" gives "L", while a leading
                        // symbol gives "#".
                        String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
                        if(sortString.matches("[A-Z]")){
                            model.setSortLetters(sortString.toUpperCase());
                        }else{
                            model.setSortLetters("#");
                        }
                        sourceDateList.add(model);
                    }
                        // An empty result shows the status view with the no-contacts message; any
                        // result hides it again.
                        if(list.size()==0){
                            findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
                            listViewTextStatus.setText("还没有联系人哦，赶紧去添加吧！");
                    }else{
                        findViewById(R.id.listview_status).setVisibility(View.GONE);
                    }
                    // Sorted before setData, so the adapter receives the list already in display
                    // order for the SideBar lookups.
                    Collections.sort(sourceDateList, pinyinComparator);
                    adapter.setData(sourceDateList);
                    
                }else{
                    showToast(""+result.get("errorStr"));
                }
            }
            
        };
        task.execute(new String[]{""});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the ContactModel from ContactAdapter. genre 11 opens StudentInfoActivity and
        // any other genre opens TeacherInfoActivity, each given the model's id as the "id" extra.
        ContactModel model = (ContactModel) parent.getAdapter().getItem(position);
        Intent intent=null;
        if(model.getGennre()==11){
            intent = new Intent(this,StudentInfoActivity.class);
        }else{
            intent = new Intent(this,TeacherInfoActivity.class);
        }
        intent.putExtra("id", model.getId());
        startActivity(intent);
    }
    
    /**
     * Reloads on every resume, so the list is refetched whenever the screen returns to the
     * foreground. It also reports the resume to TCAgent, paired with the call in onPause.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	this.loadData();
        TCAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
