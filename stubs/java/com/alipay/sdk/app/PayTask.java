/*
 * Results hinge on one static flag; the real SDK has none.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Billing stand-in for the Alipay SDK's PayTask, which can't be had here. It takes no payment:
 * pay() answers unpaid (resultStatus 6001). Only a test's own call to setPaidForTest makes it
 * answer paid (9000), with the order text in its result as the real SDK returns it.
 */
public class PayTask {

	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public static void setPaidForTest(boolean paid) {
		PayTask.paid = paid;
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo
					+ "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
