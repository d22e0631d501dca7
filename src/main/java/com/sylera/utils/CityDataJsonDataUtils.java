/*
 * Parses a JSON array of regions into a fixed-size list backed by the array.
 */
package com.sylera.utils;

import com.sylera.data.CityData;

import java.util.Arrays;
import java.util.List;

/**
 * 地区列表
 */
public class CityDataJsonDataUtils {

	public static List<CityData> parseJson(String json) {
		return Arrays.asList(FlagRecognitionJsonDataUtils.parseJson(json,
				CityData[].class));
	}
}
