/*
 * Runs a countdown on a verification-code button: each tick disables the button and shows the
 * seconds left, and finishing or onCalcel enables it again. When a phone field is passed in, the
 * field is made unfocusable while the timer counts and is focused again afterwards.
 */
package com.jalnotro.convenientmobile.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;

public class TimerUtils extends CountDownTimer {
	private Button button;
	/**
	 * Always this instance, set in both constructors.
	 */
	private TimerUtils timUtils;
	private EditTextWithClearBtn et_phone;

	public TimerUtils(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		timUtils = this;
	}
	
	public TimerUtils(long millisInFuture, long countDownInterval, Button button,
			EditTextWithClearBtn et_phone) {
		super(millisInFuture, countDownInterval);
		this.button = button;
		timUtils = this;
		this.et_phone=et_phone;
	}

	public void onCalcel() {
		timUtils.cancel();
		// cancel stops further onTick calls, so this restored text and enabled state are not
		// overwritten by a late tick.
		button.setText("获取验证码");
		button.setEnabled(true);
		if (et_phone!=null) {
			unLock();
		}
	}
	
	private void lock() {
		et_phone.getEt().setFocusable(false);  
		et_phone.getEt().setFocusableInTouchMode(false);
	}
	
	private void unLock() {
		et_phone.getEt().setFocusable(true); 
		et_phone.getEt().setFocusableInTouchMode(true);
		et_phone.getEt().requestFocus();
	}

	@Override
	public void onFinish() {
		button.setText("重新发送");
		if (et_phone!=null) {
			unLock();
		}
		button.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		if (et_phone!=null) {
			lock();
		}
		// Integer division truncates, so 59500 ms left shows as 59s.
		button.setText("还剩(" + millisUntilFinished / 1000 + "s)");
	}

}
