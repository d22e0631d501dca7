/*
 * Gson fills it straight from the reply, so data arrives as typed QuestionType objects instead of
 * the JSON text that ReturnData keeps.
 */
package com.sylera.data;

import java.util.List;

/**
 * The question-type reply, read whole: {"c":…,"m":…,"data":[{"id":…,"name":…}]}.
 */
public class QuestionBankScrollData {

	private int c;
	private String m;
	private List<QuestionType> data;

	public List<QuestionType> getData() {
		return data;
	}

	public static class QuestionType {
		private String id;
		private String name;
	}
}
