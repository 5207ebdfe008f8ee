/*
 * Shows the student's class periods in a scrollable week grid and fetches them one calendar month
 * at a time. Months are keyed as year * 12 + month with a 1-based month. onStart and
 * onFirstVisibleDayChanged ask loadMonthCourses for that month and both neighbours, skipping any
 * key already in eventsByMonth or listed in loadingMonths. Each successful response becomes a list
 * of WeekViewEvent objects stored under its key, and the view then reads and colours that list
 * through onMonthChange. The arrow buttons move weekCalendar by seven days, and tapping an event
 * opens ClassDetailActivity with the event's ids.
 */
package com.talrorel.student.home.study.schedule;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekViewEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.bean.ClassPeriod;
import com.talrorel.student.xxjx.common.network.OnlineApi;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CourseListFragment：上课列表
 */
public class CourseListFragment extends Fragment implements View.OnClickListener, WeekView.EventClickListener,
        WeekView.EventLongPressListener, WeekView.ScrollListener, MonthLoader.MonthChangeListener{

    /**
     * Log tag used by onMonthChange.
     */
    private static final String TAG = CourseListFragment.class.getSimpleName() ;

    private WeekView weekView;
    private TextView lastWeekView, nextWeekView, currentWeekText;
    private int currentWeekIndex;

    // key: year * 12 + month
    HashMap<Integer, List<WeekViewEvent>> eventsByMonth = new HashMap<>();
    /**
     * Keys of months whose request is still in flight, so the same key is not requested twice
     * while its answer is pending; it is read and changed only inside synchronized (lock).
     */
    private ArrayList<Integer> loadingMonths = new ArrayList<>();
    /**
     * Monitor guarding every access to loadingMonths.
     */
    private Object lock = new Object();
    /**
     * Reset in onStart and used only to compute the starting month key.
     */
    private Calendar today;
    /**
     * Set by onFirstVisibleDayChanged and moved in place by onClick, so it must have been set
     * before an arrow is tapped.
     */
    private Calendar weekCalendar; // 当前视图的周


    /**
     * Factory method to create a new instance of this fragment. The parameters are not used.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CourseListFragment.
     */
    public static CourseListFragment newInstance(String param1, String param2) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CourseListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ( getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list1, container, false);
        this.initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initViews(View view){
        currentWeekText = (TextView) view.findViewById(R.id.tv_curr_week);
        lastWeekView = (TextView) view.findViewById(R.id.tv_last_week);
        // Both arrows share onClick, which tells them apart by view id.
        lastWeekView.setOnClickListener(this);
        nextWeekView = (TextView) view.findViewById(R.id.tv_next_week);
        nextWeekView.setOnClickListener(this);

        // Get a reference for the week view in the layout.
        weekView = (WeekView) view.findViewById(R.id.wv_schedule);
        // 列间隙
        weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        // Sets the text size of all text elements inside the WeekView
        weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // Event titles use the same 10sp size, converted to pixels for this display.
        weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // Set an action when any event is clicked.
        weekView.setOnEventClickListener(this);
        weekView.setEventLongPressListener(this);
        // The week view has infinite scrolling horizontally. We have to provide the events of a
        // month every time the month changes on the week view.
        weekView.setMonthChangeListener(this);
        // Scroll callbacks drive onFirstVisibleDayChanged, which updates the week label and
        // requests nearby months.
        weekView.setScrollListener(this);

        // Set up a date time interpreter to interpret how the date and time will be formatted in
        // the week view. This is optional.
        setupDateTimeInterpreter(false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Refreshed each time the fragment starts, so the starting key follows the current date.
        today = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so January of year Y gives key Y*12+1; the previous key
        // Y*12+0 is mapped back to December of Y-1 by formatFirstDayOfMonth.
        int currentMonth = today.get(Calendar.MONTH) + 1 + (today.get(Calendar.YEAR) * 12);
        if (!eventsByMonth.containsKey(currentMonth) && !isMonthLoading(currentMonth)) {
            // Each request spans from the first day of the month up to the first day of the next
            // month, both as yyyyMMddHHmmss text.
            loadMonthCourses(currentMonth, formatFirstDayOfMonth(currentMonth), formatFirstDayOfMonth(currentMonth + 1));
        }
        if (!eventsByMonth.containsKey(currentMonth - 1) && !isMonthLoading(currentMonth - 1)) {
            loadMonthCourses(currentMonth - 1, formatFirstDayOfMonth(currentMonth - 1), formatFirstDayOfMonth(currentMonth));
        }
        if (!eventsByMonth.containsKey(currentMonth + 1) && !isMonthLoading(currentMonth + 1)) {
            // For December the key Y*12+13 equals (Y+1)*12+1, which is January of the next year,
            // and +2 is February.
            loadMonthCourses(currentMonth + 1,
                    formatFirstDayOfMonth(currentMonth + 1),
                    formatFirstDayOfMonth(currentMonth + 2));
        }
    }

    /**
     * 请求某月课程列表
     *
     * @param monthOfYear
     * @param from
     * @param to
     */
    private void loadMonthCourses(final int monthOfYear, String from, String to) {

        // Marked as loading before the request goes out, so a second trigger during the call is
        // skipped; each branch of the response handler removes the mark again.
        addLoadingMonth(monthOfYear);
        new OnlineApi().getCourseListByTime(from, to, new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleCourseResponse((JSONObject) response, id);
            }

            public void handleCourseResponse(JSONObject response, int id) {
                // With a null response the month is not put in eventsByMonth, but it is removed
                // from loadingMonths so it can be requested again.
                if (response == null) {
                    CourseListFragment.this.removeLoadingMonth(monthOfYear);
                    return;
                }
                Gson gson = new Gson();
                // Only resultCode "0" is success. Any other code shows resultMsg as a toast, and
                // the month is removed from loadingMonths.
                if ("0".equals(response.optString("resultCode"))) {
                    // An empty list is still stored when result or courseList is missing, so a
                    // successful answer with no courses marks the month as loaded and it is not
                    // fetched again.
                    List<WeekViewEvent> courses = new ArrayList<WeekViewEvent>();
                    JSONObject jsonData = response.optJSONObject("result");
                    if (jsonData != null) {
                        JSONArray jsonPeriods = jsonData.optJSONArray("courseList");
                        if (jsonPeriods != null) {
                            // Gson maps each courseList element to ClassPeriod through the
                            // TypeToken's generic list type.
                            List<ClassPeriod> periodsEntity = gson.fromJson(jsonPeriods.toString(), new TypeToken<List<ClassPeriod>>() {
                            }.getType());
                            if (periodsEntity.size() != 0) {
                                for (ClassPeriod bag : periodsEntity) {
                                    Calendar startTime = Calendar.getInstance();
                                    // startTm and endTm hold epoch milliseconds as text and are
                                    // parsed with Long.valueOf.
                                    startTime.setTimeInMillis(Long.valueOf(bag.getStartTm()));
                                    // Cloning keeps the start calendar's time zone and settings
                                    // before the end instant is applied.
                                    Calendar endTime = (Calendar) startTime.clone();
                                    endTime.setTimeInMillis(Long.valueOf(bag.getEndTm()));
                                    // Title is the subject, a line break, then the duration, e.g.
                                    // subject Math with 45 gives Math, a line break and (45)mins.
                                    WeekViewEvent event = new WeekViewEvent(bag.getId(), bag.getCourseId(), bag.getSbjct() + "\n(" + bag.getDurationMins() + ")mins", startTime, endTime);
                                    courses.add(event);
                                }
                            }
                        }
                    }
                    // Replaces any older list stored under this key.
                    eventsByMonth.put(monthOfYear, courses);
                    CourseListFragment.this.removeLoadingMonth(monthOfYear);
                    // Asks the week view to reload, so the new list can be picked up through
                    // onMonthChange.
                    weekView.notifyDatasetChanged();
                } else {
                    CourseListFragment.this.removeLoadingMonth(monthOfYear);
                    // The toast uses the application context, so it does not depend on this
                    // fragment still being attached.
                    Toast.makeText(StudentApplication.getInstance(), response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }



    // onEventClickListener - 点击事件
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // Passes the event's id and courseId, the two values copied from ClassPeriod when the
        // event was built.
        Intent intent = new Intent();
        intent.setClass(getActivity(), ClassDetailActivity.class);

        intent.putExtra("id", event.getId());
        intent.putExtra("courseId", event.getCourseId());

        startActivity(intent);
    }

    // onEventLongPressListener - 长按事件
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to null the support Fragment's private mChildFragmentManager after
            // detaching.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
            Log.e(ApiConstants.defaultUserRole, "-----mChildFragmentManager onDetach--3---");

        } catch (NoSuchFieldException e) {
            // If the field is absent or cannot be written, detaching fails with a RuntimeException
            // wrapping the cause.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * DateTimeInterpreter，将内容格式化
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        weekView.setDateTimeInterpreter(new com.alamkanak.weekview.DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                // Weekday name is abbreviated in the default locale; with shortDate only its first
                // character is kept, and initViews passes false.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekDay = sdf.format(date.getTime());
                if (shortDate)
                    weekDay = String.valueOf(weekDay.charAt(0));
                // Result is the upper-cased weekday, a comma, the day of the month and a fixed
                // suffix character.
                return weekDay.toUpperCase()+ "," + date.get(Calendar.DAY_OF_MONTH) + "\u65e5";
            }

            @Override
            public String interpretTime(int hour) {
                // Twelve-hour labels: 0 becomes 12 and 1 to 11 stay as they are, with the first
                // suffix; 12 stays 12 and 13 to 23 drop 12, with the second suffix, so 15 gives 3
                // and the second suffix.
                return hour > 11 ? (hour==12 ? "12 \u4e0b\u5348" : (hour - 12) + " \u4e0b\u5348") : ( hour ==0 ? "12 \u4e0a\u5348" : hour + " \u4e0a\u5348");
            }
        });
    }

    @Override
    public void onFirstVisibleDayChanged(Calendar firstVisibleDay, Calendar lastVisibleDay) {
        // WEEK_OF_YEAR follows the calendar's locale rules for the first day of the week, so the
        // label can differ by locale.
        int currWeek = firstVisibleDay.get(Calendar.WEEK_OF_YEAR);
        currentWeekText.setText("\u7b2c"+ currWeek + "\u5468");
        // Keeps the view's own Calendar object rather than a copy, so onClick's add moves that
        // same instance.
        weekCalendar = firstVisibleDay;
        // This key uses a 1-based month, like the keys built in onStart.
        int currentMonth = firstVisibleDay.get(Calendar.MONTH) + 1 + (firstVisibleDay.get(Calendar.YEAR) * 12);
        // Loading is triggered whenever the month of the first visible day or one of its
        // neighbours is not stored yet.
        if (!eventsByMonth.containsKey(currentMonth) || !eventsByMonth.containsKey(currentMonth - 1)
                || !eventsByMonth.containsKey(currentMonth + 1)) {
            // Same three-month check as onStart; the outer test only lets all three checks be
            // skipped when every key is already present.
            if (!eventsByMonth.containsKey(currentMonth) && !isMonthLoading(currentMonth)) {
                loadMonthCourses(currentMonth, formatFirstDayOfMonth(currentMonth), formatFirstDayOfMonth(currentMonth + 1));
            }
            if (!eventsByMonth.containsKey(currentMonth - 1) && !isMonthLoading(currentMonth - 1)) {
                loadMonthCourses(currentMonth - 1, formatFirstDayOfMonth(currentMonth - 1), formatFirstDayOfMonth(currentMonth));
            }
            if (!eventsByMonth.containsKey(currentMonth + 1) && !isMonthLoading(currentMonth + 1)) {
                loadMonthCourses(currentMonth + 1,
                        formatFirstDayOfMonth(currentMonth + 1),
                        formatFirstDayOfMonth(currentMonth + 2));
            }
        }

    }



    // MonthChangeListener
    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // Populate the week view with the loaded events, coloured by their time relative to now.
        Log.e(TAG, "Moth Change" + newYear + "/" + newMonth);
        // Fresh empty list returned when the key has no stored month yet, including while it is
        // still loading.
        List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
        // Looks up the same year * 12 + month key form the loaders store under.
        List<WeekViewEvent> evetsToCompare = eventsByMonth.get(newYear * 12 + newMonth);
        if (evetsToCompare != null) {
            Calendar now = (Calendar) Calendar.getInstance().clone();
            for (WeekViewEvent event : evetsToCompare) {
                // Calendar.compareTo orders by instant, so time zones do not affect the result.
                int startCompare = event.getStartTime().compareTo(now);
                int endCompare = event.getEndTime().compareTo(now);
                if (endCompare < 0) {
                    // 过上课时间
                    event.setColor(-288568116);
                } else if (endCompare >= 0) {
                    // Start before now while end is at or after now; a start exactly at now counts
                    // as not started.
                    if (startCompare < 0) {
                        // in progress
                        event.setColor(-285278208);
                    } else {
                        // not started yet
                        event.setColor(-295252737);
                    }
                }
            }
            // Returns the stored list itself, so the colours set above stay on the stored events
            // and are recomputed on every call.
            return evetsToCompare;
        } else {
            return events;
        }
    }


    private Calendar getMondayOfCurrentWeek() {
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return monday;
    }

    private String formatFirstDayOfMonth(int monthOfYear) {
        // Splits a 1-based key. A remainder of 0 means December of the previous year, e.g. key 24
        // gives year 2 and remainder 0, so year 1 and month 12.
        int year = monthOfYear /12;
        int month = monthOfYear % 12;
        if (month == 0) {
            month = 12;
            year -= 1;
        }
        // Midnight of day 1 as yyyyMMddHHmmss, so key 24 gives 00011201000000.
        return String.format("%04d%02d%02d%02d%02d%02d", year,month,1,0,0,0);
    }

    private void addLoadingMonth(int loadMonth){
        synchronized (lock) {
            // Duplicates are allowed, because removeLoadingMonth drops every copy of a key.
            loadingMonths.add(loadMonth);
        }
    }

    private boolean isMonthLoading(int monthOfYear){
        boolean isLoading = false;
        synchronized (lock) {
            for (Integer num : loadingMonths) {
                // num unboxes to int here, so keys compare by value.
                if (num == monthOfYear) {
                    isLoading = true;
                    break;
                }
            }
        }
        return isLoading;
    }

    private void removeLoadingMonth(int loadMonth){
        synchronized (lock) {
            Iterator iter = loadingMonths.iterator();
            while (iter.hasNext()) {
                // The Integer unboxes against the int, so keys compare by value. Every match is
                // removed through the iterator, which avoids a ConcurrentModificationException.
                if((Integer)iter.next() == loadMonth)
                    iter.remove();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_last_week: // 上周
                // Moves weekCalendar back seven days in place and refreshes the label at once,
                // without waiting for the scroll callback.
                weekCalendar.add(Calendar.DATE, -7);
                weekView.goToDate(weekCalendar);
                currentWeekText.setText("\u7b2c"+ weekCalendar.get(Calendar.WEEK_OF_YEAR) + "\u5468");

                break;
            case R.id.tv_next_week: // 下周
                // Same as the previous-week case, seven days forward.
                weekCalendar.add(Calendar.DATE, 7);
                weekView.goToDate(weekCalendar);
                currentWeekText.setText("\u7b2c"+ weekCalendar.get(Calendar.WEEK_OF_YEAR) + "\u5468");
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
