/*
 * Checks for an app upgrade and shows it to the user. checkUpgrade sends a request keyed by
 * platform, version code, a fixed stamp and channel. It then posts an UpgradeInfoResponse on the
 * default EventBus: the server reply, or the shared lastUpgradeInfo when the reply is null or the
 * call fails, so subscribers get an event either way. isNewerVersion compares a version string
 * with the installed version code, and showUpgradeDialog builds the confirm dialog; this class
 * calls neither of them itself.
 */
package com.talrorel.student.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talrorel.api.common.response.UpgradeInfoResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.network.JacksonCallback;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

import okhttp3.Call;

/**
 * 检查应用升级
 */
public class UpgradeChecker {

	/**
	 * Empty default response posted in place of a missing or failed reply; every call shares this
	 * one static instance.
	 */
	private static UpgradeInfoResponse lastUpgradeInfo = new UpgradeInfoResponse();

	public static void showUpgradeDialog(final Activity activity, UpgradeInfoResponse upgradeInfo,
										 ConfirmDialogFragment.ConfirmListener confirmListener, ConfirmDialogFragment.ConfirmDismissListener dismissListener) {
		Bundle args = new Bundle();
		args.putString("title", activity.getString(R.string.find_new_version));
		args.putString("message", upgradeInfo.getMemo());
		// A null mandatory flag counts as optional. A mandatory upgrade offers exit instead of
		// later, so the meaning of the left button depends on this flag, and the caller's listener
		// has to handle both cases.
		if (upgradeInfo.getIsMndtry() != null && upgradeInfo.getIsMndtry()) {
			args.putString("left", activity.getString(R.string.exit));
			args.putString("right", activity.getString(R.string.version_update));
		} else {
			args.putString("left", activity.getString(R.string.update_later));
			args.putString("right", activity.getString(R.string.update_immediate));
		}
		ConfirmDialogFragment dialogFragment = (ConfirmDialogFragment) ConfirmDialogFragment.instantiate(
				activity, ConfirmDialogFragment.class.getName(), args);
		dialogFragment.setOpClickListener(confirmListener);
		dialogFragment.setOnDismissListener(dismissListener);
		dialogFragment.show(activity);
	}

	public static void checkUpgrade(final Context context) {
		JacksonCallback<Object, UpgradeInfoResponse> getUpgradeInfocallback = new JacksonCallback<Object, UpgradeInfoResponse>
				("upgradeInfo", context) {
			@Override
			public void onResponse(UpgradeInfoResponse response, int id) {
				handleResponse(response, id);
			}

			public void handleResponse(UpgradeInfoResponse response, int id) {
				// After the toast it still falls through, so the default response is posted.
				if (response == null) {
					Toast.makeText(context, context.getResources().getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
				}
				EventBus.getDefault().post(response != null ? response : lastUpgradeInfo);
			}

			@Override
			public void onError(Call error, Exception exception, int id) {
				super.onError(error, exception, id);
				EventBus.getDefault().post(lastUpgradeInfo);
			}
		};
		// The key has the form platform_versionCode_stamp_channel, and the channel is read from
		// the TD_CHANNEL_ID metadata entry.
		String paramString = CommonUtils.getPlatform() + "_" + CommonUtils.getVersionCode() + "_" +
				"20160720161200" + "_" + CommonUtils.getMetaData("TD_CHANNEL_ID");
		AccountManager.getInstance().checkUpgrade(paramString, getUpgradeInfocallback);
	}

	public static boolean isNewerVersion(String version) {
		Log.d("----", "----" + version + "----" + CommonUtils.getVersionCode());
		// Result is true only when the string splits on underscores into exactly two parts and the
		// second part, as an integer, exceeds the installed version code. With code 10, "a_12"
		// gives true, while "a_10" and "12" give false. A non-numeric second part makes
		// Integer.valueOf throw NumberFormatException.
		boolean isNewer = true;
		if (StringUtils.isBlank(version)) {
			isNewer = false;
		} else {
			String[] versionString = version.split("_");
			if (versionString.length == 2 && Integer.valueOf(versionString[1]) > CommonUtils
					.getVersionCode()) {
			} else {
				isNewer = false;
			}
		}
		return isNewer;
	}
}
