/*
 * Builds the JSON text that is sent as data and hashed as the key. Every value becomes a string,
 * so 5 goes out as "5", and keys follow the map's iteration order.
 */
package com.sylera.method;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The request map as JSON object text, each value by its toString().
 */
public class DataString {

	public static StringBuilder dataString(Map<String, Object> data) {
		JsonObject object = new JsonObject();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			Object value = entry.getValue();
			// A null value becomes a JSON null member rather than the text "null".
			object.addProperty(entry.getKey(), value == null ? null : value.toString());
		}
		return new StringBuilder(object.toString());
	}
}
