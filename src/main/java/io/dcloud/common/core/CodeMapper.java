/*
 * Package-private contract that maps one int code to another, with three named constants 0 to 2.
 */
package io.dcloud.common.core;

interface CodeMapper {
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;

	public int mapCode(final int code);

}
