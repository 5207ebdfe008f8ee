/*
 * Stand-in for the WeekViewEvent of the week-view build the main version was written against,
 * under its ProGuard name e: the event also carries a course id. a() = the start time, b() = the
 * end time, g() = the course id, h() = the id.
 */
package com.alamkanak.weekview;

import java.util.Calendar;

public class e extends WeekViewEvent {

    private final long courseId;

    public e(long id, long courseId, String name, Calendar startTime, Calendar endTime) {
        super(id, name, startTime, endTime);
        this.courseId = courseId;
    }

    public Calendar a() {
        return startTime;
    }

    public Calendar b() {
        return endTime;
    }

    public long g() {
        return courseId;
    }

    public long h() {
        return id;
    }
}
