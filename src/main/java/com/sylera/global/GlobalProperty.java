/*
 * Holds the base address and the request paths that RequestUrl joins, serverIP first; for example,
 * the login request goes to serverIP followed by customer/login.do.
 */
package com.sylera.global;

/**
 * Server addresses: serverIP is the backend's base URL, the paths follow it. It points at this
 * machine by default; the system property "serverIP" sets another base.
 */
public class GlobalProperty {

	/**
	 * Read once when the class loads, so the property must be set before first use. The field is
	 * not final, so it can be reassigned at run time, and it must end in a slash because the paths
	 * are appended as they are.
	 */
	public static String serverIP = System.getProperty("serverIP",
			"http://127.0.0.1:8089/xxb/");

	public static final String login = "customer/login.do";
	public static final String cityList = "city/cityList.do";
	public static final String cityUpdate = "customer/updateCity.do";
	public static final String allSubjectInformation = "subject/allSubject.do";
	public static final String examQuestionType = "subject/examQuestionType.do";
	public static final String saleList = "goods/saleList.do";
	public static final String getProductOrder = "order/getProductOrder.do";
	public static final String payOrderSucess = "order/payOrderSucess.do";
	public static final String getSubjectPayExamInfo = "exam/getSubjectPayExamInfo.do";
	public static final String examPlan = "exam/examPlan.do";
	public static final String update = "version/newVersion.do";

	// 押题密卷
	public static final String payExam = "payExam";
}
