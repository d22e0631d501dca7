/*
 * Members stay null when they are absent from the JSON, since nothing else sets them.
 */
package com.sylera.data;

/**
 * 考试计划：the times are epoch milliseconds as text.
 */
public class ExamPlanData {

	private String examName;
	private String examStartTime;
	private String applyStartTime;

	public String getExamName() {
		return examName;
	}

	public String getExamStartTime() {
		return examStartTime;
	}

	public String getApplyStartTime() {
		return applyStartTime;
	}
}
