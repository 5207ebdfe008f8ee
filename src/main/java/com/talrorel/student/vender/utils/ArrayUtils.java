/*
 * Builds a new array with the argument's elements in reverse order and leaves the input unchanged;
 * a null argument throws NullPointerException.
 */
package com.talrorel.student.vender.utils;

public class ArrayUtils {
	/** 
	 * 返回元素顺序颠倒的新数组
	 * @param args 原数组
	 * @return 颠倒后的数组
	 */ 
	public static  String[] strArrReserve(String[] args) {
		int length = args.length;

		String[] reArray = new String[length];

		for ( int i = 0 ; i < length ; i ++){

		    reArray[i]  = args[length - i -1];

		 }
		return reArray;
	}
}
