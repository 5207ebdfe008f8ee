/*
 * Binds a list of reminder messages, each a map read by key, to rows for the reminder picker
 * screen, and handles picking and deleting them. Its context must be a TimerNoticeMsgActivity,
 * because both row handlers cast it to that type. A tap returns the row's "tipsInfo" text as the
 * "results" extra with RESULT_OK and closes that activity. A long press on a row that has an "id"
 * opens a full-screen popup whose delete button asks for confirmation and then calls the
 * activity's deleteNotice with the row position, id and text.
 */
package com.talrorel.student.vender.timer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.grade.ClassBaseAdapter;

import java.util.Map;

/**
 * 学习计时用的提醒消息适配器
 *
 */
public class NoticeAdapter extends ClassBaseAdapter {

    /**
     * Holds the most recently shown delete popup so its buttons can dismiss it; each long press
     * replaces it.
     */
    private PopupWindow popupWindow;

    public NoticeAdapter(Context context) {
        super(context);
    }

    /**
     * Removes the row at that index and refreshes the list, so later rows shift down by one.
     */
    public void deleteMapForPosition(int position){
        items.remove(position);
        notifyDataSetChanged();
    }

    class ViewHolder{
        TextView contentText;
        LinearLayout itemLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Reuses a recycled row when one is passed in; the holder stored in its tag saves repeated
        // findViewById calls.
        if(null == convertView){
            viewHolder = new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_notice,null);
            viewHolder.contentText=(TextView)convertView.findViewById(R.id.adapter_content);
            viewHolder.itemLayout=(LinearLayout)convertView.findViewById(R.id.layout);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Prefixing with an empty string turns a missing "tipsInfo" into the text "null" rather
        // than failing.
        viewHolder.contentText.setText(""+items.get(position).get("tipsInfo") );
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured when the row is bound, so the handler reads whichever item
                // is at that index at click time.
                Map<String, Object> map = (Map)getItem(position);
                Intent i = new Intent();
                i.putExtra("results",""+map.get("tipsInfo"));
                ((TimerNoticeMsgActivity) context).setResult(Activity.RESULT_OK,i);
                ((TimerNoticeMsgActivity) context).finish();
            }
        });
        viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Map<String, Object> map = (Map)getItem(position);
                // Only rows with an "id" can be deleted; other rows still consume the long press
                // by returning true but show nothing.
                if(map.get("id")!=null){
                    final View pathView = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
                    ((Button)pathView.findViewById(R.id.del)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("温馨提示");
                            builder.setMessage("是否确认删除");
                            // The positive button labelled cancel has no listener, so it only
                            // closes the dialog; the negative button labelled confirm performs the
                            // delete.
                            builder.setPositiveButton("取消", null);
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((TimerNoticeMsgActivity) context).deleteNotice(position,""+items.get(position).get("id"),""+items.get(position).get("tipsInfo"));
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            // The popup is dismissed as soon as the confirmation dialog opens,
                            // whatever the user then chooses.
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    ((Button)pathView.findViewById(R.id.cannel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow!=null)
                                popupWindow.dismiss();
                        }
                    });
                    popupWindow = new PopupWindow(pathView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setTouchable(true);
                    // Anchored to the activity view with id layout and aligned to the bottom of
                    // the screen.
                    popupWindow.showAtLocation((View) ((TimerNoticeMsgActivity) context).findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
                }
                return true;
            }

        });
        return convertView;
    }
}
