/*
 * Robolectric tests walk the phone-credit flow against the stub server: type a number on the
 * recharge screen, pick a face value, log in when asked, and reach the pay screen for the order
 * the server created. Payment goes through the base class's gateway helper. Results are checked on
 * the receipt screen and in the server's Store, whose Order and Coupon objects the tests read and
 * also change directly, e.g. to spend a coupon meanwhile. Before each test, an empty contacts
 * provider is registered under the contacts authority. The recharge screen queries it to name a
 * number, and it backs the contact picker's result.
 */
package com.jalnotro.convenientmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalnotro.convenientmobile.AppTestBase;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.utils.MD5;
import com.jalnotro.stubphone.ContactsProvider;
import com.jalnotro.stubserver.Store;

/**
 * Phone credit: the recharge screen, paying with or without a cash coupon, the receipt, the
 * number history and the phone's contacts.
 */
public class MobileRechargeTest extends AppTestBase {

	/** Position of a face value in R.array.mobile_recharge_num. */
	private static final int FIVE_HUNDRED = 7;

	/**
	 * Replaced before each test. Tests add contacts to it and pass the returned row Uri back as
	 * the picker's result.
	 */
	private ContactsProvider contacts;

	/** A phone has a contacts provider; this one starts empty. */
	@Before
	public void phoneHasContacts() {
		// Registering under the real contacts authority makes the app's contact queries reach this
		// stub.
		contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void rechargeChecksNumberAndFaceValueThenLogsInAndOrders() throws Exception {
		user("13800138000", "secret1");
		Activity recharge = mobileRechargeScreen(home());

		// A number with an invalid prefix fails the local format check at once, so the toast can
		// be read without waiting.
		type(recharge, R.id.et_mobile_phone, "12800138000");
		assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
		// A card picked for one number goes when another number, one the server refuses, replaces it.
		enterMobileNumber(recharge, "13900139000");
		tapFaceValue(recharge, FIFTY);
		// This number passes the format check but the server refuses it. The toast arrives
		// asynchronously, and the face value chosen before is cleared, which is why the pay tap
		// then asks for a face value.
		type(recharge, R.id.et_mobile_phone, "19012345678");
		waitForToast("一次只能传一个号码或者号码错误");
		click(recharge, R.id.btn_mobile_pay);
		assertEquals("请选择充值面额", ShadowToast.getTextOfLatestToast());
		// Emptying the field resets the screen before a valid number is entered.
		type(recharge, R.id.et_mobile_phone, "");

		enterMobileNumber(recharge, "13800138000");
		// The server lookup fills location and operator. No contact matches, so the number is
		// shown as unknown.
		assertEquals("北京 移动", text(recharge, R.id.addr_operator));
		assertEquals("陌生号码", text(recharge, R.id.tv_contact));
		tapFaceValue(recharge, FIVE_HUNDRED);
		// The 500 face value is offered in the list but refused with a toast.
		assertEquals("暂不提供该面值充值卡", ShadowToast.getTextOfLatestToast());
		tapFaceValue(recharge, FIFTY);
		// Fifty costs 49.90, the undiscounted price the following tests start from.
		assertEquals("49.90", text(recharge, R.id.pay_price));
		snapshot(recharge, "MobileRechargeActivity");

		// Paying while logged out opens the login screen first. Once it finishes, the recharge
		// screen is still there, and the second pay tap creates the order.
		click(recharge, R.id.btn_mobile_pay);
		Activity login = next(recharge, LoginActivity.class);
		type(login, R.id.etc_login_phone, "13800138000");
		type(login, R.id.etc_login_pwd, "secret1");
		click(login, R.id.btn_login);
		waitUntil("login", login::isFinishing);

		click(recharge, R.id.btn_mobile_pay);
		// The order exists on the server only after this second tap, so onlyOrder is read once the
		// pay screen has started.
		Activity pay = nextWhenStarted(recharge, MobilePayActivity.class);
		Store.Order order = onlyOrder("13800138000");
		assertEquals("13800138000", text(pay, R.id.etc_mobile_pay_phone));
		assertEquals("50元", text(pay, R.id.etc_mobile_recharge_price));
		assertEquals("49.90", text(pay, R.id.etc_mobile_pay_price));
		assertEquals(order.tradeNo, text(pay, R.id.etc_mobile_pay_order_id));
		assertEquals(order.createDate, text(pay, R.id.etc_mobile_pay_op_time));
		// The server record holds type M, the face value with two decimals, an empty customer name
		// for an unknown number, the price as a float and "0" for unpaid.
		assertEquals("M", order.orderType);
		assertEquals("13800138000", order.rcno);
		assertEquals("50.00", order.perValue);
		assertEquals("中国移动", order.brandName);
		assertEquals("", order.custName);
		assertEquals(49.9f, order.totalPrice, 0f);
		assertEquals("0", order.isPay);
	}

	@Test
	public void payUsesFirstCouponAndServerHoldsOrderPaidAndCouponUsed() throws Exception {
		user("13800138000", "secret1");
		// The account gets a pay password, stored as its MD5 hash, and payOnGateway is given the
		// plain password; the other tests here pass null.
		server.getStore().user("13800138000").isTrade = "1";
		server.getStore().user("13800138000").payPwd = new MD5().getMD5ofStr("135790");
		Store.Coupon coupon = coupon("13800138000", 2);
		Activity pay = mobilePayScreen(logIn(home(), "13800138000", "secret1"), "13800138000");
		// With one 2 coupon available, the pay screen applies it by default: 49.90 - 2 = 47.90.
		assertEquals("已使用话费优惠券", text(pay, R.id.tv_cashcoupon_hint));
		assertEquals("-2", text(pay, R.id.tv_cashcoupon_money));
		assertEquals("47.90", text(pay, R.id.etc_mobile_pay_price));
		snapshot(pay, "MobilePayActivity");

		Activity receipt = payOnGateway(pay, R.id.btn_mobile_pay_submit, "135790");
		Store.Order order = onlyOrder("13800138000");
		assertEquals("47.90", text(receipt, R.id.etc_pay_success_price));
		assertEquals("13800138000", text(receipt, R.id.etc_pay_success_recharge_num));
		assertEquals(order.tradeNo, text(receipt, R.id.etc_pay_success_order_id));
		// Payment marks the order paid with status 5, records the coupon's number and 2 as its
		// discount, and moves the coupon's own status to 3.
		assertEquals("1", order.isPay);
		assertEquals(5, order.status);
		assertEquals(coupon.cNo, order.cNo);
		assertEquals(2f, order.dPrice, 0f);
		assertEquals(3, coupon.status);
		snapshot(receipt, "PaySuccessActivity");

		click(receipt, R.id.btn_pay_success_ok);
		next(receipt, IndexActivity.class);
		// The receipt's checkbox was left unticked, so the order is not added to fast recharge.
		assertFalse(order.fast);
	}

	@Test
	public void pickingNoCouponOrAnotherChangesTheAmount() throws Exception {
		user("13800138000", "secret1");
		Store.Coupon two = coupon("13800138000", 2);
		Store.Coupon five = coupon("13800138000", 5);
		Activity pay = mobilePayScreen(logIn(home(), "13800138000", "secret1"), "13800138000");
		assertEquals("47.90", text(pay, R.id.etc_mobile_pay_price));

		click(pay, R.id.ll_cashcoupon);
		Activity pick = next(pay, CashCouponPickActivity.class);
		ListView list = (ListView) pick.findViewById(R.id.lv_recharge_way_choose);
		// Both coupons are listed, and the pick screen starts with the 2 coupon in use, as the pay
		// screen applied it.
		assertEquals(2, list.getCount());
		assertEquals("¥2.00", text(pick, R.id.use_cashcoupon));
		snapshot(pick, "CashCouponPickActivity");
		click(pick, R.id.titlebar_tv_right);
		Activity rules = next(pick, CashCouponDesActivity.class);
		assertEquals(rules.getString(R.string.cash_coupon_description), text(rules, R.id.tv_protool));
		// Clicking the ticked coupon's box unticks it, which shows the no-coupon label.
		assertTrue(list.getChildAt(0).findViewById(R.id.cash_cb).performClick());
		idle();
		assertEquals(View.VISIBLE, pick.findViewById(R.id.unuse_cashcoupon).getVisibility());
		click(pick, R.id.btn_sure);
		returnResult(pick, pay);
		// With no coupon the full 49.90 is due, and the screen counts both coupons as available.
		assertEquals("未使用话费现金券", text(pay, R.id.tv_cashcoupon_hint));
		assertEquals("2张可用", text(pay, R.id.tv_cashcoupon_money));
		assertEquals("49.90", text(pay, R.id.etc_mobile_pay_price));

		click(pay, R.id.ll_cashcoupon);
		pick = next(pay, CashCouponPickActivity.class);
		list = (ListView) pick.findViewById(R.id.lv_recharge_way_choose);
		// Ticking the second row picks the 5 coupon: 49.90 - 5 = 44.90.
		assertTrue(list.getChildAt(1).findViewById(R.id.cash_cb).performClick());
		idle();
		assertEquals("¥5.00", text(pick, R.id.use_cashcoupon));
		click(pick, R.id.btn_sure);
		returnResult(pick, pay);
		assertEquals("-5", text(pay, R.id.tv_cashcoupon_money));
		assertEquals("44.90", text(pay, R.id.etc_mobile_pay_price));

		Activity receipt = payOnGateway(pay, R.id.btn_mobile_pay_submit, null);
		assertEquals("44.90", text(receipt, R.id.etc_pay_success_price));
		Store.Order order = onlyOrder("13800138000");
		assertEquals("1", order.isPay);
		assertEquals(five.cNo, order.cNo);
		// Only the coupon actually applied is spent; the 2 coupon stays at status 1.
		assertEquals(3, five.status);
		assertEquals(1, two.status);
	}

	@Test
	public void receiptTickedAddsOrderToFastRecharge() {
		user("13800138000", "secret1");
		Activity pay = mobilePayScreen(logIn(home(), "13800138000", "secret1"), "13800138000");
		// With no coupon at all, the hint says none is usable and the full price stays.
		assertEquals("暂无可使用话费现金券", text(pay, R.id.tv_cashcoupon_hint));
		assertEquals("49.90", text(pay, R.id.etc_mobile_pay_price));
		Activity receipt = payOnGateway(pay, R.id.btn_mobile_pay_submit, null);
		assertEquals("49.90", text(receipt, R.id.etc_pay_success_price));

		// The box is ticked and the screen is left with back rather than the OK button, and the
		// order must still be added to fast recharge.
		click(receipt, R.id.ll_checkbox);
		receipt.onBackPressed();
		// Leaving must not finish the screen while its progress dialog is still showing.
		assertFalse("finished with its progress dialog showing", receipt.isFinishing() && ShadowDialog.getLatestDialog().isShowing());
		nextWhenStarted(receipt, IndexActivity.class);
		Store.Order order = onlyOrder("13800138000");
		assertEquals("1", order.isPay);
		assertTrue(order.fast);
	}

	@Test
	public void paymentRefusedWhenCouponWasUsedMeanwhile() {
		user("13800138000", "secret1");
		Store.Coupon coupon = coupon("13800138000", 2);
		Activity pay = mobilePayScreen(logIn(home(), "13800138000", "secret1"), "13800138000");
		assertEquals("47.90", text(pay, R.id.etc_mobile_pay_price));
		coupon.status = 3; // spent on another order meanwhile
		click(pay, R.id.btn_mobile_pay_submit);
		// The gateway screen opens, gets the server's refusal for the spent coupon, toasts and
		// finishes. No receipt is started, and the order stays unpaid.
		Activity web = next(pay, WebPayActivity.class);
		waitForToast("优惠券不能使用");
		assertTrue(web.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals("0", onlyOrder("13800138000").isPay);
	}

	@Test
	public void numbersRechargedBeforeAreOfferedWhileTypingAndCanBeCleared() throws Exception {
		user("15900159000", "secret1");
		Activity index = logIn(home(), "15900159000", "secret1");
		Activity recharge = mobileRechargeScreen(index);
		// Creating one order stores this number in the recharge history, which the second recharge
		// screen then offers.
		enterMobileNumber(recharge, "15900159000");
		tapFaceValue(recharge, FIFTY);
		click(recharge, R.id.btn_mobile_pay);
		nextWhenStarted(recharge, MobilePayActivity.class);

		Activity again = mobileRechargeScreen(index);
		// The history popup matches by prefix: "1591" matches no stored number, while "159"
		// matches the one stored.
		type(again, R.id.et_mobile_phone, "1591");
		assertNull(historyPopup());
		type(again, R.id.et_mobile_phone, "159");
		ListView rows = historyPopup();
		assertNotNull(rows);
		// The footer row is no history entry, so it is subtracted from the adapter's count.
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		snapshot(again, "MobileRechargeHistory");
		// Tapping the entry fills the full number and starts the goods lookup, awaited through the
		// operator text.
		assertTrue(rows.getChildAt(0).performClick());
		idle();
		assertEquals("15900159000", text(again, R.id.et_mobile_phone));
		waitUntil("goods", () -> !text(again, R.id.addr_operator).isEmpty());

		type(again, R.id.et_mobile_phone, "15");
		rows = historyPopup();
		// The last child is the footer. Clicking it clears the history, so afterwards even a
		// matching prefix shows no popup.
		assertTrue(rows.getChildAt(rows.getChildCount() - 1).performClick());
		assertNull(historyPopup());
		type(again, R.id.et_mobile_phone, "159");
		assertNull(historyPopup());
	}

	@Test
	public void contactsNameTheNumberAndThePickersFillIt() {
		user("13800138000", "secret1");
		// The contact's number is stored with a dash and a space, yet the screen matches it to the
		// same number typed as digits only.
		Uri zhang = contacts.add("张三", "139-0013 9000");
		Activity index = logIn(home(), "13800138000", "secret1");
		Activity recharge = mobileRechargeScreen(index);
		enterMobileNumber(recharge, "13900139000");
		assertEquals("张三", text(recharge, R.id.tv_contact));
		enterMobileNumber(recharge, "13800138000");
		assertEquals("陌生号码", text(recharge, R.id.tv_contact));

		type(recharge, R.id.et_mobile_phone, "");
		// The contact button starts a pick on the contacts URI for a result. Feeding back the
		// contact's Uri fills the field with digits only and names it.
		click(recharge, R.id.iv_contact);
		Intent picker = shadowOf(recharge).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
		shadowOf(recharge).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(zhang));
		// Drops starts recorded on the application, so the later check for the pay screen is not
		// met by the picker Intent.
		shadowOf(app()).clearNextStartedActivities();
		idle();
		assertEquals("13900139000", text(recharge, R.id.et_mobile_phone));
		assertEquals("张三", text(recharge, R.id.tv_contact));
		waitUntil("goods", () -> !text(recharge, R.id.addr_operator).isEmpty());

		tapFaceValue(recharge, FIFTY);
		click(recharge, R.id.btn_mobile_pay);
		nextWhenStarted(recharge, MobilePayActivity.class);
		// The order stores the contact's name as customer and the picked number as the recharged
		// number, while belonging to the logged-in account.
		assertEquals("张三", onlyOrder("13800138000").custName);
		assertEquals("13900139000", onlyOrder("13800138000").rcno);

		// The data recharge screen has its own picker, which fills its own field and contact label
		// the same way.
		click(index, R.id.rl_datastream);
		Activity data = next(index, DataStreamRechargeActivity.class);
		click(data, R.id.iv_contact);
		picker = shadowOf(data).getNextStartedActivityForResult().intent;
		shadowOf(data).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(zhang));
		idle();
		assertEquals("13900139000", text(data, R.id.et_datastream_phone));
		assertEquals("张三", text(data, R.id.tv_contact));
	}
}
