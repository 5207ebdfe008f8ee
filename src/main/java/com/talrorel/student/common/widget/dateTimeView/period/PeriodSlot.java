/*
 * Holds one class period as a grid cell: its row, column, selection flag, course id and comment,
 * plus start and end times that parseTime builds from the ClassPeriod's millisecond strings.
 */
package com.talrorel.student.common.widget.dateTimeView.period;

import android.graphics.Region;

import com.talrorel.student.xxjx.common.bean.ClassPeriod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PeriodSlot {
    public Region clipRegion;
    public int slotIndex;
    public String label;
    public boolean selected;
    public int row;
    public int column;
    public Calendar startTime;
    public Calendar endTime;
    public int courseId;//课程Id
    public String comment;
    public PeriodSlot( ){
     }
    public PeriodSlot(ClassPeriod classPeriod, boolean isSelected, int columnIndex, int rowIndex) {
         courseId = classPeriod.getCourseId() ;
         comment = classPeriod.getCmmnt() ;
        endTime = parseTime(classPeriod.getEndTm()) ;
        startTime = parseTime(classPeriod.getStartTm()) ;
        // slotIndex gets the course id, so for a slot built from a ClassPeriod it always equals
        // courseId.
        this.slotIndex = classPeriod.getCourseId();
        this.selected = isSelected;
        this.column = columnIndex;
        this.row = rowIndex;
    }

    public Calendar parseTime(String time){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The text must be epoch milliseconds in decimal; Long.valueOf throws
        // NumberFormatException on null or non-numeric input.
        long lcc_time = Long.valueOf(time);
        // Formatting to yyyyMMddHHmmss and parsing back drops the sub-second part, so
        // 1500000000123 ms becomes the instant 1500000000000.
        String times = dateFormat.format(new Date(lcc_time));
        Date date = null;
        try {
            date = dateFormat.parse(times);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance() ;
         calendar.setTime(date);
         return calendar ;
    }
}
