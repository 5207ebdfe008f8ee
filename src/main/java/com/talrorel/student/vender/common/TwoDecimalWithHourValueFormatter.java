/*
 * Formats chart values as hours with two decimals.
 */
package com.talrorel.student.vender.common;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class TwoDecimalWithHourValueFormatter implements ValueFormatter {

	  private DecimalFormat dFormat = null;

	  public TwoDecimalWithHourValueFormatter() {
	    // Two fraction digits are always printed, so 1.5 shows as "1.50小时" and 0 as "0.00小时".
	    dFormat = new DecimalFormat("######0.00");
	  }

	  @Override
	  public String getFormattedValue(float value) {
	    return dFormat.format(value) + "小时";
	  }
	}
