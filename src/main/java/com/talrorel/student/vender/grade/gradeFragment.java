/*
 * Shows the user's classes in a pull-to-refresh grid filled page by page from the class-list
 * endpoint, each request running as an AsyncTask kept in loadTask. Page 1 reloads on every resume
 * and on a pull from the top, while a pull from the bottom requests the next page. The header
 * button opens a popup leading to class search or a scanner whose result opens class info. A
 * confirmed long press in ClassGridAdapter calls deleteClass, which posts a status change and
 * reloads on success.
 */
package com.talrorel.student.vender.grade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshGridView;
import com.talrorel.student.R;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.chat.ClassInfoActivity;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.zxing.CaptureActivity;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class gradeFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<GridView>,ClassDeleteListener{
	
	private PullToRefreshGridView gridView;
	
	private ClassGridAdapter adapter;
	
	/**
	 * Holds only the most recent load or delete task, which is what onDestroy cancels.
	 */
	private AsyncTask<String, String, Map<String,Object>> loadTask;
	
	private ProgressDialog progressDialog;
	
	private PopupWindow popupWindow;
	
	/**
	 * Last page successfully shown; reset to 1 whenever the first page is reloaded.
	 */
	private int currentPage = 1;
	
	private String keyword = "";
	
	public TextView statusText;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grade, null);
		progressDialog = new ProgressDialog(getActivity());
		adapter = new ClassGridAdapter(getActivity());
		gridView =(PullToRefreshGridView) view.findViewById(R.id.gridView);
		// BOTH lets the user pull from either end; onRefresh maps the top to a reload and the
		// bottom to the next page.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		adapter.setGridDeleteImpOnListener(this);
		gridView.setOnRefreshListener(this);
		
		view.findViewById(R.id.activity_right_btn).setOnClickListener(this);
		statusText = (TextView) view.findViewById(R.id.listview_status_text);
		return view;
	}
	
	public static gradeFragment newInstance(String param1, String param2) {
		 gradeFragment fragment = new gradeFragment();
		 Bundle args = new Bundle();
		 fragment.setArguments(args);
		 return fragment;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 on each resume, so the grid is refreshed every time the fragment
		// becomes visible again.
		loadData(false);
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the latest task is cancelled; cancel(true) also interrupts its background thread if
		// it is running.
		if(loadTask!=null){
			loadTask.cancel(true);
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		}
	}
	
	public void loadData(final boolean isLoadMore){
		
		// The next page is computed now but stored only on success, e.g. with currentPage 2 a
		// load-more requests 3, and a failed request leaves currentPage at 2.
		final int page = isLoadMore?currentPage+1:1;
		
		loadTask = new AsyncTask<String, String, Map<String,Object>>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> result = new HashMap<String, Object>();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("page", page);
				// Requests 10 classes per page for the vendor user id of the stored session.
				map.put("size", "10");
				map.put("memberuserid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
				if(isCancelled()){
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
				}
				try {
					// A RequestException is turned into a map by MessageUtil.buildErrorMap, and
					// that map is returned in place of a server response.
					result = JsonUtil.request(ApiConfig.internetClassListUrl,1,map,null);
				} catch (RequestException e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				gridView.onRefreshComplete();
				// errorCode is compared as text, so a numeric 0 and the string "0" both count as
				// success, while a missing code does not.
				String errorCode = "" + result.get("errorCode");
				if ("0".equals(errorCode)) {
				     List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
					// A load-more appends to the grid, whereas a reload replaces the whole list.
					if(isLoadMore){
						adapter.addData(list);
						currentPage = page;
					}else{
						adapter.setData(list);
						currentPage = 1;
						try{
							// An empty first page shows the status view with a prompt; the
							// try/catch covers a detached fragment, where getActivity returns
							// null.
							if(list.size()==0){
								getActivity().findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
								statusText.setText("您目前尚未添加任何班级，快去添加吧！");
							}else{
								getActivity().findViewById(R.id.listview_status).setVisibility(View.GONE);
							}
						}catch(Exception e){}
					}
				}else if(getActivity()!=null){
					Toast.makeText(getActivity(), ""+result.get("errorStr"), Toast.LENGTH_LONG).show();
				}
			}
			
		};
		
		loadTask.execute("");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Builds the same group-conversation URI and extras as ClassGridAdapter's cell tap, for
		// the tapped row.
		Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
		Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
				.appendQueryParameter("targetId", "" + map.get("id")).appendQueryParameter("title", "" + map.get("title")).build();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		intent.putExtra("id", "" + map.get("id"));
		intent.putExtra("title", map.get("title").toString());
		intent.putExtra("pass", Boolean.parseBoolean("" + map.get("endTimeIsEndLocal")));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_right_btn:
			// The popup view is inflated afresh on each press, and each button dismisses the popup
			// after starting its activity.
			View popView = LayoutInflater.from(getActivity()).inflate(R.layout.class_add_pop_layout, null);
			ImageButton findClassButton = (ImageButton) popView.findViewById(R.id.find_class_btn);
			ImageButton swipeButton = (ImageButton) popView.findViewById(R.id.swipe_btn);
			findClassButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ClassSearchActivity.class);
					startActivity(intent);
					if(popupWindow!=null){
						popupWindow.dismiss();
					}
				}
			});
			swipeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),CaptureActivity.class);
					startActivityForResult(intent, 1000);
					if(popupWindow!=null){
						popupWindow.dismiss();
					}
				}
			});
			// Passing true makes the popup focusable; with a background drawable set, touches
			// outside it dismiss it.
			popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			popupWindow.setTouchable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(getActivity().findViewById(R.id.activity_right_btn));
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			// Only a successful scan opens class info, passing along the id extra returned by the
			// scanner.
			if(resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(getActivity(),ClassInfoActivity.class);
				intent.putExtra("id", data.getStringExtra("id"));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
		// A pull from the top reloads page 1; any other mode, which under BOTH is the bottom pull,
		// loads the next page.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			loadData(false);
		}else{
			loadData(true);
		}
	}

	@Override
	public void deleteClass(final String classId) {
		loadTask = new AsyncTask<String, String, Map<String,Object>>(){

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog stays up until onPostExecute dismisses it, whatever the result.
				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> result = new HashMap<String, Object>();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("internetclassid", classId);
				map.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
				// status 0 is sent along with the class id and session user id to the
				// status-update endpoint.
				map.put("status", 0);
				if(isCancelled()){
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
				}
				try {
					result = JsonUtil.request(ApiConfig.userClassUpdateStatusUrl,0,map,null);
				} catch (Exception e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				String errorCode = "" + result.get("errorCode");
				if ("0".equals(errorCode)) {
					// On success the grid is reloaded from page 1 to reflect the change.
					loadData(false);
				}else if(getActivity()!=null){
					Toast.makeText(getActivity(), ""+result.get("errorStr"), Toast.LENGTH_LONG).show();
				}
			}
			
		};
		
		loadTask.execute("do");
	}
}
