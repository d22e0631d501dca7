package com.sylera.fragment;

import android.app.Activity;

/**
 * A target with no behaviour in this project.
 */
public class UserInfosActivity extends Activity {
}
