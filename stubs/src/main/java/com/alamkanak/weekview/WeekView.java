/*
 * Stand-in for week-view's com.alamkanak.weekview.WeekView. It replaces the served
 * android-week-view 1.2.6 AAR because the callers need what 1.2.6 lacks: the event with a course
 * id of the build the main version was written against (see WeekViewEvent) and the 1.2.5
 * WeekView.MonthChangeListener beside 1.2.6's MonthLoader.MonthChangeListener.
 * It draws seven day columns from the first visible day, the 24 hours fitted to its height and
 * the events its month listener gives for the months around the first visible day; a tap or a
 * long press on an event goes to the listeners, a horizontal fling moves a week.
 */
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    /** The month loader as week-view 1.2.5 and earlier name it (1.2.6 moved it to MonthLoader). */
    public interface MonthChangeListener {
        List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    public interface ScrollListener {
        void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    /**
     * Seven day columns are fixed here, while the library shows three by default and lets the
     * count be changed.
     */
    private static final int VISIBLE_DAYS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Integer, List<WeekViewEvent>> eventsByMonth = new HashMap<Integer, List<WeekViewEvent>>();
    private final List<WeekViewEvent> drawnEvents = new ArrayList<WeekViewEvent>();
    private final List<RectF> drawnRects = new ArrayList<RectF>();
    private final GestureDetector gestureDetector;
    private Calendar firstVisibleDay = startOfDay(Calendar.getInstance());
    private Calendar notifiedFirstVisibleDay;
    private int columnGap;
    private int textSize;
    private int eventTextSize;
    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private MonthChangeListener monthChangeListener;
    private ScrollListener scrollListener;
    private DateTimeInterpreter dateTimeInterpreter = new DateTimeInterpreter() {
        @Override
        public String interpretDate(Calendar date) {
            return new SimpleDateFormat("EEE M/d", Locale.getDefault()).format(date.getTime());
        }

        @Override
        public String interpretTime(int hour) {
            return String.format(Locale.getDefault(), "%02d:00", hour);
        }
    };

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        columnGap = (int) (10 * density);
        textSize = (int) (12 * density);
        eventTextSize = (int) (12 * density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                int index = eventAt(event);
                if (index >= 0 && eventClickListener != null) {
                    eventClickListener.onEventClick(drawnEvents.get(index), drawnRects.get(index));
                }
                return index >= 0;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                int index = eventAt(event);
                if (index >= 0 && eventLongPressListener != null) {
                    eventLongPressListener.onEventLongPress(drawnEvents.get(index), drawnRects.get(index));
                }
            }

            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                Calendar day = (Calendar) firstVisibleDay.clone();
                // A horizontal fling jumps exactly one week and redraws at once, unlike the
                // library, which scrolls smoothly with the fling's speed.
                day.add(Calendar.DAY_OF_MONTH, velocityX < 0 ? VISIBLE_DAYS : -VISIBLE_DAYS);
                goToDate(day);
                return true;
            }
        });
    }

    private static Calendar startOfDay(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    public void setColumnGap(int columnGap) {
        this.columnGap = columnGap;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setEventTextSize(int eventTextSize) {
        this.eventTextSize = eventTextSize;
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        eventLongPressListener = listener;
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        monthChangeListener = listener;
        notifyDatasetChanged();
    }

    public void setMonthChangeListener(final MonthLoader.MonthChangeListener listener) {
        setMonthChangeListener(new MonthChangeListener() {
            @Override
            public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                List<? extends WeekViewEvent> events = listener.onMonthChange(newYear, newMonth);
                return events == null ? null : new ArrayList<WeekViewEvent>(events);
            }
        });
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        dateTimeInterpreter = interpreter;
        invalidate();
    }

    /** Shows the week starting on date. */
    public void goToDate(Calendar date) {
        firstVisibleDay = startOfDay(date);
        invalidate();
    }

    /** Asks the month listener again for every month shown. */
    public void notifyDatasetChanged() {
        eventsByMonth.clear();
        invalidate();
    }

    private List<WeekViewEvent> eventsAround(Calendar day) {
        List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
        int month = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
        for (int key = month - 1; key <= month + 1; key++) {
            if (!eventsByMonth.containsKey(key) && monthChangeListener != null) {
                List<WeekViewEvent> loaded = monthChangeListener.onMonthChange(key / 12, key % 12 + 1);
                eventsByMonth.put(key, loaded == null ? new ArrayList<WeekViewEvent>() : loaded);
            }
            if (eventsByMonth.containsKey(key)) {
                events.addAll(eventsByMonth.get(key));
            }
        }
        return events;
    }

    private int eventAt(MotionEvent event) {
        for (int i = drawnRects.size() - 1; i >= 0; i--) {
            if (drawnRects.get(i).contains(event.getX(), event.getY())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (notifiedFirstVisibleDay == null || !notifiedFirstVisibleDay.equals(firstVisibleDay)) {
            Calendar old = notifiedFirstVisibleDay;
            notifiedFirstVisibleDay = (Calendar) firstVisibleDay.clone();
            if (scrollListener != null) {
                scrollListener.onFirstVisibleDayChanged((Calendar) firstVisibleDay.clone(), old);
            }
        }
        float padding = textSize / 2f;
        paint.setTextSize(textSize);
        float timeWidth = paint.measureText(dateTimeInterpreter.interpretTime(0)) + 2 * padding;
        for (int hour = 1; hour < 24; hour++) {
            timeWidth = Math.max(timeWidth, paint.measureText(dateTimeInterpreter.interpretTime(hour)) + 2 * padding);
        }
        float headerHeight = textSize + 2 * padding;
        // The 24 hours are squeezed to fit the view's height here, whereas the library gives each
        // hour a fixed height and lets the grid scroll vertically.
        float hourHeight = (getHeight() - headerHeight) / 24;
        float dayWidth = (getWidth() - timeWidth) / VISIBLE_DAYS;

        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int hour = 0; hour < 24; hour++) {
            float y = headerHeight + hour * hourHeight;
            canvas.drawLine(timeWidth, y, getWidth(), y, paint);
            canvas.drawText(dateTimeInterpreter.interpretTime(hour), timeWidth - padding, y + textSize, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int d = 0; d < VISIBLE_DAYS; d++) {
            Calendar day = (Calendar) firstVisibleDay.clone();
            day.add(Calendar.DAY_OF_MONTH, d);
            float x = timeWidth + d * dayWidth;
            paint.setColor(Color.GRAY);
            canvas.drawLine(x, 0, x, getHeight(), paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(dateTimeInterpreter.interpretDate(day), x + dayWidth / 2, padding + textSize, paint);
        }

        drawnEvents.clear();
        drawnRects.clear();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(eventTextSize);
        List<WeekViewEvent> events = eventsAround(firstVisibleDay);
        for (int d = 0; d < VISIBLE_DAYS; d++) {
            Calendar dayStart = (Calendar) firstVisibleDay.clone();
            dayStart.add(Calendar.DAY_OF_MONTH, d);
            Calendar dayEnd = (Calendar) dayStart.clone();
            dayEnd.add(Calendar.DAY_OF_MONTH, 1);
            float x = timeWidth + d * dayWidth;
            for (WeekViewEvent event : events) {
                if (!event.startTime.before(dayEnd) || !event.endTime.after(dayStart)) {
                    continue;
                }
                long start = Math.max(event.startTime.getTimeInMillis(), dayStart.getTimeInMillis());
                long end = Math.min(event.endTime.getTimeInMillis(), dayEnd.getTimeInMillis());
                float msPerPixel = 3600000f / hourHeight;
                // Events that overlap in time are drawn on top of each other across the full
                // column width, while the library splits the column among overlapping events so
                // that each stays visible.
                RectF rect = new RectF(x + columnGap / 2f,
                        headerHeight + (start - dayStart.getTimeInMillis()) / msPerPixel,
                        x + dayWidth - columnGap / 2f, headerHeight + (end - dayStart.getTimeInMillis()) / msPerPixel);
                paint.setColor(event.color);
                canvas.drawRect(rect, paint);
                paint.setColor(Color.WHITE);
                canvas.save();
                canvas.clipRect(rect);
                float baseline = rect.top + eventTextSize;
                for (String line : (event.name == null ? "" : event.name).split("\n")) {
                    canvas.drawText(line, rect.left + 2, baseline, paint);
                    baseline += eventTextSize;
                }
                canvas.restore();
                drawnEvents.add(event);
                drawnRects.add(rect);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
