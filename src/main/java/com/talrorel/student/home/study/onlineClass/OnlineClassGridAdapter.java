/*
 * Turns OnlineClassData rows into grid cells for the progress tab, each showing a picture, name,
 * grade, countdown text and enrollment status. OnlineClassFragment pushes data in through
 * refreshOnlineClassData, which replaces the adapter's own copy and redraws. A tap on a cell asks
 * the classroom API for that class's room info. When the room has a URL, the tap opens the room
 * activity with the room id and the student's nickname; otherwise it shows a not-started toast.
 */
package com.talrorel.student.home.study.onlineClass;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.bean.OnlineClassData;
import com.talrorel.student.xxjx.common.bean.RoomInfoData;
import com.talrorel.student.xxjx.common.network.ClassRoomApi;
import com.talrorel.student.xxjx.zoom.ZoomMainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class OnlineClassGridAdapter extends BaseAdapter
{
    public Context mContext;

    /**
     * The adapter's own copy of the rows, replaced whole on each refresh. getCount and getItem
     * read only this list.
     */
    private List<OnlineClassData> classList = new ArrayList();

    public OnlineClassGridAdapter(Context context)
    {
        this.mContext = context;
    }

    /**
     * Clears before adding, so an empty list empties the grid. The caller's list is copied rather
     * than kept.
     */
    public void refreshOnlineClassData(List<OnlineClassData> list)
    {
        classList.clear();
        classList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return classList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so ids do not follow a class across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GridViewHolder holder;
        // View holder pattern: views are looked up once per inflated cell and cached in the tag,
        // so recycled cells skip findViewById.
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.adapter_online_class_list, null);
            holder = new GridViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_network_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.gradeView = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_end_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        }
        else
        {
            holder = (GridViewHolder) convertView.getTag();
        }
        final OnlineClassData classData = (OnlineClassData) getItem(position);
        // A blank picture URL (null, empty or whitespace, per StringUtils.isBlank) loads a fixed
        // built-in drawable URI instead. Either way the ImageLoader sets a picture, so a recycled
        // cell does not keep the previous class's image.
        if(!StringUtils.isBlank(classData.getCoursePictr()) ){
            ImageLoader.getInstance().displayImage(classData.getCoursePictr(), holder.avatarView);
        }else{
            ImageLoader.getInstance().displayImage("drawable://2130903249", holder.avatarView);
        }

        holder.nameView.setText(classData.getCourseNm());
        holder.gradeView.setText(ClassFormatUtils.getGradeName(classData.getGrade()));

        String timeText = "";
        // The countdown in minutes picks the text. Over 1440 shows the formatted start time.
        // Between 60 and 1440 shows whole hours, so 150 minutes gives "2" plus the hour suffix.
        // Between 0 and 60 shows the minutes string, and zero or less shows started. Exactly 60 or
        // 1440 match no branch and leave the text empty.
        if(classData.getCountDownMins()>24*60){
            timeText = mContext.getResources().getString(R.string.online_class_start_time) + ClassFormatUtils.formatStartTime(classData.getStartTime());
        }else if(classData.getCountDownMins()<24*60 && classData.getCountDownMins()>60){
            timeText = String.valueOf(classData.getCountDownMins()/60) + mContext.getResources().getString(R.string.online_class_start_time_hour);
        }else if(classData.getCountDownMins() > 0 && classData.getCountDownMins()< 60){
            timeText = mContext.getResources().getString(R.string.online_class_start_time_min);
        }else if(classData.getCountDownMins() <=0){
            timeText = mContext.getResources().getString(R.string.online_class_start);
        }

        String statusText = "";
        // enrollStatus of 3 or more means ended. At enrollStatus 2, a class status up to 2 is
        // waiting, 3 is learning and anything higher is learning done. Below 2, a status up to 2
        // is waiting, 3 is preview and anything higher is ended.
        if(classData.getEnrollStatus()>= 3){
            statusText = mContext.getResources().getString(R.string.order_tab_over);
        }else if(classData.getEnrollStatus() == 2){
            if(classData.getStatus() <= 2){
                statusText = mContext.getResources().getString(R.string.order_class_waiting);
            }else if(classData.getStatus() == 3){
                statusText = mContext.getResources().getString(R.string.order_tab_learning);
            }else{
                statusText = mContext.getResources().getString(R.string.order_tab_learning_done);
            }
        }else{
            if(classData.getStatus() <= 2 ){
                statusText = mContext.getResources().getString(R.string.order_class_waiting);
            }else if(classData.getStatus() ==3){
                statusText = mContext.getResources().getString(R.string.preview_course);
            }else{
                statusText = mContext.getResources().getString(R.string.order_tab_over);
            }
        }
        holder.statusView.setText(statusText);
        holder.timeView.setText(timeText);

        // The listener is replaced on every bind, so a recycled cell opens the room for its
        // current class, captured as the final classData.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClassRoomApi classRoomApi = new ClassRoomApi();
                classRoomApi.queryRoomInfo
                        (classData.getId(), new JsonCallback(){

                            @Override
                            public void onResponse(Object response, int pos)
                            {
                                parseResponse((JSONObject)response,pos);
                            }

                            public void parseResponse(JSONObject response, int pos)  {
                                if(response != null) {
                                    Gson gson = new Gson();
                                    String resultCode = response.optString("resultCode");
                                    // A missing result or roomInfo object ends the callback with
                                    // no toast. A result code other than "0" shows the same
                                    // not-started toast as an empty room URL.
                                    if ("0".equals(resultCode)) {
                                        JSONObject object = response.optJSONObject("result");
                                        if (object == null) {
                                            return;
                                        }
                                        JSONObject json = object.optJSONObject("roomInfo");
                                        if(json != null) {
                                            RoomInfoData roomInfoData = gson.fromJson(json.toString(), new TypeToken<RoomInfoData>() {
                                            }.getType());
                                            if(roomInfoData!=null){
                                                // A null or empty roomUrl means the room is not
                                                // open, and the toast shows instead of starting the
                                                // activity.
                                                if(roomInfoData.getRoomUrl() == null || roomInfoData.getRoomUrl().length()<=0){
                                                    Toast.makeText(StudentApplication.getAppContext(),
                                                            StudentApplication.getAppContext().getResources().getString(R.string.class_have_not_start), Toast.LENGTH_LONG).show();
                                                }else {
                                                    Intent Intent = new Intent(mContext, ZoomMainActivity.class);
                                                    Intent.putExtra("id", roomInfoData.getRoomId());
                                                    // The nickname comes from the stored student
                                                    // profile; this chain expects a saved student with
                                                    // user basic info.
                                                    Intent.putExtra("NickNm", UserInfoPreferences.getInstance().readStudent().getUserBasic().getNicknm());
                                                    mContext.startActivity(Intent);
                                                }
                                            }
                                        }
                                    } else {
                                        Toast.makeText(StudentApplication.getAppContext(), StudentApplication.getAppContext().getResources().getString(R.string.class_have_not_start), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
            }
        });

        return convertView;
    }

    public class GridViewHolder
    {
        public TextView nameView;
        public ImageView avatarView;
        public TextView gradeView;
        public TextView timeView;
        public TextView statusView;
    }
}
