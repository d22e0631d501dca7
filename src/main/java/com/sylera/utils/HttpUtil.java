/*
 * A blocking fetch and decode, meant to be called off the main thread. The stream closes even when
 * decoding fails, and decodeStream returns null for data it can't decode.
 */
package com.sylera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 下载图片
 */
public class HttpUtil {

	/**
	 * Returns the image at path, or null when it can't be fetched.
	 */
	public static Bitmap download(String path) {
		try {
			InputStream in = new URL(path).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
