/*
 * Shows a teacher's courses in a list that is fetched again each time the fragment starts.
 * newInstance packs uuid and userId into the arguments, and onCreate reads them back and creates
 * the shared courseList. onCreateView inflates the layout and binds a CourseListAdapter to the
 * list view. onStart then calls loadCourses, which requests the courses for uuid, parses a
 * successful reply with Gson into courseList and hands that list to the adapter. The host context
 * must implement OnFragmentInteractionListener, or attaching fails.
 */
package com.talrorel.student.home.found;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.talrorel.student.xxjx.common.network.TeacherApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherCourseFragment extends Fragment {
    private static final String ARG_UUID = "uuid";
    private static final String ARG_USER_ID = "userId";
    private static final String TAG = TeacherCourseFragment.class.getSimpleName();

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The listener.
     */
    private OnFragmentInteractionListener listener;

    private String uuid;

    private int userId;

    private List<CourseInfoData> courseList;

    private CourseListAdapter courseAdapter;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;

    /**
     * Passing the values through the arguments Bundle lets Android restore them when it recreates
     * the fragment through the empty constructor.
     */
    public static TeacherCourseFragment newInstance(String uuid, int userId) {
        TeacherCourseFragment fragment = new TeacherCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_UUID, uuid);
        bundle.putInt(ARG_USER_ID, userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public TeacherCourseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor rather than
        // newInstance, which leaves uuid null and userId 0.
        if (getArguments() != null) {
            uuid = getArguments().getString(ARG_UUID);
            userId = getArguments().getInt(ARG_USER_ID);
        }
        // The list is created here, before onStart, so the network callback always has a list to
        // clear and fill.
        courseList = new ArrayList<CourseInfoData>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_teacher_course, container, false);
        // loadCourses depends on this adapter already existing, which holds because onStart runs
        // after onCreateView.
        courseAdapter = new CourseListAdapter(getContext());
        ((ListView) view.findViewById(R.id.lv_courses)).setAdapter(courseAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Courses reload on every start, including when the fragment becomes visible again after
        // being stopped.
        loadCourses();
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach throw a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, onButtonPressed does nothing once the fragment is detached.
        listener = null;
    }

    private void loadCourses() {
        TeacherApi api = new TeacherApi();
        api.loadTeacherCourses(uuid, new JsonCallback() {
            @Override
            public void onResponse(Object response, int reqId) {
                parseJson((JSONObject) response, reqId);
            }

            public void parseJson(JSONObject response, int reqId) {
                if (response != null) {
                    Gson gson = new Gson();
                    // Only a resultCode of "0" counts as success; any other code, or a missing
                    // "result" array, leaves courseList unchanged.
                    if ("0".equals(response.optString("resultCode"))) {
                        JSONArray array = response.optJSONArray("result");
                        if (array != null) {
                            List<CourseInfoData> items = gson.fromJson(
                                    array.toString(), new TypeToken<List<CourseInfoData>>(){}.getType());
                            // Clearing first keeps repeated loads from appending duplicates; the
                            // adapter is refreshed only when the parsed array has at least one
                            // item.
                            courseList.clear();
                            if (items.size() > 0) {
                                courseList.addAll(items);
                                courseAdapter.refreshCourseListData(courseList);
                            }
                        }
                    }
                }
            }

        });
    }

}
