// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Accounts: codes sent to a phone, registering, logging in, passwords and feedback.
 */
public class AccountCalls {

	private final Store store;
	private final Random random = new Random();

	public AccountCalls(Store store) {
		this.store = store;
	}

	/**
	 * Makes a 6-digit code for the phone and keeps it; the reply does not carry it. There is no SMS
	 * gateway: a test reads the code as the phone would get it, through Store.code. sms_type "1"
	 * registers a new phone, "3" resets a password of a known one.
	 */
	public Map<String, Object> requestCode(Map<String, String> params) throws Failure {
		String mobile = params.get("mobile");
		Store.User user = store.user(mobile);
		if ("1".equals(params.get("sms_type")) && user != null) {
			throw new Failure("4001", "该手机号码已注册");
		}
		if ("3".equals(params.get("sms_type")) && user == null) {
			throw new Failure("2", "会员账号不存在");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.putCode(mobile, code);
		return new LinkedHashMap<String, Object>();
	}

	/**
	 * Creates the user, when the code is the one last sent to the phone, and grants a 2 yuan cash
	 * coupon, valid for 30 days (is_c "1").
	 */
	public Map<String, Object> requestRegister(Map<String, String> params) throws Failure {
		String mobile = params.get("mobile");
		if (store.user(mobile) != null) {
			throw new Failure("4001", "该手机号码已注册");
		}
		checkCode(mobile, params.get("sms_code"));
		Store.User user = store.addUser(mobile, params.get("pwd"));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DAY_OF_MONTH, 30);
		store.addCoupon(user.accId, 2, "2元现金券", "新用户注册赠送，充值满10元可用", day.format(new Date()),
				day.format(end.getTime()));
		Map<String, Object> reply = userReply(user);
		reply.put("is_c", "1");
		return reply;
	}

	/**
	 * Checks the phone and the password's MD5; both wrong phone and wrong password give "7".
	 */
	public Map<String, Object> login(Map<String, String> params) throws Failure {
		Store.User user = store.user(params.get("mobile"));
		if (user == null || !user.pwd.equalsIgnoreCase(params.get("pwd"))) {
			throw new Failure("7", "手机号码或密码不正确");
		}
		return userReply(user);
	}

	/**
	 * Sets a new password for a phone, when the code is the one last sent to it.
	 */
	public Map<String, Object> forgetPwds(Map<String, String> params) throws Failure {
		String mobile = params.get("mobile");
		Store.User user = store.user(mobile);
		if (user == null) {
			throw new Failure("2", "会员账号不存在");
		}
		checkCode(mobile, params.get("sms_code"));
		user.pwd = params.get("pwd");
		return new LinkedHashMap<String, Object>();
	}

	/**
	 * Changes the password of acc_id when old_pwd is its present one.
	 */
	public Map<String, Object> updatePws(Map<String, String> params) throws Failure {
		Store.User user = user(params);
		if (!user.pwd.equalsIgnoreCase(params.get("old_pwd"))) {
			throw new Failure("7", "原密码不正确");
		}
		user.pwd = params.get("new_pwd");
		return new LinkedHashMap<String, Object>();
	}

	public Map<String, Object> requestFeedback(Map<String, String> params) throws Failure {
		store.addFeedback(user(params), params.get("content"));
		return new LinkedHashMap<String, Object>();
	}

	/**
	 * The user of the call's acc_id; "2" when there is none.
	 */
	Store.User user(Map<String, String> params) throws Failure {
		Store.User user = store.userById(params.get("acc_id"));
		if (user == null) {
			throw new Failure("2", "会员账号不存在");
		}
		return user;
	}

	/**
	 * Refuses a code other than the one last sent to the phone.
	 */
	void checkCode(String mobile, String code) throws Failure {
		String sent = store.code(mobile);
		if (sent == null || !sent.equals(code)) {
			throw new Failure("4001", "验证码不正确");
		}
	}

	static Map<String, Object> userReply(Store.User user) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("acc_id", user.accId);
		reply.put("mobile", user.mobile);
		reply.put("isTrade", user.isTrade);
		return reply;
	}
}
