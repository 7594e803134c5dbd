/*
 * Pays for an order inside a WebView: the launching intent names the order type (M, Q, G or F) and
 * carries the matching order object, from which the order id and total price are read. These go to
 * B2CHttpRequest.requestPaySign with the device IMEI, WebView user agent and app version; the
 * returned payment fields are URL-encoded into a query string and the payment page is loaded. The
 * page reports completion by calling callbackYb on the ypcallback JavaScript object, which opens
 * PaySuccessActivity with the same order objects. Leaving by back or the title arrow goes through
 * a confirm dialog that returns to IndexActivity.
 */
package com.jalnotro.convenientmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.DatastreamOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity;
import com.jalnotro.convenientmobile.entity.MobileOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.OrderSubmitReturn;
import com.jalnotro.convenientmobile.entity.PayInfo;
import com.jalnotro.convenientmobile.entity.PayInfoResponse;
import com.jalnotro.convenientmobile.entity.QQOrderResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DeviceUtils;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.TitleBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebPayActivity extends BaseActivity {
	private static final String JS_METHOD_RETURN = "js_return_home";
	private WebView wv_pay;
	private WebSettings settings;
	private PayInfo payInfo;
	private AlertDialog abandonDialog;
	/**
	 * Order id, total price and the c_no extra, shared by initData, getWebSign and requestPay.
	 */
	String o_id, total_prices, c_no;
	private MobileOrderInfoResponse mobileInfo;
	private QQOrderResponse qqInfo;
	private DatastreamOrderInfoResponse dataInfo;
	private GameUIInfoEntity choosedList;
	private OrderSubmitReturn osr;
	/**
	 * type selects which order object is read and forwarded; tpd is passed to requestPaySign
	 * unchanged.
	 */
	private String type, tpd;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpay);
		// Order matters: initView creates settings, whose user agent getWebSign sends; initData
		// fills o_id and total_prices first; initDialog must run before the back key or title
		// arrow use abandonDialog.
		initView();
		initData();
		initDialog();
		getWebSign();
	}

	private void initDialog() {
		// The positive button has no listener, so it only closes the dialog and payment continues.
		abandonDialog = new AlertDialog.Builder(this)
				.setView(
						View.inflate(this, R.layout.dialog_abandon_pay, null))
				.setPositiveButton("继续支付", null)
				.setNegativeButton("放弃支付",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 跳转到首页
								intent2Activity(IndexActivity.class);
							}
						}).create();
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; it only opens the abandon dialog, and not a
		// second time while it is shown.
		if (abandonDialog != null && !abandonDialog.isShowing())
			abandonDialog.show();
	}

	private void initData() {
		type = getIntent().getStringExtra("type");
		tpd = getIntent().getStringExtra("tpd");
		c_no = getIntent().getStringExtra("c_no");

		// Each type reads its own Serializable class from the info extra; for a type outside these
		// four, o_id and total_prices stay null.
		if ("M".equals(type)) {
			mobileInfo = (MobileOrderInfoResponse) getIntent()
					.getSerializableExtra("info");
			o_id = mobileInfo.getO_id();
			total_prices = mobileInfo.getTotal_prices();
		}
		if ("Q".equals(type)) {
			qqInfo = (QQOrderResponse) getIntent().getSerializableExtra("info");
			o_id = qqInfo.getO_id();
			total_prices = qqInfo.getTotal_prices();
		}
		if ("G".equals(type)) {
			// Game orders also carry a second object under info2, which is forwarded to
			// PaySuccessActivity.
			osr = (OrderSubmitReturn) getIntent().getSerializableExtra("info");
			choosedList = (GameUIInfoEntity) getIntent().getSerializableExtra(
					"info2");
			o_id = osr.getO_id();
			total_prices = osr.getTotal_prices();
		}
		if ("F".equals(type)) {
			dataInfo = (DatastreamOrderInfoResponse) getIntent()
					.getSerializableExtra("info");
			o_id = dataInfo.getO_id();
			total_prices = dataInfo.getTotal_prices();
		}
	}

	private void getWebSign() {
		progressDialog.show();
		B2CHttpRequest.requestPaySign(type, tpd, BaseApplication.curUser
				.getAcc_id(), o_id, c_no, total_prices, DeviceUtils
				.getIMEI(this), settings.getUserAgentString(), "", StringUtils
				.getAppVersionName(this), new B2CListener<PayInfoResponse>() {
			@Override
			public void onResponse(PayInfoResponse response) {
				// payInfo must be set before requestPay, which reads its fields.
				payInfo = response.getReq_v();
				progressDialog.dismiss();
				requestPay();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				progressDialog.dismiss();
				Object errorEntity = error.getErrorEntity();
				// Same remaining-chance rule as the user info screen. Example: error_count "4"
				// shows 5 - 4 = 1 chance left; "5" reports the password frozen.
				if (error.getErrorCode().equals("103")
						&& errorEntity != null
						&& errorEntity instanceof PayInfoResponse) {
					PayInfoResponse payInfoResponse = (PayInfoResponse) errorEntity;
					String error_count = payInfoResponse.getError_count();
					int count = -1;
					try {
						count = Integer.parseInt(error_count);
					} catch (NumberFormatException e) {
					}
					if (count == 5)
						showToast(ResponseConstants.getErrorInfo(error)
								+ ",您的支付密码已被冻结");
					else if (count != -1)
						showToast(ResponseConstants.getErrorInfo(error) + ",您还有"
								+ (5 - count) + "次机会");
					else
						showToast(ResponseConstants.getErrorInfo(error));
				} else
					showToast(ResponseConstants.getErrorInfo(error));
				// Every error path closes the activity, since no payment page can load without the
				// returned fields.
				finish();
			}
		});
	}

	private void requestPay() {
		try {
			// Each value is URL-encoded as UTF-8 so characters such as + or = survive in the query
			// string appended to the PU address.
			String paramStr = "merchantaccount="
					+ URLEncoder.encode(payInfo.getPMCA(), "UTF-8") + "&data="
					+ URLEncoder.encode(payInfo.getPDATA(), "UTF-8")
					+ "&encryptkey="
					+ URLEncoder.encode(payInfo.getPEK(), "UTF-8");
			wv_pay.loadUrl(payInfo.getPU() + "?" + paramStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		TitleBuilder tb = new TitleBuilder(this).setTitleText("支付")
				.setLeftImage(R.drawable.back)
				.setLeftOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						abandonDialog.show();
					}
				});
		tb.build();
		wv_pay = (WebView) findViewById(R.id.wv_pay);
		wv_pay.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this same view and returning true keeps every redirect of the
				// payment flow inside the WebView.
				System.out.println("url " + url);
				view.loadUrl(url);
				return true;
			}
		});
		settings = wv_pay.getSettings();
		settings.setJavaScriptEnabled(true);
		// Pages reach callbackYb through the name ypcallback; only methods marked
		// @JavascriptInterface are exposed.
		wv_pay.addJavascriptInterface(new JsReturnHomeObj(), "ypcallback");
	}

	private final class JsReturnHomeObj {
		@JavascriptInterface
		public void callbackYb() {
			// JavaScript bridge calls arrive off the main thread, so the WebView and activity work
			// is posted to the main looper.
			new Handler(getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showLog("js call back");
					// Runs androidCallback on the page before leaving it.
					wv_pay.loadUrl("javascript:androidCallback()");
					Intent intent = new Intent(WebPayActivity.this,
							PaySuccessActivity.class);
					if (type.equals("M")) {
						intent.putExtra("info", mobileInfo);

					} else if (type.equals("Q")) {
						intent.putExtra("info", qqInfo);

					} else if (type.equals("G")) {
						intent.putExtra("info", osr);
						intent.putExtra("info2", choosedList);
					} else if (type.equals("F")) {
						intent.putExtra("info", dataInfo);

					}
					// is_again is passed on from the launching intent, defaulting to false.
					intent.putExtra("is_again", getIntent().getBooleanExtra(
							"is_again", false));
					intent.putExtra("type", type);
					startActivity(intent);
					// Closing this screen means back from the success screen does not return to
					// the payment page.
					finish();

				}
			});
		}

	}
}
