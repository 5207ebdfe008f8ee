/*
 * Lists the student's orders under four status tabs: all, pending start, pending payment and
 * pending evaluation, sent to the server as "0" to "3". Choosing a radio button loads that type
 * and slides a cursor image from the offset of currentTab to the new tab's offset, and onResume
 * reloads whatever type is checked. The load callback replaces the shared orders list, switches
 * between the empty image and the list, and hands the list to the adapter. Pulling down runs
 * RefreshTask, which only waits a second before ending the refresh indicator. Tapping an order
 * opens OrderDetailActivity with its id, courseId and classId.
 */
package com.talrorel.student.home.me;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.bean.OrderData;
import com.talrorel.student.xxjx.common.network.OrderApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener{

	private static final String TAG = OrderActivity.class.getSimpleName();
	//标题
	private TextView titleView;
	private RelativeLayout backButton;
	//订单状态导航
	private RadioGroup navigateGroup;
	//订单列表
	private PullToRefreshListView orderListView;

	/**
	 * Owned by the activity and handed to the adapter on every successful load; it is cleared and
	 * refilled in place, never replaced.
	 */
	private List<OrderData> orders;

	private OrderListAdapter adapter;
	private ImageView emptyView;

	//光标
	private ImageView cursorView;
	//navigate的光标
	private int firstOffset,secondOffset,thirdOffset,fourthOffset;	//4个光标的位置
	/**
	 * Cursor width in pixels. The four offsets are the cursor's x positions under each tab,
	 * computed once in initCursor.
	 */
	private int cursorWidth;
	//navigate 当前选中的Tab
	private int currentTab = 0; 	//默认为全部
	//待移动的Tab
	private int pendingTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		// Created before any load can run, because the load callback clears and refills this exact
		// list.
		orders = new ArrayList<OrderData>();

		initViews();
		initCursor();


	}

	/**
	 * 初始化视图控件
	 */
	private void initViews(){

		//返回
		backButton = (RelativeLayout)findViewById(R.id.btn_left);
		backButton.setOnClickListener(OrderActivity.this);
		//标题
		titleView = (TextView)findViewById(R.id.toolbarTitle);
		titleView.setText("订单");
		//设置光标
		navigateGroup = (RadioGroup)findViewById(R.id.rg_navigate_order);
		navigateGroup.setOnCheckedChangeListener(this);

		//空列表提示
		emptyView = (ImageView)findViewById(R.id.iv_oh_no);

		//订单列表
		orderListView = (PullToRefreshListView) findViewById(R.id.listView);
		adapter = new OrderListAdapter(this);
		orderListView.setAdapter(adapter);
		// Only pulling down from the top is enabled, so pull-down is the refresh gesture in use.
		orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new RefreshTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new RefreshTask().execute();
			}


		});
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading the item through the adapter the click came from keeps position in the
				// same index space the click reported.
				OrderData orderData = (OrderData) parent.getAdapter().getItem(position);
				Intent orderDetailIntent = new Intent(OrderActivity.this,OrderDetailActivity.class);
				// OrderDetailActivity receives the three keys "id", "courseId" and "classId".
				orderDetailIntent.putExtra("id",orderData.getId());
				orderDetailIntent.putExtra("courseId",orderData.getCourseId());
				orderDetailIntent.putExtra("classId",orderData.getClassId());
				startActivity(orderDetailIntent);

			}
		});
	}

	/**
	 * 初始化光标
	 */
	private void initCursor(){

		cursorView = (ImageView)findViewById(R.id.cursor);
		cursorWidth= getResources().getDimensionPixelOffset(R.dimen.order_navigate_cursor_width);
		//获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		//中间间隔
		int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.padding_navigate_classes);
		//一份宽度
		int scaleWidth = (dm.widthPixels - paddingHorizontal * 2) / 4;		//4份

		//光标的位置设置
		firstOffset = 0;
		// Centres the cursor under the second quarter. With scaleWidth 255 and cursorWidth 60,
		// this is 255 + 127 - 30 = 352, and thirdOffset is 255 + 352 = 607.
		secondOffset = scaleWidth + scaleWidth / 2 - cursorWidth / 2;
		thirdOffset = scaleWidth + secondOffset;
		// Puts the cursor's right edge one dip short of the padded width. With the numbers above
		// and 3 px per dip, this is 1080 - 60 - 60 - 3 = 957.
		fourthOffset = dm.widthPixels - paddingHorizontal * 2 - cursorWidth - CommonUtils.dip2px(this,1);

		Matrix matrix = new Matrix();
		// Starts the cursor at firstOffset, matching the default currentTab of 0.
		matrix.postTranslate(firstOffset,0);
		cursorView.setImageMatrix(matrix);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stays null when currentTab already equals the chosen tab, because no inner case matches,
		// so the cursor does not move.
		Animation animation = null;
		switch (checkedId){
			case R.id.rbtn_all:	//选择“全部”

				switch (currentTab){
					case 1:
						animation =  new TranslateAnimation(secondOffset, firstOffset, 0, 0);
						break;
					case 2:
						animation =  new TranslateAnimation(thirdOffset,firstOffset, 0, 0);
						break;
					case 3:
						animation = new TranslateAnimation(fourthOffset, firstOffset, 0, 0);
						break;
				}

				// Updated only after the animation is chosen, because the old value supplies the
				// animation's start position.
				currentTab = 0;
				loadOrders("0");

				break;
			case R.id.rbtn_progress: //选择 待开课
				switch (currentTab){
					case 0:
						animation =  new TranslateAnimation(firstOffset, secondOffset, 0, 0);
						break;
					case 2:	//支付
						animation =  new TranslateAnimation(thirdOffset,secondOffset, 0, 0);
						break;
					case 3:
						animation = new TranslateAnimation(fourthOffset, secondOffset, 0, 0);
						break;
				}

				currentTab = 1;
				loadOrders("1");
				break;
			case R.id.rbtn_pay: //选择 待支付
				switch (currentTab){

					case 0:
						animation =  new TranslateAnimation(firstOffset, thirdOffset, 0, 0);
						break;

					case 1:
						animation =  new TranslateAnimation(secondOffset, thirdOffset, 0, 0);
						break;
					case 3:
						animation = new TranslateAnimation(fourthOffset, thirdOffset, 0, 0);
						break;
				}

				currentTab = 2;
				loadOrders("2");
				break;
			case R.id.rbtn_evaluate: //选择 待评价
				switch (currentTab){
					case 0:
						animation =  new TranslateAnimation(firstOffset, fourthOffset, 0, 0);
						break;
					case 1:
						animation =  new TranslateAnimation(secondOffset, fourthOffset, 0, 0);
						break;
					case 2:	//支付
						animation =  new TranslateAnimation(thirdOffset,fourthOffset, 0, 0);
						break;


				}

				currentTab = 3;
				loadOrders("3");
				break;
		}

		if(animation != null) {
			// The offsets are absolute translations from the cursor's unmoved layout position, and
			// fillAfter keeps the cursor at the end offset until the next animation.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursorView.startAnimation(animation);
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		//友盟
		com.umeng.analytics.MobclickAgent.onResume(this);
		// 根据不同的选项加载订单
		switch (navigateGroup.getCheckedRadioButtonId()){
			case R.id.rbtn_all:	//全部
				loadOrders("0");
				break;
			case R.id.rbtn_progress:	//待开课
				loadOrders("1");
				break;
			case R.id.rbtn_pay:	//待付款
				loadOrders("2");
				break;
			case R.id.rbtn_evaluate:	//待评价
				loadOrders("3");
				break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.btn_left:
				OrderActivity.this.finish();
				break;
		}

	}
	/**
	 * 加载订单
	 */
	private void loadOrders(String type){

		OrderApi orderApi = new OrderApi();
		// type is one of "0" to "3", matching the tab order.
		orderApi.loadOrderList(type, new JsonCallback() {
			@Override
			public void onResponse(Object obj, int id) {
				parseJson((JSONObject)obj, id);
			}

			public void parseJson(JSONObject object,int id){
				// optInt returns 0 when resultCode is absent, so such a response is parsed as a
				// success.
				if(object!=null && object.optInt("resultCode") == 0){
					Gson gson = new Gson();
					JSONObject result = object.optJSONObject("result");
					if(result != null){
						JSONArray orderArray = result.optJSONArray("orderList");
						if(orderArray != null){
							// This local list shadows the field. The field is cleared first, so an
							// empty orderList empties the screen and shows the empty image.
							List<OrderData> orders = gson.fromJson(orderArray.toString(),
									new TypeToken<List<OrderData>>(){}.getType());
							OrderActivity.this.orders.clear();
							if(orders.size() > 0) {
								OrderActivity.this.orders.addAll(orders);
								emptyView.setVisibility(View.GONE);
								orderListView.setVisibility(View.VISIBLE);
							}
							else{
								emptyView.setVisibility(View.VISIBLE);
								orderListView.setVisibility(View.GONE);
							}

							// The adapter always receives the same field list, refreshed in place.
							adapter.refreshOrderListData(OrderActivity.this.orders);
						}
					}
				}
			}
		});

	}


	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	private class RefreshTask extends AsyncTask<Void,Void,Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Runs on a background thread, so the one-second wait does not block the UI.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Do nothing
			}
			Log.e(ApiConstants.defaultUserRole, "--->" + "Added after refresh...I add");

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			finishRefresh(aVoid);
		}

		protected void finishRefresh(Void obj) {
			// onPostExecute runs on the UI thread, where onRefreshComplete stops the pull
			// indicator.
			super.onPostExecute(obj);
			// Call onRefreshComplete when the list has been refreshed.
			orderListView.onRefreshComplete();
		}
	}
}
