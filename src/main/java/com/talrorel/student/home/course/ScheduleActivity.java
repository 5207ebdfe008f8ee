/*
 * Shows the student's course schedule in a WeekView calendar, loading course periods from the
 * server one month at a time and caching them under a month key. The activity is the view's
 * listener for clicks, scrolling and month queries. onStart and onFirstVisibleDayChanged request
 * the shown month and its two neighbours, and each successful response fills eventsByMonth and
 * asks the view to redraw. onMonthChange then hands the cached list back, coloured by the current
 * time. loadingMonths, guarded by lock, records months with a request in flight so the same month
 * is not requested twice.
 */
package com.talrorel.student.home.course;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekViewEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.home.study.schedule.ClassDetailActivity;
import com.talrorel.student.xxjx.common.bean.ClassPeriod;
import com.talrorel.student.xxjx.common.network.OnlineApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleActivity extends AppCompatActivity implements View.OnClickListener, WeekView.EventClickListener,WeekView.EventLongPressListener,WeekView.ScrollListener,MonthLoader.MonthChangeListener{
    private TextView toolbarTitle;
    //weekView
    private WeekView weekView;
    private TextView currWeekText;
    private TextView lastWeekButton, nextWeekButton;
    /**
     * 按月份存放的日程数据，key为 年*12+月
     */
    HashMap<Integer, List<WeekViewEvent>> eventsByMonth = new HashMap<>();
    /**
     * today is refreshed in every onStart. visibleDate is assigned only in
     * onFirstVisibleDayChanged, so the week buttons need the view to have reported a first visible
     * day.
     */
    private Calendar today, visibleDate;
    /**
     * Holds month keys of the form year*12 + month (month 1-based) whose request is pending; it is
     * read and written only inside synchronized(lock) blocks.
     */
    private ArrayList<Integer> loadingMonths = new ArrayList<>();
    private Object lock = new Object();
    //weekView结束

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        initViews();
    }

    private void initViews() {
        //下面为weekView,初始化变量
        currWeekText = (TextView) findViewById(R.id.tv_curr_week);
        lastWeekButton = (TextView) findViewById(R.id.tv_last_week);
        lastWeekButton.setOnClickListener(this);
        nextWeekButton = (TextView) findViewById(R.id.tv_next_week);
        nextWeekButton.setOnClickListener(this);
        weekView = (WeekView) findViewById(R.id.wv_schedule);
        //设置每天间的间隔
        weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));

        // 设置字体大小
        weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        // 设置该日程点击事件
        weekView.setOnEventClickListener(this);
        // 设置该日程长按事件
        weekView.setEventLongPressListener(this);

        // The view pulls each month's events through onMonthChange, so this listener is its only
        // source of events.
        weekView.setMonthChangeListener(this);
        // Scrolling reports the first visible day to onFirstVisibleDayChanged, which updates the
        // week label and preloads months.
        weekView.setScrollListener(this);
        //进行日期，时间设置
        setupDateTimeInterpreter(false);

        //设置标题TextView的内容
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getResources().getString(R.string.schedule_title));
        //设置返回图标的监听
        findViewById(R.id.btn_left).setOnClickListener(this);
    }

    /**
     * Decodes a key of the form year*12 + month. December keys are multiples of 12: December of
     * year Y gives Y*12 + 12 = (Y+1)*12, so division yields Y+1 with remainder 0, and the branch
     * turns that back into month 12 of year Y.
     */
    private String monthToDateString(int yearMonth) {
        int year = yearMonth / 12;
        int month = yearMonth % 12;
        if (month == 0) {
            month = 12;
            year = year - 1;
        }

        return String.format("", year, month, 1, 0, 0, 0);
    }


    /**
     * The month is marked as loading before the request goes out, so overlapping calls from
     * onStart and from scrolling skip it. The callback replaces that month's cached list.
     */
    private void loadMonthEvents(final int month, String startTm, String endTm) {
        addLoadingMonth(month);
        OnlineApi onlineApi = new OnlineApi();
        onlineApi.getCourseListByTime(startTm, endTm, new JsonCallback() {
            @Override
            public void onResponse(Object tag, int taskId) {
                parseJson((JSONObject) tag, taskId);
            }

            // Only resultCode "0" counts as success, and the parsed list is stored even when
            // result or courseList is missing. In that case an empty list is cached, the month
            // counts as loaded and is not requested again. Any other code only shows resultMsg in
            // a toast, and the month stays in loadingMonths.
            public void parseJson(JSONObject response, int taskId) {
                if (response == null) {
                    return;
                }
                Gson gson = new Gson();
                String status = response.optString("resultCode");
                if ("0".equals(status)) {
                    List<WeekViewEvent> events = new ArrayList<>();
                    JSONObject result = response.optJSONObject("result");
                    if (result != null) {
                        JSONArray courseList = result.optJSONArray("courseList");
                        if (courseList != null) {
                            List<ClassPeriod> periodList = gson.fromJson(courseList.toString(), new TypeToken<List<ClassPeriod>>() {
                            }.getType());
                            if (periodList.size() != 0) {
                                for (ClassPeriod period : periodList) {
                                    Calendar start = Calendar.getInstance();
                                    // startTm and endTm hold epoch milliseconds as strings;
                                    // Long.valueOf throws NumberFormatException on non-numeric
                                    // text.
                                    start.setTimeInMillis(Long.valueOf(period.getStartTm()));

                                    // Cloning start gives end the same time zone and calendar
                                    // settings before its own time is set.
                                    Calendar end = (Calendar) start.clone();
                                    end.setTimeInMillis(Long.valueOf(period.getEndTm()));

                                    // The title is the subject, a newline, then the duration, e.g.
                                    // subject "Math" with 45 minutes gives "Math\n(45)mins". The
                                    // id and courseId are kept for onEventClick.
                                    WeekViewEvent event = new WeekViewEvent(period.getId(), period.getCourseId(), period.getSbjct() + "\n(" + period.getDurationMins() + ")" + "mins", start, end);
                                    events.add(event);
                                }
                            }
                        }
                    }
                    // The list is stored before the loading mark is cleared. notifyDatasetChanged
                    // then makes the view query onMonthChange again.
                    eventsByMonth.put(month, events);
                    removeLoadingMonth(month);
                    weekView.notifyDatasetChanged();
                } else {
                    Toast.makeText(StudentApplication.getInstance(), response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        //获取当前日历时间
        today = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence the +1: month index 4 of year Y gives key Y*12 + 5, the
        // same key form onMonthChange looks up.
        int currMonth = today.get(Calendar.MONTH) + 1 + today.get(Calendar.YEAR) * 12;
        //判断了三次，装载三个月份的数据，方便快速查询日程
        if (!this.eventsByMonth.containsKey(currMonth) && !this.isMonthLoading(currMonth)) {
            loadMonthEvents(currMonth, this.monthToDateString(currMonth), this.monthToDateString(currMonth + 1));
        }
        // For January (key Y*12 + 1) the previous key is Y*12, which monthToDateString reads as
        // December of Y-1, so year boundaries need no special case.
        if (!this.eventsByMonth.containsKey(currMonth - 1) && !this.isMonthLoading(currMonth - 1)) {
            loadMonthEvents(currMonth - 1, this.monthToDateString(currMonth - 1), this.monthToDateString(currMonth));
        }
        if (!this.eventsByMonth.containsKey(currMonth + 1) && !this.isMonthLoading(currMonth + 1)) {
            loadMonthEvents(currMonth + 1, this.monthToDateString(currMonth + 1), this.monthToDateString(currMonth + 2));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    }
    /**
     * Opens the class detail screen, passing the period id and courseId that were stored when the
     * event was built.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        Intent intent = new Intent();
        intent.setClass(this, ClassDetailActivity.class);
        intent.putExtra("id", event.getId());
        intent.putExtra("courseId", event.getCourseId());
        startActivity(intent);
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each week button moves the view to visibleDate and shows that date's week of the
            // year, using the default locale's week rules.
            case R.id.tv_last_week:
                //将当前日期减7天就变为了上一周
                visibleDate.add(Calendar.DAY_OF_MONTH, -7);
                weekView.goToDate(visibleDate);
                currWeekText.setText("" + visibleDate.get(Calendar.WEEK_OF_YEAR) + "");
                break;
            case R.id.tv_next_week:
                //将当前日期加7天就变为了下一周
                visibleDate.add(Calendar.DAY_OF_MONTH, 7);
                weekView.goToDate(visibleDate);
                currWeekText.setText("" + visibleDate.get(Calendar.WEEK_OF_YEAR) + "");
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * shortDate is captured by the anonymous interpreter and read on every header label.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                // The weekday uses the default locale, so an English header looks like "MON,5", or
                // just the first letter when shortDate is true.
                String weekday = new SimpleDateFormat("EEE", Locale.getDefault()).format(date.getTime());
                String format = shortDate ? String.valueOf(weekday.charAt(0)) : weekday;
                return format.toUpperCase() + "," + date.get(Calendar.DAY_OF_MONTH) + "";

            }

            @Override
            public String interpretTime(int hour) {
                // Maps 24-hour values to 12-hour numbers without an AM/PM marker, e.g. 9 gives "9"
                // and 15 gives "3"; hours 0 and 12 take their own branches.
                String result = "";
                if (hour > 11) {
                    if (hour == 12) {
                        result = "";
                    } else {
                        result = (hour - 12) + "";
                    }
                } else {
                    if (hour == 0) {
                        result = "";
                    } else {
                        result = hour + "";
                    }
                }
                return result;
            }
        });
    }

    /**
     * 第一个可见日期更改时，更新周数TextView的显示，并按需加载附近月份的数据
     * @param firstVisibleDay 第一个可见的日期
     */
    @Override
    public void onFirstVisibleDayChanged(Calendar firstVisibleDay, Calendar lastVisibleDay) {
        int weekNum = firstVisibleDay.get(Calendar.WEEK_OF_YEAR);
        currWeekText.setText("" + weekNum + "");
        visibleDate = firstVisibleDay;

        // Uses the same three-month window as onStart, centred on the first visible day, so a
        // neighbouring month is requested before the user scrolls into it.
        int currMonth = firstVisibleDay.get(Calendar.MONTH) + 1 + firstVisibleDay.get(Calendar.YEAR) * 12;
        if (!this.eventsByMonth.containsKey(currMonth) && !this.isMonthLoading(currMonth)) {
            loadMonthEvents(currMonth, this.monthToDateString(currMonth), this.monthToDateString(currMonth + 1));
        }
        if (!this.eventsByMonth.containsKey(currMonth - 1) && !this.isMonthLoading(currMonth - 1)) {
            loadMonthEvents(currMonth - 1, this.monthToDateString(currMonth - 1), this.monthToDateString(currMonth));
        }
        if (!this.eventsByMonth.containsKey(currMonth + 1) && !this.isMonthLoading(currMonth + 1)) {
            loadMonthEvents(currMonth + 1, this.monthToDateString(currMonth + 1), this.monthToDateString(currMonth + 2));
        }
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int year, int month) {
        // Until a month is loaded this returns a new empty list; the later notifyDatasetChanged
        // makes the view ask for that month again.
        List<WeekViewEvent> events = eventsByMonth.get(year * 12 + month);
        if (events != null) {
            Calendar today = (Calendar) Calendar.getInstance().clone();

            for (WeekViewEvent event : events) {
                int r1 = event.getStartTime().compareTo(today);
                int r2 = event.getEndTime().compareTo(today);

                // Colours are recomputed on every call, so they follow the clock. Events that have
                // ended get one colour, events not yet started another, and events already started
                // but not ended a third.
                if (r2 < 0) {
                    event.setColor(0xeecccccc);
                } else if (r2 >= 0) {
                    if (r1 >= 0) {
                        event.setColor(0xee66ccff);
                    } else {
                        event.setColor(0xeeff0000);
                    }
                }
            }
        } else {
            events = new ArrayList<WeekViewEvent>();
        }
        return events;
    }

    private void addLoadingMonth(int month) {
        synchronized (this.lock) {
            this.loadingMonths.add(month);
        }
    }

    private boolean isMonthLoading(int month) {
        synchronized (this.lock) {
            for (int m : this.loadingMonths) {
                if (m == month) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Removes every matching key through the iterator, which allows deleting during iteration
     * without a ConcurrentModificationException.
     */
    private void removeLoadingMonth(int month) {
        synchronized (this.lock) {
            Iterator<Integer> iterator = this.loadingMonths.iterator();

            while (iterator.hasNext()) {
                int m = iterator.next();
                if (m == month) {
                    iterator.remove();
                }
            }
        }
    }
}
