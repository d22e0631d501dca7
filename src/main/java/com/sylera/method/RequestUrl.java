/*
 * The map is serialized twice, once for data and once inside makeKey, and the key matches only
 * when both give the same text, so the map must not change between them. The post blocks, so this
 * must be called from a background thread.
 */
package com.sylera.method;

import android.content.Context;

import com.sylera.global.GlobalProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the map to serverIP + path as data, key and _pkey; returns the reply or null.
 */
public class RequestUrl {

	public static String sendData(String path, Map<String, Object> data,
			Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", DataString.dataString(data)
				.toString()));
		params.add(new BasicNameValuePair("key", MakeKeyUtils.makeKey(data)));
		params.add(new BasicNameValuePair("_pkey", "Android"));
		return HttpPostRequest.postCode(GlobalProperty.serverIP + path, params,
				context);
	}
}
