/*
 * Builds a form-encoded body from the pairs, POSTs it and reads the whole reply as UTF-8 text. Any
 * failure, including a timeout or a status other than 200, yields null, so callers test only for
 * null. The call blocks, so it runs off the main thread, as the AsyncTasks that reach it through
 * RequestUrl do.
 */
package com.sylera.method;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST; returns the body text, or null when the request fails.
 */
public class HttpPostRequest {

	public static String postCode(String url, List<NameValuePair> params,
			Context context) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				// An & goes only between pairs, so the pairs a=1 and b=2 become a=1&b=2.
				if (body.length() > 0) {
					body.append('&');
				}
				// Names and values are percent-encoded, so a space becomes + and an & inside a
				// value cannot split the pair.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			// Ten seconds each for connecting and for every read.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
