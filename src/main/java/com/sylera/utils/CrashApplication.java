/*
 * Activities register themselves in onCreate. The static list only grows, and it keeps duplicates
 * if one activity registers twice.
 */
package com.sylera.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: keeps every activity that registers itself.
 */
public class CrashApplication extends Application {

	private static List<Activity> activities = new LinkedList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}
}
