/*
 * Reply to an activation-code query, filled only by a JSON mapper since nothing has setters. c and
 * m are the same status code and message pair as in ReturnData, and Info carries the code's days,
 * name, serviceState and description.
 */
package com.sylera.data;

/**
 * 激活码查询结果
 */
public class Code {

	private int c;
	private String m;
	private Info info;

	public int getC() {
		return c;
	}

	public String getM() {
		return m;
	}

	public Info getInfo() {
		return info;
	}

	public static class Info {
		private int days;
		private String name;
		private String serviceState;
		private String description;

		public int getDays() {
			return days;
		}

		public String getName() {
			return name;
		}

		public String getServiceState() {
			return serviceState;
		}

		public String getDescription() {
			return description;
		}
	}
}
