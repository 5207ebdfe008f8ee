/*
 * Builds a synchronous ISchool client on the common service and a SimpleSchoolListRequest holding
 * the given geography code, and list then returns null. main prints that result followed by the
 * current epoch milliseconds.
 */
package com.talrorel.sdk.demo;

import com.talrorel.api.common.interfaces.ISchool;
import com.talrorel.api.common.request.SimpleSchoolListRequest;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.handler.http.OkhttpHandler;

import java.util.Date;
import java.util.Map;

public class SchoolDemo {

	/**
	 * Shared handler for the client built in list.
	 */
	public static final TalrorelHttpHandler handler = OkhttpHandler.instance();
	public static void main(String[] args) {
		System.out.println(list("310000"));
		System.out.println(new Date().getTime());
	}
	public static Map<String, Object> list(String ggrphyCd) {
		ISchool isc = (ISchool) new TalrorelServiceBuilder<ISchool>(ISchool.class)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.handler(handler).build();
		SimpleSchoolListRequest request = new SimpleSchoolListRequest();
		request.setGgrphyCd(ggrphyCd);
		return null;
	}
	
}
