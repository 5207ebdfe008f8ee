/*
 * Supplies grid cells for the student's own questions, each with a picture, a title, a resolved
 * status and an update time. A tap opens NetworkClassMyQuestionDetailActivity with the question id
 * and the ended flag given at construction. A long press shows a confirm dialog whose left button
 * sends a delete request through QuestionApi; on a success reply the matching question is dropped
 * from the adapter's list and the grid redraws, and any other reply toasts the server message. The
 * adapter keeps its own list, filled by refreshMyQuestionData, so removals here do not touch the
 * caller's list.
 */
package com.talrorel.student.home.study.networkClass.Class;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.MyQuestionData;
import com.talrorel.student.xxjx.common.network.QuestionApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyQuestionAdapter extends BaseAdapter {

    private List<MyQuestionData> questions;
    /**
     * Passed through unchanged as the "isEnd" extra to the detail screen, where only the string
     * "true" hides the resend control.
     */
    private String isEnded;

    public MyQuestionAdapter(Activity activity,String notStr) {
        questions = new ArrayList<>();
        this.activity = activity;
        isEnded = notStr;
    }

    public Activity activity;


    /**
     * Returns the typed item, unlike getItem; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public MyQuestionData getQuestionAt(int position) {
        return questions.get(position);
    }


    /**
     * Clears and copies data, so the caller may reuse or clear its own list afterwards; data must
     * not be null.
     */
    public void refreshMyQuestionData(List<MyQuestionData> data) {
        questions.clear();
        questions.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyQuestionViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.adapter_my_question_list, null);
            holder = new MyQuestionViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageQuestion);
            holder.infoText = (TextView) convertView.findViewById(R.id.textQuestionInfo);
            holder.statusText = (TextView) convertView.findViewById(R.id.textQuestionStatus);
            holder.timeText = (TextView) convertView.findViewById(R.id.textQuestionTime);
            convertView.setTag(holder);
        } else {
            holder = (MyQuestionViewHolder) convertView.getTag();
        }
        final MyQuestionData question = (MyQuestionData) getItem(position);
        // Only picture URLs longer than three characters are loaded; null or shorter values, such
        // as an empty string or "abc", show a fixed bundled image instead.
        if (question.getQuizPctr() != null && question.getQuizPctr().length() > 3) {
            ImageLoader.getInstance().displayImage(question.getQuizPctr(), holder.imageView);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130903250", holder.imageView);
        }
        holder.infoText.setText(question.getTitle());
        // An isRslvd of 0 means the question is still being explained; any other value counts as
        // done, and the view's selected state is set true only in that case.
        if(question.getIsRslvd()==0) {
            holder.statusText.setText(activity.getString(R.string.class_question_explaining));
            holder.statusText.setSelected(false);
        }else{
            holder.statusText.setText(activity.getString(R.string.class_question_explain_done));
            holder.statusText.setSelected(true);
        }
        // Defaults to empty so that a recycled cell never keeps an earlier question's time when
        // this question has no timestamp.
        String timeStr = "";
        if(question.getUpdtTmstmp() != null) {
            timeStr = ClassFormatUtils.formatTime(question.getUpdtTmstmp());
        }
        holder.timeText.setText(timeStr);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NetworkClassMyQuestionDetailActivity.class);
                intent.putExtra("id",question.getId());
                intent.putExtra("isEnd",isEnded);
                activity.startActivity(intent);
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire and
        // open the detail screen.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Bundle args = new Bundle();
                // The listener below makes the left button delete the question and the right
                // button only close the dialog.
                args.putString("title", "温馨提示");
                args.putString("message", "是否确认删除");
                args.putString("left", "确定");
                args.putString("right", "取消");
                ConfirmDialogFragment fragment = (ConfirmDialogFragment)
                        ConfirmDialogFragment.instantiate(activity, ConfirmDialogFragment.class.getName(), args);
                fragment.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onEmptyAreaClicked(DialogFragment dialogFragment) {

                    }

                    @Override
                    public void onLeftClicked(DialogFragment dialogFragment) {
                        int id = question.getId();
                        // The question id identifies the row to remove when the server replies.
                        deleteQuestion(id,position);
                    }

                    @Override
                    public void onRightClicked(DialogFragment dialogFragment) {
                    }
                });

                fragment.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
                    @Override
                    public void onDismissed() {
                    }
                });
                fragment.show(activity);

                return true;
            }
            });

        return convertView;
    }

    /**
     * Sends the delete request; on reply it either removes the question and redraws, or toasts the
     * server message.
     */
    private void deleteQuestion(int id,final int position){
        if(StudentDataManager.getInstance() == null && id != -1){
        }
        // Copied because the callback's own parameters named id shadow the method parameter, so
        // the reply handler can only reach the question id through this name.
        final int questionId = id;
        QuestionApi questionApi = new QuestionApi();
        questionApi.deleteQuestion(id,new JsonCallback(){
            @Override
            public void onResponse(Object response, int id) {
                // 这个response是返回的json
                handleDeleteResponse((JSONObject) response, id);
            }

            public void handleDeleteResponse(JSONObject jsResult, int id){
                // A null reply is ignored without any message.
                if(jsResult != null){
                    Gson gson = new Gson();
                    String code = jsResult.optString("resultCode");
                    // Success is the string "0" in resultCode; a missing code reads as empty and
                    // goes to the error branch, where a missing resultMsg toasts empty text.
                    if("0".equals(code)) {
                        Toast.makeText(activity,activity.getString(R.string.class_question_delete),Toast.LENGTH_SHORT).show();
                        // Removes by question id, since the list may have changed since the row was bound.
                        for (int i = 0; i < questions.size(); i++) {
                            if (questions.get(i).getId() == questionId) {
                                questions.remove(i);
                                break;
                            }
                        }
                        // Redraws even when no row matched, for example if a refresh already
                        // replaced the list without this question.
                        notifyDataSetChanged();
                    }else{
                        String msg = jsResult.optString("resultMsg");
                        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Holds the four cell views found once at inflation and stored as the row's tag.
     */
    public class MyQuestionViewHolder {
        public ImageView imageView;
        public TextView infoText;
        public TextView statusText;
        public TextView timeText;
    }

}
