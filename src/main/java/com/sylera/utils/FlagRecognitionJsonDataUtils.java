/*
 * Uses a new Gson on each call; null JSON text gives null.
 */
package com.sylera.utils;

import com.google.gson.Gson;

/**
 * Maps JSON text onto a class.
 */
public class FlagRecognitionJsonDataUtils {

	public static <T> T parseJson(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
