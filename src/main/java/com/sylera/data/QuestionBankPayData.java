/*
 * Reply for the paper section, filled from JSON: a status code string, the edu product to sell and
 * the list of papers. Edu carries the product id, type, banner image URL, price as a double and a
 * mark, and it has no setters either.
 */
package com.sylera.data;

import java.util.List;

/**
 * 押题密卷：code "1" while the paper product is unbought, edu is that product.
 */
public class QuestionBankPayData {

	private String code;
	private Edu edu;
	private List<QuestionBankPayDataList> list;

	public String getCode() {
		return code;
	}

	public Edu getEdu() {
		return edu;
	}

	public List<QuestionBankPayDataList> getList() {
		return list;
	}

	public static class Edu {
		private String id;
		private String eduServiceType;
		private String bannerUrl;
		private double originalMoney;
		private String mark;

		public String getId() {
			return id;
		}

		public String getEduServiceType() {
			return eduServiceType;
		}

		public String getBannerUrl() {
			return bannerUrl;
		}

		public double getOriginalMoney() {
			return originalMoney;
		}

		public String getMark() {
			return mark;
		}
	}
}
