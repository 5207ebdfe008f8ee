/*
 * Formats chart values as whole-number percentages for the MPAndroidChart ValueFormatter
 * interface.
 */
package com.talrorel.student.vender.common;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class NoDecimalWithPercentValueFormatter implements ValueFormatter {

	private DecimalFormat dformat = null;
	
	public NoDecimalWithPercentValueFormatter() {
		// The pattern keeps at least one integer digit and no fraction, so 12.6 shows as "13%" and
		// 0.2 as "0%".
		dformat = new DecimalFormat("######0");
	}

	@Override
	public String getFormattedValue(float value) {
		return dformat.format(value) + "%";
	}
}
