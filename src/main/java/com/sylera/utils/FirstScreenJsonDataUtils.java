/*
 * Parses the subject-list JSON array; Arrays.asList gives a fixed-size list, so adding to it
 * throws.
 */
package com.sylera.utils;

import com.sylera.data.FirstScreenJsonData;

import java.util.Arrays;
import java.util.List;

/**
 * 科目列表
 */
public class FirstScreenJsonDataUtils {

	public static List<FirstScreenJsonData> parseJson(String json) {
		return Arrays.asList(FlagRecognitionJsonDataUtils.parseJson(json,
				FirstScreenJsonData[].class));
	}
}
