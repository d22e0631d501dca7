/*
 * Shows the paper list and purchase offer for the current subject and runs the Alipay purchase.
 * initDatas starts PayAsyncTask, which fetches the data; its onPostExecute fills the banner and
 * price block and builds the list adapter. A tap on the offer, or on a row while unpaid, starts
 * ProductOrderAsyncTask, which gets the order string. pay() then calls Alipay on a worker thread
 * and hands the raw result to mPayHandler. A 9000 status starts PayOrderSucessAsyncTask, which
 * reports the payment to the server and redraws the list. Order data passes between these steps
 * through instance fields and CustomerInfo, and onResume reloads the data when the static flags
 * ask for it.
 */
package com.sylera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.data.ProductOrderData;
import com.sylera.data.QuestionBankPayData;
import com.sylera.data.QuestionBankPayDataList;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.PayResult;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.HttpUtil;
import com.sylera.utils.ImageLoader;
import com.sylera.utils.ParseJsonUtils;
import com.xuexibao.categoryId_1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付
 */
public class QuestionBankPay extends Fragment {
	/**
	 * Created in PayAsyncTask.onPostExecute. PayOrderSucessAsyncTask calls notifyDataSetChanged on
	 * it, so a payment must not be confirmed before the list has loaded once.
	 */
	private PayAdapter topicAdapter;
	private View view;
	private Intent intent;
	/**
	 * Filled only inside PayAdapter.getView and read by the row click handler, so it is empty
	 * until at least one row has been drawn.
	 */
	private List<String> pay_id;
	private List<String> pay_paperTitle;
	private List<String> pay_flag;

	private Context context;
	/**
	 * These static fields are written on PayAsyncTask's background thread and shared by every
	 * instance of this fragment.
	 */
	private static String customerId;
	private static String subjectId;
	private static String realOrPayExam;
	private static String mPrivateeduId;
	private ListView lv_pay;
	private ImageView topLayout;
	private static ImageLoader imageLoader;
	private ProgressDialogLoader loader;
	/**
	 * mGoodsId through mCreateSource are set by the click handlers just before
	 * ProductOrderAsyncTask runs, which sends them as its request body.
	 */
	private String mGoodsId; // 购买的商品Id
	private String mGoodsType; // 购买的服务类型
	private String mCustomerId; // 购买者ID

	private String mPayType; // 支付类型，这里是Alipay

	/**
	 * Order string returned by the server; pay() passes it unchanged to PayTask.pay.
	 */
	private String mPayInfo;
	private String mPaySuccessInfo; // 支付成功信息
	private String mCreateSource; // 这里是”Android"

	/**
	 * Message codes; handleMessage chooses its branch by msg.what.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * A context given here takes priority: onAttach only fills context when it is still null.
	 */
	public QuestionBankPay(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The system recreates the fragment through this constructor; onAttach then supplies the
	 * activity as the context.
	 */
	public QuestionBankPay() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (context == null) {
			context = activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(
				R.layout.question_bank_topic_pay_fragment_listview, container,
				false);
		lv_pay = (ListView) view
				.findViewById(R.id.listView_question_bank_topic);

		// Only starts the asynchronous load; the list and payment block are filled later in
		// PayAsyncTask.onPostExecute.
		initDatas();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A row click sets isLoadPay, so coming back to this fragment reloads the list once. The
		// flag is cleared before the reload so later resumes do not repeat it.
		if (isLoadPay) {
			setLoadPay(false);
			initDatas();
		}
		// Set after the server confirms a purchase. If both flags are set, initDatas runs twice in
		// this one call.
		if (CustomerInfo.isProductFinishLoad()) {
			initDatas();
			CustomerInfo.setProductFinishLoad(false);
		}
	}

	/**
	 * 支付数据获取
	 */
	public void initDatas()

	{
		// Each load replaces the loader with a new one on the current context; the click handlers
		// use whichever loader was created last.
		this.loader = new ProgressDialogLoader(context);
		new PayAsyncTask().execute();

	}

	/**
	 * 处理支付宝支付结果
	 */
	private Handler mPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {

				// PayResult parses the raw Alipay string, and resultStatus is compared as text.
				// For example, "9000" reports the payment to the server, "8000" shows the pending
				// message and any other value shows the failure message.
				PayResult resultObj = new PayResult((String) msg.obj);

				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					new PayOrderSucessAsyncTask().execute();
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(getActivity(), "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(getActivity(), "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 在后台线程调用支付宝支付
	 */
	public void pay()

	{
		// The Alipay call runs off the main thread. The raw result string is kept in
		// mPaySuccessInfo because PayOrderSucessAsyncTask sends it to the server after a 9000
		// status.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(getActivity());
				// 调用支付接口，获取支付结果
				mPaySuccessInfo = alipay.pay(mPayInfo);

				// The raw result travels in msg.obj, and mPaySuccessInfo keeps the same string for
				// the later report to the server.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = mPaySuccessInfo;
				mPayHandler.sendMessage(msg);
			}
		};

		// PayTask.pay blocks until Alipay returns, so each pay call gets its own thread.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Static, so one row click marks the reload for every instance, not just the one that was
	 * clicked.
	 */
	private static boolean isLoadPay = false;

	public static boolean isLoadPay() {
		return isLoadPay;
	}

	public static void setLoadPay(boolean isLoadPay) {
		QuestionBankPay.isLoadPay = isLoadPay;
	}

	/**
	 * 获取押题列表及支付信息
	 */
	public class PayAsyncTask extends
			AsyncTask<String, Void, QuestionBankPayData> {

		@Override
		protected QuestionBankPayData doInBackground(String... params) {
			// Customer and subject are read fresh on each run, so a subject changed elsewhere
			// takes effect on the next reload.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			realOrPayExam = GlobalProperty.payExam;
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);
			data.put("realOrPayExam", realOrPayExam);
			data.put("product", "xxb");
			String result = RequestUrl.sendData(
					GlobalProperty.getSubjectPayExamInfo, data, context);
			QuestionBankPayData allTypeList = null;
			// A null response leaves allTypeList null, and onPostExecute then shows the network
			// error Toast.
			if (result != null) {
				ReturnData parseJson = ParseJsonUtils.parseJson(result);
				String resultData = parseJson.getData();
				allTypeList = FlagRecognitionJsonDataUtils.parseJson(
						resultData, QuestionBankPayData.class);
			}
			return allTypeList;
		}

		@Override
		protected void onPostExecute(final QuestionBankPayData payData) {
			final LinearLayout payLayout = (LinearLayout) view
					.findViewById(R.id.layout_question_bank_topic_pay_payment);

			topLayout = (ImageView) view
					.findViewById(R.id.layout_question_bank_topic_payment);
			// An empty list is handled the same way as a failed request: only a Toast is shown and
			// no adapter is set.
			if (payData != null && payData.getList().size() != 0) {

				// Code "1" shows the purchase block, sets IsPay_top to "1" and makes row taps
				// place an order. Any other code hides the block, sets IsPay_top to "0" and makes
				// row taps open the paper.
				if (payData.getCode().equals("1")) {

					CustomerInfo.setIsPay_top("1");
					// 加载顶部图片
					imageLoader = new ImageLoader(
							new ImageLoader.ImageDownloader() {

								@Override
								public Bitmap download(final String path,
										int width, int height)

								{
									return HttpUtil.download(path);
								}
							});
					imageLoader.loadImage(payData.getEdu().getBannerUrl(), -1,
							-2, topLayout);
					payLayout.setVisibility(View.VISIBLE);
					TextView pay_name = (TextView) view
							.findViewById(R.id.pay_pay_name);
					pay_name.setText(CustomerInfo.getSubjectName() + "考前押题");
					TextView pay_money_yuan = (TextView) view
							.findViewById(R.id.pay_pay_money_yuan);
					pay_money_yuan.setText("原价："
							+ payData.getEdu().getOriginalMoney() + "元");
					pay_money_yuan.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
					TextView pay_money_xian = (TextView) view
							.findViewById(R.id.pay_pay_money_xian);
					TextView textview = (TextView) view
							.findViewById(R.id.textview_question_bank_topic_pay_payment);
					textview.setText(payData.getEdu().getMark());
					// 保存支付所需的商品Id和服务类型
					CustomerInfo.setGoodsIdPay(payData.getEdu().getId());
					CustomerInfo.setGoodsNamePay(payData.getEdu()
							.getEduServiceType());
					final Button button = (Button) view
							.findViewById(R.id.button_question_bank_topic_pay_payment);
					final Button pay_info = (Button) view
							.findViewById(R.id.pay_pay_info);
					mPrivateeduId = payData.getEdu().getId();
					// The info button and the whole payment block both start the same order
					// request. The progress dialog stays up until ProductOrderAsyncTask finishes.
					pay_info.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mGoodsId = CustomerInfo.getGoodsIdPay();
							mCustomerId = CustomerInfo.getCustomerId();
							mGoodsType = CustomerInfo.getGoodsNamePay();
							mPayType = "Alipay";
							mCreateSource = "Android";
							loader.showProgressDialog();
							new ProductOrderAsyncTask().execute();
						}
					});
					payLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View clickedView) {
							mGoodsId = CustomerInfo.getGoodsIdPay();
							mCustomerId = CustomerInfo.getCustomerId();
							mGoodsType = CustomerInfo.getGoodsNamePay();
							mPayType = "Alipay";
							mCreateSource = "Android";
							loader.showProgressDialog();
							new ProductOrderAsyncTask().execute();
						}
					});

					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}

					});
				} else {
					payLayout.setVisibility(View.GONE);
					CustomerInfo.setIsPay_top("0");
				}
				// Built in both branches, so the list appears whether or not the purchase block is
				// shown.
				topicAdapter = new PayAdapter(payData.getList());
				lv_pay.setCacheColorHint(Color.TRANSPARENT);
				lv_pay.setAdapter(topicAdapter);
				lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Checks the code captured from the last load, not IsPay_top, so the tap
						// does what the loaded data says until the next reload.
						if (payData.getCode().equals("1")) { // 支付操作
							mGoodsId = CustomerInfo.getGoodsIdPay();
							mCustomerId = CustomerInfo.getCustomerId();
							mGoodsType = CustomerInfo.getGoodsNamePay();
							mPayType = "Alipay";
							mCreateSource = "Android";
							loader.showProgressDialog();
							new ProductOrderAsyncTask().execute();
						} else {
							// The position indexes pay_id, which getView rebuilt from the same
							// list. For example, tapping the third row opens the id at index 2.
							CustomerInfo.setPaperId(pay_id.get(position));
							CustomerInfo
									.setQuestionsType(4);
							intent = new Intent(context, QuestionsActivity.class);

							startActivity(intent);
							CompositeActivity.setPay(true);
						}
						// Set on both paths, so the next onResume reloads the data.
						setLoadPay(true);
					}
				});
			} else {
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class PayAdapter extends BaseAdapter {
		private List<QuestionBankPayDataList> dataInfos;

		public PayAdapter(List<QuestionBankPayDataList> dataInfos) {
			super();
			this.dataInfos = dataInfos;
		}

		@Override
		public int getCount() {
			return dataInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return dataInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// The icon background is set only when a row is first inflated; recycled rows keep the
			// ViewHolder found through getTag.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.question_bank_topic_pay_fragment_listview_item,
						null, true);
				mHolder.pay_icon = (ImageView) convertView
						.findViewById(R.id.imageView_topic_pay_ico);
				mHolder.pay_icon
						.setBackgroundResource(R.drawable.ya);
				mHolder.pay_title = (TextView) convertView
						.findViewById(R.id.textView_question_bank_topic_pay_title);
				mHolder.pay_biaoji = (TextView) convertView
						.findViewById(R.id.textView_question_bank_topic_pay_biaoji);
				mHolder.pay_top_item = (RelativeLayout) convertView
						.findViewById(R.id.pay_top_listview_item);

				mHolder.pay_biaoji.setVisibility(View.GONE);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// The title colour is chosen on every call, so recycled rows follow a purchase too.
			if (!CustomerInfo.getIsPay_top().equals("0")) {
				mHolder.pay_title.setTextColor(getResources().getColor(
						R.color.gray5)); // 设置灰色
			} else {
				mHolder.pay_title.setTextColor(Color.parseColor("#333333")); // 设置黑色
			}
			// Rebuilds all three lists from the whole data set on every getView call, so each row
			// drawn costs work proportional to the list length.
			pay_id = new ArrayList<String>();
			pay_paperTitle = new ArrayList<String>();
			pay_flag = new ArrayList<String>();
			for (QuestionBankPayDataList datas : dataInfos) {
				pay_id.add(datas.getId());
				pay_paperTitle.add(datas.getPaperTitle());
				pay_flag.add(datas.getFlag());
			}

			mHolder.pay_icon.setImageResource(R.drawable.ya);

			// The title comes from pay_paperTitle at the same position, so it lines up with
			// dataInfos.get(position).
			mHolder.pay_title.setText(pay_paperTitle.get(position));
			return convertView;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder {
			private ImageView pay_icon;
			private TextView pay_title;
			private TextView pay_biaoji;
			private RelativeLayout pay_top_item;
		}
	}

	/**
	 * 获取购买此产品的订单 ID
	 *
	 */
	private class ProductOrderAsyncTask extends
			AsyncTask<String, Void, ProductOrderData> {

		@Override
		protected ProductOrderData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("goodsId", mGoodsId);
			data.put("customerId", mCustomerId);
			data.put("goodsType", mGoodsType);
			data.put("payType", mPayType);
			data.put("createSource", mCreateSource);
			String result = RequestUrl.sendData(GlobalProperty.getProductOrder,
					data, context);
			ProductOrderData orderData = null;
			if (result != null) {
				ReturnData parseJson = ParseJsonUtils.parseJson(result);
				String resultString = parseJson.getData();
				orderData = FlagRecognitionJsonDataUtils.parseJson(
						resultString, ProductOrderData.class);
			}
			return orderData;
		}

		@Override
		protected void onPostExecute(ProductOrderData result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes whether the order
			// succeeded or failed.
			loader.dismissProgressDialog();
			// A response without payInfo counts as a failure, because pay() cannot run without the
			// order string.
			if (result != null && result.getPayInfo() != null) {
				mPayInfo = result.getPayInfo();
				pay();
			} else {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 通知服务器支付成功
	 *
	 */
	private class PayOrderSucessAsyncTask extends
			AsyncTask<String, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", mCustomerId);
			data.put("createSource", mPayType);
			// The raw string Alipay returned is sent as it is.
			data.put("paySuccessInfo", mPaySuccessInfo);
			String result = RequestUrl.sendData(GlobalProperty.payOrderSucess,
					data, context);
			ReturnData parseJson = null;
			if (result != null) {
				parseJson = ParseJsonUtils.parseJson(result);
			}
			return parseJson;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				// A code of 200 sets ProductFinishLoad so onResume reloads the data. It also sets
				// IsPay_top to "0", so notifyDataSetChanged redraws the titles in the dark colour.
				if (result.getC() == 200) {
					CustomerInfo.setProductFinishLoad(true);
					CustomerInfo.setIsPay_top("0");
					Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT)
							.show();
					topicAdapter.notifyDataSetChanged();
				} else {
					// Any other code shows the server's message text in the Toast.
					Toast.makeText(getActivity(), result.getM(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
