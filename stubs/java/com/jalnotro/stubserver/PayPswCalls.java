// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pay passwords: setting one with the ID card and name, turning it on and off, changing it and
 * resetting it with a code. Wrong pay passwords are counted per user and day: each gives "103"
 * with error_count, the count so far; from the fifth on the day's tries are refused with "105".
 */
public class PayPswCalls {

	private static final int MAX_ERRORS = 5;

	private final Store store;
	private final AccountCalls accounts;

	public PayPswCalls(Store store, AccountCalls accounts) {
		this.store = store;
		this.accounts = accounts;
	}

	/**
	 * Sets the first pay password ("107" once one is set) and turns it on.
	 */
	public Map<String, Object> requestPayPswSetting(Map<String, String> params) throws Failure {
		Store.User user = accounts.user(params);
		if (!"0".equals(user.isTrade)) {
			throw new Failure("107", "支付密码已经设置，不能重复设置");
		}
		user.idCard = params.get("id_card");
		user.realName = params.get("real_name");
		user.payPwd = params.get("pay_pwd");
		user.isTrade = "1";
		store.clearPayErrors(user);
		return new LinkedHashMap<String, Object>();
	}

	/**
	 * flag "1" turns the pay password on, "2" off; "108" when it already is.
	 */
	public Map<String, Object> requestPayPswOpen(Map<String, String> params) throws Failure {
		Store.User user = accounts.user(params);
		checkPayPwd(user, params.get("pay_pwd"));
		String flag = params.get("flag");
		if (flag.equals(user.isTrade)) {
			throw new Failure("108", "支付密码已" + ("1".equals(flag) ? "开启" : "关闭"));
		}
		user.isTrade = flag;
		return new LinkedHashMap<String, Object>();
	}

	public Map<String, Object> updatePayPws(Map<String, String> params) throws Failure {
		Store.User user = accounts.user(params);
		checkPayPwd(user, params.get("old_pay_pwd"));
		user.payPwd = params.get("new_pay_pwd");
		return new LinkedHashMap<String, Object>();
	}

	/**
	 * Sets a new pay password when the code sent to the user's phone and the ID card given when
	 * it was set match; the day's wrong tries are forgiven.
	 */
	public Map<String, Object> forgetPayPwds(Map<String, String> params) throws Failure {
		Store.User user = accounts.user(params);
		if ("0".equals(user.isTrade)) {
			throw new Failure("104", "支付密码未设置");
		}
		accounts.checkCode(user.mobile, params.get("sms_code"));
		if (!user.idCard.equalsIgnoreCase(params.get("id_card"))) {
			throw new Failure("4001", "身份证号码与设置支付密码时的不一致");
		}
		user.payPwd = params.get("pay_pwd");
		store.clearPayErrors(user);
		return new LinkedHashMap<String, Object>();
	}

	/**
	 * The lock-out rule: a wrong pay password gives "103" with today's count of wrong tries in
	 * error_count (5 = frozen); once frozen, every try gives "105" until the next day.
	 */
	void checkPayPwd(Store.User user, String payPwd) throws Failure {
		if ("0".equals(user.isTrade)) {
			throw new Failure("104", "支付密码未设置");
		}
		if (store.payErrors(user) >= MAX_ERRORS) {
			throw new Failure("105", "支付密码错误次数超过上限，请次日再进行支付");
		}
		if (!user.payPwd.equalsIgnoreCase(payPwd)) {
			int count = store.addPayError(user);
			throw new Failure("103", "支付密码不正确",
					Collections.<String, Object>singletonMap("error_count", String.valueOf(count)));
		}
	}
}
