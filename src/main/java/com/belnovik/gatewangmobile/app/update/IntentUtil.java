/*
 * Static helpers for update checks: connectivity, the installed version code and name from the
 * package manager, and the external storage state.
 */
package com.belnovik.gatewangmobile.app.update;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 检查更新用到的网络、版本和存储卡的辅助方法。
 */
public class IntentUtil {

	/**
	 * 网络是否可用
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}

	/**
	 * 当前安装的版本号，取不到时为0
	 */
	public static int getCurrentVersionCode(Context context) {
		try {
			// Looks up this app's own package with no extra flags.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 当前安装的版本名称，取不到时为空串
	 */
	public static String getCurrentVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 存储卡是否已装载（可写）
	 */
	public static boolean isSdCardMounted(Context context) {
		// context is not used; only the MEDIA_MOUNTED state, meaning mounted read-write, counts as
		// true.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
