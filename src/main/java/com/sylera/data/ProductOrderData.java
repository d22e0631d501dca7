/*
 * Order reply with a single read-only member, filled from JSON.
 */
package com.sylera.data;

/**
 * 订单：payInfo is the order text handed to the payment SDK.
 */
public class ProductOrderData {

	private String payInfo;

	public String getPayInfo() {
		return payInfo;
	}
}
