/*
 * ParseJsonUtils always sets c. m and data stay null when the reply lacks them, and data also
 * stays null when it is JSON null, so callers check c first.
 */
package com.sylera.data;

/**
 * The server's envelope {"c":…,"m":…,"data":…}; data holds the JSON text of its data member.
 */
public class ReturnData {

	private int c;
	private String m;
	private String data;

	public int getC() {
		return c;
	}

	public void setC(int c) {
		this.c = c;
	}

	public String getM() {
		return m;
	}

	public void setM(String m) {
		this.m = m;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
