/*
 * End-to-end tests of the account screens, driven through the app's own UI against the stub server
 * set up by AppTestBase. Each test first seeds the server's Store with user() or payUser(), since
 * logIn and userInfo only succeed for a phone the server knows. It then reaches a screen from
 * home(), types and taps, waits for the toast the app shows, and checks the Store,
 * BaseApplication.curUser and the shared preferences. Passwords are always compared as the MD5
 * hashes md5 gives, because that is how user() seeds them and how the server and preferences hold
 * them.
 */
package com.jalnotro.convenientmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.jalnotro.convenientmobile.AppTestBase;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.utils.MD5;
import com.jalnotro.stubserver.Store;

/** Accounts and pay passwords: registering, logging in and out, passwords, pay passwords, feedback. */
public class AccountTest extends AppTestBase {

	/**
	 * The one phone most tests seed, log in with and look up sent codes for; other numbers appear
	 * only to show refusals.
	 */
	private static final String PHONE = "13800138000";
	/**
	 * The ID number payUser stores and setPayPassword finally submits; the forgot-pay-password
	 * test succeeds only when this exact value is typed.
	 */
	private static final String ID_CARD = "11010519491231002X";

	/**
	 * Same hashing user() applies when seeding, so Store.User.pwd, payPwd and the stored
	 * "password" preference can be compared with a typed password.
	 */
	private static String md5(String s) {
		return new MD5().getMD5ofStr(s);
	}


	/** Taps a row of the home screen's side menu. */
	private void menu(Activity index, int list, int position) {
		// Child 0 of the list container is taken as the group holding the rows, and position
		// counts from 0 among its children. For example, 0 in lv_settings_top opens 个人信息 and 2 in
		// lv_settings_bottom opens the feedback screen.
		ViewGroup group = (ViewGroup) ((ViewGroup) index.findViewById(list)).getChildAt(0);
		assertTrue(group.getChildAt(position).performClick());
		idle();
	}

	/** Logs in from the home screen and opens 个人信息. */
	private Activity userInfo() {
		// Logs in with "secret1", so callers must seed PHONE with that password first, through
		// user() or payUser().
		Activity index = logIn(home(), PHONE, "secret1");
		menu(index, R.id.lv_settings_top, 0);
		return next(index, UserInfoActivity.class);
	}

	/** A user whose pay password 123456 is set and on (the test's own call). */
	private Store.User payUser() {
		// Seeds the login user, then sets the pay-password fields directly on the Store's user
		// object.
		user(PHONE, "secret1");
		Store.User u = server.getStore().user(PHONE);
		u.payPwd = md5("123456");
		u.idCard = ID_CARD;
		u.realName = "张三";
		u.isTrade = "1";
		// The returned object is the one the server holds, so tests can assert on u.payPwd or
		// u.isTrade after the app's calls.
		return u;
	}

	/** Types into the pay-password dialog that is showing and taps 确定. */
	private void payDialog(String pwd) {
		// The dialog must already be showing; the caller's click opens it and payDialog only fills
		// it in.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_pay_psw)).setText(pwd);
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		idle();
	}

	/** Asks for a code on a screen and types the one the server sent. */
	private void code(Activity a, int button, int field, String phone) {
		click(a, button);
		// The button turns disabled once the code is sent and the countdown starts, so waiting for
		// that guarantees the Store holds the code before it is read.
		waitUntil("code", () -> !a.findViewById(button).isEnabled());
		type(a, field, server.getStore().code(phone));
	}

	/**
	 * Register path: reaches the form from the login screen, checks the agreement page, then
	 * registers with a sent code.
	 */
	@Test
	public void registerWithCodeLogsInAndGrantsCoupon() throws Exception {
		Activity index = home();
		click(index, R.id.titlebar_tv_right);
		Activity login = next(index, LoginActivity.class);
		click(login, R.id.tv_to_regist);
		Activity regist = next(login, RegistActivity.class);
		click(regist, R.id.tv_agreement);
		Activity agreement = next(regist, UserAgreementActivity.class);
		assertTrue(text(agreement, R.id.tv_protool).startsWith("《用户使用协议》"));

		type(regist, R.id.etc_phone, PHONE);
		code(regist, R.id.btn_verify_code, R.id.etc_verify_code, PHONE);
		type(regist, R.id.etc_password, "secret1");
		// This tap is made with cb_agree unchecked; the box is checked only afterwards and the tap
		// repeated.
		click(regist, R.id.btn_regist);
		((CheckBox) regist.findViewById(R.id.cb_agree)).setChecked(true);
		click(regist, R.id.btn_regist);
		Activity home = nextWhenStarted(regist, IndexActivity.class);
		waitForToast("您已注册成功,获得2元现金券,请在\"我的现金券\"中查看");

		Store.User u = server.getStore().user(PHONE);
		assertEquals(md5("secret1"), u.pwd);
		// Registering grants exactly one coupon, matching the 2元 toast above.
		assertEquals(1, server.getStore().coupons(u.accId).size());
		// A successful registration also logs in: curUser and both stored login preferences are
		// set.
		assertEquals(u.accId, BaseApplication.curUser.getAcc_id());
		assertEquals(PHONE, prefs().getString("username", null));
		assertEquals(md5("secret1"), prefs().getString("password", null));
		assertEquals(PHONE, text(home, R.id.tv_own_login_status));
	}

	@Test
	public void registerRefusesKnownPhoneAndCodeSentToAnotherAndCountsDown() {
		user("13900139000", "secret1");
		Activity index = home();
		click(index, R.id.titlebar_tv_right);
		Activity login = next(index, LoginActivity.class);
		click(login, R.id.tv_to_regist);
		Activity regist = next(login, RegistActivity.class);
		type(regist, R.id.etc_phone, "13900139000");
		click(regist, R.id.btn_verify_code);
		waitForToast("该手机号码已注册");
		// The refused request leaves the button enabled, so no countdown was started for a known
		// number.
		assertTrue(regist.findViewById(R.id.btn_verify_code).isEnabled());

		type(regist, R.id.etc_phone, PHONE);
		click(regist, R.id.btn_verify_code);
		waitUntil("countdown", () -> text(regist, R.id.btn_verify_code).startsWith("还剩("));
		assertFalse(regist.findViewById(R.id.btn_verify_code).isEnabled());
		// Advances the main looper's clock by 61 s without real waiting; the countdown must be
		// over by then and the button usable again.
		idleFor(61000);
		assertEquals("重新发送", text(regist, R.id.btn_verify_code));
		assertTrue(regist.findViewById(R.id.btn_verify_code).isEnabled());

		// The number is changed after the code came: the code sent to PHONE is no code for it.
		type(regist, R.id.etc_phone, "13700137000");
		// The code the server sent to PHONE, typed against a different number, must be refused.
		type(regist, R.id.etc_verify_code, server.getStore().code(PHONE));
		type(regist, R.id.etc_password, "secret1");
		((CheckBox) regist.findViewById(R.id.cb_agree)).setChecked(true);
		click(regist, R.id.btn_regist);
		waitForToast("验证码不正确");
		// Neither the typed number nor PHONE may end up registered.
		assertNull(server.getStore().user("13700137000"));
		assertNull(server.getStore().user(PHONE));
	}

	@Test
	public void logInRefusesWrongPasswordThenStoresLogin() {
		user(PHONE, "secret1");
		Activity index = home();
		click(index, R.id.titlebar_tv_right);
		Activity login = next(index, LoginActivity.class);
		type(login, R.id.etc_login_phone, PHONE);
		// "sec" has 3 characters, so the length rule refuses it before any wrong-password answer
		// can come from the server.
		type(login, R.id.etc_login_pwd, "sec");
		click(login, R.id.btn_login);
		waitForToast("密码长度为6~20个字符");
		type(login, R.id.etc_login_pwd, "secret2");
		click(login, R.id.btn_login);
		waitForToast("手机号码或密码不正确");
		assertNull(BaseApplication.curUser);
		// A refused login starts no screen and leaves curUser unset.
		assertNull(shadowOf(app()).peekNextStartedActivity());

		type(login, R.id.etc_login_pwd, "secret1");
		click(login, R.id.btn_login);
		Activity home = nextWhenStarted(login, IndexActivity.class);
		assertEquals(PHONE, prefs().getString("username", null));
		assertEquals(md5("secret1"), prefs().getString("password", null));
		// Once logged in, the title's right text is blank instead of 登录.
		assertEquals("", text(home, R.id.titlebar_tv_right));
		assertEquals(PHONE, text(home, R.id.tv_own_login_status));
	}

	@Test
	public void laterLaunchLogsInWithStoredPasswordUnlessRefused() {
		user(PHONE, "secret1");
		// Seeds the stored login, so the launch inside home() logs in automatically.
		prefs().edit().putString("username", PHONE).putString("password", md5("secret1")).commit();
		Activity index = home();
		assertEquals(PHONE, BaseApplication.curUser.getMobile());
		assertEquals(PHONE, text(index, R.id.tv_own_login_status));

		// Clears curUser as a fresh start would, and swaps the stored hash for a wrong one, so the
		// second launch must be refused.
		BaseApplication.curUser = null;
		prefs().edit().putString("password", md5("other1")).commit();
		index = home();
		assertNull(BaseApplication.curUser);
		assertEquals("登录", text(index, R.id.titlebar_tv_right));
		assertEquals("登录", text(index, R.id.tv_own_login_status));
	}

	@Test
	public void forgotPasswordSetsNewOneWithSentCode() {
		user(PHONE, "secret1");
		Activity index = home();
		click(index, R.id.titlebar_tv_right);
		Activity login = next(index, LoginActivity.class);
		click(login, R.id.tv_forget_pwd);
		Activity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.etc_forget_pwd_phone, PHONE);
		code(forget, R.id.btn_forget_pwd_getcode, R.id.etc_forget_pwd_code, PHONE);
		type(forget, R.id.etc_edit_new_pwd, "newpwd1");
		type(forget, R.id.etc_confirm_new_pwd, "newpwd2");
		click(forget, R.id.btn_edit_new_pwd_submit);
		// The mismatch is reported before the code is checked, since the code typed here is still
		// the right one.
		waitForToast("两次密码不一致");
		String sent = server.getStore().code(PHONE);
		// Picks a code that surely differs from the sent one: if sent is "000000" it types
		// "111111", otherwise "000000".
		type(forget, R.id.etc_forget_pwd_code, sent.equals("000000") ? "111111" : "000000");
		type(forget, R.id.etc_confirm_new_pwd, "newpwd1");
		click(forget, R.id.btn_edit_new_pwd_submit);
		waitForToast("验证码不正确");

		type(forget, R.id.etc_forget_pwd_code, sent);
		click(forget, R.id.btn_edit_new_pwd_submit);
		// A successful reset goes back to the login screen, where the old password must then fail
		// and the new one work.
		Activity again = nextWhenStarted(forget, LoginActivity.class);
		waitForToast("找回登录密码成功");
		type(again, R.id.etc_login_phone, PHONE);
		type(again, R.id.etc_login_pwd, "secret1");
		click(again, R.id.btn_login);
		waitForToast("手机号码或密码不正确");
		type(again, R.id.etc_login_pwd, "newpwd1");
		click(again, R.id.btn_login);
		nextWhenStarted(again, IndexActivity.class);
		assertEquals(PHONE, BaseApplication.curUser.getMobile());
	}

	@Test
	public void userInfoShowsPhoneAndLogOutGoesHomeLoggedOut() {
		user(PHONE, "secret1");
		Activity info = userInfo();
		assertEquals(PHONE, text(info, R.id.tv_user_info_phone));
		assertEquals(PHONE, text(info, R.id.tv_own_login_status));
		// A user without a pay password sees 设置支付密码 and its hint, and neither the switch nor the
		// pay-password rows.
		assertEquals("设置支付密码", text(info, R.id.tv_user_info_pay_pwd));
		assertEquals(View.VISIBLE, info.findViewById(R.id.tv_user_info_unset_hint).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.cb_user_info_open_pay_pwd).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.ll_pay_psw).getVisibility());

		click(info, R.id.btn_user_exit);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Log-out asks for confirmation; only the positive button goes home logged out.
		assertTrue(confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		idle();
		Activity home = next(info, IndexActivity.class);
		waitForToast("已退出，请重新登录。");
		assertNull(BaseApplication.curUser);
		// Logging out removes both stored login preferences, not only curUser.
		assertFalse(prefs().contains("username"));
		assertFalse(prefs().contains("password"));
		assertEquals("登录", text(home, R.id.titlebar_tv_right));
	}

	@Test
	public void changePasswordRefusesWrongOldAndNewOneLogsIn() {
		user(PHONE, "secret1");
		Activity info = userInfo();
		click(info, R.id.ll_user_info_change_pwd);
		Activity change = next(info, ChangePwdActivity.class);
		type(change, R.id.et_old_pwd, "wrong11");
		type(change, R.id.et_new_pwd, "newpwd1");
		type(change, R.id.et_confirm_pwd, "newpwd1");
		// This tap uses a wrong old password; no toast is awaited for it, and the retry with the
		// right one follows.
		click(change, R.id.btn_change_pwd_submit);
		type(change, R.id.et_old_pwd, "secret1");
		click(change, R.id.btn_change_pwd_submit);
		waitForToast("登录密码修改成功！");
		assertTrue(change.isFinishing());

		// The relaunch logs in only if the stored hash now matches newpwd1; a stale hash is
		// refused, as laterLaunchLogsInWithStoredPasswordUnlessRefused shows.
		BaseApplication.curUser = null;
		home();
		assertEquals(PHONE, BaseApplication.curUser.getMobile());
		assertEquals(md5("newpwd1"), server.getStore().user(PHONE).pwd);
	}

	@Test
	public void setPayPasswordChecksIdCardAndTurnsItOn() {
		user(PHONE, "secret1");
		Activity info = userInfo();
		click(info, R.id.ll_user_info_set_pay_pwd);
		Activity setting = next(info, PaySettingActvity.class);
		type(setting, R.id.et_pay_psw, "123456");
		type(setting, R.id.et_pay_psw_confirm, "123456");
		type(setting, R.id.et_pay_idcard, "110105194912310021");
		type(setting, R.id.et_pay_idname, "张三");
		// This tap uses an ID number other than ID_CARD; the stored idCard checked below shows
		// which submission took effect.
		click(setting, R.id.btn_confirm);
		type(setting, R.id.et_pay_idcard, ID_CARD);
		click(setting, R.id.btn_confirm);
		waitForToast("支付密码设置成功");
		assertTrue(setting.isFinishing());

		Store.User u = server.getStore().user(PHONE);
		assertEquals("1", u.isTrade);
		assertEquals(md5("123456"), u.payPwd);
		assertEquals(ID_CARD, u.idCard);
		assertEquals("张三", u.realName);
		// curUser is still set from the earlier login, so the side menu opens 个人信息 directly.
		Activity index = home();
		menu(index, R.id.lv_settings_top, 0);
		info = next(index, UserInfoActivity.class);
		assertEquals("开启支付密码", text(info, R.id.tv_user_info_pay_pwd));
		assertTrue(((CheckBox) info.findViewById(R.id.cb_user_info_open_pay_pwd)).isChecked());
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_pay_psw).getVisibility());
	}

	@Test
	public void payPasswordSwitchAsksForItAndCountsWrongOnes() {
		Store.User u = payUser();
		Activity info = userInfo();
		CheckBox box = (CheckBox) info.findViewById(R.id.cb_user_info_open_pay_pwd);
		assertTrue(box.isChecked());
		click(info, R.id.cb_user_info_open_pay_pwd);
		payDialog("654321");
		// A wrong pay password counts down from 5 tries: the first miss leaves 4, and the switch
		// and isTrade stay on.
		waitForToast("支付密码不正确,您还有4次机会");
		assertTrue(box.isChecked());
		assertEquals("1", u.isTrade);

		click(info, R.id.cb_user_info_open_pay_pwd);
		payDialog("123456");
		waitForToast("支付密码关闭成功");
		assertFalse(box.isChecked());
		// Closing sets isTrade to "2" on both the server and the local curUser.
		assertEquals("2", u.isTrade);
		assertEquals("2", BaseApplication.curUser.getIsTrade());
	}

	@Test
	public void changePayPasswordSetsNewOne() {
		Store.User u = payUser();
		Activity info = userInfo();
		click(info, R.id.ll_user_info_change_pay_pwd);
		Activity change = next(info, ChangePayPswActivity.class);
		type(change, R.id.et_old_pwd, "123456");
		type(change, R.id.et_new_pwd, "123456");
		type(change, R.id.et_confirm_pwd, "123456");
		// This tap submits a new password equal to the old one before the real change to 246810.
		click(change, R.id.btn_change_pwd_submit);
		type(change, R.id.et_new_pwd, "246810");
		type(change, R.id.et_confirm_pwd, "246810");
		click(change, R.id.btn_change_pwd_submit);
		nextWhenStarted(change, IndexActivity.class);
		waitForToast("支付密码修改成功！");
		assertEquals(md5("246810"), u.payPwd);
	}

	@Test
	public void fifthWrongPayPasswordLocksItForTheDay() {
		Store.User u = payUser();
		Activity info = userInfo();
		click(info, R.id.ll_user_info_change_pay_pwd);
		Activity change = next(info, ChangePayPswActivity.class);
		type(change, R.id.et_new_pwd, "246810");
		type(change, R.id.et_confirm_pwd, "246810");
		// Five wrong old passwords "000001" to "000005": for i = 2 the toast reads 还有3次机会, and the
		// fifth reports the freeze instead.
		for (int i = 1; i <= 5; i++) {
			type(change, R.id.et_old_pwd, "00000" + i);
			click(change, R.id.btn_change_pwd_submit);
			waitForToast(i < 5 ? "支付密码不正确,您还有" + (5 - i) + "次机会" : "支付密码不正确,您的支付密码已被冻结");
		}
		// After the lock even the right password is refused and payPwd keeps its old hash.
		type(change, R.id.et_old_pwd, "123456");
		click(change, R.id.btn_change_pwd_submit);
		waitForToast("支付密码错误次数超过上限，请次日再进行支付密码修改");
		assertEquals(md5("123456"), u.payPwd);

		// The same lock also blocks turning the pay-password switch, which stays on with isTrade
		// "1".
		click(info, R.id.cb_user_info_open_pay_pwd);
		payDialog("123456");
		waitForToast("支付密码错误次数超过上限，请次日再进行开启支付密码设置");
		assertEquals("1", u.isTrade);
	}

	@Test
	public void forgotPayPasswordNeedsCodeAndIdCardGivenBefore() {
		Store.User u = payUser();
		Activity info = userInfo();
		click(info, R.id.ll_user_info_find_pay_pwd);
		Activity forget = next(info, ForgetPayPswActivity.class);
		// The screen fills in the logged-in user's phone, so only the code is requested.
		assertEquals(PHONE, text(forget, R.id.etc_forget_pwd_phone));
		code(forget, R.id.btn_forget_pwd_getcode, R.id.etc_forget_pwd_code, PHONE);
		type(forget, R.id.etc_idcard, "440304199001011233");
		type(forget, R.id.etc_edit_new_pwd, "246810");
		type(forget, R.id.etc_confirm_new_pwd, "246810");
		click(forget, R.id.btn_edit_new_pwd_submit);
		// An ID number other than the one stored with the pay password is refused and payPwd stays
		// unchanged.
		waitForToast("身份证号码与设置支付密码时的不一致");
		assertEquals(md5("123456"), u.payPwd);

		type(forget, R.id.etc_idcard, ID_CARD);
		click(forget, R.id.btn_edit_new_pwd_submit);
		nextWhenStarted(forget, IndexActivity.class);
		waitForToast("支付密码重置成功");
		assertEquals(md5("246810"), u.payPwd);
	}

	@Test
	public void feedbackIsStoredWithUsersPhone() {
		user(PHONE, "secret1");
		Activity index = logIn(home(), PHONE, "secret1");
		menu(index, R.id.lv_settings_bottom, 2);
		Activity feedback = next(index, FeedBackActivity.class);
		assertEquals(PHONE, text(feedback, R.id.tv_feedback_phone));
		// This first submit has an empty text; only the retry with text is awaited and stored.
		click(feedback, R.id.btn_feedback_submit);
		type(feedback, R.id.et_feedback_text, "希望增加电费充值");
		click(feedback, R.id.btn_feedback_submit);
		waitForToast("感谢您的意见");
		assertTrue(feedback.isFinishing());
		// The Store's first feedback must carry the text and the logged-in user's phone.
		Store.Feedback f = server.getStore().feedbacks().get(0);
		assertEquals("希望增加电费充值", f.content);
		assertEquals(PHONE, f.mobile);
	}

	@Test
	public void settingPayPwdByIntentSetsItOnce() {
		user(PHONE, "secret1");
		logIn(home(), PHONE, "secret1");
		// Started directly by intent after logging in, not through a menu row.
		Activity setting = start(new Intent(app(), SettingPayPwdActivity.class));
		assertEquals("第二步 支付密码设置", text(setting, R.id.titlebar_tv));
		assertEquals(View.VISIBLE, setting.findViewById(R.id.titlebar_tv_right).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.titlebar_iv_left).getVisibility());
		type(setting, R.id.etc_pwd, "123456");
		// Confirmation differs in its last two digits, so the first tap is made with mismatched
		// entries.
		type(setting, R.id.etc_confirm_pwd, "123465");
		type(setting, R.id.etc_id, ID_CARD);
		type(setting, R.id.etc_name, "张三");
		click(setting, R.id.btn_sure);
		type(setting, R.id.etc_confirm_pwd, "123456");
		click(setting, R.id.btn_sure);
		nextWhenStarted(setting, IndexActivity.class);
		waitForToast("支付密码设置成功");
		assertEquals("1", server.getStore().user(PHONE).isTrade);

		// The setting screen is still reachable after starting home, and a second submit is
		// refused because isTrade is now set.
		click(setting, R.id.btn_sure);
		waitForToast("支付密码已经设置，不能重复设置");
	}

	@Test
	public void editNewPwdByIntentChecksBothEntries() {
		// Started without logging in; only the local match check and the follow-up navigation are
		// exercised.
		Activity edit = start(new Intent(app(), EditNewPwdActivity.class));
		assertEquals("找回密码", text(edit, R.id.titlebar_tv));
		type(edit, R.id.et_edit_new_pwd, "newpwd1");
		type(edit, R.id.et_confirm_new_pwd, "newpwd2");
		click(edit, R.id.btn_edit_new_pwd_submit);
		waitForToast("两次密码不一致");
		// A mismatch starts no screen.
		assertNull(shadowOf(app()).peekNextStartedActivity());
		type(edit, R.id.et_confirm_new_pwd, "newpwd1");
		click(edit, R.id.btn_edit_new_pwd_submit);
		waitForToast("密码修改成功，请重新登录！");
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The login screen is started with FLAG_ACTIVITY_CLEAR_TOP; the intent is inspected, not
		// started.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
