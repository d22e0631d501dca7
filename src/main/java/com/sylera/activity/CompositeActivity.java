/*
 * Picks one fragment by the int extra "onTabSelected" and adds it over the whole content area; any
 * other value, including the default 0 when the extra is absent, leaves the screen empty. The
 * static instance and flags belong to the class, so they outlast any single activity and are
 * shared by whoever reads them.
 */
package com.sylera.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sylera.fragment.MenuLeftFragment;
import com.sylera.fragment.QuestionBankPay;
import com.sylera.utils.CrashApplication;

/**
 * Shows the fragment of its "onTabSelected" extra: 3 押题密卷, 4 设置. Tabs 0 to 2 have no
 * fragment in this project. The static flags tell which section the hub opened.
 */
public class CompositeActivity extends FragmentActivity {

	/**
	 * The running instance; the settings dialogs are built on it.
	 */
	public static CompositeActivity instance;

	/**
	 * These start false, and this class never changes them itself.
	 */
	private static boolean section, topic, scroll, pay;

	public static boolean isSection() {
		return section;
	}

	public static void setSection(boolean section) {
		CompositeActivity.section = section;
	}

	public static boolean isTopic() {
		return topic;
	}

	public static void setTopic(boolean topic) {
		CompositeActivity.topic = topic;
	}

	public static boolean isScroll() {
		return scroll;
	}

	public static void setScroll(boolean scroll) {
		CompositeActivity.scroll = scroll;
	}

	public static boolean isPay() {
		return pay;
	}

	public static void setPay(boolean pay) {
		CompositeActivity.pay = pay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new activity overwrites this, so the last one created wins, and the reference stays
		// set after that activity is destroyed.
		instance = this;
		CrashApplication.addActivity(this);

		Fragment fragment = null;
		// An extra of 3 builds QuestionBankPay with this activity; 1 or a missing extra falls
		// through with fragment still null.
		switch (getIntent().getIntExtra("onTabSelected", 0)) {
		case 3:
			fragment = new QuestionBankPay(this);
			break;
		case 4:
			fragment = new MenuLeftFragment();
			break;
		}
		// A recreated activity keeps the fragment that the system restored.
		if (fragment != null && savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragment).commit();
		}
	}
}
