/*
 * Serves as the app's home screen. It registers the activity itself as the click listener for a
 * set of buttons, and onClick sends each view id to a destination activity, setting
 * CompositeActivity's static flags first when it opens a given tab. On creation it makes the
 * window translucent, shows the subject name and, when the network is up, runs a data update while
 * WelcomeActivity's flag is set. The back key first runs a rating check that reads a stored
 * counter; one custom dialog then shows either a rating request or a leave prompt, and the static
 * isGrade flag tells the shared button handlers which of the two is showing.
 */
package com.sylera.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylera.global.CustomerInfo;
import com.sylera.method.GradeEncourage;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.NoContentDialog;
import com.sylera.method.UpData;
import com.sylera.utils.CrashApplication;
import com.xuexibao.categoryId_1.R;

import java.util.Properties;

public class MainActivity extends FragmentActivity implements OnClickListener {
	private ImageButton img_menu, imageButton_tab;
	private Button btn_view, btn_book, btn_zj, btn_zt, btn_zuj, btn_yj,
			btn_error, btn_save,btn_history;
	private Button img_buy;
	/**
	 * Holds the layout of the dialog that showDialogByFinish most recently inflated; DialogClick
	 * finds its buttons here, so it must be set before DialogClick runs.
	 */
	private RelativeLayout layout_finish;
	private LayoutInflater inflater_finish;
	/**
	 * The button handlers dismiss whatever dialog this field holds when they are clicked.
	 */
	private Dialog dialog;
	/**
	 * Static, so it outlives this instance; GradeMethod sets it when the rating prompt is shown,
	 * and only the dialog buttons clear it.
	 */
	public static boolean isGrade = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// The rating prompt, when due, shows instead of the leave prompt.
			GradeMethod();
			if (!isGrade) {
				showDialogByFinish("亲，不再学习一会儿吗？", "继续学习", "休息一会");
			}
			// Consumed, so only the prompt's buttons leave the hub.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void showDialogByFinish(String hint, String okName,
			String cancelName) {
		inflater_finish = LayoutInflater.from(MainActivity.this);
		layout_finish = (RelativeLayout) inflater_finish.inflate(
				R.layout.question_bank_pay_dialog, null);

		TextView tv_reminderContent = (TextView) layout_finish
				.findViewById(R.id.textview_QuestionBankPay_dialog_reminder_content);
		tv_reminderContent.setText(hint);
		dialog = new AlertDialog.Builder(MainActivity.this).create();// 创建Dialog
		// Not cancelable, so back or an outside tap cannot close it; only the two buttons dismiss
		// it, and only they reset isGrade.
		dialog.setCancelable(false);
		dialog.show();
		// Set after show(), since an AlertDialog installs its own layout when first shown and
		// would replace a view set earlier.
		dialog.getWindow().setContentView(layout_finish);
		DialogClick(okName, cancelName);
	}

	/**
	 * Labels the two buttons of the current layout_finish and attaches handlers that test isGrade
	 * at click time, so the same pair serves both prompts. For the rating prompt the cancel button
	 * reads "鼓励一下" and the OK button reads "以后再说".
	 */
	public void DialogClick(String okName, String cancelName) {
		Button btnCancel = (Button) layout_finish
				.findViewById(R.id.button_QuestionBankPay_dialog_Cancel);
		Button btnOK = (Button) layout_finish
				.findViewById(R.id.button_QuestionBankPay_dialog_OK);
		btnCancel.setText(cancelName);
		btnOK.setText(okName);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_finish = (RelativeLayout) inflater_finish.inflate(
						R.layout.question_bank_pay_dialog, null);
				
				// In the rating prompt, cancel is the encourage choice, so the rating dialog
				// opens; the counter is stored as "0", so the prompt stays away until the count
				// reaches 20 again.
				if (isGrade) {
					
					GradeEncourage.GradeDialog(MainActivity.this);
					GradeEncourage.saveGradeNumber(MainActivity.this, "0");
					isGrade=false;
				}else{
					//这里自定义系统推出的事件
					Intent intent = new Intent(Intent.ACTION_MAIN);  
					// Starting the home intent as a new task brings up the launcher, and finish()
					// then closes this screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |   
						    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);  
					intent.addCategory(Intent.CATEGORY_HOME); 
					startActivity(intent);
					MainActivity.this.finish();
				}
				
				dialog.dismiss();
			}
		});
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_finish = (RelativeLayout) inflater_finish.inflate(
						R.layout.question_bank_pay_dialog, null);
				
				// Declining also stores "0", so either answer puts off the next rating prompt the
				// same way.
				if (isGrade) {
					
					GradeEncourage.saveGradeNumber(MainActivity.this, "0");
					isGrade=false;
				}
               dialog.dismiss();
			   }
		       });
	       }
	/**
	 * Reads the stored GradeNumber and, when it parses to 20 or more (e.g. "20" or "35", but not
	 * "19"), sets isGrade and shows the rating prompt. A null Properties object or an empty value
	 * leaves isGrade unchanged; a non-numeric value makes parseInt throw NumberFormatException.
	 */
	private void GradeMethod() {
		Properties pro=GradeEncourage
				.getGradeNumber(MainActivity.this);
		if (pro!=null) {
		String gradeNumber = pro
				.getProperty("GradeNumber");
		if (!TextUtils.isEmpty(gradeNumber)) {
			if (Integer.parseInt(gradeNumber) >= 20) {
				
				isGrade=true;
				
				showDialogByFinish("如果您觉得我们做的还不错，请给我们评分鼓励一下吧 :）",
						"以后再说", "鼓励一下");
			}
		}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Every view registered in initClicks arrives here and is matched by its id.
		switch (v.getId()) {
		case R.id.imageButton_menu:
			((DrawerLayout) findViewById(R.id.drawer_layout))
					.openDrawer(Gravity.LEFT);
			break;
		case R.id.btn_book:
			intent = new Intent(this, BookActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_view:
			// 考试计划
			intent = new Intent(this, ExamPlanActivity.class);
			startActivity(intent);
			break;
		// 题库
		case R.id.img_buy:
			intent = new Intent(this, MySubjectActivity.class);
			startActivity(intent);
			break;
		// Opens tab 4 with id 1 and sets none of CompositeActivity's static flags, so they keep
		// whatever the last tab launch set.
		case R.id.imageButton_tab:
			intent = new Intent(this, CompositeActivity.class);
			intent.putExtra("onTabSelected", 4);
			intent.putExtra("id", 1);
			startActivity(intent);
			break;
		case R.id.btn_error:
			intent = new Intent(this, ErrorRecognitionActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_save:
			intent = new Intent(this, FlagRecognitionActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_jl:
			intent = new Intent(this, ExerciseActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_zj:
			// 分节目录
			intent = new Intent(this, CompositeActivity.class);
			intent.putExtra("onTabSelected", 0);
			// The flags are set before startActivity so CompositeActivity can read them when it
			// starts; each of the four tab buttons sets exactly one flag true, matching its tab
			// index 0 to 3.
			CompositeActivity.setSection(true);
			CompositeActivity.setTopic(false);
			CompositeActivity.setScroll(false);
			CompositeActivity.setPay(false);
			startActivity(intent);
			break;
		case R.id.btn_ln:
			// 历年真题
			intent = new Intent(this, CompositeActivity.class);
			intent.putExtra("onTabSelected", 1);
			CompositeActivity.setSection(false);
			CompositeActivity.setTopic(true);
			CompositeActivity.setScroll(false);
			CompositeActivity.setPay(false);
			startActivity(intent);
			break;
		case R.id.btn_zujuan:
			// 模拟考试
			intent = new Intent(this, CompositeActivity.class);
			intent.putExtra("onTabSelected", 2);
			CompositeActivity.setSection(false);
			CompositeActivity.setTopic(false);
			CompositeActivity.setScroll(true);
			CompositeActivity.setPay(false);
			startActivity(intent);
			break;
		case R.id.btn_yt:
			// 押题密卷
			intent = new Intent(this, CompositeActivity.class);
			intent.putExtra("onTabSelected", 3);
			CompositeActivity.setSection(false);
			CompositeActivity.setTopic(false);
			CompositeActivity.setScroll(false);
			CompositeActivity.setPay(true);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		CrashApplication.addActivity(MainActivity.this);
		// Translucent status and navigation bars let the layout draw behind the system bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		getWindow().setTitleColor(Color.parseColor("#222222"));
		initViews();
		// Must follow initViews, since img_buy is null until it is bound.
		img_buy.setText(CustomerInfo.getSubjectName());
		// 检测网络
		if (NetworkInfoUtils.checkNetState(MainActivity.this)) {
			// The update runs only while WelcomeActivity's flag is true; clearing the flag
			// afterwards stops later MainActivity launches from running it again.
			if (WelcomeActivity.isUpdata() == true) {
				// 检查集合更新
				UpData update = new UpData(MainActivity.this);
				update.initDatas();
				WelcomeActivity.setUpdata(false);
			}
		} else {
			new NoContentDialog(MainActivity.this)
					.showDialog("操作失败暂无网络连接");
		}
		// Listeners are attached whether or not the network check passed, so the buttons work
		// offline.
		initClicks();

	}

	/**
	 * Not all field names match their ids (btn_zt is btn_ln, btn_zuj is btn_zujuan, btn_yj is
	 * btn_yt, btn_history is btn_jl), and onClick switches on the ids.
	 */
	private void initViews() {
		img_menu = (ImageButton) findViewById(R.id.imageButton_menu);
		imageButton_tab = (ImageButton) findViewById(R.id.imageButton_tab);
		btn_view = (Button) findViewById(R.id.btn_view);
		btn_book = (Button) findViewById(R.id.btn_book);
		btn_zj = (Button) findViewById(R.id.btn_zj);
		btn_zuj = (Button) findViewById(R.id.btn_zujuan);
		btn_zt = (Button) findViewById(R.id.btn_ln);
		btn_yj = (Button) findViewById(R.id.btn_yt);
		btn_error = (Button) findViewById(R.id.btn_error);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_history = (Button) findViewById(R.id.btn_jl);
		img_buy = (Button) findViewById(R.id.img_buy);
	}

	/**
	 * Registers the activity for all twelve views; a view left out of this list would never reach
	 * onClick.
	 */
	private void initClicks() {
		img_menu.setOnClickListener(this);
		imageButton_tab.setOnClickListener(this);
		btn_view.setOnClickListener(this);
		btn_book.setOnClickListener(this);
		btn_zj.setOnClickListener(this);
		btn_zuj.setOnClickListener(this);
		btn_zt.setOnClickListener(this);
		btn_yj.setOnClickListener(this);
		btn_error.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_history.setOnClickListener(this);
		img_buy.setOnClickListener(this);
	}

}
