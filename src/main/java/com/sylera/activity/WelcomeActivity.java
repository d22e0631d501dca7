/*
 * Forwards straight to LoginActivity and finishes, so it never stays on the back stack. It also
 * holds the updata flag, a static that starts true again in every new process.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylera.utils.CrashApplication;

/**
 * The launcher: opens the login screen.
 */
public class WelcomeActivity extends Activity {

	/**
	 * True once per app start: MainActivity runs the update check while it is set, then clears it.
	 */
	private static boolean updata = true;

	public static boolean isUpdata() {
		return updata;
	}

	public static void setUpdata(boolean updata) {
		WelcomeActivity.updata = updata;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashApplication.addActivity(this);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
