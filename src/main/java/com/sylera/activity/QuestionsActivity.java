package com.sylera.activity;

import android.app.Activity;

/**
 * A target with no behaviour in this project.
 */
public class QuestionsActivity extends Activity {
}
