/*
 * Feeds a list of upcoming online classes. Each row shows the course picture, class name, grade
 * text and a countdown label derived from the minutes until start. Tapping a row asks the room
 * service for that class's room. When the reply holds a room URL it starts ZoomMainActivity with
 * the room id; otherwise it tells the student the class has not started. Rows are recycled through
 * a ViewHolder kept in the view tag, and refreshOnlineClassData replaces the data list wholesale.
 */
package com.talrorel.student.xxjx.study;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.xxjx.common.bean.OnlineClassData;
import com.talrorel.student.xxjx.common.bean.RoomInfoData;
import com.talrorel.student.xxjx.common.network.ZoomHttpClient;
import com.talrorel.student.xxjx.zoom.ZoomMainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineClassAdapter extends BaseAdapter {
	private List<OnlineClassData> onlineClassData = new ArrayList<>();
	public Context context;
	public OnlineClassAdapter(Context context){
		this.context = context;
	}

	/**
	 * Copies the given items into the adapter's own list and redraws; an empty list leaves zero
	 * rows.
	 */
	public void refreshOnlineClassData(List<OnlineClassData> onlineClassDataAll){
		onlineClassData.clear();
		onlineClassData.addAll(onlineClassDataAll);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return onlineClassData.size();
	}

	@Override
	public Object getItem(int position) {
		return onlineClassData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever a refresh reorders or resizes the list.
		return position;
	}

	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (conView == null) {
			view = View.inflate(context, R.layout.adapter_network_class_list, null);
            holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.textNetworkClassName);
			holder.imageInfo = (CircularImage)view.findViewById(R.id.imageInfo);
			holder.textGrade = (TextView)view.findViewById(R.id.textGrade);
			holder.textEndTime = (TextView)view.findViewById(R.id.textEndTime);
			view.setTag(holder);
		} else {
			view = conView;
			holder = (ViewHolder) view.getTag();
		}
		// Declared final so the click listener below captures the item for this position. Because
		// the listener is reassigned on every bind, a recycled row always acts on its current
		// class.
		final OnlineClassData onlineClassData = (OnlineClassData) getItem(position);
		// Unlike the question rows, any non-empty picture string is loaded here. A null or empty
		// one falls back to a fixed drawable URI.
		if(onlineClassData.getCoursePictr()!=null && onlineClassData.getCoursePictr().length()>0){
			StudentManager.getInstance().imageLoader.displayImage(onlineClassData.getCoursePictr(),holder.imageInfo);
		}else{
			StudentManager.getInstance().imageLoader.displayImage("drawable://2130903218",holder.imageInfo);
		}
		String classNm = "";
		if(onlineClassData.getClassNm()!=null && onlineClassData.getClassNm().length()>0){
			classNm = onlineClassData.getClassNm();
		}
		holder.name.setText(classNm);
		holder.textGrade.setText(Common.getGrade(onlineClassData.getGrade()));
		String startTime = "";
		// The countdown minutes pick the label. Above 1440 (one day) shows the start-time string
		// followed by the formatted start time. Between 60 and 1440 shows whole hours, for example
		// 150 / 60 = 2 followed by the hour string. Between 0 and 60 shows a fixed minutes string
		// with no number. Zero or below shows the started string.
		if(onlineClassData.getCountDownMins() > 24*60){
			startTime = context.getString(R.string.online_class_start_time)+ Common.getDataToTime(onlineClassData.getStartTime());
		}else if (onlineClassData.getCountDownMins() < 24*60 && onlineClassData.getCountDownMins() > 60){
			startTime = String.valueOf(onlineClassData.getCountDownMins()/60)+
					context.getString(R.string.online_class_start_time_hour);
		}else if (onlineClassData.getCountDownMins() < 60 && onlineClassData.getCountDownMins() > 0){
			startTime = context.getString(R.string.online_class_start_time_min);
		}else if (onlineClassData.getCountDownMins() <= 0){
			startTime = context.getString(R.string.online_class_start);
		}
		holder.textEndTime.setText(startTime);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
          		ZoomHttpClient zoomHttpClient = new ZoomHttpClient();
				// Each tap makes a new client and looks the room up by the class id. The activity
				// that starts then receives the room id from the reply, not the class id.
				zoomHttpClient.getRoom(onlineClassData.getId(), new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// Any resultCode other than "0" is reported as the class not having
						// started, rather than with the server's message. A non-200 status does
						// nothing.
						if (statusCode == 200) {
							Gson gson = new Gson();
							String resultCode = response.optString("resultCode");
							if ("0".equals(resultCode)) {
								JSONObject object = response.optJSONObject("result");
								if(object != null){
									RoomInfoData roomInfoData = gson.fromJson(
											object.toString(),
											new TypeToken<RoomInfoData>() {
											}.getType());
									if(roomInfoData != null){
										// A null or empty room URL is treated as the room not
										// being open yet. The URL is only checked here; it is
										// never passed on.
										if(roomInfoData.getRoomUrl() != null && roomInfoData.getRoomUrl().length() > 0){
                                            Intent intent = new Intent(context,ZoomMainActivity.class);
											intent.putExtra("id",roomInfoData.getRoomId());
											context.startActivity(intent);
										}else{
											Toast.makeText(context, context.getString(R.string.class_have_not_start), Toast.LENGTH_LONG).show();
										}
									}
								}

							} else {
								Toast.makeText(context, context.getString(R.string.class_have_not_start), Toast.LENGTH_LONG).show();
							}
						}
					}

					// The failures only call the base handler, so a failed lookup gives the
					// student who tapped no feedback.
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
				});
			}
		});
		return view;
	}

	/**
	 * Holds the row's child views so that recycled rows skip repeated findViewById lookups.
	 */
	public class ViewHolder {
        public CircularImage imageInfo;
		public TextView name,textGrade,textEndTime;
	}
}
