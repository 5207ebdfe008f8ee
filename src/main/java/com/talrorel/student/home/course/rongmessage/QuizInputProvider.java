/*
 * Adds a quiz entry to the chat input's extension panel and sends the resulting quiz as a message.
 * A tap records an analytics event and opens NetworkClassAddQuestionActivity for request code 100,
 * with the conversation's target id as classId. A successful result with a non-blank id is wrapped
 * in a SendQuizMessageTask. That task is posted to a worker thread, started by the constructor,
 * where it becomes a QUIZ CustomerMessage sent to the current conversation. Each instance starts
 * its own worker thread.
 */
package com.talrorel.student.home.course.rongmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import com.talrorel.student.R;
import com.talrorel.student.home.study.networkClass.Class.NetworkClassAddQuestionActivity;
import com.tendcloud.tenddata.TCAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.apache.commons.lang3.StringUtils;

public class QuizInputProvider extends InputProvider.ExtendProvider {

    private static int sRequestTag = 52;

    public Handler getHandler() {
        return handler;
    }

    /**
     * Bound to the worker thread's looper, so posted tasks run off the main thread, one at a time
     * in post order.
     */
    public Handler handler;
    private HandlerThread workerThread = new HandlerThread("TalrorelMaterial");

    public QuizInputProvider(RongContext context) {
        super(context);
        // The thread must be started before getLooper is called, since getLooper returns null for
        // a thread that is not alive.
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    @Override
    public void onPluginClick(View view) {
        // The analytics event is named by the student_class_quiz string resource.
        TCAgent.onEvent(view.getContext(), view.getContext().getResources().getString(R.string.student_class_quiz));

        Intent intent = new Intent(view.getContext(), NetworkClassAddQuestionActivity.class);
        // The target id must parse as an int, e.g. "37" becomes classId 37.
        intent.putExtra("classId", Integer.valueOf(this.getCurrentConversation().getTargetId()));
        intent.putExtra("from", "quiz");
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(intent, 100);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.question_below);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getResources().getString(R.string.quiz_add);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's onActivityResult runs only for RESULT_OK; any other result is dropped
        // entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                String id = data.getStringExtra("id");
                String title = data.getStringExtra("title");
                String size = data.getStringExtra("size");
                String thumbUrl = data.getStringExtra("thumbUrl");
                String mimeType = data.getStringExtra("mimeType");

                // Only the id is required; title, size, thumbUrl and mimeType may be null and pass
                // into the message as they are.
                if (!StringUtils.isBlank(id))
                    handler.post(new SendQuizMessageTask(id, title, size, thumbUrl, mimeType));
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public class SendQuizMessageTask implements Runnable {
        private String quizId;
        private String title;
        private String size;
        private String thumbUrl;
        private String mimeType;

        public SendQuizMessageTask(String quizId, String title, String size, String thumbUrl, String mimeType) {
            this.quizId = quizId;
            this.title = title;
            this.size = size;
            this.thumbUrl = thumbUrl;
            this.mimeType = mimeType;

        }

        @Override
        public void run() {
            CustomerMessage myMessage = CustomerMessage.obtain(quizId, CustomerMessage.MessageType.QUIZ, title, size, thumbUrl, mimeType);

            // Without an IM instance or client the message is skipped silently.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                // The conversation is read when the task runs, not when it was posted. The two
                // nulls are the push content and push data, and both callbacks leave success and
                // failure unhandled here.
                RongIM.getInstance().getRongIMClient().sendMessage(QuizInputProvider.this.getCurrentConversation().getConversationType(), QuizInputProvider.this.getCurrentConversation().getTargetId(), myMessage, null, null, new RongIMClient.SendMessageCallback() {
                    public void onSuccess(Integer integer) {
                    }

                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    }
                }, new RongIMClient.ResultCallback<Message>() {
                    public void onSuccess(Message message) {
                    }

                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            }
        }
    }
}
