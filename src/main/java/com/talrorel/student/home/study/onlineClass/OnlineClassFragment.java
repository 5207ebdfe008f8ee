/*
 * Shows a student's online classes in two tabs chosen through a radio group. One tab fills a
 * pull-to-refresh grid from the online study list request, and the other fills a pull-to-refresh
 * list from the online class list request. onCreateView builds every view before onResume reads
 * the checked tab and calls loadData, and a tab change calls loadData as well. loadData shows the
 * matching view and sends the request. Its callback parses result.talrorelList into the shared
 * mOnlineClasses list, toggles the empty note and hands the list to the visible adapter, while a
 * cursor image under the tabs slides between two precomputed offsets.
 */
package com.talrorel.student.home.study.onlineClass;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshGridView;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.OnlineClassData;
import com.talrorel.student.xxjx.common.network.OnlineApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineClassFragment extends Fragment
{

    /**
     * Bundle keys for the two factory arguments, read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private PullToRefreshGridView gridView;
    private OnlineClassGridAdapter gridAdapter;
    private PullToRefreshListView listView;
    private OnlineClassListAdapter listAdapter;
    private RadioGroup navigateGroup;
    private ImageView cursorView;
    /**
     * Cursor geometry set by initCursor: the width in pixels from the class_navigate_cursor
     * dimension, and the x offsets that centre the cursor under the left and right halves of the
     * screen.
     */
    private int cursorWidth;
    private int cursorStartOffset;
    private int cursorEndOffset;
    private TextView noteView;
    /**
     * One list shared by both tabs. Each successful response clears and refills it, so it holds
     * only the tab loaded last. It is created in onCreateView, so the callbacks rely on the view
     * having been built.
     */
    private List<OnlineClassData> mOnlineClasses;

    public OnlineClassFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OnlineClassFragment.
     */
    public static OnlineClassFragment newInstance(String param1, String param2)
    {
        // The arguments go into the fragment's Bundle rather than its fields, so the system can
        // hand them back when it re-creates the fragment.
        OnlineClassFragment fragment = new OnlineClassFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor instead of
        // newInstance, and then both fields stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_online_class, container, false);
        // The list must exist before any load starts, because both response callbacks clear and
        // refill it.
        mOnlineClasses = new ArrayList<>();
        initNavigation(view);
        initCursor(view);
        initAllClassView(view);
        initGridView(view);
        return view;
    }

    private void initGridView(View view)
    {
        // The grid uses the layout's listView id and only allows pulling from the top. Each
        // refresh callback starts a RefreshTask, which waits about a second and then ends the
        // spinner on both views without requesting data again.
        gridView = (PullToRefreshGridView) view.findViewById(R.id.listView);
        gridAdapter = new OnlineClassGridAdapter(getContext());
        gridView.setAdapter(gridAdapter);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                new RefreshTask().execute();
            }
        });
    }

    private void initNavigation(View view)
    {
        noteView = (TextView) view.findViewById(R.id.textNote);
        navigateGroup = (RadioGroup) view.findViewById(R.id.rg_navigate_online_classes);
        navigateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The progress tab slides the cursor from the right offset back to the left and
                // loads the grid. The all-classes tab slides it from left to right and loads the
                // list. Any other id leaves animation null, so nothing moves and nothing loads.
                Animation animation = null;
                switch (checkedId)
                {
                    case R.id.rbtn_progress_online_classes:
                        animation = new TranslateAnimation(
                                cursorEndOffset, cursorStartOffset, 0, 0);
                        loadData(false);
                        break;
                    case R.id.rbtn_all_online_classes:
                        animation = new TranslateAnimation(
                                cursorStartOffset, cursorEndOffset, 0, 0);
                        loadData(true);
                        break;
                    default:
                        break;
                }
                if (animation != null)
                {
                    // fillAfter keeps the cursor at the end position once the 300 ms slide
                    // finishes, instead of letting it snap back.
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursorView.startAnimation(animation);
                }
            }
        });
    }

    /**
     * The list allows pulling at both ends, and each pull starts the same one-second RefreshTask.
     * It starts hidden, so the grid shows until switchList says otherwise.
     */
    public void initAllClassView(View view)
    {
        listView = (PullToRefreshListView) view.findViewById(R.id.listViewAll);
        listAdapter = new OnlineClassListAdapter(getContext());
        listView.setAdapter(listAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                new RefreshTask().execute();
            }
        });
        listView.setVisibility(View.GONE);
    }

    private void initCursor(View view)
    {
        cursorView = (ImageView) view.findViewById(R.id.cursor);
        cursorWidth = getResources().getDimensionPixelOffset(R.dimen.class_navigate_cursor);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Centres the cursor in the left half of the screen. With a 1080 px screen and a 100 px
        // cursor, start = (540 - 100) / 2 = 220 and end = 540 + 220 = 760, the same spot in the
        // right half. Integer division drops any odd pixel.
        cursorStartOffset = (metrics.widthPixels / 2 - cursorWidth) / 2;
        cursorEndOffset = metrics.widthPixels / 2 + cursorStartOffset;
        // The image matrix shifts the drawn cursor to the start offset, so it sits under the first
        // tab before any animation runs.
        Matrix cursorMatrix = new Matrix();
        cursorMatrix.postTranslate(cursorStartOffset, 0);
        cursorView.setImageMatrix(cursorMatrix);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume for whichever tab is checked, including on return from a screen
        // the adapters opened. If no button is checked, nothing loads.
        switch (navigateGroup.getCheckedRadioButtonId())
        {
            case R.id.rbtn_progress_online_classes:
                loadData(false);
                break;
            case R.id.rbtn_all_online_classes:
                loadData(true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows exactly one of the two views: the list for all classes, or the grid for the progress
     * tab.
     */
    private void switchList(Boolean isAll)
    {
        if (isAll)
        {
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        else
        {
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    private void loadData(Boolean isAll)
    {
        StudentDataManager dataManager = StudentDataManager.getInstance();
        if (dataManager == null)
        {
        }
        // Visibility switches at once, before the response arrives. The chosen view keeps showing
        // its previous rows until the callback refreshes its adapter.
        switchList(isAll);
        if (!isAll)
        {
            OnlineApi onlineApi = new OnlineApi();
            onlineApi.onlineStudyList(new JsonCallback()
            {

                @Override
                public void onResponse(Object response, int pos)
                {
                    parseResponse((JSONObject) response, pos);
                }

                public void parseResponse(JSONObject response, int pos)
                {
                    if (response != null)
                    {
                        Gson gson = new Gson();
                        // Only a resultCode of "0" counts as success. Any other value shows
                        // resultMsg in a short toast and leaves the screen unchanged, and that
                        // includes a missing code, which optString reads as an empty string.
                        String resultCode = response.optString("resultCode");
                        if ("0".equals(resultCode))
                        {
                            JSONObject result = response.optJSONObject("result");
                            // If either "result" or "talrorelList" is missing, the method returns
                            // early and the previous list and note visibility stay on screen.
                            if (result == null)
                            {
                                return;
                            }
                            JSONArray resultArray = result.optJSONArray("talrorelList");
                            if (resultArray != null)
                            {
                                // Gson maps the talrorelList array into OnlineClassData objects;
                                // the anonymous TypeToken subclass keeps the generic element type
                                // at runtime. An empty array yields an empty list, so
                                // mOnlineClasses ends up empty and the note shows.
                                List<OnlineClassData> list = gson.fromJson(resultArray.toString(), new TypeToken<List<OnlineClassData>>()
                                {
                                }.getType());
                                mOnlineClasses.clear();
                                if (list.size() > 0)
                                {
                                    mOnlineClasses.addAll(list);
                                }
                                if (mOnlineClasses.size() == 0)
                                {
                                    noteView.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    noteView.setVisibility(View.GONE);
                                }
                                // The adapter copies the entries into its own list, so later
                                // changes to mOnlineClasses reach the grid only through another
                                // refresh call.
                                gridAdapter.refreshOnlineClassData(mOnlineClasses);
                            }
                        }
                        else
                        {
                            Toast.makeText(StudentApplication.getAppContext(),
                                    response.optString("resultMsg"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        else
        {
            // Same response handling as the grid branch, but the result feeds the list adapter.
            OnlineApi onlineApi = new OnlineApi();
            onlineApi.onlineClassList(new JsonCallback()
            {

                @Override
                public void onResponse(Object response, int pos)
                {
                    parseResponse((JSONObject) response, pos);
                }

                public void parseResponse(JSONObject response, int pos)
                {
                    if (response != null)
                    {
                        String resultCode = response.optString("resultCode");
                        if ("0".equals(resultCode))
                        {
                            JSONObject result = response.optJSONObject("result");
                            if (result == null)
                            {
                                return;
                            }
                            Gson gson = new Gson();
                            JSONArray resultArray = result.optJSONArray("talrorelList");
                            if (resultArray != null)
                            {
                                List<OnlineClassData> list = gson.fromJson(resultArray.toString(), new TypeToken<List<OnlineClassData>>()
                                {
                                }.getType());
                                mOnlineClasses.clear();
                                if (list.size() > 0)
                                {
                                    mOnlineClasses.addAll(list);
                                }
                                if (mOnlineClasses.size() == 0)
                                {
                                    noteView.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    noteView.setVisibility(View.GONE);
                                }
                                listAdapter.refreshOnlineClassData(mOnlineClasses);
                            }
                        }
                        else
                        {
                            Toast.makeText(StudentApplication.getAppContext(),
                                    response.optString("resultMsg"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Task behind every pull gesture. doInBackground sleeps one second on a worker thread.
     * onPostExecute then runs on the main thread and ends the refresh state of both pull views,
     * since either one may have started it.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            return simulateDelay(params);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            finishRefresh(result);
        }

        protected Void simulateDelay(Void[] params)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
            }
            return null;
        }

        protected void finishRefresh(Void result)
        {
            // This calls AsyncTask's own onPostExecute, not the override above, so it does not
            // recurse.
            super.onPostExecute(result);
            gridView.onRefreshComplete();
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Uses reflection to set the support Fragment's private mChildFragmentManager field to
        // null after detaching. If no field has that name or it cannot be written, the checked
        // exception is wrapped in a RuntimeException and the detach throws.
        try
        {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Callback type through which a host can receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }
}
