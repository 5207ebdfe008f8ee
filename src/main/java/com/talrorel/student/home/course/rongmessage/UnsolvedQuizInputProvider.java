/*
 * Adds a question entry to the chat input's extension panel and sends the result as a folder
 * message. A tap opens NetworkClassAddQuestionActivity for request code 100, with the
 * conversation's target id as classId, using the RongContext kept from the constructor. When that
 * screen returns data with a non-empty title, a SendUnsolvedQuizTask is posted to a worker thread
 * started in the constructor. That task builds a QUIZ FolderMessage and sends it to the current
 * conversation.
 */
package com.talrorel.student.home.course.rongmessage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;

import com.talrorel.student.R;
import com.talrorel.student.home.study.networkClass.Class.NetworkClassAddQuestionActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 未解决问题提问扩展
 */

public class UnsolvedQuizInputProvider extends InputProvider.ExtendProvider {

    HandlerThread workerThread;
    Handler handler;
    /**
     * Kept so onPluginClick can build its intent without relying on the clicked view.
     */
    private RongContext context;

    public UnsolvedQuizInputProvider(RongContext context) {
        super(context);

        this.context = context;
        workerThread = new HandlerThread("TalrorelMaterial");
        // The thread must be started before getLooper is called, since getLooper returns null for
        // a thread that is not alive.
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
    }

    /**
     * 插件图标
     * @param context 上下文
     */
    @Override
    public Drawable obtainPluginDrawable(Context context) {

        return context.getResources().getDrawable(R.mipmap.question_below);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getResources().getString(R.string.quiz_add);
    }


    /**
     * 打开提问页面
     */
    @Override
    public void onPluginClick(View view) {
        Intent intent = new Intent(context, NetworkClassAddQuestionActivity.class);
        // The target id must parse as an int, e.g. "37" becomes classId 37.
        intent.putExtra("classId", Integer.valueOf(this.getCurrentConversation().getTargetId()));
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent runs first for every result, and resultCode is never checked, so any result
        // for request code 100 that carries data with a title leads to a send.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            String title = data.getStringExtra("title");
            // The id extra becomes the folder id; String.valueOf turns a missing id into the text
            // "null".
            String imageUrl = data.getStringExtra("id");
            // Only a non-null, non-empty title triggers a send.
            if (title != null && title.length() > 0 && !TextUtils.isEmpty(title)) {
                handler.post(new UnsolvedQuizInputProvider.SendUnsolvedQuizTask(title, String.valueOf(imageUrl)));
            }
        }
    }

    class SendUnsolvedQuizTask implements Runnable {
        String title;
        String folderId;

        public SendUnsolvedQuizTask(String title ,String folderId) {
            this.title = title;
            this.folderId = folderId;
        }

        @Override
        public void run() {

            // Size and MIME type are passed empty, and the last argument is a fixed status text.
            FolderMessage myMessage = FolderMessage.obtain(folderId, title, FolderMessage.MessageType.QUIZ, "", "", "未解决");
            // Without an IM instance or client the message is skipped silently.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                // The conversation is read when the task runs; the two nulls are the push content
                // and push data, and every callback is empty, so the send's progress and outcome
                // are not acted on here.
                RongIM.getInstance().getRongIMClient().sendMessage(UnsolvedQuizInputProvider.this.getCurrentConversation().getConversationType(), UnsolvedQuizInputProvider.this.getCurrentConversation().getTargetId(), myMessage, null, null, new RongIMClient.SendImageMessageCallback() {

                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode code) {

                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onProgress(Message message, int progress) {

                    }
                }, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode code) {

                    }
                });
            }
        }

    }
}
