/*
 * Builds a month view from nested LinearLayouts: a header row, a weekday row, then day rows of
 * seven equal-weight TextViews. Each change of month or of today display discards every row and
 * rebuilds them in build(). Click handlers read the current year, month and mode fields when they
 * fire, so setMode takes effect without a rebuild.
 */
package com.talrorel.student.common.widget.dateTimeView.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrorel.student.common.widget.dateTimeView.selection.SelectionMode;

import java.util.Calendar;
import java.util.Locale;

/**
 * A month of days in rows of seven (Sunday first) under a "‹ yyyy-MM ›" header that turns the
 * month. Tapping a day reports it as "yyyy-MM-dd" unless the mode is NONE. Today is shown in
 * colour when today display is on; there is no festival or holiday data to show.
 */
public class DatePicker extends LinearLayout {

	public interface OnDatePickedListener {
		void onDatePicked(String date);
	}

	/**
	 * Sunday comes first, which matches the blank-cell count that build() computes.
	 */
	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };
	private int year;
	private int month;
	private SelectionMode mode = SelectionMode.SINGLE;
	private boolean todayDisplay = true;
	private OnDatePickedListener listener;

	/**
	 * Starts on the device's current month; Calendar months count from 0, hence the + 1.
	 */
	public DatePicker(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		Calendar today = Calendar.getInstance();
		setYearMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	/**
	 * month counts from 1
	 */
	public void setYearMonth(int year, int month) {
		this.year = year;
		this.month = month;
		build();
	}

	public void setMode(SelectionMode mode) {
		this.mode = mode;
	}

	public void setFestivalDisplay(boolean display) {
	}

	public void setTodayDisplay(boolean display) {
		todayDisplay = display;
		build();
	}

	public void setHolidayDisplay(boolean display) {
	}

	public void setDeferredDisplay(boolean display) {
	}

	public void setOnDatePickedListener(OnDatePickedListener listener) {
		this.listener = listener;
	}

	private TextView cell(LinearLayout row, String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 16, 0, 16);
		row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return view;
	}

	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private void build() {
		removeAllViews();
		LinearLayout header = row();
		cell(header, "‹").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Month 1 of year Y steps back to month 12 of Y - 1.
				setYearMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
			}
		});
		// Locale.US keeps the digits ASCII, and month 7 shows as Y-07.
		cell(header, String.format(Locale.US, "%d-%02d", year, month));
		cell(header, "›").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setYearMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
			}
		});
		LinearLayout weekdays = row();
		for (String name : WEEKDAYS) {
			cell(weekdays, name);
		}
		Calendar day = Calendar.getInstance();
		Calendar today = Calendar.getInstance();
		day.set(year, month - 1, 1);
		// This is the number of blank cells before day 1. DAY_OF_WEEK counts from SUNDAY = 1, so a
		// month starting on Wednesday (4) gets 3 blanks.
		int skip = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Uses the month's real length, so February gets 28 or 29 day cells.
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = null;
		for (int i = 0; i < skip + days; i++) {
			// A new row starts every seventh cell, counting the blanks.
			if (i % 7 == 0) {
				row = row();
			}
			if (i < skip) {
				cell(row, "");
				continue;
			}
			// The day number is captured per cell because the click handler needs a final copy.
			final int date = i - skip + 1;
			TextView view = cell(row, String.valueOf(date));
			// Highlights a day only when year, month and day all match the device date at build
			// time.
			if (todayDisplay && year == today.get(Calendar.YEAR) && month == today.get(Calendar.MONTH) + 1
					&& date == today.get(Calendar.DAY_OF_MONTH)) {
				view.setTextColor(Color.RED);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks do nothing in NONE mode or when there is no listener. The date is
					// zero-padded, so day 5 of month 3 gives Y-03-05.
					if (mode != SelectionMode.NONE && listener != null) {
						listener.onDatePicked(String.format(Locale.US, "%d-%02d-%02d", year, month, date));
					}
				}
			});
		}
		// Pads the last row with blanks so its day cells keep the same width as the rows above; a
		// month that ends on Saturday needs none.
		while (row != null && row.getChildCount() < 7) {
			cell(row, "");
		}
	}
}
