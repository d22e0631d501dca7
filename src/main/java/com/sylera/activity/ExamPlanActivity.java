/*
 * Fetches the exam plans once, on creation, and shows them as a list fragment. onCreate starts an
 * AsyncTask. Its background step posts the customer id through RequestUrl and unwraps the
 * envelope. Its post step runs on the main thread and shows either a toast or the fragment.
 */
package com.sylera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.sylera.data.ExamPlanData;
import com.sylera.data.ReturnData;
import com.sylera.fragment.ExamPlanFragment;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 考试计划：asks the server for the plans of the customer's region and shows them in
 * ExamPlanFragment.
 */
public class ExamPlanActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashApplication.addActivity(this);
		new ExamPlanAsyncTask().execute();
	}

	public class ExamPlanAsyncTask extends AsyncTask<String, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			// Read when the task runs; a successful login sets it, so before that the id sent is
			// null.
			data.put("customerId", CustomerInfo.getCustomerId());
			String result = RequestUrl.sendData(GlobalProperty.examPlan, data,
					ExamPlanActivity.this);
			// A null reply, from a network failure or a non-200 HTTP status, stays null so
			// onPostExecute can tell it apart from a server-side error code.
			return result == null ? null : ParseJsonUtils.parseJson(result);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			if (result == null) {
				Toast.makeText(ExamPlanActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				// Code 200 means success: data holds a JSON array that maps onto ExamPlanData, and
				// replace swaps out any list shown earlier.
				ExamPlanData[] plans = FlagRecognitionJsonDataUtils.parseJson(
						result.getData(), ExamPlanData[].class);
				getSupportFragmentManager().beginTransaction()
						.replace(android.R.id.content,
								new ExamPlanFragment(Arrays.asList(plans))).commit();
			} else {
				// Any other code shows the server's own message m.
				Toast.makeText(ExamPlanActivity.this, result.getM(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
