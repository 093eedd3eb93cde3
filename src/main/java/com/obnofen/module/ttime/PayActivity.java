/*
 * Runs a cashier screen for the order passed in the launching intent's "row" extra, letting the
 * user choose WeChat, Alipay or wallet payment plus an optional coupon. payinfo holds the amounts,
 * which calcPayAmount recomputes whenever the coupon changes, and paydetailjson turns the method
 * and coupon into the split sent to the server. After the server accepts the submission, Alipay
 * and WeChat payments need a second signing request and then the payment SDK, whose outcome comes
 * back through mHandler or a broadcast receiver. Success paths show a PAY_SUCCESS dialog, and
 * processDialogOK then opens a screen chosen by order type and closes this one.
 */
package com.obnofen.module.ttime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.obnofen.api.PayApi;
import com.obnofen.api.UserApi;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.PayInfo;
import com.obnofen.module.login.VerifyPayPasswordActivity;
import com.obnofen.module.match.MatchOrderDetailActivity;
import com.obnofen.module.mycoupon.MyCouponsUseActivity;
import com.obnofen.module.myorder.MyOrderDetailActivity;
import com.obnofen.module.mywallet.MyWalletActivity;
import com.obnofen.module.self.SelfServiceActivity;
import com.obnofen.module.travel.TravelOrderDetailActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.LogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import rx.Observable;
import rx.functions.Action1;

import tpl.alipay.PayResult;
import tpl.wechat.MD5;

public class PayActivity extends VerifyPayPasswordActivity {
	/**
	 * Payment method code: 1 Alipay, 2 WeChat, 3 wallet; paydetailjson uses 4 for the coupon
	 * entry. initView sets it to 2 before any payment can start.
	 */
	private int payType = 3;
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int PAY_SUCCESS = 3;
	private String orderInfo; // 签名后完整的orderInfostring
	/**
	 * Fields parsed from the XML returned by the WeChat signing request; genPayReq reads its
	 * prepay_id.
	 */
	private Map<String, String> resultunifiedorder;
	private PayReq req = new PayReq();
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	private MyData couponData;
	private MyRow couponRow;
	/**
	 * Coupon value actually applied, capped at the order total, and 0 when no coupon is chosen.
	 */
	private int couponAmount;
	private MyRow myWalletRow;
	private PayInfo payinfo;
	/**
	 * Set by initView for order types 1, 2, 3 and 5; showWallet only fetches coupons when it is
	 * true.
	 */
	private boolean bUseCoupon =false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		ViewHelper.setEText(this, R.id.header_title, getString(R.string.cashier));
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		MyRow payrow = U.getRow(getIntent().getExtras(), "row");
		ViewHelper.setEText(this, R.id.title, payrow.getString("orderName"));
		// Order matters: initView reads payinfo, and showWallet reads bUseCoupon, which initView
		// sets.
		initdata(payrow);
		initView();
		showWallet();
	}

	public void initdata(MyRow payrow) {
		payinfo = new PayInfo();
		payinfo.totalamount = U.formatPrice(payrow.getString("TotalAmount"));
		// The payable amount equals the total until calcPayAmount applies a coupon.
		payinfo.payamount = payinfo.totalamount;
		payinfo.orderid = payrow.getString("orderNo");
		payinfo.ordertype = payrow.getInt("payCallback");
		payinfo.ordername = payrow.getString("orderName");
	}

	private void initView() {
		RadioButton wei_pay = (RadioButton) findViewById(R.id.wei_pay);
		// payType is set by hand because the change listener is attached only further down, so
		// this setChecked does not reach it.
		wei_pay.setChecked(true);
		payType = 2;
		// Order type 0 hides the wallet option, so that order cannot be paid from the wallet.
		if (payinfo.ordertype == 0) {
			ViewHelper.hide(this, R.id.my_pay_layout);
			ViewHelper.hide(this, R.id.my_pay);
		} 
		if (payinfo.ordertype == 1 || payinfo.ordertype == 2
				|| payinfo.ordertype == 5 ||payinfo.ordertype == 3) {
			bUseCoupon = true;
			ViewHelper.show(this, R.id.my_coupons);
		}
		ViewHelper.setEText(this, R.id.price,
				getString(R.string.money_tip) + payinfo.totalamount + getString(R.string.yuan));
		calcPayAmount();
		RadioGroup paygroup = (RadioGroup) findViewById(R.id.paygroup);
		paygroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.wei_pay:
							payType = 2;
							break;
						case R.id.bao_pay:
							payType = 1;
							break;
						case R.id.my_pay:
							payType = 3;
							break;
						default:
							break;
						}
					}
				});
	}
	/**
	 * Recomputes the payable amount from the total on every call, so switching or clearing a
	 * coupon never subtracts twice. Example: total 100 with a coupon of 30 gives couponAmount 30
	 * and payamount 70.
	 */
	private void calcPayAmount() {
		payinfo.payamount = payinfo.totalamount;
		if (couponRow != null) {
			couponAmount = U.formatPrice(couponRow.getString("Amount"));
			// Clamp: total 100 with a coupon of 120 gives couponAmount 100 and payamount 0, never
			// a negative amount.
			if (couponAmount > payinfo.payamount){
				couponAmount = payinfo.payamount; 
			}
			payinfo.payamount -= couponAmount;
			String msg = String.format(
					getString(R.string.coupon_msg_sub),
					couponAmount);
			ViewHelper.setEText(this, R.id.sub_coupon, msg);
		}else  {
			couponAmount = 0;
			ViewHelper.setEText(this, R.id.sub_coupon, "");
		}
		ViewHelper.setEText(this, R.id.total_price,
				getString(R.string.money_tip) + payinfo.payamount + getString(R.string.yuan));
	}
	/**
	 * The base class handles the click first, and then this switch handles the ids of this screen.
	 */
	@Override
	public void doWork(View v) {
		super.doWork(v);
		switch (v.getId()) {
		case R.id.my_coupons:
			if (couponData != null && couponData.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("pay", "1");
				bundle.putString("orderid", payinfo.orderid);
				bundle.putString("ordertype", String.valueOf(payinfo.ordertype));
				if (couponRow != null) {
					bundle.putSerializable("couponRow", couponRow);
				}
				// Request code 10010 is matched in onActivityResult; the current couponRow is
				// passed so the picker receives the selection.
				openIntent(MyCouponsUseActivity.class,R.string.balance_coupon,bundle,10010);
			} else {
				DialogHelper.showInfo(this, R.string.coupon_msg_not);
			}
			break;
		case R.id.my_pay_layout:
			ViewHelper.setRadio(this, R.id.my_pay, true);
			payType = 3;
			break;
		case R.id.bao_pay_layout:
			ViewHelper.setRadio(this, R.id.bao_pay, true);
			payType = 1;
			break;
		case R.id.wei_pay_layout:
			ViewHelper.setRadio(this, R.id.wei_pay, true);
			payType = 2;
			break;
		case R.id.pay:
			doPay();
			break;
		}
	}

	private void doPay() {
		// The balance check runs only after showWallet has loaded myWalletRow; before that the
		// wallet payment goes ahead unchecked.
		if (payType == 3 && myWalletRow != null && payinfo.payamount > myWalletRow.getInt("MyWallet")) {
			DialogHelper.showToast(this, R.string.wallet_insufficient);
		} else {
			// The split is built before the password prompt, so the submission that follows a
			// successful check uses it as it is.
			paydetailjson();
			if (payType == 3) {
				showPayPassword(String.valueOf(payinfo.payamount));
			} else {
				SumbitPaymentInfo();
			}
		}
	}
	/**
	 * Builds a JSON array with one entry for the chosen method and one for the coupon, then
	 * URL-encodes it. Example: payType 2, payamount 80, couponAmount 20, coupon Id "c1" give
	 * [{"PayType":"2","Amount":"80","Cid":""},{"PayType":"4","Amount":"20","Cid":"c1"}].
	 */
	public void paydetailjson(){

		String jsonString = "{\"PayType\":\"%1$s\",\"Amount\":\"%2$s\",\"Cid\":\"%3$s\"}";
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		
		if(payinfo.payamount > 0){
			String str = String.format(jsonString,payType,payinfo.payamount, "");
			sb.append(str);
			sb.append(",");
		}
		
		if(couponAmount >0 && couponRow != null){

			String str = String.format(jsonString,4,couponAmount, couponRow.getString("Id"));
			sb.append(str);
			sb.append(",");
		}
		// When both amounts are 0 only "[" was added, so payinfo.paydetailjson keeps its earlier
		// value; otherwise the trailing comma is replaced by "]".
		if (sb.length() > 2) {
			String paydetailjson = sb.substring(0, sb.length() - 1)+"]";
			payinfo.paydetailjson = U.encodeUrl(paydetailjson);
		}
	}
	
	private void SumbitPaymentInfo() {
		// Shows a WaitingDialog while the submission request runs.
		Observable.Transformer<Result,Result> networkingIndicator =RxNetworking.bindConnecting(new WaitingDialog(this));
		PayApi.getInstance(sContext).SumbitPaymentInfo(payinfo)
		.compose(bindToLifecycle())
		.compose(networkingIndicator)
		.subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				doSumbitPaymentInfo(result);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});

	}
	/**
	 * Handles the server's answer to the submission; its "data" value becomes orderInfo, the input
	 * to the signing step.
	 */
	private void doSumbitPaymentInfo(Result result){
		if (result.code == RT.SUCCESS) {
			orderInfo = result.data.get(0).getString("data");
			switch (payType) {
			case 1:// 支付宝
				// A payable amount of 0 means the coupon covered the whole order, so no SDK
				// payment is needed.
				if (payinfo.payamount > 0) {
					getSignPaymentParams();
				}else {
					DialogHelper.showInfo(this, R.string.pay_success,PAY_SUCCESS);
				}
				break;
			case 2: // 微信
				if (payinfo.payamount > 0) {
					getSignWeiXinPayParams();
				}else {
					DialogHelper.showInfo(this, R.string.pay_success,PAY_SUCCESS);
				}
				break;
			case 3: // 钱包支付
				DialogHelper.showInfo(this, R.string.pay_success,PAY_SUCCESS);
				break;
			}
		}else if (result.code == -100){
			DialogHelper.showInfo(this, result.msg,PAY_SUCCESS);
		}else {
			DialogHelper.showInfo(this, result.msg);
		}

	}
	private void getSignPaymentParams() {
		PayApi.getInstance(sContext).SignPaymentParams(orderInfo).compose(bindToLifecycle()).subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				if (result.code == RT.SUCCESS) {
					orderInfo = result.data.get(0).getString("data");
					aliPay();
				} else {
					DialogHelper.showToast(sContext,result.msg);
				}
				
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
	}

	private void getSignWeiXinPayParams() {
		PayApi.getInstance(sContext).SignWeiXinPayParams(orderInfo).compose(bindToLifecycle()).subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				if (result.code == RT.SUCCESS) {
					orderInfo = result.data.get(0).getString("data");
					// The signed response is XML; without a prepay_id no WeChat request can be
					// built, so the payment is reported as failed.
					resultunifiedorder = U.decodeXml(orderInfo);
					if (resultunifiedorder == null || !resultunifiedorder.containsKey("prepay_id")) {
						DialogHelper.showToast(sContext,R.string.pay_failure);
					} else {
						genPayReq();// 生成支付请求
						sendPayReq();
						// The receiver is registered only after the request is sent; onDestroy
						// tolerates the case where it never was.
						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction("action.finishWXPay");
						registerReceiver(mWXBroadcastReceiver, intentFilter);
					}
				} else {
					DialogHelper.showToast(sContext,result.msg);
				}
				
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
	}
	
	private void showWallet() {
		UserApi.getInstance(this).MyWallet().compose(bindToLifecycle()).subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				if (result.code == RT.SUCCESS) {
					myWalletRow = result.data.get(0);
					initWallet();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
		// The coupon list is requested only for order types that allow coupons, independently of
		// the wallet request above.
		if (bUseCoupon) {
			UserApi.getInstance(this).MyCoupons("", payinfo.orderid, String.valueOf(payinfo.ordertype)).compose(bindToLifecycle()).subscribe(new Action1<Result>() {
				@Override
				public void call(Result result) {
					if (result.code == RT.SUCCESS) {
						initCoupon(result.data);
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable e) {
					DialogHelper.showToast(sContext, e.getMessage());
				}
			});
		}
	}
	private void initWallet() {
		ViewHelper.setEText(this, R.id.wallet_balance, String.format(getString(R.string.pay_balance_tip), myWalletRow.getString("MyWallet")));
	}
	private void initCoupon(MyData data) {
		couponData = data;
		ViewHelper.setEText(this,R.id.balance_coupon, "0");
		if (couponData != null && couponData.size() > 0){
			ViewHelper.setEText(this,R.id.balance_coupon, String.valueOf(couponData.size()));
			// The first coupon is preselected, so the payable amount shows a discount before the
			// user opens the picker.
			couponRow = couponData.get(0);
			calcPayAmount();
		}
	}

	/**
	 * Called once the inherited password check completes; on success the entered password goes
	 * into payinfo and the payment is submitted.
	 */
	@Override
	protected void paymentPasswordVerification(Result result) {
		if (result.code == RT.SUCCESS) {
			payinfo.paypassword = input_password.toString();
			SumbitPaymentInfo();
		} else {
			DialogHelper.showToast(this,result.msg);
		}
	}
	/**
	 * Created on the thread that builds the activity, so results posted from the Alipay worker
	 * thread are handled on the UI thread, where dialogs can be shown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {

					DialogHelper.showInfo(PayActivity.this,R.string.pay_success,PAY_SUCCESS);

				} else if (TextUtils.equals(resultStatus, "8000")) {
					DialogHelper.showToast(PayActivity.this,R.string.pay_confirm);
				} else {
					DialogHelper.showToast(PayActivity.this,R.string.pay_failure);
				}
				break;
			}
			case SDK_CHECK_FLAG:

				DialogHelper.showToast(PayActivity.this,getString(R.string.pay_result)+ msg.obj);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Sends the signed orderInfo to the Alipay SDK; its blocking result string is handed back
	 * through mHandler as SDK_PAY_FLAG.
	 */
	public void aliPay() {
		LogHelper.d(orderInfo);
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Receives the "action.finishWXPay" broadcast; errCode 0 counts as success, and a missing
	 * extra defaults to -1 and counts as failure.
	 */
	private BroadcastReceiver mWXBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.finishWXPay")) {
				int errCode = intent.getIntExtra("errCode", -1);
				LogHelper.e(String.valueOf(errCode));
				if (errCode == 0) {
					DialogHelper.showInfo(PayActivity.this, R.string.pay_success,PAY_SUCCESS);
				}else {
					DialogHelper.showToast(PayActivity.this, R.string.pay_failure);
				}
			}
		}
	};
	/**
	 * Fills the WeChat pay request from the prepay_id, a nonce (the MD5 of a random number from 0
	 * to 9999) and a timestamp in seconds, then signs those fields.
	 */
	private void genPayReq() {
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = MD5.getMessageDigest(String.valueOf(
				new Random().nextInt(10000)).getBytes());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
		// A LinkedHashMap keeps insertion order, and the keys go in alphabetically because
		// genAppSign hashes them in exactly this order.
		LinkedHashMap<String, String> signParams = new LinkedHashMap<String, String>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);
		req.sign = genAppSign(signParams);
		LogHelper.e(signParams.toString());
	}

	private void sendPayReq() {
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}

	/**
	 * Joins the parameters as key=value pairs with '&', appends "key=" and the API key, and
	 * returns the uppercase MD5 hex. Example:
	 * appid=A&noncestr=N&package=P&partnerid=B&prepayid=X&timestamp=T&key=K.
	 */
	private String genAppSign(LinkedHashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();

		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			sb.append(key);
			sb.append('=');
			sb.append(val);
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		LogHelper.e(appSign);
		return appSign;
	}

	/**
	 * Only the PAY_SUCCESS dialog leads anywhere: it opens the detail screen matching the order
	 * type, and then this activity closes.
	 */
	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if (type == PAY_SUCCESS){
			if (payinfo.ordertype == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("orderid",payinfo.orderid);
				bundle.putBoolean("pay",true);
				openIntent(MyOrderDetailActivity.class, R.string.order_detail,bundle);
			} else if (payinfo.ordertype == 2) { // 支付旅行详情
				Bundle bundle = new Bundle();
				bundle.putString("orderid",payinfo.orderid);
				openIntent(TravelOrderDetailActivity.class, R.string.order_detail, bundle);
			}else if (payinfo.ordertype == 5) { // 球赛订单
				Bundle bundle = new Bundle();
				bundle.putString("orderid",payinfo.orderid);
				openIntent(MatchOrderDetailActivity.class, R.string.order_detail, bundle);

			} else if (payinfo.ordertype == 0) { // 钱包
				openIntent(MyWalletActivity.class, R.string.my_wallet);
			} else if (payinfo.ordertype == 8) {
				// Order type 8 returns RESULT_OK to the screen that started this one instead of
				// opening another.
				setResult(RESULT_OK);
			}else if (payinfo.ordertype == 3) {
				Bundle bundle = new Bundle();
				bundle.putInt("active", 2);
				openIntent(SelfServiceActivity.class,R.string.self_service,bundle);
			}else if (payinfo.ordertype == 7) {

			}
			// Reached for every order type, including 7 and any type not listed, so the cashier
			// always closes after a confirmed success.
			finish();
		}

	}

	/**
	 * Any result other than RESULT_OK with a couponRow extra clears the coupon. Example: total 100
	 * and the picker cancelled give couponRow null and payamount 100.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10010:
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("couponRow")) {
					couponRow = U.getRow(data.getExtras(), "couponRow");
				} else {
					couponRow = null;
				}
			}else {
				couponRow = null;
			}
			calcPayAmount();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, which happens whenever no WeChat payment was started.
		try {
			unregisterReceiver(mWXBroadcastReceiver);
		} catch (IllegalArgumentException e) {
		}

	}
}
