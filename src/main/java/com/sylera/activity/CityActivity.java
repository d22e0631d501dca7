/*
 * Lets the user pick a city for the current exam category, then loads what the main screen needs
 * and opens it. CitysDataAsyncTask fetches the cities, and cityHandler fills the parallel name and
 * id lists that CityAdapter reads. Tapping a row records the choice. The OK button sends it with
 * UpdateCityDataAsyncTask, and a 200 reply starts a chain: SubjectsDataAsyncTask stores the first
 * subject, then ScrollExamQuestionTypeAsyncTask stores the question-type data and opens
 * MainActivity. Each step starts only after the previous one succeeds.
 */
package com.sylera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.data.CityData;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.QuestionBankScrollData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.NoContentDialog;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CityDataJsonDataUtils;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuexibao.categoryId_1.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class CityActivity extends Activity {

	/**
	 * Parallel lists: list_c holds city names and list_i the matching ids at the same index. The
	 * adapter shows list_c and a tap reads both lists at one position, so every insert has to go
	 * to both.
	 */
	private List<String> list_i, list_c;
	private ListView list_city;
	private CityAdapter cityAdapter;
	private Message message, cityUmessage;
	private Handler cityHandler, updateCityHandler;
	/**
	 * cityName and cityId stay null until a row is tapped. name and id hold the city matched by
	 * name so it can be moved to the top.
	 */
	private String cityId, name, id, cityName;

	private ImageButton img_back;
	private Button btn_OK;
	private Map<String, Object> data;
	private ImageView lastCheckedOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_layout);
		// 将当前activity添加到list列表中
		CrashApplication.addActivity(this);

		Toast.makeText(getApplicationContext(), "该项目需要先选择地区，", Toast.LENGTH_SHORT).show();

		initView();
		initDatas();
	}

	private void initDatas() {

		list_c = new LinkedList<String>();
		list_i = new LinkedList<String>();

		// 在handler中获取并处理信息
		cityHandler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.obj != null) {

					List<CityData> result = (List<CityData>) msg.obj;

					for (CityData data : result) {

						// An entry with this exact name is held back and inserted at index 0 after
						// the loop, so it heads the list. If several entries match, the last one
						// is kept.
						if (data.getName().equals("国家公务员")) {

							name = data.getName();
							id = data.getId();

						} else {

							list_c.add(data.getName());
							list_i.add(data.getId());
						}

					}

					// The held entry goes to index 0 of both lists, which keeps names and ids
					// aligned.
					if (name != null && id != null) {

						list_c.add(0, name);
						list_i.add(0, id);
					}

					cityAdapter.notifyDataSetChanged();

				} else {

					Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT)
							.show();
				}

			}
		};
		// The adapter is attached before the fetch starts. It begins with zero rows, and the
		// handler's notifyDataSetChanged later refreshes it once the lists are filled.
		cityAdapter=new CityAdapter();
		list_city.setAdapter(cityAdapter);
		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 传position
				cityAdapter.setSelectedPosition(position);
				// Invalidating the data set makes the list rebuild its rows, so getView moves the
				// check mark to the new selectedPosition.
				cityAdapter.notifyDataSetInvalidated();

				cityName = list_c.get(position);
				cityId = list_i.get(position);

			}
		});
		new CitysDataAsyncTask().execute();
	}

	private void initView() {

		img_back = (ImageButton) findViewById(R.id.imageButton_city_back);
		btn_OK = (Button) findViewById(R.id.btn_city_ok);
		list_city = (ListView) findViewById(R.id.lv_city);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {

				case R.id.imageButton_city_back:

					finish();
					break;

				case R.id.btn_city_ok:

					// A row tap sets cityName and cityId together, so this test checks that a city
					// has been chosen.
					if (cityName != null && cityId != null) {

						// The handler is created before the task starts because
						// UpdateCityDataAsyncTask.onPostExecute posts its status to it. The status
						// arrives as an Integer in msg.obj, and codes other than 200 and 400 do
						// nothing.
						updateCityHandler = new Handler() {

							public void handleMessage(Message msg) {

								int c = (Integer) msg.obj;

								if (c == 200) {

									new SubjectsDataAsyncTask().execute();
									
								} else if (c == 400) {

									new NoContentDialog(CityActivity.this)
											.showDialog("网络异常");

								}

							}

						};

						new UpdateCityDataAsyncTask().execute();

					} else {

						new NoContentDialog(CityActivity.this)
								.showDialog("请先选择城市");
					}

					break;

				default:
					break;

				}
			}
		};

		img_back.setOnClickListener(listener);
		btn_OK.setOnClickListener(listener);
	}
	
	// 获取城市列表
	public class CitysDataAsyncTask extends
			AsyncTask<Object, Object, List<CityData>> {

		@Override
		protected List<CityData> doInBackground(Object... params) {

			List<CityData> list = null;

			Map<String, Object> data = new HashMap<String, Object>();

			String categoryId = CustomerInfo.getCategoryId();

			data.put("categoryId", categoryId);

			// Cities are requested for the current category. ParseJsonUtils reads the response
			// envelope, and only its data field is passed to CityDataJsonDataUtils.
			String result = RequestUrl.sendData(GlobalProperty.cityList, data,
					CityActivity.this);

			if (result != null) {

				// 调用Json数据类，解析json文件
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();

				list = CityDataJsonDataUtils.parseJson(resultData);
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<CityData> result) {

			// The list is handed to cityHandler instead of being used here. A null or empty list
			// is sent as a null obj, which the handler turns into the network-error toast.
			if (result != null && result.size() > 0) {

				message = cityHandler.obtainMessage();// 获得消息
				message.obj = result;// 加入数据
				cityHandler.sendMessage(message); // 发送消息
			} else {

				message = cityHandler.obtainMessage();// 获得消息
				message.obj = null;// 加入数据
				cityHandler.sendMessage(message); // 发送消息
			}

		}

	}

	public class CityAdapter extends BaseAdapter {

		/**
		 * -1 means no row is selected, so no check mark shows until the first tap.
		 */
		private int selectedPosition = -1;

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getCount() {
			return list_c.size();
		}

		@Override
		public Object getItem(int position) {
			return list_c.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());

			convertView = inflater.inflate(R.layout.city_listview_item, null,
					true);

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.tv_city = (TextView) convertView
					.findViewById(R.id.city_name);

			viewHolder.lastCheckedOption = (ImageView) convertView
					.findViewById(R.id.cityTrue);

			convertView.setTag(viewHolder);

			// Only the row at selectedPosition shows the check image. The other rows use
			// INVISIBLE, which keeps the image's space in the layout.
			if (selectedPosition == position) {

				viewHolder.lastCheckedOption.setVisibility(View.VISIBLE);
			} else {

				viewHolder.lastCheckedOption.setVisibility(View.INVISIBLE);

			}

			viewHolder.tv_city.setText(list_c.get(position));

			return convertView;
		}

		class ViewHolder {

			TextView tv_city;
			ImageView lastCheckedOption;

		}

	}

	public class UpdateCityDataAsyncTask extends
			AsyncTask<Object, Object, ReturnData> {

		@Override
		protected ReturnData doInBackground(Object... params) {

			ReturnData returnData = null;

			Map<String, Object> data = new HashMap<String, Object>();

			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("cityId", cityId);

			// The request is skipped when the customer id or the city id is missing. returnData
			// then stays null, and onPostExecute reports it as 400.
			if (CustomerInfo.getCustomerId() != null && cityId != null) {

				String result = RequestUrl.sendData(GlobalProperty.cityUpdate,
						data, CityActivity.this);

				if (result != null) {

					returnData = ParseJsonUtils.parseJson(result);
				}

			}

			return returnData;

		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			
			
			if (result != null) {

				cityUmessage = updateCityHandler.obtainMessage();
				cityUmessage.obj = result.getC();
				updateCityHandler.sendMessage(cityUmessage);

			} else {

				// A null result, whether from a skipped request or no response, is reported as 400
				// so the handler shows the network-error dialog.
				cityUmessage = updateCityHandler.obtainMessage();
				cityUmessage.obj = 400;
				updateCityHandler.sendMessage(cityUmessage);

			}

		}

	}

	public class SubjectsDataAsyncTask extends
			AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {

			// 获取客户ID
			String customerId = CustomerInfo.getCustomerId();

			// 获取考试栏目ID（名称）
			String categoryId = CustomerInfo.getCategoryId();

			// 创建一个HashMap容器
			Map<String, Object> data = new HashMap<String, Object>();

			// 存入值
			data.put("customerId", customerId);
			data.put("categoryId", categoryId);

			List<FirstScreenJsonData> list = null;

			// Both ids are required. Without them the list stays null and onPostExecute shows the
			// network-error toast.
			if (customerId != null && categoryId != null) {

				String result = RequestUrl.sendData(
						GlobalProperty.allSubjectInformation, data,
						CityActivity.this);

				if (result != null) {

					// 返回基本的json数据
					ReturnData returnData = ParseJsonUtils.parseJson(result);

					String resultData = returnData.getData();

					list = FirstScreenJsonDataUtils.parseJson(resultData);

				}

			}

			return list;

		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> result) {
			super.onPostExecute(result);

			if (result != null && result.size() > 0) {

				// The first returned subject becomes the current one.
				// ScrollExamQuestionTypeAsyncTask reads this subjectId from CustomerInfo, so it
				// must be set before that task starts.
				CustomerInfo.setSubjectId(result.get(0).getSubjectId());
				CustomerInfo.setSubjectName(result.get(0).getSubjectName());

				new ScrollExamQuestionTypeAsyncTask().execute();

			} else {

				Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	// 获取考试类型
	public class ScrollExamQuestionTypeAsyncTask extends
			AsyncTask<String, Void, QuestionBankScrollData> {

		@Override
		protected QuestionBankScrollData doInBackground(String... params) {

			Map<String, Object> data = new HashMap<String, Object>();

			data.put("subjectId", CustomerInfo.getSubjectId());

			// 获取数据
			String json = RequestUrl.sendData(GlobalProperty.examQuestionType,
					data, CityActivity.this);

			QuestionBankScrollData questionBankScrollData = null;

			if (json != null) {

				questionBankScrollData = FlagRecognitionJsonDataUtils
						.parseJson(json, QuestionBankScrollData.class);
			}

			return questionBankScrollData;
		}

		@Override
		protected void onPostExecute(QuestionBankScrollData result) {
			super.onPostExecute(result);

			if (result != null) {

				// startActivity only queues the launch, so MainActivity is created after this
				// method returns, by which time the question-type data below has been stored.
				Intent intent = new Intent(CityActivity.this, MainActivity.class); 
				startActivity(intent);

				CustomerInfo.setQuestionBankScrollData(result);

				finish();

			} else {

				Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

}
