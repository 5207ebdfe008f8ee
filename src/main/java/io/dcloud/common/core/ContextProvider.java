/*
 * Builds an untyped object from an Android Context and offers a separate release call.
 */
package io.dcloud.common.core;

import android.content.Context;

public interface ContextProvider {
	public abstract Object create(Context context);

	public void release();
}
