/*
 * Stores one GradeNumber string in a private properties file, reads the file back, and opens the
 * app's store page. Saving writes a new Properties holding only GradeNumber, which replaces
 * anything else in the file. Reading hands back the whole Properties, so callers fetch GradeNumber
 * themselves.
 */
package com.sylera.method;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 评分鼓励：GradeNumber is kept in a Properties file of the app.
 */
public class GradeEncourage {

	private static final String FILE_NAME = "grade.properties";

	/**
	 * The stored properties, or null when nothing has been stored yet.
	 */
	public static Properties getGradeNumber(Context context) {
		try {
			// A missing file throws here, and the catch turns that, like any other read failure,
			// into the null result.
			InputStream in = context.openFileInput(FILE_NAME);
			Properties pro = new Properties();
			pro.load(in);
			in.close();
			return pro;
		} catch (Exception e) {
			return null;
		}
	}

	public static void saveGradeNumber(Context context, String gradeNumber) {
		Properties pro = new Properties();
		pro.setProperty("GradeNumber", gradeNumber);
		try {
			// MODE_PRIVATE truncates the file, so each save replaces the previous content.
			OutputStream out = context.openFileOutput(FILE_NAME,
					Context.MODE_PRIVATE);
			pro.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens this app's page in the app store, or says that no store is there.
	 */
	public static void GradeDialog(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		// Checked first because starting an intent that no activity resolves would throw.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "您的手机上没有安装应用市场", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
