/*
 * Filled from JSON with the same c and m status pair as ReturnData, but its goods arrive as
 * objects; read-only.
 */
package com.sylera.data;

import java.util.List;

/**
 * 未购买的商品列表
 */
public class Sale {

	private int c;
	private String m;
	private List<SaleListData> list;

	public int getC() {
		return c;
	}

	public String getM() {
		return m;
	}

	public List<SaleListData> getList() {
		return list;
	}
}
