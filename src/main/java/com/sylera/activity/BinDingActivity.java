/*
 * Lets a customer check an activation code and then redeem it, in two steps. The bind button runs
 * CodeInfoAsyncTask, which posts the typed code and the customer ID to the code-info endpoint. On
 * status 200 it fills the day, name and description labels, shows the confirm button and hides the
 * bind button. The confirm button runs CodeAsyncTask, which posts the same fields to the
 * activation endpoint and returns to MainActivity on status 200. Both tasks share one progress
 * dialog: it is shown before execute and dismissed in onPostExecute.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.data.Code;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.DataString;
import com.sylera.method.HttpPostRequest;
import com.sylera.method.MakeKeyUtils;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuexibao.categoryId_1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BinDingActivity extends Activity implements View.OnClickListener {

	private ImageButton img_binding_back;
	private EditText editText_jhm;
	private Button btn_binding;
	private TextView day, name, description;
	private TextView btn_cancle;
	private Button btn_ok;
	/**
	 * The single dialog used by both tasks. It is shown in onClick and dismissed at the start of
	 * each onPostExecute, whether or not a result arrived.
	 */
	private ProgressDialogLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_layout);
		// 将当前activity添加到list列表中
		CrashApplication.addActivity(this);

		loader = new ProgressDialogLoader(this);

		initViews();
		initClicks();
	}

	private void initViews() {

		img_binding_back = (ImageButton) findViewById(R.id.imageButton_binding_back);

		editText_jhm = (EditText) findViewById(R.id.edit_jhm);

		btn_binding = (Button) findViewById(R.id.btn_bingding);

		btn_cancle = (TextView) findViewById(R.id.binding_cancle);

		day = (TextView) findViewById(R.id.day);

		name = (TextView) findViewById(R.id.name);

		description = (TextView) findViewById(R.id.description);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		// Starts hidden and is made visible only after a code-info lookup returns 200, so the
		// confirm step is reachable only once the code's details are on screen.
		btn_ok.setVisibility(View.GONE);
	}

	private void initClicks() {
		img_binding_back.setOnClickListener(this);
		btn_binding.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Back and cancel share one branch. Both open MainActivity explicitly before finishing,
		// rather than only finishing.
		case R.id.imageButton_binding_back:
		case R.id.binding_cancle:
			Intent toMainIntent = new Intent();
			toMainIntent.setClass(BinDingActivity.this, MainActivity.class);
			startActivity(toMainIntent);
			finish();			
			break;
		case R.id.btn_bingding:	
			loader.showProgressDialog();
			new CodeInfoAsyncTask().execute();
			break;
		case R.id.btn_ok:
			loader.showProgressDialog();
			new CodeAsyncTask().execute();
			break;
		default:
			break;
		}
	}	
	/**
	 * 激活码接口
	 */
	public class CodeAsyncTask extends AsyncTask<String, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(String... params) {

			ReturnData returnData = null;

			Map<String, Object> data = new HashMap<String, Object>();

			String code = editText_jhm.getText().toString().trim();

			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("code", code);

			// 获取加密的key值
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			// The request carries three form fields: data is the serialized map, key is derived by
			// MakeKeyUtils from the same map, and _pkey is a fixed platform tag.
			StringBuilder dataString = DataString.dataString(data);

			postParams.add(new BasicNameValuePair("data", dataString.toString()));

			// 获取key
			postParams.add(new BasicNameValuePair("key", MakeKeyUtils
					.makeKey(data)));

			// 获取_pkey
			String pkey = "Android";
			postParams.add(new BasicNameValuePair("_pkey", pkey));

			// 发送请求，获取返回的json数据
			String json = HttpPostRequest.postCode(GlobalProperty.serverIP
					+ "code/ActiveCode.do", postParams, BinDingActivity.this);

			// A null response leaves returnData null, so onPostExecute only dismisses the dialog
			// and shows no message.
			if (json != null) {

				returnData = ParseJsonUtils.parseJson(json);

			}

			return returnData;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			loader.dismissProgressDialog();
			if (result != null) {

				// The message is shown for every result, success or failure.
				Toast.makeText(BinDingActivity.this, result.getM(), Toast.LENGTH_SHORT).show();

				// Only status 200 leaves this screen. Any other code keeps it open, with the
				// server message already shown, so the code can be edited and retried.
				if (result.getC() == 200) {

					Intent toMainIntent = new Intent();
					toMainIntent
							.setClass(BinDingActivity.this, MainActivity.class);
					startActivity(toMainIntent);
					finish();
				}
			}
		}
	}

	/**
	 * 激活码查询接口
	 */
	public class CodeInfoAsyncTask extends AsyncTask<String, Void, Code> {

		@Override
		protected Code doInBackground(String... params) {

			Code code = null;

			Map<String, Object> data = new HashMap<String, Object>();

			String inputCode = editText_jhm.getText().toString().trim();

			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("code", inputCode);

			// 获取加密的key值
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();

			// Same fields and key derivation as CodeAsyncTask. Only the endpoint and the parsing
			// into Code through FlagRecognitionJsonDataUtils differ.
			StringBuilder dataString = DataString.dataString(data);

			postParams.add(new BasicNameValuePair("data", dataString.toString()));

			// 获取key
			postParams.add(new BasicNameValuePair("key", MakeKeyUtils
					.makeKey(data)));

			// 获取_pkey
			String pkey = "Android";
			postParams.add(new BasicNameValuePair("_pkey", pkey));

			// 发送请求，获取返回的json数据
			String json = HttpPostRequest.postCode(GlobalProperty.serverIP
					+ "code/GetCodeInfo.do", postParams, BinDingActivity.this);
			System.out.println("发送参数：" + data);
			System.out.println("返回结果: " + json);
			if (json != null) {

				code = FlagRecognitionJsonDataUtils.parseJson(json, Code.class);

			}

			return code;
		}

		@Override
		protected void onPostExecute(Code result) {
			loader.dismissProgressDialog();
			if (result != null) {

				Toast.makeText(BinDingActivity.this, result.getM(), Toast.LENGTH_SHORT).show();

				// On 200 the screen switches from lookup to confirm mode: the details are filled
				// in, confirm appears and bind disappears, so the next press goes through
				// CodeAsyncTask.
				if (result.getC() == 200) {

					day.setText("服务天数：" + result.getInfo().getDays() + "天");

					name.setText("服务名称：" + result.getInfo().getName() + "\n"
							+ "服务状态：" + result.getInfo().getServiceState());

					// The description is passed through Html.fromHtml, so any markup in it is
					// shown as styled text.
					description.setText(Html.fromHtml(result.getInfo()
							.getDescription()));

					btn_ok.setVisibility(View.VISIBLE);

					btn_binding.setVisibility(View.GONE);
				}
			}
		}
	}
}
