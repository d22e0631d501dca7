/*
 * Shows a cart of sale items not yet bought and pays for the chosen ones through Alipay.
 * SaleListDataAsyncTask fetches the list: the entry whose service type equals the "type" extra
 * fills the fixed head row (chooise, tv_monery), and the rest fill list_c, which Adapter draws.
 * The head checkbox, the select-all box and the row listeners all update the shared total RMB, the
 * checked row positions in integers and their count numChooise. The buy button joins the chosen
 * ids and types, and ProductOrderAsyncTask gets pay info. pay() then runs the Alipay task off the
 * main thread, and mPayHandler hands a 9000 result to PayOrderSucessAsyncTask, which confirms with
 * the server and closes the screen.
 */
package com.sylera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sylera.data.ProductOrderData;
import com.sylera.data.ReturnData;
import com.sylera.data.Sale;
import com.sylera.data.SaleListData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.DataString;
import com.sylera.method.HttpPostRequest;
import com.sylera.method.MakeKeyUtils;
import com.sylera.method.NoContentDialog;
import com.sylera.method.PayResult;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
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

public class MyCarActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Message codes for mPayHandler: SDK_PAY_FLAG carries the raw Alipay result string, and
	 * SDK_CHECK_FLAG carries a check result that is only shown as a toast.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private ImageButton buy;
	private TextView tv_all_monery,tv_monery;
	private Button buy_all;
	private CheckBox chooiseAll,chooise;
	private ListView noshopping;
	private Adapter adapter;
	private ProgressDialogLoader loader;
	/**
	 * Running total in yuan of the head item and every checked row. Each checkbox change adds or
	 * subtracts in place, so every add must be matched by a subtract.
	 */
	private double RMB=0;
	/**
	 * Number of checked list rows, not counting the head item; it is compared with list_c.size()
	 * to decide the select-all box.
	 */
	private int numChooise;
	private Boolean flag = false;
	// 商品类型
	public enum Type {
		/**
		 * Each constant carries a Chinese display name, returned by getChineseName.
		 */
		Exam("试题"), Video("视频"), PrivateEdu("私教"), ChapterPaperEdu("章节卷服务"), RealPaperEdu(
				"真题卷服务"), PayPaperEdu("付费卷服务"), BookEdu("电子书服务"), PackGoods("打包商品"), Book(
				"电子书");

		private String chineseName;

		private Type(String chineseName) {
			this.chineseName = chineseName;
		}

		public String getChineseName() {
			return chineseName;
		}
	}

	/**
	 * Rows shown by Adapter: every fetched sale entry except the one matching type, copied field
	 * by field.
	 */
	List<SaleListData> list_c = new ArrayList<SaleListData>();
	
	private String type;
	/**
	 * Positions in list_c of checked rows, in the order they were checked; the buy button sends
	 * them in this order after the head item.
	 */
	private List<Integer> integers=new ArrayList<Integer>();
	/**
	 * Comma-separated goods ids and matching service types, built by the buy button and read by
	 * ProductOrderAsyncTask on its background thread.
	 */
	StringBuffer goodid = new StringBuffer();
	StringBuffer goodType = new StringBuffer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_car_layout);
		CrashApplication.addActivity(this);
		loader = new ProgressDialogLoader(this);
		// Service type that picks which fetched entry becomes the pre-checked head item; if it is
		// null, no entry matches.
		type = getIntent().getStringExtra("type");
		initViews();
		// Loading starts before initClick, but the result is applied in onPostExecute on the main
		// thread, after onCreate has wired the listeners.
		initDatas();
		initClick();
	}

	private void initClick() {
		buy.setOnClickListener(this);
		buy_all.setOnClickListener(this);
		chooise.setOnClickListener(this);
		chooiseAll.setOnClickListener(this);
	}

	private void initViews() {
		noshopping = (ListView) findViewById(R.id.my_noshopping);
		View view = LayoutInflater.from(this).inflate(R.layout.header_layout,
				null, false);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setText("未购买的模块还有:");
		noshopping.addHeaderView(view);
		buy = (ImageButton) findViewById(R.id.imageButton_buy);
		tv_all_monery = (TextView) findViewById(R.id.all_monery);
		buy_all = (Button) findViewById(R.id.btn_buy_all);
		chooiseAll = (CheckBox) findViewById(R.id.buy_all);
		chooise = (CheckBox) findViewById(R.id.buy_name);
		tv_monery = (TextView) findViewById(R.id.RMB_Y);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buy_name:
			// The head price is read back from its text, so the total follows whatever tv_monery
			// shows.
			double money = Double.parseDouble(tv_monery.getText().toString());
			if (chooise.isChecked()) {
				RMB += money;
				// When every list row is already checked, checking the head completes the
				// selection and ticks select-all.
				if (numChooise == list_c.size()) {
					chooiseAll.setChecked(true);
				}
			} else {
				RMB -= money;
				chooiseAll.setChecked(false);
			}
			tv_all_monery.setText("合计：￥" + RMB + "元");
			break;
		case R.id.imageButton_buy:
			finish();
			break;
		case R.id.buy_all:
			// Totals and selection are rebuilt from zero, and a fresh Adapter re-adds rows as they
			// are drawn. Example: head 30, rows 10 and 20 both drawn: row 0 sets RMB to 40, row 1
			// adds 20, giving 60.
			numChooise=0;RMB=0;integers.clear();
			if (chooiseAll.isChecked()) {
				// chooise has only a click listener, so setting it here leaves RMB alone; the
				// adapter adds the head price when it draws row 0 or finds no row checked.
				chooise.setChecked(true);
				adapter = new Adapter(0);
				noshopping.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				chooise.setChecked(false);
				adapter = new Adapter(1);
				noshopping.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			tv_all_monery.setText("合计：￥" + RMB + "元");
			break;
		case R.id.btn_buy_all:

			// Fresh buffers, so a second tap does not append to the previous order.
			goodid = new StringBuffer();
			goodType = new StringBuffer();
			// Without a head item (no "type" extra matched) the tag is unset and the head box
			// orders nothing.
			if (chooise.isChecked() && tv_monery.getTag() != null) {
				// Head id 7 with rows 3 and 5 checked gives goodid "7,3,5"; the comma after the
				// head is added only when checked rows follow.
				if (integers.size() == 0) {
					goodType.append(tv_monery.getTag().toString());
					goodid.append(tv_monery.getId());
				}else{
					goodType.append(tv_monery.getTag().toString() + ",");
					goodid.append(tv_monery.getId() + ",");
				}
			}
			// The last entry gets no trailing comma.
			for (int i = 0; i < integers.size(); i++) {
				if (i + 1 == integers.size()) {
					goodid.append(list_c.get(integers.get(i)).getId());
					goodType
						.append(list_c.get(integers.get(i)).getEduServiceType());
				} else {
					goodid.append(list_c.get(integers.get(i)).getId() + ",");
					goodType.append(list_c.get(integers.get(i)).getEduServiceType() + ",");
				}
			}
			if (goodid == null || goodid.length() == 0) {
				Toast.makeText(getApplicationContext(), "请先选择您要购买的商品",
						Toast.LENGTH_SHORT).show();
			} else {
				loader.showProgressDialog();
				new ProductOrderAsyncTask().execute();
			}
			break;
		default:
			break;

		}
	}

	private void initDatas() {
		loader.showProgressDialog("正在加载中");
		new SaleListDataAsyncTask().execute();
	}

	private class ProductOrderAsyncTask extends
			AsyncTask<String, Void, ProductOrderData> {

		@Override
		protected ProductOrderData doInBackground(String... params) {
			// The order request names the goods, their types and Alipay as the payment method.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("goodsId", goodid);
			map.put("customerId",CustomerInfo.getCustomerId());
			map.put("goodsType", goodType);
			map.put("payType", "Alipay");
			map.put("createSource", "Android");
			String result = RequestUrl.sendData(GlobalProperty.getProductOrder,map,MyCarActivity.this);
			if (result != null) {
				// The response is an envelope whose data string holds the order; a null response
				// or missing pay info ends in the network error dialog.
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				return FlagRecognitionJsonDataUtils.parseJson(resultData, ProductOrderData.class);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ProductOrderData result) {
			super.onPostExecute(result);
			loader.dismissProgressDialog();
			if (result != null && result.getPayInfo() != null) {
				// Kept in a field because pay() reads it from its worker thread.
				mPayInfo = result.getPayInfo();
				pay();
			} else if (MyCarActivity.this != null) {
				new NoContentDialog(MyCarActivity.this).showDialog("网络异常");
			}
		}

	}
	
	@SuppressLint("HandlerLeak")
	private Handler mPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string; only status 9000 goes on to server
				// confirmation.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					new PayOrderSucessAsyncTask().execute();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyCarActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(MyCarActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(MyCarActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	private String mPayInfo;
	public void pay() {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and hands
		// the raw result to mPayHandler.
		Runnable payRunnable = new Runnable() {
			public void run() {
				PayTask alipay = new PayTask(MyCarActivity.this);
				// Stored so PayOrderSucessAsyncTask can send the same raw result to the server.
				mPaySuccessInfo = alipay.pay(mPayInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = mPaySuccessInfo;
				mPayHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private String mPaySuccessInfo;
	private class PayOrderSucessAsyncTask extends
			AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The server receives the raw Alipay result string to confirm the payment.
			map.put("customerId", CustomerInfo.getCustomerId());
			map.put("createSource", "Alipay");
			map.put("paySuccessInfo", mPaySuccessInfo);
			String result = RequestUrl.sendData(GlobalProperty.payOrderSucess, map,
					MyCarActivity.this);
			if (result != null) {
				return ParseJsonUtils.parseJson(result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				// Code 200 marks success: the product-loaded flag is set and the screen closes.
				// Any other code shows the server's message m.
				if (result.getC() == 200) {
					CustomerInfo.setProductFinishLoad(true);
					Toast.makeText(MyCarActivity.this, "购买成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(MyCarActivity.this, result.getM(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MyCarActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public class SaleListDataAsyncTask extends AsyncTask<String, Void, Sale> {

		@Override
		protected Sale doInBackground(String... params) {
			String json = null;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", CustomerInfo.getCustomerId());
			map.put("subjectId", CustomerInfo.getSubjectId());
			List<NameValuePair> paramsHeader = new ArrayList<NameValuePair>();
			// The map is sent as a data string plus a key computed from the same map, and the
			// _pkey value marks the client as Android.
			StringBuilder builder = DataString.dataString(map);
			paramsHeader.add(new BasicNameValuePair("data", builder.toString()));
			paramsHeader.add(new BasicNameValuePair("key", MakeKeyUtils.makeKey(map)));
			paramsHeader.add(new BasicNameValuePair("_pkey", "Android"));
			json = HttpPostRequest.postCode(GlobalProperty.serverIP
					+ GlobalProperty.saleList, paramsHeader, MyCarActivity.this);

			if (json != null) {
				// The sale list response is parsed straight into Sale, without the envelope step
				// used for orders.
				return FlagRecognitionJsonDataUtils.parseJson(json, Sale.class);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Sale result) {
			

			SaleListData s;
			loader.dismissProgressDialog();

			if (result != null && result.getList() != null) {
				if (result.getC() == 200) {
					for (int i = 0; i < result.getList().size(); i++) {
						// The matching entry becomes the head row: its name, price, type (as tag)
						// and id (as view id) go onto the head views, and RMB starts at its price.
						// If several entries match, each overwrites the head, so the last one is
						// kept.
						if (type != null&&type.equals(result.getList().get(i).getEduServiceType())) {
							chooise.setText(result.getList().get(i).getName());
							tv_monery.setText(""+ result.getList().get(i).getPayMoney());
							tv_monery.setTag(result.getList().get(i).getEduServiceType());
							tv_monery.setId(result.getList().get(i).getId());
							RMB  = result.getList().get(i).getPayMoney();
							chooise.setChecked(true);
							tv_all_monery.setText("合计：￥" + RMB + "元");
							result.getList().remove(i);
							// 移除后下一项已移到当前下标
							i--;
						} else {
							s = new SaleListData();
							s.setName(result.getList().get(i).getName());
							s.setEduServiceType(result.getList().get(i).getEduServiceType());
							s.setId(result.getList().get(i).getId());
							s.setPayMoney(result.getList().get(i).getPayMoney());
							s.setServiceDay(result.getList().get(i).getServiceDay());
							list_c.add(s);
						}
					}
					// The adapter is built only after list_c is complete, because its drawn array
					// is sized from list_c when it is constructed.
					adapter = new Adapter(1);
					noshopping.setAdapter(adapter);
				} else {
					Toast.makeText(MyCarActivity.this, result.getM(),Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(MyCarActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * num 0 draws every row checked and adds it to the totals the first time it is drawn, and num 1
	 * draws rows unchecked. A redrawn row shows its tick from integers and leaves the totals.
	 */
	public class Adapter extends BaseAdapter {
		
		private int num;
		/**
		 * One flag per row, so that num 0 adds a row's price only on its first draw.
		 */
		private boolean[] drawn = new boolean[list_c.size()];
		
		public Adapter(int n){
			num=n;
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
			// A new row view is inflated on every call, so no listener from an earlier draw is
			// left on it.
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.mycar_listview_item, null, true);
			
			final CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.buy_name);
			if(num==0&&!drawn[position]){
				drawn[position]=true;
				checkBox.setChecked(true);
				// Row 0 resets RMB to its price plus the head price, so a first pass starts the
				// sum from the head; other rows add to it.
				if(position == 0){
					double money = Double.parseDouble(tv_monery.getText().toString());
					RMB = list_c.get(position).getPayMoney()+money;
					integers.add(position);
				}else{
					RMB += list_c.get(position).getPayMoney();
					integers.add(position);
				}
				numChooise = integers.size();
				tv_all_monery.setText("合计：￥" + RMB + "元");
			}else{
				// With no row checked, the total is recalculated from the head alone, which clears
				// any leftover sum.
				if(integers.isEmpty()){
					numChooise=0;
					if(chooise.isChecked()){
						double money= Double.parseDouble(tv_monery.getText().toString());
						RMB=money;
					}else{
						RMB=0;
					}
				}
				// The tick is set before the change listener is attached, so redrawing does not
				// count the price again.
				checkBox.setChecked(integers.contains(position));
				tv_all_monery.setText("合计：￥" + RMB + "元");
			}
			TextView priceText = (TextView) view.findViewById(R.id.RMB_Y);
			checkBox.setText(list_c.get(position).getName());
			priceText.setText("" + list_c.get(position).getPayMoney());
			// Tapping anywhere on the row toggles the box, which runs the change listener below.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
					} else {
						checkBox.setChecked(true);
					}
				}
			});
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						RMB += list_c.get(position).getPayMoney();
						numChooise += 1;
						integers.add(position);
						tv_all_monery.setText("合计：￥" + RMB + "元");
					} else {
						numChooise -= 1;
						// The cast makes remove treat the position as a value, not as an index.
						integers.remove((Integer) position);
						RMB -= list_c.get(position).getPayMoney();
						tv_all_monery.setText("合计：￥" + RMB + "元");
					}
					// Select-all is ticked only when every row and the head are checked.
					if (numChooise == list_c.size() && chooise.isChecked()) {
						chooiseAll.setChecked(true);
					} else {
						chooiseAll.setChecked(false);
					}
				}
			});

			return view;
		}
	}
}
