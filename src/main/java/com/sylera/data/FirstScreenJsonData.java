/*
 * One subject, id and name, filled from the subject-list JSON by Gson.
 */
package com.sylera.data;

/**
 * 科目
 */
public class FirstScreenJsonData {

	private String subjectId;
	private String subjectName;

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
