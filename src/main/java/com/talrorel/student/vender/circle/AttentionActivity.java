/*
 * Shows either the users the logged-in user follows (intent extra type 0) or the users who follow
 * them (any other type) as a letter-indexed contact list. Every onResume reloads the list through
 * an AsyncTask that requests USERFOLLOWLIST. The task turns each result into a ContactModel with a
 * pinyin sort letter, sorts by PinyinComparator and gives the list to ContactAdapter. Touching a
 * letter on the SideBar jumps to the first row for that letter. Tapping a row opens the student or
 * teacher detail screen, chosen by the user's genre.
 */
package com.talrorel.student.vender.circle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.database.ContactModel;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.xxjx.found.StudentIntroDetailActivity;
import com.talrorel.student.xxjx.found.TeacherIntroDetailActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private ListView contactListView;
  private ContactAdapter adapter;
  private CharacterParser characterParser;
  private List<ContactModel> sourceDateList;
  private PinyinComparator pinyinComparator;
  private TextView dialog;
  private SideBar sideBar;
  private ProgressDialog dg;
  private AsyncTask<String, String, Map<String, Object>> task;
  public TextView listViewTextStatus;
  /**
   * 0 selects the followed list and anything else the followers list; read in initializeView and
   * used by the title, the request and the parsing.
   */
  private int type = 0;

  @Override
  public void setContentView()
  {
    setContentView(R.layout.activity_attention);
  }

  @Override
  public void initializeView()
  {
    super.initializeView();
    type = getIntent().getIntExtra("type", 0);
    dg = new ProgressDialog(this);
    TextView titleTextView = (TextView) findViewById(R.id.activity_title);
    findViewById(R.id.activity_back).setOnClickListener(this);
    if (type == 0)
    {
      titleTextView.setText("我的关注");
    } else
    {
      titleTextView.setText("我的粉丝");
    }
    findViewById(R.id.activity_back).setOnClickListener(this);
    characterParser = CharacterParser.getInstance();
    pinyinComparator = new PinyinComparator();
    sourceDateList = new ArrayList<ContactModel>();
    contactListView = (ListView) findViewById(R.id.contact_listview);

    adapter = new ContactAdapter(this);
    contactListView.setAdapter(adapter);
    contactListView.setOnItemClickListener(this);
    //触摸监听器触摸位置改变时会调用该方法，s 表示索引的字母，根据字母定位列表项，用法比较巧妙
    sideBar = (SideBar) findViewById(R.id.sidrbar);
    dialog = (TextView) findViewById(R.id.dialog);
    sideBar.setTextView(dialog);
    sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
      @Override
      public void onTouchingLetterChanged(String s) {
        // Only the first char of the touched letter is used; -1 means no row has that section, so
        // the list keeps its position.
        int position = adapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
          contactListView.setSelection(position);
        }
      }
    });
    listViewTextStatus = (TextView) findViewById(R.id.listview_status_text);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.activity_back:
        finish();
        break;
    }
  }

  /**
   * Builds contacts from bare names, using the upper-cased first pinyin letter as the sort key and
   * # for anything outside A-Z; e.g. pinyin "wang" gives "W".
   */
  private List<ContactModel> filledData(String[] date) {
    List<ContactModel> mSortList = new ArrayList<ContactModel>();

    for (int i = 0; i < date.length; i++) {
      ContactModel sortModel = new ContactModel();
      sortModel.setName(date[i]);
      //汉字转换成拼音
      String pinyin = characterParser.getSelling(date[i]);
      String sortString = pinyin.substring(0, 1).toUpperCase();
      if (sortString.matches("[A-Z]")) {
        sortModel.setSortLetters(sortString.toUpperCase());
      } else {
        sortModel.setSortLetters("#");
      }
      mSortList.add(sortModel);
    }
    return mSortList;
  }

  private void loadData() {
    task = new AsyncTask<String, String, Map<String, Object>>() {
      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        dg.show();
      }

      @Override
      protected Map<String, Object> doInBackground(String... params) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Page 1 with size 999 fetches the list in a single request; this screen does no paging.
        map.put("page", "1");
        map.put("size", "999");
        // followtype is the same in both branches; the branch only decides whether the logged-in
        // id goes out as userid or as targetid.
        if (type == 0) {
          map.put("followtype", "1,2");
          map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
        } else {
          map.put("followtype", "1,2");
          map.put("targetid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
        }
        Map<String, Object> responseJson = null;
        try {
          responseJson = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERFOLLOWLIST, 1, map, null);
        } catch (JsonTransformException e) {
          responseJson = ErrorToastUtils.errorString2map(e.getMessage());
        }
        return responseJson;
      }

      @Override
      protected void onPostExecute(Map<String, Object> result) {
        super.onPostExecute(result);
        dg.dismiss();

        // Prefixing "" turns a number or a string alike into text, so 0 and "0" both count as
        // success; any other code shows errorStr as a toast.
        if ("0".equals("" + result.get("errorCode"))) {
          List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
          sourceDateList.clear();
          for (int i = 0; i < list.size(); i++) {
            ContactModel model = new ContactModel();
            Map<String, Object> userIDLocal;
            // In the followed list the other person is the follow target (targetIDLocal); in the
            // followers list it is the follower (userIDLocal).
            if (type == 0) {
              userIDLocal = (Map<String, Object>) list.get(i).get("targetIDLocal");
            } else {
              userIDLocal = (Map<String, Object>) list.get(i).get("userIDLocal");
            }
            model.setName("" + userIDLocal.get("nicknameLocal"));
            model.setAvatar("" + userIDLocal.get("avatarLocal"));
            // genre must be numeric text here; onItemClick later uses it to pick the detail
            // screen.
            model.setGennre(Integer.parseInt("" + userIDLocal.get("genre")));
            model.setId("" + userIDLocal.get("id"));
            model.setUuid("" + userIDLocal.get("uuid"));

            String pinyin = characterParser.getSelling("" + userIDLocal.get("nicknameLocal"));
            // An empty pinyin falls back to #, and so does a first character outside A-Z; e.g.
            // "li" gives "L" while "1abc" gives "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

            if (sortString.matches("[A-Z]")) {
              model.setSortLetters(sortString.toUpperCase());
            } else {
              model.setSortLetters("#");
            }
            sourceDateList.add(model);
          }

          // The empty-state view is only toggled on success; after a failure the previous rows and
          // status stay as they were.
          if (list.size() == 0) {
            findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
            listViewTextStatus.setText("还没有联系人哦，赶紧去添加吧！");
          } else {
            findViewById(R.id.listview_status).setVisibility(View.GONE);
          }

          // 根据a-z进行排序源数据
          Collections.sort(sourceDateList, pinyinComparator);
          // The list is sorted before it reaches the adapter, so getPositionForSection finds rows
          // in letter order.
          adapter.setData(sourceDateList);
        } else {
          showToast("" + result.get("errorStr"));
        }
      }
    };
    task.execute("");
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ContactModel model = (ContactModel) parent.getAdapter().getItem(position);
    // Genre 11 opens the student detail screen and every other genre the teacher one; both get the
    // id parsed as an Integer plus the uuid.
    if (model.getGennre() == 11) {
      //点击学生
      Intent intent = new Intent(this, StudentIntroDetailActivity.class);
      intent.putExtra("userId",Integer.valueOf(model.getId()));
      intent.putExtra("uuid",model.getUuid());
      startActivity(intent);
    } else {
      //点击老师
      Intent intent = new Intent(this, TeacherIntroDetailActivity.class);
      intent.putExtra("userId",Integer.valueOf(model.getId()));
      intent.putExtra("uuid",model.getUuid());
      startActivity(intent);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Loading here refreshes the list each time the screen comes back to the foreground, e.g. on
    // returning from a detail screen.
    loadData();
    TCAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    TCAgent.onPause(this);
  }
}
