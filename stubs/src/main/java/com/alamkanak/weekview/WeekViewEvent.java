/*
 * Stand-in for week-view's com.alamkanak.weekview.WeekViewEvent (the week-view AAR is replaced by
 * these stand-ins, see WeekView): an event with an id, a name, a start and an end time and a
 * color; the build the main version was written against also gives it the id of its course.
 */
package com.alamkanak.weekview;

import java.util.Calendar;

public class WeekViewEvent {

    final long id;
    final String name;
    final Calendar startTime;
    final Calendar endTime;
    final long courseId;
    int color = 0xff9fc6e7;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
        this(id, 0, name, startTime, endTime);
    }

    public WeekViewEvent(long id, long courseId, String name, Calendar startTime, Calendar endTime) {
        this.id = id;
        this.courseId = courseId;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public long getCourseId() {
        return courseId;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
