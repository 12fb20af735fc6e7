/*
 * Lets a user buy the manager edition by choosing a yearly plan, entering a shop count and paying
 * through Alipay or WeChat. The plan choice and the shop count both feed showTotal, which keeps
 * money and moneyByFen current. A click passes moneyByFen, the plan type and the count to
 * getPayInfo, which requests an order from PayService and hands it to the matching SDK on a new
 * thread. Alipay results return through mHandler, and pay_result extras arrive in
 * onActivityResult; on success both mark the stored user as paid, re-login and close the screen.
 */
package com.ralbevex.cynevio.activity.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Pay;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.PayService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;
import com.ralbevex.cynevio.util.pay.alipay.Result;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;

public class AcPay extends BaseAc implements View.OnClickListener {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_pay);
		setTitle("购买经理版");
		// sendWxpay reuses this request and API object, so both must exist before any payment
		// click.
		req = new PayReq();
		msgApi = WXAPIFactory.createWXAPI(this, null);
		aq.id(R.id.pay_buy_shops_edit_text).getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit recomputes the total from the raw text, so the shown amount follows
				// typing immediately.
				showTotal(Strings.parseInt(s.toString()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		((RadioGroup) aq.id(R.id.pay_radio_group).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each plan sets the type sent to the server and the yearly price per shop, then
				// recomputes with the current count; for example, plan 2 with 3 shops shows 6800 ×
				// 3 = 20400.
				switch (checkedId) {
				case R.id.pay_plan1_radio_button:
					buyYearType = 1;
					yearMoney = 3000;
					showTotal(getBuyShopCount());
					break;
				case R.id.pay_plan2_radio_button:
					buyYearType = 2;
					yearMoney = 6800;
					showTotal(getBuyShopCount());
					break;
				case R.id.pay_plan3_radio_button:
					buyYearType = 3;
					yearMoney = 9800;
					showTotal(getBuyShopCount());
					break;
				}
			}
		});
		// The starting total assumes one shop at the plan 1 defaults, so 3000 is shown before
		// anything is typed.
		showTotal(1);
		aq.id(R.id.pay_alipay_linear_layout).clicked(this);
		aq.id(R.id.pay_wxpay_linear_layout).clicked(this);
		aq.id(R.id.pay_plugin_linear_layout).clicked(this);
	}

	/**
	 * These defaults match plan 1, so the total and the order are right even if the radio group
	 * never changes.
	 */
	private int buyYearType = 1;
	private int yearMoney = 3000;//经理一年的价格为3000元
	private double money;
	private BigDecimal moneyByFen;
	private int discountShopMoney = 1584;

	/**
	 * The order is built on the server from the amount, channel, plan type and shop count, and the
	 * returned Pay then drives the chosen SDK.
	 */
	private void getPayInfo(final BigDecimal money, final String paymentType, final int yearCount, final int count) {
		aq.action(new Action<Pay>() {
			@Override
			public Pay action() {
				return PayService.getInstance().insertUp(money, paymentType, yearCount, count);
			}

			@Override
			public void callback(int code, String url, final Pay pay, AjaxStatus status) {
				// A non-zero code or a null order ends here silently, with no payment and no
				// message.
				if (code == 0 && pay != null) {
					// PayTask.pay blocks while the Alipay flow runs, so both SDK calls are made
					// off the UI thread.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							if ("ALIPAY_APP".equals(paymentType)) {
								sendAlipay(pay);
							} else if ("WECHAT_APP".equals(paymentType)) {
								sendWxpay(pay);
							}
						}
					};
					//用于支付的线程
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
			}
		});
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	private void sendAlipay(Pay pay) {
		String info = pay.getInfo();
		//调用支付接口，获取支付结果
		PayTask alipay = new PayTask(this);
		// The raw result string is posted to mHandler, which parses it with Result.
		String result = alipay.pay(info);

		Message msg = new Message();
		msg.what = SDK_PAY_FLAG;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * Created in a field initializer, this Handler is bound to the thread that builds the
	 * activity, so the toasts and finish() below run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				Result result = new Result((String) msg.obj);
				// Only status "9000" counts as success; any other status shows the result text
				// followed by the status.
				if (result.getStatus().equals("9000")) {
					UserDetail user = Local.getUser();
					if (user != null) {
						user.setPayed(true);
						Local.setUser(user);
					}
					UIUtils.showToast(AcPay.this, "支付成功，即将开启惠多之旅！");
					UIUtils.reloginPay(AcPay.this);
					finish();
				} else {
					UIUtils.showToast(AcPay.this, result.getResult() + result.getStatus());
				}
				break;
			case SDK_CHECK_FLAG:
				UIUtils.showToast(AcPay.this, "检查结果为:" + msg.obj);
				break;
			default:
				break;
			}
		}
	};

	PayReq req;

	IWXAPI msgApi;

	private void sendWxpay(Pay pay) {
		// The shared request is filled from the server order and then sent; this class does not
		// handle the outcome.
		req.appId = pay.getAppId();
		req.sign = pay.getSign();
		req.nonceStr = pay.getNonceStr();
		req.partnerId = pay.getPartnerId();
		req.prepayId = pay.getPrepayId();
		req.timeStamp = pay.getTimeStamp();
		req.packageValue = pay.getPackageValue();

		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}

	private final String mMode = "01";

	private void sendPlugin(Pay pay) {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, pay.getTn(), mMode);
	}

	/**
	 * Checks whether an Alipay account exists on the device.
	 */
	public void check(View v) {
		// The account check runs on its own thread, and its Boolean comes back as SDK_CHECK_FLAG
		// and is shown in a toast.
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				//构造PayTask 对象
				PayTask payTask = new PayTask(AcPay.this);
				//调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * Returns true when the input is invalid (empty text or a count of zero) after showing a
	 * toast, so callers proceed only on false.
	 */
	private boolean checkInput() {
		if (Strings.isNull(aq.id(R.id.pay_buy_shops_edit_text).getText().toString()) || getBuyShopCount() == 0) {
			UIUtils.showToast(this, "请输入购买的门店数!");
			return true;
		}
		return false;
	}

	private void showTotal(int buyShopCount) {
		money = 0;
		// The int product becomes a double; for example, 3 shops at 9800 give 29400.0. The display
		// uses money, while payment sends moneyByFen, which is derived from its string form.
		money = yearMoney * buyShopCount;
		moneyByFen = Strings.parseMoneyByFen(String.valueOf(money));
		String s = "您购买的店数是<font color='red'>" + buyShopCount + "</font>个,总金额:<font color='red'>" + Strings.textMoney(new BigDecimal(money)) + "元</font>。";
		aq.id(R.id.pay_total_money_text_view).text(Html.fromHtml(s));
	}

	/**
	 * Holds the times of the last two clicks, used to drop rapid repeats.
	 */
	private long[] mHits = new long[2];

	@Override
	public void onClick(View v) {
		//防止重复点击
		System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
		mHits[mHits.length - 1] = SystemClock.uptimeMillis();
		if (500L > (SystemClock.uptimeMillis() - mHits[0])) {
			return;
		}

		if (!checkInput()) {
			// checkInput has already ruled out empty text, and only the Alipay and WeChat layouts
			// have a case that starts payment.
			int count = Integer.parseInt(aq.id(R.id.pay_buy_shops_edit_text).getText().toString().trim());
			switch (v.getId()) {
			case R.id.pay_alipay_linear_layout:
				getPayInfo(moneyByFen, "ALIPAY_APP", buyYearType, count);
				break;
			case R.id.pay_wxpay_linear_layout:
				getPayInfo(moneyByFen, "WECHAT_APP", buyYearType, count);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without result data, no dialog is shown.
		if (data == null) {
			return;
		}
		String str = data.getExtras().getString("pay_result");
		String result = "";

		// A value matching none of these leaves the message empty, but the dialog still appears.
		if (str.equalsIgnoreCase("success")) {
			result = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			result = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			result = "用户取消了支付";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(result);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The success path runs only after the user confirms the dialog, and it mirrors
				// the Alipay success handling in mHandler.
				if (str.equalsIgnoreCase("success")) {
					UserDetail user = Local.getUser();
					if (user != null) {
						user.setPayed(true);
						Local.setUser(user);
					}
					UIUtils.showToast(AcPay.this, "支付成功，即将开启惠多之旅！");
					UIUtils.reloginPay(AcPay.this);
					finish();
				}
			}
		});
		builder.create().show();
	}


	private int getBuyShopCount() {
		return Strings.parseInt(aq.id(R.id.pay_buy_shops_edit_text).getText().toString().trim());
	}
}
