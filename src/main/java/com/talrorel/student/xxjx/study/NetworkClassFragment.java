/*
 * Shows network classes in two tabs: the studied classes in a pull-to-refresh grid and all classes
 * in a pull-to-refresh list. Resuming or tapping a tab calls networkClassInfo, which first
 * switches the visible view with changeViewCell and then requests one of two endpoints. The JSON
 * callback parses talrorelList with Gson, clears and refills the single classInfoData list and
 * passes it to that tab's adapter. Pull gestures on either view only run FinishRefresh, which ends
 * both refresh animations after a second.
 */
package com.talrorel.student.xxjx.study;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;
import com.talrorel.student.xxjx.common.network.NetworkClassHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the network classes, either the ones being studied or all of them.
 * Use the {@link NetworkClassFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NetworkClassFragment extends Fragment
		implements View.OnClickListener{

	/**
	 * Tab buttons whose selected state is read by onResume to decide which tab to reload.
	 */
	private RelativeLayout relativeStudy;
	private RelativeLayout relativeAll;
	private TextView textStudy;
	private TextView textAll;
	private PullToRefreshGridView listView;
	private NetworkClassAdapter mAdapter;
	/**
	 * Created in onCreateView and shared by both response callbacks, so each response replaces
	 * whatever the other tab loaded.
	 */
	private List<ClassInfoData> classInfoData;
	private TextView textNote;

	private PullToRefreshListView listViewAll;
	private NetworkClassAllAdapter mAllAdapter;

	public NetworkClassFragment(){

	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment. The parameters are not used.
	 *
	 * @return A new instance of fragment NetworkClassFragment.
	 */
	public static NetworkClassFragment newInstance(String param1, String param2) {
		// param1 and param2 are not stored, so the Bundle stays empty and onCreate finds nothing
		// to read.
		NetworkClassFragment fragment = new NetworkClassFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_network_class, container, false);
		// Created before any request can be made, because the callbacks call clear and addAll on
		// it.
		classInfoData = new ArrayList<>();
		initView(view);
		// Runs after initView and hides the all-classes list, so the grid shows first, matching
		// relativeStudy being preselected.
		initViewAllClass(view);
		return view;
	}

	private void initViewAllClass(View view){
		listViewAll = (PullToRefreshListView) view.findViewById(R.id.listViewAll);
		mAllAdapter = new NetworkClassAllAdapter(getContext());
		listViewAll.setAdapter(mAllAdapter);
		// BOTH allows pulling from either end, but both directions only end the animation and
		// fetch nothing.
		listViewAll.setMode(PullToRefreshBase.Mode.BOTH);
		listViewAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new FinishRefresh().execute();
			}

		});

		listViewAll.setVisibility(View.GONE);
	}

	private void initView(View view){
		textNote=(TextView)view.findViewById(R.id.textNote);
		relativeStudy=(RelativeLayout)view.findViewById(R.id.relativeStudy);
		relativeStudy.setOnClickListener(this);
		// Preselecting the studied tab makes the first onResume load the studied classes.
		relativeStudy.setSelected(true);
		relativeAll=(RelativeLayout)view.findViewById(R.id.relativeAll);
		relativeAll.setOnClickListener(this);
		textStudy=(TextView)view.findViewById(R.id.textStudy);
		textAll=(TextView)view.findViewById(R.id.textAll);
		listView = (PullToRefreshGridView) view.findViewById(R.id.listView);
		mAdapter = new NetworkClassAdapter(getContext());
		listView.setAdapter(mAdapter);
		// The grid can only be pulled from the start, unlike the all-classes list.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				new FinishRefresh().execute();
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks the endpoint from the tab state: studied selected and all not selected loads
		// studied classes (false); any other combination, including neither selected, loads all
		// classes (true).
		if(!relativeAll.isSelected()&&relativeStudy.isSelected()){
			networkClassInfo(false);
		}else{
			networkClassInfo(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.relativeStudy:
				networkClassInfo(false);
				break;
			case R.id.relativeAll:
				networkClassInfo(true);
				break;
			default:
				break;
		}
	}

	/**
	 * true shows the all-classes list and marks its tab and label selected; false does the
	 * reverse, so exactly one view is visible after each call.
	 */
	private void changeViewCell(Boolean status){
		if(status){
			relativeStudy.setSelected(false);
			relativeAll.setSelected(true);
			textStudy.setSelected(false);
			textAll.setSelected(true);
			listViewAll.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			relativeStudy.setSelected(true);
			relativeAll.setSelected(false);
			textStudy.setSelected(true);
			textAll.setSelected(false);
			listViewAll.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the studied classes (status false) or all classes (status true).
	 */
	private void networkClassInfo(Boolean status){
		StudentManager str= StudentManager.getInstance();
		if(str==null){
		}
		// Views switch before the request, so the chosen tab appears at once while showing its
		// previous contents until the response arrives.
		changeViewCell(status);
		if(!status){
			NetworkClassHttpClient networkClassHttpClient=new NetworkClassHttpClient();
			networkClassHttpClient.LearningNetworkClass(new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// Responses with any status code other than 200 are dropped without feedback.
					if(statusCode==200){
						Gson gson= new Gson();
						String resultCode=response.optString("resultCode");
						// Only resultCode "0" updates the data; any other code, including an
						// absent one, shows resultMsg as a toast.
						if(("0").equals(resultCode)){
							JSONObject result=response.optJSONObject("result");
							if(result!=null){
								List<ClassInfoData> dataList;
								JSONArray talrorelList=result.optJSONArray("talrorelList");
								if(talrorelList!=null){
									// The TypeToken keeps the generic element type so Gson builds
									// ClassInfoData objects rather than maps.
									dataList=gson.fromJson(talrorelList.toString(), new TypeToken<List<ClassInfoData>>() {}.getType());
									classInfoData.clear();
									if(dataList.size()>0){
										classInfoData.addAll(dataList);
									}
									// textNote is shared by both tabs and tracks whichever
									// response arrived last. It shows only when the parsed array
									// is empty. A response without result or talrorelList leaves the
									// list and the note as they were.
									if(classInfoData.size()==0){
										textNote.setVisibility(View.VISIBLE);
									}else{
										textNote.setVisibility(View.GONE);
									}
									mAdapter.refreshNetworkClassData(classInfoData);
								}
							}
						}else if(getActivity()!=null){
							Toast.makeText(getActivity(), response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}else{
			NetworkClassHttpClient networkClassHttpClient=new NetworkClassHttpClient();
			// Same parsing as the studied branch, but the result goes to mAllAdapter.
			networkClassHttpClient.LearningTotalNetworkClass(new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(statusCode==200){
						String resultCode=response.optString("resultCode");
						if(("0").equals(resultCode)){
							JSONObject result=response.optJSONObject("result");
							if(result!=null){
								Gson gson= new Gson();
								List<ClassInfoData> dataList;
								JSONArray talrorelList=result.optJSONArray("talrorelList");
								if(talrorelList!=null){
									dataList=gson.fromJson(talrorelList.toString(), new TypeToken<List<ClassInfoData>>() {}.getType());
									classInfoData.clear();
									if(dataList.size()>0){
										classInfoData.addAll(dataList);
									}
									if(classInfoData.size()==0){
										textNote.setVisibility(View.VISIBLE);
									}else{
										textNote.setVisibility(View.GONE);
									}
									// Because classInfoData is shared, this refill also changes
									// the list object passed earlier to mAdapter.
									mAllAdapter.refreshNetworkClassData(classInfoData);
								}
							}
						}else if(getActivity()!=null){
							Toast.makeText(getActivity(), response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}

	/**
	 * Callback for interaction events of this fragment.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clear the child fragment manager so it is not reused after detaching
		try {
			// The name must match the private field in the support library's Fragment; if it is
			// absent, the RuntimeException makes detaching fail.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Waits a second and then ends the pull-to-refresh animation of both lists.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Sleeps off the UI thread so the spinner stays visible for a second; an interrupt
				// only ends the wait early.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both views are completed whichever one was pulled; calling this on a view that is
			// not refreshing is harmless in this library.
			listView.onRefreshComplete();
			listViewAll.onRefreshComplete();
		}
	}
}
