/*
 * Region entry that Gson fills from JSON; it has no setters.
 */
package com.sylera.data;

/**
 * 地区
 */
public class CityData {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
