/*
 * Logs in through BaseDemo's authority step and, once the LoginCallback receives a Session,
 * submits a teacher's answer to quiz 1. The run method builds an IToAnswer proxy with
 * TalrorelServiceBuilder over OkhttpHandler.instance(). It fills a ToAnswerRequest with the
 * session, the quiz id, a comment and a JSON answer body, then calls the proxy's run method. The
 * Session exists only inside the callback, so run has to be reached from there.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.tchr.interfaces.IToAnswer;
import com.talrorel.api.tchr.request.ToAnswerRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class ToAnswerDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		new ToAnswerDemo().test();
	}
	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					// run declares Exception, so any failure is caught and printed here instead of
					// escaping the callback.
					run(session);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected String getAuthorityBaseUrl() {
		// This is the base URL for the authority step and points at the common service path. The
		// answer itself is sent to the teacher service path set in run.
		return "http://192.168.1.10:7089/talrorel_api_common";
	}
	public void run(Session session) throws Exception {
		IToAnswer iTeacherAnswerQuiz = new TalrorelServiceBuilder<IToAnswer>(IToAnswer.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_tchr")
				.registerCallback(new OkhttpCallbackAdapter<ToAnswerRequest, Object>("run") {
					// The adapter's name argument matches the proxy method run called below. Its
					// onSuccess is empty, so this callback reports nothing.
					@Override
					public void onSuccess(Call apiError, Response res, Object response) {
					}
				})
				.build();
		
		ToAnswerRequest request = new ToAnswerRequest();
		
		request.setSession(session);
		request.setQuizId(1);
		request.setAnsCmmnt("测试quizId=1");
		// The answer body is a JSON array of items, each holding a picture URL and an audioList.
		// One item carries an audio clip placed by x and y fractions.
		request.setAnsJson("[{\"audioList\":[],\"picUrl\":\"http://files.example/FsSZqnMBeyJQOKTMXpNbcsJBUqDn?attname=FsSZqnMBeyJQOKTMXpNbcsJBUqDn.jpg\"},{\"audioList\":[],\"picUrl\":\"http://files.example/Fgm1IZ4Zc_QTwe87zvRallcN3Y8X?attname=Fgm1IZ4Zc_QTwe87zvRallcN3Y8X.jpg\"},{\"audioList\":[],\"picUrl\":\"/storage/emulated/0/Talrorel/teacher/faq/picture-235517211.jpg\"},{\"audioList\":[],\"picUrl\":\"http://files.example/FnMR4G-aeiSxgqvjnQH9LdsHQNx4?attname=FnMR4G-aeiSxgqvjnQH9LdsHQNx4.jpg\"},{\"audioList\":[{\"audioUrl\":\"http://files.example/FryjWJ3i8tkRaKYi1OjLcBFj1NIq?attname=FryjWJ3i8tkRaKYi1OjLcBFj1NIq.aac\",\"x\":0.09259258955717087,\"y\":0.09259258955717087}],\"picUrl\":\"http://files.example/Fpyaq6MUZm5G8TIy47vkvqHnCe8t?attname=Fpyaq6MUZm5G8TIy47vkvqHnCe8t.jpg\"},{\"audioList\":[],\"picUrl\":\"http://files.example/FjvG1ysZ3ee_UzLmwcLaAJLW9d0T?attname=FjvG1ysZ3ee_UzLmwcLaAJLW9d0T.jpg\"}]");
		
		iTeacherAnswerQuiz.run(request);
		
	}

}
