/*
 * Process-wide static state that screens read and write instead of passing values along. The login
 * writes customerId and userName; other setters record the chosen subject, the question-type
 * reply, the product and payment choices, the paper, the question type and the section number.
 * Values live only in memory, so a new process starts again from the defaults below. Each getter
 * returns what the last setter stored, or null for an unset string.
 */
package com.sylera.global;

import com.sylera.data.QuestionBankScrollData;

/**
 * The logged-in customer and the current choices, shared by every screen.
 */
public class CustomerInfo {

	private static String customerId;
	private static String userName;
	// 考试栏目：本应用为栏目 "1"
	private static String categoryId = "1";
	private static String subjectId;
	private static String subjectName;
	private static QuestionBankScrollData questionBankScrollData;
	/**
	 * Starts false in each process; only this flag is kept here, not any product data.
	 */
	private static boolean productFinishLoad = false;
	/**
	 * Kept as text that starts as "0"; setIsPay_top accepts any string.
	 */
	private static String isPay_top = "0";
	private static String goodsIdPay;
	private static String goodsNamePay;
	private static String paperId;
	/**
	 * A plain int, so it reads 0 until set, unlike the string fields, which read null.
	 */
	private static int questionsType;
	private static String sectionNumber;

	public static String getCustomerId() {
		return customerId;
	}

	public static void setCustomerId(String customerId) {
		CustomerInfo.customerId = customerId;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		CustomerInfo.userName = userName;
	}

	/**
	 * There is no setter, so every caller, such as the version request in UpData, reads this fixed
	 * value.
	 */
	public static String getCategoryId() {
		return categoryId;
	}

	public static String getSubjectId() {
		return subjectId;
	}

	public static void setSubjectId(String subjectId) {
		CustomerInfo.subjectId = subjectId;
	}

	public static String getSubjectName() {
		return subjectName;
	}

	public static void setSubjectName(String subjectName) {
		CustomerInfo.subjectName = subjectName;
	}

	public static QuestionBankScrollData getQuestionBankScrollData() {
		return questionBankScrollData;
	}

	public static void setQuestionBankScrollData(
			QuestionBankScrollData questionBankScrollData) {
		CustomerInfo.questionBankScrollData = questionBankScrollData;
	}

	public static boolean isProductFinishLoad() {
		return productFinishLoad;
	}

	public static void setProductFinishLoad(boolean productFinishLoad) {
		CustomerInfo.productFinishLoad = productFinishLoad;
	}

	public static String getIsPay_top() {
		return isPay_top;
	}

	public static void setIsPay_top(String isPay_top) {
		CustomerInfo.isPay_top = isPay_top;
	}

	public static String getGoodsIdPay() {
		return goodsIdPay;
	}

	public static void setGoodsIdPay(String goodsIdPay) {
		CustomerInfo.goodsIdPay = goodsIdPay;
	}

	public static String getGoodsNamePay() {
		return goodsNamePay;
	}

	public static void setGoodsNamePay(String goodsNamePay) {
		CustomerInfo.goodsNamePay = goodsNamePay;
	}

	public static String getPaperId() {
		return paperId;
	}

	public static void setPaperId(String paperId) {
		CustomerInfo.paperId = paperId;
	}

	public static int getQuestionsType() {
		return questionsType;
	}

	public static void setQuestionsType(int questionsType) {
		CustomerInfo.questionsType = questionsType;
	}

	public static String getSectionNumber() {
		return sectionNumber;
	}

	public static void setSectionNumber(String sectionNumber) {
		CustomerInfo.sectionNumber = sectionNumber;
	}
}
