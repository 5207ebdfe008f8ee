/*
 * Shows a one-choice list and hands the chosen text back to the calling screen. The int extra
 * "type" picks the content: 1 to 5 fill a TypeListAdapter from a string-array resource and set a
 * matching title, while 6 loads a list from the server on an AsyncTask into a TypeAdapter.
 * setContentView reads type, and initializeView and setDataForAdapter both branch on it. A row tap
 * returns the text as "name" and its index as "position" with RESULT_OK, then closes.
 */
package com.talrorel.student.vender.mistakenote;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeListActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout btnBack;
	private TextView tvTitle;
	
	/**
	 * Accepted values of the "type" extra, each matched by one case in setDataForAdapter.
	 */
	public static final int SUBJECT = 1;
	public static final int BOOKTYPE = 2;
	public static final int SOURCE = 3;
	public static final int REASON = 4;
	public static final int REPEATMODE = 5;            //重复方式   
	public static final int SWIFT = 6;            //筛选   
	
	private ListView listView;
	
	private AsyncTask<String, String, Map<String, Object>> task;
	
	private int type;
	private TypeListAdapter	typeAdapter;
	
	private TypeAdapter adapter;
	
	/**
	 * Server list for type 6, kept so a click can map a position back to its text; null until a
	 * load succeeds.
	 */
	private List<String> swiftList;
	
	@Override
	public void setContentView() {
		type = getIntent().getIntExtra("type", 0);
		// A missing extra reads as 0, so the screen closes before any layout is set.
		if(type==0){
			finish();
		}else{
			setContentView(R.layout.activity_typelist_choose);
		}	
	}



	@Override
	public void initializeView() {
		btnBack = (RelativeLayout) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		tvTitle = (TextView)findViewById(R.id.title);
		
		listView = (ListView) findViewById(R.id.listView);
		// Only one adapter is built, so typeAdapter stays null for type 6 and adapter stays null
		// otherwise; the click handler relies on this.
		if(type!=6){

			typeAdapter = new TypeListAdapter(this);
			listView.setAdapter(typeAdapter);
		}else{
			adapter = new TypeAdapter(this);
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected text is read from typeAdapter, or from the loaded list when the list
				// is backed by the other adapter.
				String string = typeAdapter != null ? typeAdapter.getString(position) : swiftList.get(position);
				// "name" goes both into the bundle and as a direct extra with the same value, so
				// the caller finds it either way.
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("name", string);
				b.putInt("position", position);
				i.putExtras(b);
				i.putExtra("name", string);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		
	}
	
	/**
	 * A type with no case, such as 7, leaves the title unset and the list empty.
	 */
	private void setDataForAdapter(){
		switch (type) {
		case SUBJECT:
			tvTitle.setText("科目");
			typeAdapter.setData(this.getResources().getStringArray(R.array.subject));
			break;
		case BOOKTYPE:
			tvTitle.setText("来源");
			typeAdapter.setData(this.getResources().getStringArray(R.array.source_type_all));
			break;
		case SOURCE:
			tvTitle.setText("题型");
			typeAdapter.setData(this.getResources().getStringArray(R.array.book_type_all));
			break;
		case REASON:
			tvTitle.setText("原因");
			typeAdapter.setData(this.getResources().getStringArray(R.array.reason_type_all));
			break;
		case REPEATMODE:
			tvTitle.setText("重复方式");
			typeAdapter.setData(this.getResources().getStringArray(R.array.repeat_mode));
			break;
		case SWIFT:
			tvTitle.setText("筛选");
			loaddata();
			break;
		}
	}
	
	@Override
	public void initializeData() {
		setDataForAdapter();
	}
	/**
	 * Posts an empty parameter map to Constant.STUDYSHARELOAD off the main thread; a
	 * JsonTransformException becomes an error map, so onPostExecute handles both outcomes alike.
	 */
	public void loaddata(){
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(
					String... obj) {
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYSHARELOAD, 1,
							map, null);
					Log.e("", "列表》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》》" + result);
				} catch (JsonTransformException e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return result;
			}

			protected void onPostExecute(java.util.Map<String, Object> result) {
				super.onPostExecute(result);
					// Prefixing "" lets Integer 0 and String "0" both match; a missing errorCode
					// becomes "null" and goes to the toast.
					if (("0").equals("" + result.get("errorCode"))) {
						List<String> list = (List<String>) result.get("results");
						Log.e("", "list __________________________ "+list);
						// Set together with the adapter data, since a click on row n reads
						// swiftList.get(n).
						swiftList = list;
						adapter.setDate(list);
					} else {
						showToast("" + result.get("errorStr"));
					}
				};
		};
		task.execute("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
		
	}

	/**
	 * Paired with the TCAgent.onPause call below, so the library sees each time the screen enters
	 * and leaves the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
