/*
 * Lists binding requests addressed to the logged-in user in a pull-to-refresh list, ten per page.
 * loadData(false) reloads page 1 and runs on every onResume; loadData(true) appends the next page.
 * The page and task fields are not declared here but inherited from BaseTitleListActivity. Tapping
 * a request whose requestType is 3 opens BindAuthDetailActivity with that request's id.
 */
package com.talrorel.student.vender.circle;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.talrorel.student.R;
import com.talrorel.student.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.vender.address.BaseTitleListActivity;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.model.UserInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindAuthActivity extends BaseTitleListActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
    private BindAuthAdapter adapter;
    private PullToRefreshListView listView;

    @Override
    public void setContentView()
    {
        // Runs the parent's layout setup first, then replaces the content with this screen's
        // layout.
        super.setContentView();
        setContentView(R.layout.activity_bind_auth);
    }

    @Override
    public void initializeView(){
        super.initializeView();
        setTitleText("绑定申请");

        findViewById(R.id.activity_back).setOnClickListener(this);

        listView = (PullToRefreshListView)findViewById(R.id.listview);
        adapter = new BindAuthAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        loadData(false);
    }

    @Override
    public void loadData(final boolean more)
    {
        // p is the page to request: the one after the current page when loading more, otherwise 1;
        // e.g. with page 3, a load-more asks for 4.
        final int p = more?page+1:1;
        task = new AsyncTask<String, String, Map<String, Object>>()
        {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params)
            {
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("page", p);
                map.put("size", "10");
                // The logged-in user is sent as targetid, so the list holds requests aimed at this
                // user.
                map.put("targetid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
                Map<String, Object> responseJson = null;
                try
                {
                    responseJson = JsonUtils.getMapForUrlWithDefaultHeader(Constant.BINDINGREQUESTLIST, 1, map, null);
                } catch (JsonTransformException e)
                {
                    responseJson = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return responseJson;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result)
            {
                super.onPostExecute(result);
                // The refresh indicator is stopped before the result is checked, so it also stops
                // on failure.
                listView.onRefreshComplete();

                if ("0".equals("" + result.get("errorCode")))
                {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
                    // page only moves forward after a successful load, so a failed load-more asks
                    // for the same page number next time.
                    if(more)
                    {
                        adapter.addData(list);
                        page = p;
                    }else
                    {
                        adapter.setData(list);
                        page = 1;
                    }
                } else
                {
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        task.execute("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_back:
                finish();
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Map<String,Object> map = (Map<String,Object>)parent.getAdapter().getItem(position);
        // Only requestType 3 reacts to a tap; other types do nothing. The value is parsed from its
        // text form, so it must be numeric.
        if(Integer.parseInt(""+map.get("requestType")) == 3){
          Intent intent = new Intent(this,BindAuthDetailActivity.class);
          // The id is passed on as a string, not a number.
          intent.putExtra("id",""+map.get("id"));
          startActivity(intent);
        }
    }
}
