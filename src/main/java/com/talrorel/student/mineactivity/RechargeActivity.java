/*
 * Shows the user's balance and starts a top-up payment. On setup it fetches the account details
 * and shows the gold value in yuan. Tapping the pay row checks the amount and then runs three
 * steps in order: create a payment record, fetch the pay info for the returned id, and hand that
 * info to PayTask on a worker thread. Each step starts from the previous step's onPostExecute and
 * shares the fields task, Id and payInfo. The pay result is posted back through mHandler so the
 * toast is shown on the main thread.
 */
package com.talrorel.student.mineactivity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.entity.ParameterEntity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 	充值
 */
public class RechargeActivity extends BaseTitleActivity implements View.OnClickListener{
	public static final int REQUEST_GOLD_ID = 8888;
	public static final int REQUEST_SHUOMING_ID = 9999;
	ImageButton btn_back;
	private ParameterEntity entity = new ParameterEntity();
	/**
	 * Holds the most recently started request; each of the three request methods overwrites it
	 * with a new task.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	private EditText topupinstructions;
	private EditText Inputamountfull;
	private TextView accountbalance;
	private String payInfo;
	/**
	 * Record id from the create-record response; getpaydetail sends it as its "id" parameter, so
	 * it must be set before that call.
	 */
	private int Id;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_recharge);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		accountbalance=(TextView)findViewById(R.id.account_balance);
		Inputamountfull=(EditText)findViewById(R.id.Input_amount_full);
		Inputamountfull.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                 
			}
 @Override
 public void beforeTextChanged(CharSequence s, int start, int count,
   int after) {
 }


 // 最多保留两位小数，且不允许以小数点开头
 @Override
 public void afterTextChanged(Editable s) {      
     // Runs after every edit and removes at most one character each time, so the text never keeps
     // more than two digits after the dot.
     String temp = s.toString();      
     int d = temp.indexOf(".");
     if(d>=0){
       // Example: typing "12.345" gives d=2 and 6-2-1=3 digits after the dot, so the character at
       // index 5 is deleted, leaving "12.34".
       if (temp.length()-d-1>2) {  
           s.delete(d+3, d+4);                     
       }
       else if(d==0){
           s.delete(d, d+1);    
       }
     }
 }
});
		topupinstructions=(EditText)findViewById(R.id.top_up_instructions);
		findViewById(R.id.top_up_instructions).setOnClickListener(this);;
		findViewById(R.id.zhifubao).setOnClickListener(this);
		findViewById(R.id.user_putgold_layout).setOnClickListener(this);
		// Loads the balance as soon as the views are bound, so the field is filled when the screen
		// opens.
		updategold();
	}
	private void updategold() {
		task = new AsyncTask<String, String, Map<String, Object>>() {			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
					
				Map<String, Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERGETMYDETAIL, 1, map,null);
					Log.e("", "金币>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+result);
				} catch (JsonTransformException e) {
					// Turns the exception message into the same map shape as a server reply, so
					// onPostExecute can read errorCode and errorStr either way.
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Appending "" makes a numeric or a string errorCode compare as text; a missing
				// code becomes "null" and falls through to the error toast.
				if ("0".equals(result.get("errorCode")+"")) {
				Map<?, ?> extraInfo = (Map<?, ?>) result.get("results");
				accountbalance.setText(extraInfo.get("gold")+"元");
				} else {
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.zhifubao://上传充值信息
			// Checks run in order and stop at the first match: empty text, then a value below 1
			// (for example, "0.5" parses to 0.5 and is rejected), then the empty-string checks;
			// only "1" or more reaches getalipay.
			if(Inputamountfull.getText().length()==0){
				showToast("请输入充值金额");
			}else if(Float.parseFloat(""+Inputamountfull.getText())<1){
				showToast("每次充值金额最小为1元");
			}
			else if(((new StringBuilder().append(Inputamountfull.getText().toString())).toString())==""){
				showToast("每次充值金额最小为1元");
			}else if((""+Inputamountfull.getText()).toString().equals("")){
				showToast("每次充值金额最小为1元");
			}else {
				getalipay();
			}
			
			break;
		}
	}
/**
 * 	新建支付记录
*/
	private void getalipay() {
		task = new AsyncTask<String, String, Map<String, Object>>() {			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The description field becomes payname, and the amount is sent as the raw text
				// the watcher limited to two decimals; paytype is fixed at 1.
				map.put("payname",""+topupinstructions.getText());
				map.put("paytype",1);
				map.put("money", ""+Inputamountfull.getText());
				Map<String, Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.PAYLOGADD, 0, map,null);
					Log.e("", "新建支付数据>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+result);
				} catch (JsonTransformException e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals(result.get("errorCode")+"")) {
					 Map<String, Object> map =(Map<String, Object>) result.get("results");
						  // The new record's id is read from "results" and stored for the next
						  // step; getpaydetail is started only after it is set.
						  Id=(Integer) map.get("id");
						  Log.e("", "ID>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+Id);
					getpaydetail();
				} else {
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}
	/**
	 * 	获取支付数据
	*/
	private void getpaydetail() {
		task = new AsyncTask<String, String, Map<String, Object>>() {			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id",Id);
				Map<String, Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.PAYLOGPAYDETAIL, 1, map,null);
					Log.e("", "\u83b7\u53d6\u652f\u4ed8\u6570\u636e\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"+result);
				} catch (JsonTransformException e) {
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals(result.get("errorCode")+"")) {
					// Unlike the other replies, the pay string is read from "extraInfo", not
					// "results".
					Map<String, Object> extraInfo =(Map<String, Object>) result.get("extraInfo");
			    payInfo=(String) extraInfo.get("payInfo");
			    Log.e("", "payInfo>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+payInfo);
				alipay(payInfo);
				} else {
					showToast(result.get("errorStr")+"");
				}
			}
		};
		task.execute("");
	}
	//点击"阿里支付"按钮执行的操作
		private static final int SDK_PAY_FLAG = 3;
		private static final int SDK_CHECK_FLAG = 4;
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {
			@SuppressWarnings("unused")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					// Wraps the raw result string and reads its status; a status of "9000" matches
					// neither branch below and shows no toast.
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为非"9000"则代表可能支付失败
					if (!TextUtils.equals(resultStatus, "9000")) {
						// "8000"代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败
							Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					// Shows whatever object the message carries; nothing in this class sends this
					// code.
					Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
			};
		};
		/**
		 * PayTask.pay is a blocking call, so it runs on a new thread, and the result comes back as
		 * an SDK_PAY_FLAG message.
		 */
		public void alipay(final String payInfo) {
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(RechargeActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);
					Log.e("", "支付结果........................"+result);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);

				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
		@Override
		protected void onResume() {
			super.onResume();
			// Paired with the TCAgent.onPause call below, so the analytics session covers only the
			// time the screen is in the foreground.
			TCAgent.onResume(this);
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			TCAgent.onPause(this);
		}
}
