/*
 * Runs the login form. A click shows a wait dialog and starts a task that posts the trimmed name
 * and the password through RequestUrl. Back on the main thread the task closes the dialog and then
 * either toasts, or on code 200 stores the returned customerId and userName in CustomerInfo, opens
 * CityActivity and finishes, so Back does not return here. Later requests that read the customer
 * id depend on this step.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuexibao.categoryId_1.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录：the server checks the name and password; on success the customer is kept in
 * CustomerInfo and the region screen opens.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText edit_user_name, edit_password;
	private Button btn_login;
	private ProgressDialogLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		CrashApplication.addActivity(this);
		loader = new ProgressDialogLoader(this);

		edit_user_name = (EditText) findViewById(R.id.edit_user_name);
		edit_password = (EditText) findViewById(R.id.edit_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// showProgressDialog first closes any dialog still showing, so a second click replaces the
		// dialog but still starts a second request.
		loader.showProgressDialog();
		new LoginAsyncTask().execute();
	}

	public class LoginAsyncTask extends AsyncTask<String, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			// Only the name is trimmed; the password goes out exactly as typed, spaces included.
			data.put("userName", edit_user_name.getText().toString().trim());
			data.put("password", edit_password.getText().toString());
			String result = RequestUrl.sendData(GlobalProperty.login, data,
					LoginActivity.this);
			return result == null ? null : ParseJsonUtils.parseJson(result);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			// Closed before any branch, so the dialog never stays up whatever the outcome.
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				// Data is read as a JSON object into a map, and the casts below expect both
				// members to be strings.
				Map<?, ?> customer = FlagRecognitionJsonDataUtils.parseJson(
						result.getData(), Map.class);
				CustomerInfo.setCustomerId((String) customer.get("customerId"));
				CustomerInfo.setUserName((String) customer.get("userName"));
				startActivity(new Intent(LoginActivity.this, CityActivity.class));
				finish();
			} else {
				Toast.makeText(LoginActivity.this, result.getM(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
