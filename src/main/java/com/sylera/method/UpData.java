/*
 * Each instance runs one background version request for the fixed categoryId, then on the main
 * thread compares the reply's versionCode with the installed app's. The static show flag is shared
 * by all instances and keeps its value until it is set again, so setting it affects every later
 * check. When show is off, failures and the already-newest case stay silent.
 */
package com.sylera.method;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新：asks the server for the newest version and offers it when it is newer than this app.
 * With show set, it also says when the app is already the newest.
 */
public class UpData {

	private static boolean show = false;
	private Context context;

	public UpData(Context context) {
		this.context = context;
	}

	public static void setShow(boolean show) {
		UpData.show = show;
	}

	public void initDatas() {
		new VersionAsyncTask().execute();
	}

	private class VersionAsyncTask extends AsyncTask<Object, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(Object... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("categoryId", CustomerInfo.getCategoryId());
			String result = RequestUrl.sendData(GlobalProperty.update, data,
					context);
			return result == null ? null : ParseJsonUtils.parseJson(result);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			// A failed request and any non-200 code are handled the same way.
			if (result == null || result.getC() != 200) {
				if (show) {
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			// Data must be a JSON object with url, versionCode and versionName members.
			JsonObject version = JsonParser.parseString(result.getData())
					.getAsJsonObject();
			final String url = version.get("url").getAsString();
			int versionCode;
			try {
				// The installed versionCode; if it can't be read, nothing is shown, even with show
				// set.
				versionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
			} catch (Exception e) {
				return;
			}
			// Only a strictly higher server code offers the update: server 12 against installed 11
			// shows the dialog, and 11 against 11 does not.
			if (version.get("versionCode").getAsInt() > versionCode) {
				new AlertDialog.Builder(context)
						.setTitle("发现新版本")
						.setMessage("最新版本：" + version.get("versionName").getAsString())
						.setPositiveButton("立即更新",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The update opens as a link through ACTION_VIEW; nothing
										// is downloaded here.
										context.startActivity(new Intent(
												Intent.ACTION_VIEW, Uri.parse(url)));
									}
								}).setNegativeButton("以后再说", null).show();
			} else if (show) {
				Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
