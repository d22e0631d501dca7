/*
 * One paper in that list, with an id, a title and a flag string, all read-only and filled from
 * JSON.
 */
package com.sylera.data;

/**
 * 押题试卷
 */
public class QuestionBankPayDataList {

	private String id;
	private String paperTitle;
	private String flag;

	public String getId() {
		return id;
	}

	public String getPaperTitle() {
		return paperTitle;
	}

	public String getFlag() {
		return flag;
	}
}
