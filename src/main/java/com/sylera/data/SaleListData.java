/*
 * One item for sale with full getters and setters, so it can be filled by a JSON mapper or built
 * by hand. It holds a numeric id, a name, the eduServiceType text, the price as the double
 * payMoney and the int serviceDay.
 */
package com.sylera.data;

/**
 * 商品
 */
public class SaleListData {

	private int id;
	private String name;
	private String eduServiceType;
	private double payMoney;
	private int serviceDay;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEduServiceType() {
		return eduServiceType;
	}

	public void setEduServiceType(String eduServiceType) {
		this.eduServiceType = eduServiceType;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public int getServiceDay() {
		return serviceDay;
	}

	public void setServiceDay(int serviceDay) {
		this.serviceDay = serviceDay;
	}
}
