/*
 * Single-method callback that handles an Intent together with its Context.
 */
package io.dcloud.common.core;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {
	void handleIntent(Context context, Intent intent);
}
