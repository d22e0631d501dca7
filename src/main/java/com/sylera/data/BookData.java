/*
 * Plain holder for one e-book's bookName, bookJs and bookCount, all kept as text; the getter and
 * setter pairs let a JSON mapper or a caller fill it.
 */
package com.sylera.data;

/**
 * 电子书
 */
public class BookData {

	private String bookName;
	private String bookJs;
	private String bookCount;

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookJs() {
		return bookJs;
	}

	public void setBookJs(String bookJs) {
		this.bookJs = bookJs;
	}

	public String getBookCount() {
		return bookCount;
	}

	public void setBookCount(String bookCount) {
		this.bookCount = bookCount;
	}
}
