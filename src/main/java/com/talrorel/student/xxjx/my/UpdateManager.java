/*
 * Runs the in-app update flow on the Umeng update agent: checkVersionUpdate turns off the agent's
 * own popup and handles the result itself, umengUpdateByConfig reads the online parameter
 * isForceUpdate to pick a forced or optional dialog, and the dialog's update button calls
 * downloadFromResponse. That method installs a file already downloaded for this response, or
 * starts a download and installs when it ends. A forced dialog ignores outside taps, and its exit
 * button or dismissal ends the application. showOrderDialog builds a withdrawal confirmation
 * dialog whose buttons only close it, log, or exit when forced.
 */
package com.talrorel.student.xxjx.my;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentApplication;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UpdateManager {

	//版本更新
	private static void showUpdateDialog(boolean isForce, final UpdateResponse response, final Activity activity) {
		// Dialog arguments: the update log from the response as message, and button labels chosen
		// by isForce (exit and update versus later and now).
		Bundle data = new Bundle();
		data.putString("title", activity.getString(R.string.find_new_version));
		data.putString("message", response.updateLog);

		if (isForce) {
			data.putString("left", activity.getString(R.string.exit));
			data.putString("right", activity.getString(R.string.version_update));
		} else {
			data.putString("left", activity.getString(R.string.update_later));
			data.putString("right", activity.getString(R.string.update_immediate));
		}
		MyConfirmDialogFragment dialog = (MyConfirmDialogFragment) MyConfirmDialogFragment.instantiate(activity, MyConfirmDialogFragment.class.getName(), data);
		dialog.setOpClickListener(new MyConfirmDialogFragment.OpClickListener() {

			@Override
			public void onEmptyAreaClicked(DialogFragment paramDialogFragment) {
				if (isForce == false) {
					paramDialogFragment.dismiss();
				}
			}

			@Override
			public void onLeftClicked(DialogFragment paramDialogFragment) {
				paramDialogFragment.dismiss();
				if (isForce) {
					StudentApplication.getApplication().exitApplication();
				}
			}

			@Override
			public void onRightClicked(DialogFragment paramDialogFragment) {
				// Only the optional dialog closes here; closing the forced one would run the exit
				// in the dismiss listener before the download began.
				if (isForce == false) {
					paramDialogFragment.dismiss();
				}
				downloadFromResponse(response, activity);
			}
		});
		dialog.setOnDismissListener(new MyConfirmDialogFragment.OnDismissListener() {
			@Override
			public void onDissmiss() {
				// Any dismissal of a forced dialog exits the app; the "update" button leaves a
				// forced dialog open.
				if (isForce) {
					StudentApplication.getApplication().exitApplication();
				}
			}
		});
		dialog.show(activity);
	}

	//提现订单
	public static void showOrderDialog(boolean isForce, final Activity activity, final String username, final String account, final String money) {
		// Same dialog as RechargeActivity.showOrderDialog, but the right button only dismisses and
		// logs; no withdrawal is sent from here.
		Bundle data = new Bundle();
		data.putString("title", activity.getString(R.string.find_new_version));
		data.putString("username", username);
		data.putString("account", account);
		data.putString("money", money);

		OrderDialogFragment dialog = (OrderDialogFragment) OrderDialogFragment.instantiate(activity, OrderDialogFragment.class.getName(), data);
		dialog.setOpClickListener(new OrderDialogFragment.OpClickListener() {

			@Override
			public void onEmptyAreaClicked(DialogFragment paramDialogFragment) {
				if (isForce == false) {
					paramDialogFragment.dismiss();
				}
				Log.e(Constant.TAG, "--onEmptyAreaClicked--");
			}

			@Override
			public void onLeftClicked(DialogFragment paramDialogFragment) {
				paramDialogFragment.dismiss();
				if (isForce) {
					StudentApplication.getApplication().exitApplication();
				}
				Log.e(Constant.TAG, "--onLeftClicked--");
			}

			@Override
			public void onRightClicked(DialogFragment paramDialogFragment) {
				paramDialogFragment.dismiss();
				Log.e(Constant.TAG, "-----onRightClick----");
			}
		});
		dialog.setOnDismissListener(new OrderDialogFragment.OnDismissListener() {
			@Override
			public void onDissmiss() {
				if (isForce) {
					StudentApplication.getApplication().exitApplication();
				}
			}
		});
		dialog.show(activity);
	}

	/**
	 * updateStatus 0 leads to the dialog, 1 shows a toast only when isNeedTost is true, and every
	 * other status is ignored.
	 */
	public static void checkVersionUpdate(final Context context, final boolean isNeedTost) {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
					case 0: // has update
						umengUpdateByConfig(updateInfo, context);
						break;
					case 1: // has no update
						if (isNeedTost) {
							Toast.makeText(context, R.string.soft_update_no, Toast.LENGTH_SHORT)
									.show();
						}
						break;
				}
			}
		});
		UmengUpdateAgent.update(context);
	}

	// 根据Umeng在线参数更新。
	private static void umengUpdateByConfig(UpdateResponse resposne, Context context) {
		// Only the exact string "true" makes the update forced; a missing or different value gives
		// the optional dialog.
		String isUpdate = OnlineConfigAgent.getInstance().getConfigParams(context, "isForceUpdate");
		boolean flag = false;
		if ("true".equals(isUpdate)) {
			flag = true;
		}

		// The cast throws ClassCastException unless the context passed to checkVersionUpdate is an
		// Activity.
		showUpdateDialog(flag, resposne, (Activity) context);
	}



	private static void downloadFromResponse(final UpdateResponse response, final Activity activity) {
		UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

			@Override
			public void OnDownloadStart() {
			}

			@Override
			public void OnDownloadUpdate(int progress) {

			}

			@Override
			public void OnDownloadEnd(int result, String file) {
				// A null path or a missing file ends here without installing and without any
				// message.
				if (file == null || !new File(file).exists()) {
					return;
				}
				// Below version code 28, clearCache runs before each install, both here and in the
				// already-downloaded branch.
				if (StudentApplication.getInstance().getVersionCode() < 28) {
					clearCache();
				}
				UmengUpdateAgent.startInstall(activity, new File(file));
			}
		});

		// A non-null file means this update was already downloaded, so it installs at once;
		// otherwise the download starts and the listener above installs it when it ends.
		File downloadFile = UmengUpdateAgent.downloadedFile(activity, response);
		if (downloadFile != null) {
			if (StudentApplication.getInstance().getVersionCode() < 28) {
				clearCache();
			}
			UmengUpdateAgent.startInstall(activity, downloadFile);
		} else {
			// 尚未下载过，开始下载
			UmengUpdateAgent.startDownload(activity, response);
		}
	}




	//版本更新使用
	private static void clearCache() {
	}



}
