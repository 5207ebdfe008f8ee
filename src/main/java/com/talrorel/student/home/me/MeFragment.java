/*
 * Shows the student's profile tab: the header, a balance line and eight tappable rows.
 * onCreateView builds every view once, and each row sends its clicks to onClick, which either
 * starts an activity or reports an analytics event before showing a toast or a share panel. Each
 * onResume refills the name, avatar, signature and student number from the cached Student in
 * StudentDataManager. When the stored session has a uuid, it also requests the wallet balance, and
 * that callback writes the formatted amount into balanceView. The host activity must implement
 * OnFragmentInteractionListener: onAttach checks this and onDetach drops the reference.
 */
package com.talrorel.student.home.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.api.common.response.Student;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.vender.mineactivity.FeedBackActivity;
import com.talrorel.student.vender.mineactivity.SettingActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.network.WalletApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的页面
 */
public class MeFragment extends Fragment implements View.OnClickListener{

	private LinearLayout userDetailLayout;	//个人资料
	private LinearLayout orderListLayout;		//我的订单
	private LinearLayout balanceLayout;		//我的余额
	private TextView userNameView;
	private TextView studentNoView;			//学生号
	private TextView titleView;
	private ImageView avatarView;
	private TextView balanceView;
	private RelativeLayout leftLayout;
	private TextView signatureView;			//个人签名

	AsyncTask<String, String, Map<String, Object>> task;

	/**
	 * Built in initViews and read by updateUserInfo. Because onCreateView always runs before
	 * onResume, it is set before first use.
	 */
	private DisplayImageOptions imageOptions;



	/**
	 * Holds the host activity from onAttach until onDetach.
	 */
	private OnFragmentInteractionListener listener;


	/**
	 * Neither parameter is stored. The fragment gets an empty argument Bundle, so getArguments()
	 * is non-null in onCreate.
	 */
	public static MeFragment newInstance(String param1, String param2) {
		MeFragment fragment = new MeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public MeFragment() {
		// Required empty public constructor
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
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_me, container, false);

		// Every view field must be bound here, because onResume writes to them right after this.
		initViews(view);

		return view;
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews(View rootView) {

		//圆形显示图片
		imageOptions =  new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.avatar) //设置下载过程中的显示图片
				.showImageForEmptyUri(R.mipmap.avatar)//设置空地址的显示图片
				.showImageOnFail(R.mipmap.avatar) // 下载失败显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new CircleBitmapDisplayer()) // 圆形设置
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		leftLayout = (RelativeLayout) rootView.findViewById(R.id.rl_left);
		// INVISIBLE rather than GONE, so the left area still takes its space in the title bar.
		leftLayout.setVisibility(View.INVISIBLE);
		titleView = (TextView)rootView.findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.me_title));

		avatarView = (ImageView)rootView.findViewById(R.id.iv_avatar);

		// All eight rows share this fragment as their listener, and onClick tells them apart by
		// view id.
		rootView.findViewById(R.id.ll_user_detail).setOnClickListener(MeFragment.this);

		rootView.findViewById(R.id.ll_order_list).setOnClickListener(MeFragment.this);

		rootView.findViewById(R.id.ll_balance).setOnClickListener(MeFragment.this);

		rootView.findViewById(R.id.ll_favor).setOnClickListener(MeFragment.this);

		rootView.findViewById(R.id.ll_statistics).setOnClickListener(MeFragment.this);

		rootView.findViewById(R.id.ll_setting).setOnClickListener(MeFragment.this);

		rootView.findViewById(R.id.ll_share).setOnClickListener(MeFragment.this);

		rootView.findViewById(R.id.ll_suggestion).setOnClickListener(MeFragment.this);



		// These views start empty and are filled by updateUserInfo on each resume and by the
		// balance callback.
		userNameView = (TextView)rootView.findViewById(R.id.tv_user_name);
		studentNoView = (TextView)rootView.findViewById(R.id.tv_student_no);
		balanceView = (TextView)rootView.findViewById(R.id.tv_balance);
		signatureView = (TextView)rootView.findViewById(R.id.tv_student_feeling);



	}

	@Override
	public void onPause()
	{
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("MeFragment");
		// Ends the same page names that onResume starts, so each visible period is recorded as one
		// page view.
		TCAgent.onPageEnd(getActivity(), getResources().getString(R.string.student_mine));
	}

	@Override
	public void onResume(){
		super.onResume();
		//友盟
		com.umeng.analytics.MobclickAgent.onPageStart("MeFragment");
		TCAgent.onPageStart(getActivity(), getResources().getString(R.string.student_mine));
		// 更新个人信息
		updateUserInfo();
		// The balance is only requested when the stored session carries a uuid; otherwise
		// balanceView keeps whatever it showed before.
		if(UserInfoPreferences.getInstance().readSession().getUuid() != null) {

			//查询账户余额
			loadBalance();
		}
	}


	/**
	 * 更新个人信息
     */
	private void updateUserInfo(){
		// If no Student is cached, nothing below runs and every view keeps its previous content.
		Student student = StudentDataManager.getInstance().getStudent();

		if(student != null){
			if(student.getUserBasic() != null){
				// A null nickname leaves the old name on screen, while a null signature or student
				// number clears its view to "".
				if(student.getUserBasic().getNicknm() != null){
					userNameView.setText(student.getUserBasic().getNicknm());
				}

				// A null avatar sets the default picture directly. Otherwise imageOptions shows
				// that same picture while loading, for an empty URI or on failure, and draws the
				// loaded image as a circle.
				if(student.getUserBasic().getAvatar() != null){
					ImageLoader.getInstance().displayImage(student.getUserBasic().getAvatar(),
							avatarView, imageOptions);

				}else{
					avatarView.setImageResource(R.mipmap.avatar);
				}

				//个人签名
				if(student.getUserBasic().getIndvdlSgntr() != null){
					signatureView.setText(student.getUserBasic().getIndvdlSgntr());
				}else{
					signatureView.setText("");
				}

			}
			// The student number is applied even when getUserBasic() is null.
			if(student.getStdntNo() != null){
				studentNoView.setText(student.getStdntNo());
			}else{
				studentNoView.setText("");
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			listener = (OnFragmentInteractionListener)activity;
		}catch (ClassCastException e){
			// Rethrown with the activity's name, so a host that lacks the interface fails at
			// attach time.
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(task!=null)
			task.isCancelled();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;

		// 通过反射清空子Fragment管理器
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null. If the
			// field is missing or access is refused, the checked exception is rewrapped as a
			// RuntimeException and detach fails.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {
		// Most rows start an activity with no extras. Favor records an event and shows a toast,
		// share records an event and opens the share panel, and any other id is ignored.
		switch (v.getId()){
			case R.id.ll_order_list://我的订单
				Intent orderListIntent = new Intent(getActivity(),OrderActivity.class);
				startActivity(orderListIntent);
				break;

			case R.id.ll_user_detail://个人资料
				Intent detailIntent = new Intent(getActivity(),ProfileActivity.class);
				startActivity(detailIntent);
				break;

			case R.id.ll_balance://我的余额
				Intent balanceIntent = new Intent(getActivity(),BalanceActivity.class);
				startActivity(balanceIntent);
				break;

			case R.id.ll_favor://收藏
				TCAgent.onEvent(getActivity(), getResources().getString(R.string.student_mine_collection));
				Toast.makeText(getActivity(),getString(R.string.found_coming_soon),Toast.LENGTH_SHORT).show();
				break;

			case R.id.ll_statistics://统计
				Intent statisticsIntent = new Intent(getActivity(),StatisticsActivity.class);
				startActivity(statisticsIntent);
				break;

			case R.id.ll_share://分享
				TCAgent.onEvent(getActivity(), getResources().getString(R.string.student_mine_share));
				share();
				break;

			case R.id.ll_suggestion: //意见反馈
				Intent feedIntent = new Intent(getActivity(), FeedBackActivity.class);
				startActivity(feedIntent);
				break;

			case R.id.ll_setting: //设置
				Intent settingIntent = new Intent(getActivity(),SettingActivity.class);
				startActivity(settingIntent);
				break;
			default:
				break;
		}
	}

	/**
	 * 分享
     */
	private void share() {

		// The four targets offered in the share panel, in display order.
		com.umeng.socialize.bean.SHARE_MEDIA[] platforms = {
				com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN,
				com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE,
				com.umeng.socialize.bean.SHARE_MEDIA.QQ,
				com.umeng.socialize.bean.SHARE_MEDIA.QZONE};

		//图片
		UMImage imageMedia  = new UMImage(getActivity(), R.drawable.logo);
		// Sends one fixed text, title, target link and the bundled logo image to whichever target
		// the user picks.
		new ShareAction(getActivity()).setDisplayList(platforms)
				.withText("想学就学下载链接")
				.withTitle("想学就学下载链接")
				.withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.talrorel.student")
				.withMedia(imageMedia)
				.open();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	//数据加载监听器
	public interface OnFragmentLoadingListener{
		void OnFragmentLoadingData(boolean loading);
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}


	//加载账户余额
	private void loadBalance(){
		if(StudentDataManager.getInstance() == null ) {
		}

		WalletApi walletApi = new WalletApi();
		// Each call makes a new WalletApi, and the result arrives asynchronously through this
		// callback.
		walletApi.queryActBalance(new JsonCallback() {
			@Override
			public void onResponse(Object obj, int id) {
				parseJson((JSONObject)obj,id);
			}

			public void parseJson(JSONObject object,int id){
				// optInt gives 0 when resultCode is absent, so a response without that key passes
				// this check.
				if(object!=null && object.optInt("resultCode")==0){
					JSONObject result = object.optJSONObject("result");
					if(result!=null){
						// optDouble yields NaN when amountBalance is missing, and that value goes
						// to formatMoney unchanged.
						double balance = result.optDouble("amountBalance");

						// The formatted amount is followed by the course_found_class_money string
						// from the application's resources.
						balanceView.setText(CommonUtils.formatMoney(balance)+StudentApplication.getInstance()
								.getResources().getString(R.string.course_found_class_money));


					}
				}
			}
		});


	}
}
