/*
 * Formats chart values as whole numbers with no suffix, for the charting ValueFormatter interface.
 */
package com.talrorel.student.vender.common;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class NoDecimalWithQuotaValueFormatter implements ValueFormatter {
	
	  private DecimalFormat dFormat = null;

	  public NoDecimalWithQuotaValueFormatter() {
	    // No fraction digits are kept, so 7.6 shows as "8".
	    dFormat = new DecimalFormat("#######");
	  }

	  @Override
	  public String getFormattedValue(float value) {
	    return  ""+ dFormat.format(value);
	  }
	}
