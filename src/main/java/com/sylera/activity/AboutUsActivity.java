/*
 * Shows the installed package's version name on an about screen and closes on the back button. On
 * creation the activity adds itself to CrashApplication's activity list.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylera.utils.CrashApplication;
import com.xuexibao.categoryId_1.R;

public class AboutUsActivity extends Activity {

	private TextView tv_version;
	private ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_layout);
		// 将当前activity添加到list列表中
		CrashApplication.addActivity(this);

		tv_version = (TextView) findViewById(R.id.tv_versionName);
		try {
			// Flag 0 asks for no extra package details, since only versionName is read. If the
			// lookup throws NameNotFoundException, the version label is left unset and only the
			// stack trace is printed.
			PackageManager manager = this.getPackageManager();
			// PackageInfo 是安装包在 Android 系统中的抽象表示
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

			String version = info.versionName;
			tv_version.setText("Version：" + version);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		ib_back = (ImageButton) findViewById(R.id.imageButton_aboutus_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});	   
	}
}
