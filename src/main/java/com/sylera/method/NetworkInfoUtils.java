/*
 * True only when an active network exists and reports itself connected; with no active network,
 * getActiveNetworkInfo gives null and the answer is false.
 */
package com.sylera.method;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络
 */
public class NetworkInfoUtils {

	public static boolean checkNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
