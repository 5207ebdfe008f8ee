/*
 * Shows the student's contacts as a letter-indexed list. Every onResume runs loadData, which
 * fetches USERFOLLOWLIST with followtype "2" for the user id held by MyApplication. Each
 * targetIDLocal entry becomes a ContactModel with a pinyin sort letter; the models are sorted and
 * handed to ContactAdapter. A SideBar scrolls to a touched letter, and tapping a row opens a
 * student or teacher profile chosen by genre. Because the task finishes later, onPostExecute
 * checks that the fragment still has an activity before updating the list.
 */
package com.talrorel.student.circle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.fragment.BaseFragment;
import com.talrorel.student.MyApplication;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.database.ContactModel;
import com.talrorel.student.user.StudentInfoActivity;
import com.talrorel.student.user.TeacherInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录Fragment
 */
public class ContactFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    
    private ListView contactListView;
    private SideBar sideBar;
    private TextView dialog;
    private ContactAdapter adapter;
    private CharacterParser characterParser;
    /**
     * Reused between loads: each successful reply clears it and refills it before it is passed to
     * the adapter.
     */
    private List<ContactModel> sourceDateList;
    private PinyinComparator pinyinComparator;
    /**
     * Shown when a load starts and dismissed when it ends, whether or not the request succeeded.
     */
    private ProgressDialog dg;
    public TextView listViewStatusText;
    
    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_contact;
    }

    @Override
    public void initializeView(View view) {
        adapter = new ContactAdapter(getActivity());
        contactListView = (ListView)view.findViewById(R.id.contact_listview);
        contactListView.setAdapter(adapter);
        contactListView.setOnItemClickListener(this);
        //实例化ProgressDialog
        dg= new ProgressDialog(getActivity());
        sourceDateList = new ArrayList<ContactModel>();
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        
        sideBar = (SideBar) view .findViewById(R.id.sidrbar);
        pinyinComparator = new PinyinComparator();
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // Jumps to the adapter's row for the touched letter's first character; -1 means no row has
        // that letter, so the list is left alone.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });
        listViewStatusText = (TextView) view.findViewById(R.id.listview_status_text);
    }

    /**
     * Refetches each time the fragment resumes, so the list is rebuilt whenever it returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        loadData();
    }
    
    /**
     * Turns plain names into models. The upper-cased first pinyin character becomes the sort
     * letter when it is A–Z, otherwise "#"; for example, "wang" gives "W".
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
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is a ContactModel from ContactAdapter. genre 11 opens StudentInfoActivity and
        // any other genre opens TeacherInfoActivity, each with the model's id as "id".
        ContactModel model = (ContactModel) parent.getAdapter().getItem(position);
        Intent intent=null;
        if(model.getGennre()==11){
            intent = new Intent(getActivity(),StudentInfoActivity.class);
        }else{
            intent = new Intent(getActivity(),TeacherInfoActivity.class);
        }
        intent.putExtra("id", model.getId());
        startActivity(intent);
    }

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
                Map<String, Object> map = new HashMap<String, Object>();
                // Page 1 with size 999 loads the whole contact list in one request; nothing here
                // asks for later pages.
                map.put("page", "1");
                map.put("size", "999");
                // followtype "2" with the user id from MyApplication's getStudentUserId selects
                // this list.
                map.put("followtype", "2");
                map.put("userid", MyApplication.getInstance().getStudentUserId());
                Map<String, Object> result=null;
                // A JsonTransformException becomes a map through ErrorToastUtils, so the failure
                // reaches onPostExecute as a normal result and is shown through errorStr.
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERFOLLOWLIST,1,map,null);
				} catch (JsonTransformException e) {
					result = ErrorToastUtils
							.errorString2map(e.getMessage());
				}
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // The dialog is dismissed first so it closes even after the fragment is detached.
                // A null activity then ends the callback, since the status view below is looked up
                // through getActivity().
                dg.dismiss();
                if (getActivity() == null) {
                    return;
                }
                // errorCode is compared as a string; a missing key reads as "null" and takes the
                // toast branch.
                if("0".equals(""+result.get("errorCode"))){
                        List<Map<String, Object>> list = (List<Map<String, Object>>)result.get("results");
                    sourceDateList.clear();
                        for(int i=0;i<list.size();i++){
                        ContactModel model = new ContactModel();
                        // User fields sit under targetIDLocal. genre is parsed with
                        // Integer.parseInt, so a missing or non-numeric value throws here.
                        Map<String, Object> userIDLocal = (Map<String, Object>)list.get(i).get("targetIDLocal");
                        model.setName(""+userIDLocal.get("nicknameLocal"));
                        model.setAvatar(""+userIDLocal.get("avatarLocal"));
                        model.setGennre(Integer.parseInt(""+userIDLocal.get("genre")));
                        model.setId(""+userIDLocal.get("id"));
                        String pinyin = characterParser.getSelling(""+userIDLocal.get("nicknameLocal"));
                        // An empty pinyin gives "#". Otherwise the first letter, upper-cased, is
                        // kept only if it is A–Z, so "chen" gives "C" and a leading digit gives
                        // "#".
                        String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
                        if(sortString.matches("[A-Z]")){
                            model.setSortLetters(sortString.toUpperCase());
                        }else{
                            model.setSortLetters("#");
                        }
                        sourceDateList.add(model);
                    }
                        // The status view is found in the activity's view hierarchy. It is shown
                        // with the empty message for zero results and hidden otherwise.
                        if(list.size()==0){
                            getActivity().findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
                            listViewStatusText.setText("还没有联系人哦，赶紧去添加吧！");
                    }else{
                        getActivity().findViewById(R.id.listview_status).setVisibility(View.GONE);
                    }
                    // Sorted with PinyinComparator before setData, so the adapter gets the list
                    // already in display order.
                    Collections.sort(sourceDateList, pinyinComparator);
                    adapter.setData(sourceDateList);
                    
                }else if(getActivity()!=null){
                    Toast.makeText(getActivity(), ""+result.get("errorStr"), Toast.LENGTH_LONG).show();;
                }
            }
            
        };
        task.execute(new String[]{""});
    }
}
