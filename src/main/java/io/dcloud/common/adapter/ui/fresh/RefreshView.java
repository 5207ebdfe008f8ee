package io.dcloud.common.adapter.ui.fresh;

public interface RefreshView {
	public static enum RefreshState {
		NONE,
		RESET,
		PULL_TO_REFRESH,
		RELEASE_TO_REFRESH,
		REFRESHING,
		/**
		 * LOADING is deprecated but kept so that existing references and switch statements still
		 * compile.
		 */
		@Deprecated
		LOADING,
		NO_MORE_DATA
	};

	abstract int getVisibleHeight();

	abstract RefreshState getState();

	/**
	 * Update the View based on the scroll value.
	 * 
	 * @param scrollValue
	 *            - System Scroll value.
	 */
	void onPull(float scrollValue);

	/**
	 * Update the View based on the state.
	 * 
	 * @param state
	 *            - the new state.
	 */
	abstract void setState(RefreshState state);
}
