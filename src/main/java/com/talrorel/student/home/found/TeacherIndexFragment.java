/*
 * Shows a teacher's profile tab: area, grade, subjects, status badges, a short list of evaluations
 * and a short list of courses. Each onStart fetches the teacher record. On success it hands the
 * parsed record to the hosting activity through IndexFragmentListener and fills the views. Only
 * then does it request evaluations and courses, whose handlers use that record and the views made
 * in onCreateView. The full evaluation and course lists are kept in fields while the adapters show
 * at most three and two entries. The "more" rows reveal the rest: courses in place, evaluations in
 * CommentActivity.
 */
package com.talrorel.student.home.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.ClientApi;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.listLinearLayout.ListLinearLayout;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.CommentData;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.talrorel.student.xxjx.common.bean.Province;
import com.talrorel.student.xxjx.common.bean.TeacherInfoData;
import com.talrorel.student.xxjx.common.network.TeacherApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherIndexFragment extends Fragment implements View.OnClickListener {

	private final static String TAG = TeacherIndexFragment.class.getSimpleName();
	/**
	 * These keys are written by newInstance and read in onCreate, so both must stay in step;
	 * keeping the values in the arguments bundle lets them survive fragment re-creation.
	 */
	private static final String uuidArgKey = "uuid";
	private static final String userIdArgKey = "userId";

	private String uuid;
	private int userId;

	private IndexFragmentListener listener;

	private TextView areaText;
	private TextView gradeText;
	private TextView courseText;
	private TextView authInfoText; // if teacherInfo.getAuthStatus() == 1

	private TextView statusText; // if teacherInfo.getStatus() == 1

	private TeacherInfoData teacherInfo;

	private List<CourseInfoData> courseList;
	private ListLinearLayout courseListView;
	private CourseListAdapter2 courseAdapter;
	private LinearLayout moreCourseLayout;

	private List<CommentData> commentList;
	private ListLinearLayout evalListView;
	private CommentListAdapter evalAdapter;
	private LinearLayout moreEvalLayout;

	public static TeacherIndexFragment newInstance(String uuid, int userId) {
		TeacherIndexFragment fragment = new TeacherIndexFragment();
		Bundle args = new Bundle();
		args.putString(uuidArgKey, uuid);
		args.putInt(userIdArgKey, userId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			uuid = getArguments().getString(uuidArgKey);
			// A missing userId falls back to -1.
			userId = getArguments().getInt(userIdArgKey, -1);
		}
		// These hold the full fetched lists; they are created here so the response handlers and
		// onClick can use them before any data arrives.
		commentList = new ArrayList<CommentData>();
		courseList = new ArrayList<CourseInfoData>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_teacher_index, container, false);

		areaText = (TextView) rootView.findViewById(R.id.textArea);
		gradeText = (TextView) rootView.findViewById(R.id.tv_grade);
		courseText = (TextView) rootView.findViewById(R.id.textCourse);
		authInfoText = (TextView) rootView.findViewById(R.id.textAuthInfo);

		statusText = (TextView) rootView.findViewById(R.id.textStatus);

		// course
		courseListView = (ListLinearLayout) rootView.findViewById(R.id.lv_courses);
		courseAdapter = new CourseListAdapter2(getContext());
		// Each ListLinearLayout draws its children from the provider set here; the handlers call
		// rebuildChildren after changing provider data.
		courseListView.setProvider(courseAdapter);
		moreCourseLayout = (LinearLayout) rootView.findViewById(R.id.ll_more_course);
		moreCourseLayout.setOnClickListener(this);

		// evaluations
		evalListView = (ListLinearLayout) rootView.findViewById(R.id.lv_eval);
		evalAdapter = new CommentListAdapter(getContext());
		evalListView.setProvider(evalAdapter);
		moreEvalLayout = (LinearLayout) rootView.findViewById(R.id.ll_more_eval);
		moreEvalLayout.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to this tab re-fetches the profile and, through it,
		// both lists.
		loadTeacherInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void loadTeacherInfo() {
		new TeacherApi().loadTeacherIndex(uuid, userId, new JsonCallback() {
			@Override
			public void onResponse(Object o, int i) {
				handleResponse((JSONObject) o, i);
			}

			public void handleResponse(JSONObject j, int s) {
				if (j == null)
					return;
				Gson gson = new Gson();

				// resultCode is compared as a string. Any value other than "0", or a missing key
				// (optString gives an empty string), ends handling with no view change.
				if (!"0".equals(j.optString("resultCode"))) {
					return;
				}

				JSONObject obj = j.optJSONObject("result");
				if (obj == null)
					return;

				teacherInfo = gson.fromJson(obj.toString(), new TypeToken<TeacherInfoData>() {
				}.getType());
				// With no listener, as after onDetach, handling stops before any view is touched,
				// so a late response neither updates the views nor starts the follow-up requests.
				if (listener == null)
					return;
				listener.onFragmentInteraction(teacherInfo);

				String areaStr = "";
				// An area id of 0 or below, or one StudentDataManager does not find, leaves the
				// area blank. A found entry with ggrphyLvl 1 shows only its province; any other
				// level shows province, a space and city.
				if (teacherInfo.getCurrentAreaID() > 0) {
					Province p = StudentDataManager.getInstance().getProvince(String.valueOf(teacherInfo.getCurrentAreaID()));
					if (null != p) {
						if (p.getGgrphyLvl() == 1) {
							areaStr = p.getPrvnc();
						} else {
							areaStr = p.getPrvnc() + " " + p.getCity();
						}
					}
				}
				areaText.setText(areaStr);

				gradeText.setText(ClassFormatUtils.formatClass(teacherInfo.getTeacherClass()));
				courseText.setText(teacherInfo.getTeacherSubjects());

				// Status 1 shows statusText and authStatus 1 shows authInfoText. Both at 1 shows
				// both, and anything else hides both; a null status counts as not 1.
				if (!(teacherInfo.getStatus() == null) && teacherInfo.getStatus() == 1 && teacherInfo.getAuthStatus() == 1) {
					statusText.setVisibility(View.VISIBLE);
					authInfoText.setVisibility(View.VISIBLE);
				} else if (!(teacherInfo.getStatus() == null) && teacherInfo.getStatus() == 1) {
					statusText.setVisibility(View.VISIBLE);
					authInfoText.setVisibility(View.GONE);
				} else if (teacherInfo.getAuthStatus() == 1) {
					statusText.setVisibility(View.GONE);
					authInfoText.setVisibility(View.VISIBLE);
				} else {
					statusText.setVisibility(View.GONE);
					authInfoText.setVisibility(View.GONE);
				}

				// evaluations
				loadEvaluations();

				// load courses
				loadCourses();
			}
		});
	}

	private void loadEvaluations() {
		new ClientApi().listEvaluations(uuid, 0, 0, 10, new JsonCallback() {
			@Override
			public void onResponse(Object o, int i) {
				handleResponse((JSONObject) o, i);
			}

			public void handleResponse(JSONObject j, int i) {
				if (j == null)
					return;
				Gson gson = new Gson();

				if (!"0".equals(j.optString("resultCode"))) {
					return;
				}

				JSONObject obj = j.optJSONObject("result");
				if (obj == null)
					return;

				// Evaluations sit under result.evalList, unlike courses, whose result field is
				// itself the array.
				JSONArray array = obj.optJSONArray("evalList");
				if (array == null) {
					return;
				}
				List<CommentData> l = gson.fromJson(array.toString(), new TypeToken<List<CommentData>>() {
				}.getType());
				commentList.clear();
				commentList.addAll(l);

				// Shows at most three. For example, five evaluations show the first three with the
				// more row visible, while three or fewer show all and hide it. The username passed
				// comes from the profile loaded just before.
				if (l.size() > 3) {
					moreEvalLayout.setVisibility(View.VISIBLE);
					evalAdapter.refreshCommentData(l.subList(0, 3), teacherInfo.getUsername());
				} else {
					moreEvalLayout.setVisibility(View.GONE);
					evalAdapter.refreshCommentData(l, teacherInfo.getUsername());
				}
				// The adapter change is not drawn until the layout rebuilds its children.
				evalListView.rebuildChildren();
			}
		});
	}

	private void loadCourses() {
		new TeacherApi().loadTeacherCourses(uuid, new JsonCallback() {
			@Override
			public void onResponse(Object o, int i) {
				handleResponse((JSONObject) o, i);
			}

			public void handleResponse(JSONObject j, int i) {
				if (j == null)
					return;
				Gson gson = new Gson();

				if (!"0".equals(j.optString("resultCode"))) {
					return;
				}

				JSONArray array = j.optJSONArray("result");
				if (array == null) {
					return;
				}

				List<CourseInfoData> l = gson.fromJson(array.toString(), new TypeToken<List<CourseInfoData>>() {
				}.getType());
				courseList.clear();
				courseList.addAll(l);

				// Same pattern with a limit of two: four courses show the first two plus the more
				// row, and two or fewer show all with the row hidden.
				if (l.size() > 2) {
					moreCourseLayout.setVisibility(View.VISIBLE);
					courseAdapter.refreshCourseListData(l.subList(0, 2));
				} else {
					moreCourseLayout.setVisibility(View.GONE);
					courseAdapter.refreshCourseListData(l);
				}
				courseListView.rebuildChildren();
			}
		});
	}

	private void showEvaluations(List<CommentData> commentList2) {
	}

	public void onButtonPressed(TeacherInfoData tid) {
		if (listener != null) {
			listener.onFragmentInteraction(tid);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement IndexFragmentListener; any other host fails at attach time with
		// a RuntimeException.
		if (context instanceof IndexFragmentListener) {
			listener = (IndexFragmentListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener is what makes a pending profile response stop early in
		// loadTeacherInfo.
		listener = null;
	}

	public interface IndexFragmentListener {
		void onFragmentInteraction(TeacherInfoData tid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_more_course:
			// Swaps the preview for the full stored list and hides the more row; the next course
			// response sets the preview and row visibility again.
			courseAdapter.refreshCourseListData(courseList);
			courseListView.rebuildChildren();
			moreCourseLayout.setVisibility(View.GONE);
			break;

		case R.id.ll_more_eval:
			// Opens the full evaluation list with uuid, star count and name, all read from
			// teacherInfo, which is set only by a successful profile response.
			Intent evalIntent = new Intent(getContext(), CommentActivity.class);
			evalIntent.putExtra("uuid", uuid);
			evalIntent.putExtra("level", teacherInfo.getStarNum());
			evalIntent.putExtra("name", teacherInfo.getUsername());
			startActivity(evalIntent);
			break;
		}
	}
}
