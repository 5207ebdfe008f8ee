/*
 * Shows the student's class periods in a week calendar and loads them from the server one month
 * range at a time. When the first visible day changes (the old day may be null),
 * onFirstVisibleDayChanged turns the visible months into a start and end time string and calls
 * studyCourseList. A successful response replaces classPeriod, clears classPeriodEvent and
 * refreshes the calendar, after which onMonthChange turns each period not yet shown into a
 * WeekViewEvent. Tapping an event opens CourseListDetailActivity with the period id and its course
 * id. Both lists are shared by these callbacks and are created in onCreateView, so they exist only
 * once the view is built.
 */
package com.talrorel.student.xxjx.study;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.ClassPeriod;
import com.talrorel.student.xxjx.common.network.OnlineClassHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListFragment extends Fragment implements View.OnClickListener,
        WeekView.EventClickListener, WeekView.MonthChangeListener, WeekView.ScrollListener {

    private WeekView mWeekView;
    /**
     * Periods from the last successful fetch; onMonthChange builds events from it and onEventClick
     * searches it for the course id.
     */
    private List<ClassPeriod> classPeriod;
    /**
     * Periods already turned into events, so repeated onMonthChange calls do not return the same
     * period twice; each successful fetch clears it so every period is emitted again.
     */
    private List<ClassPeriod> classPeriodEvent;
    private Handler mHandler;

    private int lastStartTime = 0;
    private int lastEndTime = 0;

    public CourseListFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment; the parameters are not used.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of CourseListFragment.
     */
    public static CourseListFragment newInstance(String param1, String param2) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_course_list, container, false);
        // The lists are recreated with each view, so periods from an earlier view are dropped and
        // none counts as already shown.
        classPeriod = new ArrayList<>();
        classPeriodEvent = new ArrayList<>();
        lastEndTime = 0;
        lastStartTime = 0;
        initView(view);
        return view;
    }

    @TargetApi(23)
    private void initView(View view) {
        // Registers this fragment for month loads, event taps and first-visible-day changes; the
        // last of these is the only path that starts a server fetch.
        mWeekView = (WeekView) view.findViewById(R.id.weekView);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setScrollListener(this);
        setupDateTimeInterpreter(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        Intent intent = new Intent(getActivity(), CourseListDetailActivity.class);
        int id = (int) event.getId();
        // The event id is the ClassPeriod id set in onMonthChange and is passed as a long;
        // courseId is added only when a period with that id is still in classPeriod, otherwise the
        // detail screen gets no courseId extra.
        intent.putExtra("id", event.getId());
        for(ClassPeriod classData:classPeriod){
            if(event.getId() == classData.getId()){
                intent.putExtra("courseId",classData.getCourseId());
                break;
            }
        }
        startActivity(intent);
    }

    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                // The header is the Chinese-locale weekday name followed by a space and month/day
                // without leading zeros.
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.CHINA);
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.CHINA);

                // In short mode only the first character of the weekday name is shown.
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // Hour labels are unpadded, e.g. 9 gives "9:00" and 14 gives "14:00".
                return hour + ":00";
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private child-manager field by reflection after
            // detaching; if the field is not found or cannot be set, the exception is wrapped in a
            // RuntimeException and detaching fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
            Log.e(Constant.TAG, "-----mChildFragmentManager onDetach--3---");

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // currentTime (year*100+month) and dateStrInt (this week's Monday as yyyyMMdd) are only
        // logged and do not filter events, so every call works on the whole classPeriod list
        // whatever month is asked for.
        int currentTime = newYear * 100 + newMonth;
        Calendar c=Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateStr = sdf.format(c.getTime());
        int dateStrInt = Integer.valueOf(dateStr);
        Log.e(Constant.TAG, "---->currentTime:" + currentTime + " dateStrInt:" + dateStrInt);
        // Populate the week view with the periods not yet added.
        List<WeekViewEvent> events = new ArrayList<>();
        for (ClassPeriod period : classPeriod) {
            // contains relies on ClassPeriod equality; a period is returned by the first call
            // after a fetch and skipped by later calls until the next fetch clears
            // classPeriodEvent.
            if (!classPeriodEvent.contains(period)) {
                classPeriodEvent.add(period);
                Calendar startCalender = Common.getTimeToCalendar(period.getStartTm());
                Calendar endCalender = Common.getTimeToCalendar(period.getEndTm());
                // Each event carries the period id, which onEventClick uses, a fixed title, and
                // start and end times converted from the period's time fields by
                // Common.getTimeToCalendar.
                WeekViewEvent event = new WeekViewEvent(period.getId(), (String) "课",
                        startCalender, endCalender);
                event.setColor(getResources().getColor(R.color.event_color_01));
                events.add(event);
            }
        }
        return events;
    }

    private void studyCourseList(String start,String end){
        // A null manager is only logged; the request is sent anyway.
        if (StudentManager.getInstance() == null) {
            Log.e(Constant.TAG, "---StudentManager.getInstance---");
        }
        OnlineClassHttpClient onlineClassHttpClient = new OnlineClassHttpClient();
        onlineClassHttpClient.studyCourseList(start,end,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                // Only HTTP 200 with resultCode "0" and a result.courseList array updates the
                // lists; a non-"0" code shows resultMsg as a toast if still attached, and a
                // missing result or courseList leaves the current periods untouched.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    String resultCode = response.optString("resultCode");
                    if ("0".equals(resultCode)) {
                        JSONObject jsonObject = response.optJSONObject("result");
                        if (jsonObject != null) {
                            JSONArray jsonArray = jsonObject.optJSONArray("courseList");
                            if (jsonArray != null){
                                List<ClassPeriod> dataList = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<List<ClassPeriod>>() {}.getType());
                                Log.e(Constant.TAG,"---dataList.size():"+dataList.size());
                                // Both lists are cleared before adding, so a response replaces
                                // rather than merges and an empty courseList leaves no periods to
                                // show; notifyDatasetChanged then redraws the calendar with the
                                // new list.
                                classPeriod.clear();
                                classPeriodEvent.clear();
                                if (dataList.size() > 0) {
                                    classPeriod.addAll(dataList);
                                }
                                mWeekView.notifyDatasetChanged();
                            }
                        }
                    } else {
                        String message = response.optString("resultMsg");
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
        // Visible days become yyyyMM strings; a null day stays an empty string.
        String newDay = "";
        String oldDay = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        if(newFirstVisibleDay != null){
            newDay = sdf.format(newFirstVisibleDay.getTime());
        }
        if(oldFirstVisibleDay != null){
            oldDay = sdf.format(oldFirstVisibleDay.getTime());
        }
        Log.e(Constant.TAG,"--newFirstVisibleDay->"+newDay+"--oldFirstVisibleDay->"+oldDay);

        SimpleDateFormat changeYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat changeMonth = new SimpleDateFormat("MM");
        // With no old day, or when the month has not changed, the range runs from the 1st of the
        // visible month to the 7th of the next one, as yyyyMMddHHmmss strings: for year Y month 11
        // the start is Y1101000000 and the end Y1207000000; month 12 rolls to (Y+1)01, months 9 to
        // 11 give a two-digit next month and lower ones are padded with 0.
        if(oldDay.length() == 0){
            int month = Integer.valueOf(changeMonth.format(newFirstVisibleDay.getTime()));
            int year = Integer.valueOf(changeYear.format(newFirstVisibleDay.getTime()));
            if(month == 12){
                oldDay = String.valueOf(year+1) + "01";
            }else if(month >= 9){
                oldDay = String.valueOf(year) + String.valueOf(month+1);
            }else {
                oldDay = String.valueOf(year) + "0"+String.valueOf(month+1);
            }
            studyCourseList(newDay+"01"+"000000",oldDay+"07"+"000000");
        } else if(newDay.equals(oldDay)){
            int month = Integer.valueOf(changeMonth.format(newFirstVisibleDay.getTime()));
            int year = Integer.valueOf(changeYear.format(newFirstVisibleDay.getTime()));
            if(month == 12){
                oldDay = String.valueOf(year+1) + "01";
            }else if(month >= 9){
                oldDay = String.valueOf(year) + String.valueOf(month+1);
            }else {
                oldDay = String.valueOf(year) + "0"+String.valueOf(month+1);
            }
            studyCourseList(newDay+"01"+"000000",oldDay+"07"+"000000");
        } else {
            // When the month changed, the earlier month's 1st through the later month's 7th is
            // requested, so moving back from month M to M-1 fetches M-1's 1st through M's 7th,
            // whichever order the two arrive in.
            if (Integer.valueOf(oldDay) > Integer.valueOf(newDay)) {
                studyCourseList(newDay+"01"+"000000",oldDay+"07"+"000000");
            } else if(Integer.valueOf(oldDay) < Integer.valueOf(newDay)) {
                studyCourseList(oldDay+"01"+"000000",newDay+"07"+"000000");
            }else{
                Log.e(Constant.TAG, "--->new:" + newDay + " old:" + oldDay);
            }
        }
    }

    /**
     * Interaction callback for hosts of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
