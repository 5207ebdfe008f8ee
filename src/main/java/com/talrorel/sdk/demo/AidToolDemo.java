/*
 * Performs only the handshake and the login against a local common-API URL; the login callback is
 * empty, so the session it receives is discarded.
 */
package com.talrorel.sdk.demo;

import com.talrorel.api.common.response.Session;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.demo.callback.LoginCallback;

public class AidToolDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		AidToolDemo demo = new AidToolDemo();
		demo.test();
 	}

	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
			}
		});
	}
	
	@Override
	protected String getAuthorityBaseUrl() {
		String url = "http://localhost:8008/talrorel_api_common";
		return url;
	}
}
