/*
 * Takes the text between resultStatus={ and the next }, so resultStatus={42};memo={} gives "42".
 * Null input, or text without the prefix, leaves resultStatus null.
 */
package com.sylera.method;

/**
 * Reads resultStatus out of the payment SDK's result text
 * resultStatus={…};memo={…};result={…}.
 */
public class PayResult {

	public String resultStatus;

	public PayResult(String rawResult) {
		String prefix = "resultStatus={";
		int start = rawResult == null ? -1 : rawResult.indexOf(prefix);
		if (start >= 0) {
			start += prefix.length();
			resultStatus = rawResult.substring(start, rawResult.indexOf('}', start));
		}
	}
}
