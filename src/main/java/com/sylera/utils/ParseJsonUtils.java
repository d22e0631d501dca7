/*
 * Requires a JSON object with an int c; m is optional. Data of any kind is turned back into text,
 * so an array or object can later be mapped with FlagRecognitionJsonDataUtils. For
 * {"c":200,"data":[1,2]} it gives c 200, m null and data "[1,2]".
 */
package com.sylera.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylera.data.ReturnData;

/**
 * Reads the server's envelope; the data member is kept as JSON text for the list and object
 * parsers.
 */
public class ParseJsonUtils {

	public static ReturnData parseJson(String json) {
		JsonObject object = JsonParser.parseString(json).getAsJsonObject();
		ReturnData returnData = new ReturnData();
		returnData.setC(object.get("c").getAsInt());
		if (object.has("m")) {
			returnData.setM(object.get("m").getAsString());
		}
		JsonElement data = object.get("data");
		// A JSON null data member stays null instead of becoming the text "null".
		if (data != null && !data.isJsonNull()) {
			returnData.setData(data.toString());
		}
		return returnData;
	}
}
