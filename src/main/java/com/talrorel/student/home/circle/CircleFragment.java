/*
 * Shows the user's followed contacts, grouped by the first pinyin letter of each nickname. A
 * letter strip jumps the list to a group, and a banner counts pending binding requests. Each
 * onResume starts two AsyncTasks: one fetches the follow list, refills sourceDateList, sorts it
 * and hands it to the adapter; the other fetches binding requests and shows or hides the banner.
 * Both tasks share one ProgressDialog, shown in onPreExecute and dismissed in onPostExecute, and
 * onDestroy cancels whichever tasks exist. Tapping a contact opens a student or teacher detail
 * screen depending on its genre.
 */
package com.talrorel.student.home.circle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.fragment.BaseFragment;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.database.ContactModel;
import com.talrorel.student.home.found.StudentIntroDetailActivity;
import com.talrorel.student.home.found.TeacherIntroDetailActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表（圈子标签页，HomeActivity第4个标签；取自v2的vender.circle.ContactFragment）
 */
public class CircleFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    // 统计未验证消息
    private LinearLayout authLayout;

    /**
     * Banner text that shows the pending request count.
     */
    private TextView numText;

    private ListView contactListView;

    /**
     * Created in initializeView; both the letter strip listener and the follow-list task use it.
     */
    private ContactAdapter adapter;

    /**
     * One dialog shared by both load tasks; each task shows it before its request and dismisses it
     * afterwards.
     */
    private ProgressDialog dg;

    /**
     * Holds the latest follow-list task so onDestroy can cancel it; each onResume replaces it with
     * a new one.
     */
    private AsyncTask<String, String, Map<String, Object>> task;

    private AsyncTask<String, String, Map<String, Object>> authTask;

    /**
     * This list is reused: it is cleared before each refill, then sorted and passed to the
     * adapter.
     */
    private List<ContactModel> sourceDateList;

    /**
     * Shared PinyinHelper instance that turns nicknames into pinyin for grouping.
     */
    private PinyinHelper characterParser;

    /**
     * Comparator used to sort the contacts before they reach the adapter.
     */
    private ContactComparator pinyinComparator;

    /**
     * Letter strip whose touched letter moves the list and appears in dialog.
     */
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Status line filled in when the follow list comes back empty.
     */
    public TextView listViewStatusText;

    public static CircleFragment newInstance(String param1, String param2) {
        CircleFragment fragment = new CircleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_contact;
    }

    @Override
    public void initializeView(View view) {
        // The adapter is attached before any data arrives; loadData fills it later through
        // setData.
        adapter = new ContactAdapter(getActivity());
        contactListView = (ListView) view.findViewById(R.id.contact_listview);
        contactListView.setAdapter(adapter);
        contactListView.setOnItemClickListener(this);

        dg = new ProgressDialog(getActivity());
        sourceDateList = new ArrayList<ContactModel>();
        characterParser = PinyinHelper.getInstance();
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        pinyinComparator = new ContactComparator();

        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no contact sits under that letter, so the list stays
                // where it is.
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });

        listViewStatusText = (TextView) view.findViewById(R.id.listview_status_text);

        numText = (TextView) view.findViewById(R.id.auth_num_text);
        authLayout = (LinearLayout) view.findViewById(R.id.auth_layout);
        authLayout.setOnClickListener(this);
    }

    /**
     * Both lists reload each time the tab resumes, so changes made on other screens show on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
        loadAuthData();
    }

    /**
     * Cancelling with false lets a running request finish, but onPostExecute is then skipped, so a
     * late result never touches the views. The dialog is dismissed only when a follow-list task
     * was started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (authTask != null) {
            authTask.cancel(false);
        }
        if (task != null) {
            task.cancel(false);
            if (dg != null) {
                dg.dismiss();
            }
        }

        // Sets the support Fragment's private mChildFragmentManager field to null by reflection.
        // If the field is missing or cannot be set, the exception is rethrown as a
        // RuntimeException and onDestroy fails.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private List<ContactModel> filledData(String[] date) {
        List<ContactModel> mSortList = new ArrayList<ContactModel>();

        for (int i = 0; i < date.length; i++) {
            ContactModel sortModel = new ContactModel();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getPinyin(date[i]);
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Takes the model from the list's own adapter at the tapped position.
        ContactModel model = (ContactModel)parent.getAdapter().getItem(position);
        Intent intent;
        // Genre 11 opens the student detail screen. Any other genre opens the teacher one, which
        // also receives this fragment's simple class name as activity_name.
        if(model.getGennre() == 11){
            intent = new Intent(getActivity(), StudentIntroDetailActivity.class);
            // The id text must parse as an integer, otherwise Integer.valueOf throws a
            // NumberFormatException.
            intent.putExtra("userId", Integer.valueOf(model.getId()));
            intent.putExtra("uuid", model.getUuid());
            startActivity(intent);
        } else {
            intent = new Intent(getActivity(), TeacherIntroDetailActivity.class);
            intent.putExtra("userId", Integer.valueOf(model.getId()));
            intent.putExtra("uuid", model.getUuid());
            intent.putExtra("activity_name", CircleFragment.class.getSimpleName());
            startActivity(intent);
        }
    }

    /**
     * Fetches the follow list in the background, then rebuilds the grouped contact list on the UI
     * thread.
     */
    private void loadData() {
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dg.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> result;
                Map<String, Object> requestMap = new HashMap<String, Object>();
                // Requests one page of at most 999 entries for the current session's vendor user
                // id.
                requestMap.put("page", "1");
                requestMap.put("size", "999");
                requestMap.put("followtype", "2");
                requestMap.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));

                if (this.isCancelled() && dg != null) {
                    dg.dismiss();
                }

                // A failed request becomes an error map, so onPostExecute handles success and
                // failure in the same shape.
                try {
                    result = JsonUtil.request(ApiConfig.userFollowListUrl, 1, requestMap, null);
                } catch (RequestException e) {
                    result = MessageUtil.buildErrorMap(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                dg.dismiss();
                // The code is compared as text, so both a number 0 and a string "0" count as
                // success.
                if ("0".equals("" + result.get("errorCode"))) {
                    // Each result holds the contact's fields in a nested map under targetIDLocal.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
                    sourceDateList.clear();

                    for (int i = 0; i < list.size(); i++) {
                        ContactModel model = new ContactModel();
                        Map<String, Object> targetMap = (Map<String, Object>) list.get(i).get(
                                "targetIDLocal");
                        // String concatenation turns a missing key into the text "null" instead of
                        // throwing.
                        model.setName("" + targetMap.get("nicknameLocal"));
                        model.setAvatar("" + targetMap.get("avatarLocal"));
                        // genre must be an integer string; a missing or non-numeric value throws a
                        // NumberFormatException.
                        model.setGennre(Integer.parseInt("" + targetMap.get("genre")));
                        model.setId("" + targetMap.get("id"));
                        model.setUuid("" + targetMap.get("uuid"));

                        // The grouping letter comes from the nickname's pinyin. "王芳" gives
                        // "wangfang", so letter W; a nickname starting with a digit, such as "9号",
                        // fails the A-Z test and falls into #.
                        String pinyin = characterParser.getPinyin(""
                                + targetMap.get("nicknameLocal"));
                        // An empty pinyin (empty nickname) falls into the "#" group.
                        String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

                        // 正则表达式，判断首字母是否是英文字母
                        if (sortString.matches("[A-Z]")) {
                            model.setSortLetters(sortString.toUpperCase());
                        } else {
                            model.setSortLetters("#");
                        }
                        sourceDateList.add(model);
                    }

                    // An empty result shows the status view with a prompt to add contacts;
                    // otherwise the status view is hidden. The view is looked up through the
                    // activity, not this fragment's view.
                    if(list.size() == 0) {
                        getActivity().findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
                        listViewStatusText.setText("还没有联系人哦，赶紧去添加吧！");
                    } else {
                        getActivity().findViewById(R.id.listview_status).setVisibility(View.GONE);
                    }

                    // 根据a-z进行排序源数据
                    Collections.sort(sourceDateList, pinyinComparator);
                    // Runs after the sort, so the adapter receives the contacts in comparator
                    // order.
                    adapter.setData(sourceDateList);
                } else {
                    // Any failure, including the error map built in doInBackground, shows errorStr
                    // in a long toast.
                    Toast.makeText(getActivity(), "" + result.get("errorStr"), Toast.LENGTH_LONG).show();
                }
            }
        };
        task.execute("");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the banner has a case; tapping it opens BindAuthActivity.
        switch(v.getId()) {
            case R.id.auth_layout:
                intent = new Intent(getActivity(), BindAuthActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadAuthData() {
        // Kept in its own field so onDestroy can cancel both this task and the contact list task.
        authTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dg.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> result;
                Map<String, Object> requestMap = new HashMap<String, Object>();
                requestMap.put("page", "1");
                requestMap.put("size", "999");

                // targetid is the current session's vendor user id, so only requests sent to this
                // user are listed.
                requestMap.put("targetid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));

                requestMap.put("iscountall", "1");
                requestMap.put("requesttype", "3");

                if (this.isCancelled() && dg != null) {
                    dg.dismiss();
                }

                try {
                    result = JsonUtil.request(ApiConfig.bindingRequestListUrl, 1, requestMap, null);
                } catch (RequestException e) {
                    result = MessageUtil.buildErrorMap(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                dg.dismiss();
                if ("0".equals("" + result.get("errorCode"))) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
                    // The banner counts the results returned, up to 999; for example, 3 results
                    // read "你有3条验证消息".
                    if(list.size() > 0) {
                        authLayout.setVisibility(View.VISIBLE);
                        numText.setText("你有" + list.size() + "条验证消息");
                    } else {
                        authLayout.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), "" + result.get("errorStr"), Toast.LENGTH_LONG).show();
                }
            }
        };
        authTask.execute("");
    }
}
