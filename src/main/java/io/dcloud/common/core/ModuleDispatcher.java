/*
 * Sends a call to one of four manager modules, chosen by ModuleType, together with an int action
 * and an untyped argument, and returns an untyped result. The nested interfaces hold plain int
 * constants for actions, statuses and events. AllCodes joins them so that one implementing class
 * can use every name without qualification.
 */
package io.dcloud.common.core;

public interface ModuleDispatcher {
	/**
	 * Declares no members; its only effect is as a supertype of AllCodes.
	 */
	public interface MarkerInterface {
	}
	/**
	 * Each constant equals the number in its name, and ACTION_NEG_1 is -1; no constant has the
	 * value 15 or 34 through 39, and no two constants share a value.
	 */
	public interface ActionCodes {
		public static final int ACTION_NEG_1 = -1;
		public static final int ACTION_0 = 0;
		public static final int ACTION_1 = 1;
		public static final int ACTION_2 = 2;
		public static final int ACTION_3 = 3;
		public static final int ACTION_4 = 4;
		public static final int ACTION_5 = 5;
		public static final int ACTION_6 = 6;
		public static final int ACTION_7 = 7;
		public static final int ACTION_8 = 8;
		public static final int ACTION_9 = 9;
		public static final int ACTION_10 = 10;
		public static final int ACTION_11 = 11;
		public static final int ACTION_12 = 12;
		public static final int ACTION_13 = 13;
		public static final int ACTION_14 = 14;
		public static final int ACTION_16 = 16;
		public static final int ACTION_17 = 17;
		public static final int ACTION_18 = 18;
		public static final int ACTION_19 = 19;
		public static final int ACTION_20 = 20;
		public static final int ACTION_21 = 21;
		public static final int ACTION_22 = 22;
		public static final int ACTION_23 = 23;
		public static final int ACTION_24 = 24;
		public static final int ACTION_25 = 25;
		public static final int ACTION_26 = 26;
		public static final int ACTION_27 = 27;
		public static final int ACTION_28 = 28;
		public static final int ACTION_29 = 29;
		public static final int ACTION_30 = 30;
		public static final int ACTION_31 = 31;
		public static final int ACTION_32 = 32;
		public static final int ACTION_33 = 33;
		public static final int ACTION_40 = 40;
		public static final int ACTION_41 = 41;
		public static final int ACTION_42 = 42;
		public static final int ACTION_43 = 43;
		public static final int ACTION_44 = 44;
	}

	/**
	 * Values run from 0 to 10, one per name, and they overlap the action and event numbers, so an
	 * int on its own does not show which group it came from.
	 */
	public interface StatusCodes {
		public static final int STATUS_0 = 0;
		public static final int STATUS_1 = 1;
		public static final int STATUS_2 = 2;
		public static final int STATUS_3 = 3;
		public static final int STATUS_4 = 4;
		public static final int STATUS_5 = 5;
		public static final int STATUS_6 = 6;
		public static final int STATUS_7 = 7;
		public static final int STATUS_8 = 8;
		public static final int STATUS_9 = 9;
		public static final int STATUS_10 = 10;
		
	}

	/**
	 * Values run from 0 to 18, each equal to its suffix.
	 */
	public interface EventCodes {
		public static final int EVENT_0 = 0;
		public static final int EVENT_1 = 1;
		public static final int EVENT_2 = 2;
		public static final int EVENT_3 = 3;
		public static final int EVENT_4 = 4;
		public static final int EVENT_5 = 5;
		public static final int EVENT_6 = 6;
		public static final int EVENT_7 = 7;
		public static final int EVENT_8 = 8;
		public static final int EVENT_9 = 9;
		public static final int EVENT_10 = 10;
		public static final int EVENT_11 = 11;
		public static final int EVENT_12 = 12;
		public static final int EVENT_13 = 13;
		public static final int EVENT_14 = 14;
		public static final int EVENT_15 = 15;
		public static final int EVENT_16 = 16;
		public static final int EVENT_17 = 17;
		public static final int EVENT_18 = 18;
	}

	/**
	 * The groups reuse the same numbers under different prefixes (ACTION_, STATUS_, EVENT_), so
	 * inheriting all of them causes no name clash.
	 */
	public interface AllCodes extends EventCodes, StatusCodes, MarkerInterface,
			ActionCodes {
	}

	public static enum ModuleType {
		AppMgr, NetMgr, FeatureMgr, WindowMgr
	}

	/**
	 * Both the argument and the result are typed Object, so each caller casts the result to
	 * whatever the selected module returns.
	 */
	public abstract Object dispatch(final ModuleType mgrType, int action,
			Object objects);

}
