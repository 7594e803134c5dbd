/*
 * Splash screen held for at least 2000 ms from onCreate. On first launch (the "first" preference
 * defaults to true) it goes to GuideActivity. Otherwise it tries an automatic login with the
 * stored username and password hash, then goes to IndexActivity whether the login succeeds or
 * fails. delayHandler posts the routing message for whatever remains of the 2000 ms, and onDestroy
 * clears any pending messages.
 */
package com.jalnotro.convenientmobile.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.B2CUser;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.StringUtils;

/**
 * 闪屏Activity
 * 
 */
public class SplashActivity extends BaseActivity {
	
	/** 开屏页总时间 */
	private long allDurTime = 2000;
	/** 开屏页开始时间 */
	private long startTimeMillis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		startTimeMillis = System.currentTimeMillis();
		boolean first = sp.getBoolean("first", true);
		if (first) {
			delayHandler(120);
		} else {
			isLogin();
		}
	}
	
	/**
	 * 如果已经登录...则自动登录,跳转到首页
	 */
	private void isLogin() {
		String username = sp.getString("username", null);
		String encryptionPsw = sp.getString("password", null);
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(encryptionPsw)) {
			showLog("auto login");
			// The first argument is empty here, while registration passes the plain password; the
			// stored MD5 hash goes in the third position. Only a successful login sets curUser.
			B2CHttpRequest.login("", username, encryptionPsw, StringUtils.getAppVersionName(this), new B2CListener<B2CUser>() {
				
				@Override
				public void onResponse(B2CUser response) {
					BaseApplication.curUser = response;
					delayHandler(110);
				}
				
				@Override
				public void onErrorResponse(B2CError error) {
					delayHandler(110);
				}
			});
		} else {
			delayHandler(110);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 120 routes to the guide and 110 to the index; both finish the splash so that back
			// does not return to it.
			switch (msg.what) {
				case 120:
					intent2Activity(GuideActivity.class);
					finish();
					break;
				case 110:
					intent2Activity(IndexActivity.class);
					finish();
					break;
				default:
					break;
			}
		}
	};
	
	private void delayHandler(int what) {
		// Remaining display time: if login answered 700 ms after start, the wait is 2000 - 700 =
		// 1300 ms. If it answered after 2500 ms, the result is -500, which is clamped to 0 so the
		// message is sent at once.
		long delayTime = allDurTime - (System.currentTimeMillis() - startTimeMillis);
		if (delayTime < 0)
			delayTime = 0;
		handler.sendEmptyMessageDelayed(what, delayTime);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing every pending message stops a delayed 120 or 110 from opening another screen
		// after the splash has closed early.
		handler.removeCallbacksAndMessages(null);
	}
	
}
