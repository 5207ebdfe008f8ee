/*
 * Looks up the key debugMsg in a new, empty HashMap; the lookup yields null, so main prints null.
 */
package com.talrorel.sdk.demo;

import java.util.HashMap;
import java.util.Map;

public class VendorDemo {
	public static void main(String[] args) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		String remove = map.get("debugMsg");
		System.out.println(remove);
	}
	
}
