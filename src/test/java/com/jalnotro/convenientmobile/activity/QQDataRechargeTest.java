/*
 * Drives the QQ-coin and mobile-data recharge screens against the stub server held by AppTestBase,
 * from the home activity through the pay screen to the gateway, then checks the stored
 * Store.Order. Prices, carrier packs and coupons arrive from the server after a delay, so every
 * helper acts and then waits on a displayed text before the test goes on. slowNetwork puts a local
 * proxy between the app and the server by repointing the b2c.server system property, so that one
 * reply can be held back and delivered late. Each test starts from its own user and logs in where
 * a screen needs it.
 */
package com.jalnotro.convenientmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.jalnotro.convenientmobile.AppTestBase;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.stubphone.ContactsProvider;
import com.jalnotro.stubserver.Store;

/**
 * QQ coins and mobile data: their recharge screens, the server's prices and orders, paying with
 * or without a cash coupon, the number histories, and the count list nothing opens.
 */
public class QQDataRechargeTest extends AppTestBase {

	/** Positions of pack sizes in R.array.datastream_recharge_num. */
	private static final int M10 = 0, M50 = 2, G1 = 8;

	/** The data screen looks the number up in the phone's contacts; this phone has none. */
	@Before
	public void phoneHasContacts() {
		// Registers the stub provider under the real contacts authority, so the data screen's
		// contact lookup has a provider to query.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Taps the home activity's QQ row; next returns the QQRechargeActivity that the tap started.
	 */
	private Activity qqScreen(Activity index) {
		click(index, R.id.rl_qq);
		return next(index, QQRechargeActivity.class);
	}

	/** Taps a count button and waits for the server's price. */
	private void tapCount(Activity qq, int id, String price) {
		click(qq, id);
		// The price comes from the server, so the wait polls the shown amount until it equals the
		// expected string: 50 coins show 49.00 and 200 show 196.00, that is 0.98 a coin.
		waitUntil("price " + price, () -> price.equals(text(qq, R.id.tv_qq_pay_money)));
	}

	/** Types a count and waits for the server's price. */
	private void typeCount(Activity qq, String count, String price) {
		type(qq, R.id.et_count, count);
		waitUntil("price " + price, () -> price.equals(text(qq, R.id.tv_qq_pay_money)));
	}

	/** 立即充值 while logged in; the pay screen once its coupons are in. */
	private Activity qqPay(Activity qq) {
		click(qq, R.id.btn_qq_pay);
		Activity pay = nextWhenStarted(qq, QQPayActivity.class);
		// The hint starts as the bare coupon label, so any other text means the coupon answer has
		// come, whether a coupon was applied or none is available.
		waitUntil("coupons", () -> !"QQ现金券".equals(text(pay, R.id.tv_cashcoupon_hint)));
		return pay;
	}

	private Activity dataScreen(Activity index) {
		click(index, R.id.rl_datastream);
		return next(index, DataStreamRechargeActivity.class);
	}

	/** Types an 11-digit number and waits for its area, carrier and packs. */
	private void enterNumber(Activity data, String phone) {
		// The old area and carrier text is kept so that, when a second number is typed, the wait
		// holds out for the new answer and does not accept the previous number's text still on
		// screen.
		String before = text(data, R.id.addr_operator);
		type(data, R.id.et_datastream_phone, phone);
		waitUntil("packs of " + phone, () -> !text(data, R.id.addr_operator).isEmpty()
				&& !text(data, R.id.addr_operator).equals(before));
	}

	private TextView cell(Activity data, int position) {
		GridView grid = (GridView) data.findViewById(R.id.gv_sum);
		// getChildAt indexes laid-out children, so positions such as M10 and G1 work only while
		// every pack cell is laid out.
		return (TextView) grid.getChildAt(position).findViewById(R.id.item_name);
	}

	private void tapCell(Activity data, int position) {
		GridView grid = (GridView) data.findViewById(R.id.gv_sum);
		// performClick runs the cell's listener, and idle() lets the work the tap posted run
		// before the caller asserts on toasts or prices.
		assertTrue(grid.getChildAt(position).performClick());
		idle();
	}

	/** 立即充值 while logged in; the pay screen once its coupons are in. */
	private Activity dataPay(Activity data) {
		click(data, R.id.btn_datastream_pay);
		Activity pay = nextWhenStarted(data, DataStreamPayActivity.class);
		waitUntil("coupons", () -> !"流量现金券".equals(text(pay, R.id.tv_cashcoupon_hint)));
		return pay;
	}

	/**
	 * Tapping 50 and then 200 checks that the later tap replaces the earlier price. The order is
	 * fetched before paying and checked after it, so the gateway's update is seen on that same
	 * Store.Order.
	 */
	@Test
	public void qqCoinsArePricedByTheServerOrderedAfterLoginAndPaid() throws Exception {
		user("13800138000", "secret1");
		Activity qq = qqScreen(home());
		tapCount(qq, R.id.tv_count50, "49.00");
		tapCount(qq, R.id.tv_count200, "196.00");
		type(qq, R.id.et_qqnum, "12345678");
		snapshot(qq, "QQRechargeActivity");

		// While logged out the pay button opens LoginActivity instead of placing an order; once
		// login finishes, the QQ screen is in front again and a second tap places the order.
		click(qq, R.id.btn_qq_pay);
		Activity login = next(qq, LoginActivity.class);
		type(login, R.id.etc_login_phone, "13800138000");
		type(login, R.id.etc_login_pwd, "secret1");
		click(login, R.id.btn_login);
		waitUntil("login", login::isFinishing);

		Activity pay = qqPay(qq);
		Store.Order order = onlyOrder("13800138000");
		assertEquals("12345678", text(pay, R.id.etc_qq_pay_qq));
		assertEquals("200", text(pay, R.id.etc_qq_recharge_price));
		assertEquals("196.00", text(pay, R.id.etc_qq_pay_price));
		assertEquals(order.tradeNo, text(pay, R.id.etc_qq_pay_order_id));
		assertEquals(order.createDate, text(pay, R.id.etc_qq_pay_op_time));
		assertEquals("暂无可使用QQ现金券", text(pay, R.id.tv_cashcoupon_hint));
		snapshot(pay, "QQPayActivity");

		Activity receipt = payOnGateway(pay, R.id.btn_qq_pay_submit, null);
		assertEquals("196.00", text(receipt, R.id.etc_pay_success_price));
		assertEquals("12345678", text(receipt, R.id.etc_pay_success_recharge_num));
		assertEquals("Q", order.orderType);
		assertEquals("12345678", order.rcno);
		assertEquals(200, order.goodsNum);
		// 196 = 200 coins × 0.98, the price the server quoted and the pay screen showed.
		assertEquals(196f, order.totalPrice, 0f);
		assertEquals("1", order.isPay);
	}

	@Test
	public void badNumbersAndCountsGetTheScreensMessagesAndTheDailyLimitTheServers() {
		user("13800138000", "secret1");
		Activity qq = qqScreen(logIn(home(), "13800138000", "secret1"));
		click(qq, R.id.btn_qq_pay);
		assertEquals("请输入QQ号", ShadowToast.getTextOfLatestToast());
		type(qq, R.id.et_qqnum, "1234");
		click(qq, R.id.btn_qq_pay);
		assertEquals("请输入5~12位QQ号", ShadowToast.getTextOfLatestToast());
		type(qq, R.id.et_qqnum, "12345678");
		click(qq, R.id.btn_qq_pay);
		assertEquals("请选择或输入充值数量", ShadowToast.getTextOfLatestToast());

		type(qq, R.id.et_count, "600");
		assertEquals("请输入1~500的正整数", ShadowToast.getTextOfLatestToast());
		assertEquals("500", text(qq, R.id.et_count));
		waitUntil("price of 500", () -> "490.00".equals(text(qq, R.id.tv_qq_pay_money)));
		typeCount(qq, "05", "4.90");
		click(qq, R.id.btn_qq_pay);
		assertEquals("请输入1~500的正整数", ShadowToast.getTextOfLatestToast());
		type(qq, R.id.et_count, "0");
		waitForToast("参数错误");
		click(qq, R.id.btn_qq_pay);
		assertEquals("请输入1~500的正整数", ShadowToast.getTextOfLatestToast());

		// 4900 coins went to this QQ number earlier today.
		Store.Order earlier = server.getStore().addOrder(server.getStore().user("13800138000").accId, "Q");
		earlier.rcno = "12345678";
		earlier.goodsNum = 4900;
		// The order added above brings today's total for this QQ number to 4900: 4900 + 101 = 5001
		// goes over the server's 5000 limit and is refused, while 4900 + 100 = 5000 passes. 98.98
		// is 101 × 0.98.
		typeCount(qq, "101", "98.98");
		click(qq, R.id.btn_qq_pay);
		waitForToast("每天同一个QQ号码充QQ币的总数量不能超过5000");
		typeCount(qq, "100", "98.00");
		click(qq, R.id.btn_qq_pay);
		nextWhenStarted(qq, QQPayActivity.class);
		// The new 100-coin order is at index 0, ahead of the 4900 one, so the store's list puts
		// the latest order first.
		assertEquals(100, server.getStore().orders(earlier.accId).get(0).goodsNum);
	}

	/**
	 * Passes the app's calls on to the stub server, on a thread each; the price of one coin waits
	 * until letGo opens and then opens answered.
	 */
	private HttpServer slowNetwork(CountDownLatch letGo, CountDownLatch answered) throws IOException {
		// Port 0 lets the OS pick a free loopback port, which is read back below for the system
		// property. The cached pool gives each exchange its own thread, so a held request does not
		// block the others.
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		proxy.setExecutor(Executors.newCachedThreadPool());
		proxy.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			// Wrapping the form body in & on both sides makes goods_num=1 match only as a whole
			// field, so goods_num=10 or xgoods_num=1 do not match.
			boolean late = ("&" + new String(body, StandardCharsets.UTF_8) + "&").contains("&goods_num=1&");
			try {
				if (late) {
					// Only the price request for a count of 1 blocks here, on its own pool thread,
					// until the test counts letGo down.
					letGo.await();
				}
			} catch (InterruptedException e) {
				// HttpHandler.handle may throw only IOException, so an interruption is wrapped in
				// one.
				throw new IOException(e);
			}
			// Forwards the body and Content-Type to the same path on the stub server;
			// server.getUrl() is joined to the path with its leading slash removed.
			HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + exchange.getRequestURI().getPath().substring(1)).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
			c.getOutputStream().write(body);
			byte[] reply = c.getInputStream().readAllBytes();
			// Status and body are passed back unchanged, and sendResponseHeaders needs the exact
			// body length before the body is written.
			exchange.sendResponseHeaders(c.getResponseCode(), reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
			// answered is counted down only after the late reply has been written and the exchange
			// closed, so the test knows that the reply has been sent to the app.
			if (late) {
				answered.countDown();
			}
		});
		proxy.start();
		// Repoints the app's server base at the proxy, so only requests the app builds after this
		// line go through the proxy.
		System.setProperty("b2c.server", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
		return proxy;
	}

	@Test
	public void aPriceLateForAnEarlierKeystrokeLeavesTheCountTyped() throws Exception {
		user("13800138000", "secret1");
		Activity qq = qqScreen(logIn(home(), "13800138000", "secret1"));
		type(qq, R.id.et_qqnum, "12345678");
		CountDownLatch letGo = new CountDownLatch(1), answered = new CountDownLatch(1);
		HttpServer proxy = slowNetwork(letGo, answered);
		type(qq, R.id.et_count, "1");
		typeCount(qq, "10", "9.80");
		letGo.countDown();
		waitUntil("the price of 1", () -> answered.getCount() == 0);
		Thread.sleep(300); // the app's network thread hands the late reply on
		idle();
		assertEquals("9.80", text(qq, R.id.tv_qq_pay_money));
		click(qq, R.id.btn_qq_pay);
		waitUntil("order", () -> !server.getStore().orders(server.getStore().user("13800138000").accId).isEmpty());
		assertEquals(10, onlyOrder("13800138000").goodsNum);
		proxy.stop(0);
	}

	@Test
	public void dataPacksAreTheCarriersAndTheOrderIsPaid() throws Exception {
		user("13800138000", "secret1");
		Activity data = dataScreen(logIn(home(), "13800138000", "secret1"));
		click(data, R.id.titlebar_tv_right);
		next(data, DataStreamExplanationActivity.class);

		enterNumber(data, "13000130000");
		assertEquals("北京 联通", text(data, R.id.addr_operator));
		tapCell(data, M10);
		assertEquals("暂不提供该面值充值卡", ShadowToast.getTextOfLatestToast());
		tapCell(data, M50);
		assertEquals("5.76", text(data, R.id.pay_price));
		// Another number, one the server refuses, replaces it: the pack picked goes.
		type(data, R.id.et_datastream_phone, "19012345678");
		waitForToast("一次只能传一个号码或者号码错误");
		// Shows that the picked pack was dropped: paying gets the screen's choose-an-amount toast
		// and no pay screen opens.
		click(data, R.id.btn_datastream_pay);
		assertEquals("请选择充值面额", ShadowToast.getTextOfLatestToast());

		enterNumber(data, "13800138000");
		assertEquals("北京 移动", text(data, R.id.addr_operator));
		assertEquals("10M", cell(data, M10).getText().toString());
		assertEquals("1G", cell(data, G1).getText().toString());
		tapCell(data, M50);
		assertEquals("暂不提供该面值充值卡", ShadowToast.getTextOfLatestToast());
		tapCell(data, G1);
		assertEquals("47.50", text(data, R.id.pay_price));
		snapshot(data, "DataStreamRechargeActivity");

		Activity pay = dataPay(data);
		Store.Order order = onlyOrder("13800138000");
		assertEquals("13800138000", text(pay, R.id.etc_datastream_pay_phone));
		assertEquals("1G", text(pay, R.id.etc_datastream_recharge_num));
		assertEquals("47.50", text(pay, R.id.etc_datastream_pay_price));
		assertEquals(order.tradeNo, text(pay, R.id.etc_datastream_pay_order_id));
		assertEquals("暂无可使用流量现金券", text(pay, R.id.tv_cashcoupon_hint));
		snapshot(pay, "DataStreamPayActivity");
		// Checks only that the bank-card row opens the recharge-way chooser; the test pays without
		// picking a card there.
		click(pay, R.id.rl_select_bank_card);
		next(pay, RechargeWayChooseActivty.class);

		Activity receipt = payOnGateway(pay, R.id.btn_datastream_pay_submit, "123456");
		assertEquals("47.50", text(receipt, R.id.etc_pay_success_price));
		assertEquals("13800138000", text(receipt, R.id.etc_pay_success_recharge_num));
		assertEquals("F", order.orderType);
		assertEquals("13800138000", order.rcno);
		// The 1G pack is stored as a per-value of 1024.00, and the carrier's full name is stored
		// as brandName.
		assertEquals("1024.00", order.perValue);
		assertEquals("中国移动", order.brandName);
		assertEquals("", order.custName);
		assertEquals(47.5f, order.totalPrice, 0f);
		assertEquals("1", order.isPay);
	}

	@Test
	public void qqPayScreenAppliesFirstCouponAndPaysWithTheOnePickedAfterNone() {
		user("13800138000", "secret1");
		coupon("13800138000", 2);
		Store.Coupon five = coupon("13800138000", 5);
		Activity qq = qqScreen(logIn(home(), "13800138000", "secret1"));
		type(qq, R.id.et_qqnum, "12345678");
		tapCount(qq, R.id.tv_count50, "49.00");
		Activity pay = qqPay(qq);
		assertEquals("已使用QQ优惠券", text(pay, R.id.tv_cashcoupon_hint));
		assertEquals("-2", text(pay, R.id.tv_cashcoupon_money));
		assertEquals("47.00", text(pay, R.id.etc_qq_pay_price));

		click(pay, R.id.ll_cashcoupon);
		Activity unpick = next(pay, CashCouponPickActivity.class);
		ListView coupons = (ListView) unpick.findViewById(R.id.lv_recharge_way_choose);
		// Position 0 is the coupon already applied and arrives ticked, so clicking its checkbox
		// unticks it.
		assertTrue(coupons.getChildAt(0).findViewById(R.id.cash_cb).performClick());
		idle();
		click(unpick, R.id.btn_sure);
		// returnResult delivers the picker's result to the pay activity, as onActivityResult
		// would.
		returnResult(unpick, pay);
		assertEquals("未使用QQ现金券", text(pay, R.id.tv_cashcoupon_hint));

		click(pay, R.id.ll_cashcoupon);
		Activity pick = next(pay, CashCouponPickActivity.class);
		ListView list = (ListView) pick.findViewById(R.id.lv_recharge_way_choose);
		assertEquals(2, list.getCount());
		assertTrue(list.getChildAt(1).findViewById(R.id.cash_cb).performClick());
		idle();
		click(pick, R.id.btn_sure);
		returnResult(pick, pay);
		assertEquals("已使用QQ优惠券", text(pay, R.id.tv_cashcoupon_hint));
		assertEquals("-5", text(pay, R.id.tv_cashcoupon_money));
		assertEquals("44.00", text(pay, R.id.etc_qq_pay_price));

		Activity receipt = payOnGateway(pay, R.id.btn_qq_pay_submit, null);
		assertEquals("44.00", text(receipt, R.id.etc_pay_success_price));
		Store.Order order = onlyOrder("13800138000");
		assertEquals("1", order.isPay);
		assertEquals(five.cNo, order.cNo);
		assertEquals(3, five.status);
	}

	@Test
	public void dataPayScreenAppliesFirstCouponAndPaysFullWhenNoneIsPicked() {
		user("13800138000", "secret1");
		Store.Coupon two = coupon("13800138000", 2);
		Activity data = dataScreen(logIn(home(), "13800138000", "secret1"));
		enterNumber(data, "13800138000");
		tapCell(data, G1);
		Activity pay = dataPay(data);
		assertEquals("已使用流量优惠券", text(pay, R.id.tv_cashcoupon_hint));
		assertEquals("-2", text(pay, R.id.tv_cashcoupon_money));
		assertEquals("45.50", text(pay, R.id.etc_datastream_pay_price));

		click(pay, R.id.ll_cashcoupon);
		Activity pick = next(pay, CashCouponPickActivity.class);
		ListView list = (ListView) pick.findViewById(R.id.lv_recharge_way_choose);
		assertEquals(1, list.getCount());
		assertTrue(list.getChildAt(0).findViewById(R.id.cash_cb).performClick());
		idle();
		click(pick, R.id.btn_sure);
		returnResult(pick, pay);
		assertEquals("未使用流量现金券", text(pay, R.id.tv_cashcoupon_hint));
		assertEquals("1张可用", text(pay, R.id.tv_cashcoupon_money));
		assertEquals("47.50", text(pay, R.id.etc_datastream_pay_price));

		payOnGateway(pay, R.id.btn_datastream_pay_submit, "123456");
		Store.Order order = onlyOrder("13800138000");
		assertEquals("1", order.isPay);
		assertNull(order.cNo);
		assertEquals(1, two.status);
	}

	@Test
	public void eachScreenOffersOnlyItsOwnNumbersRechargedBefore() {
		user("13800138000", "secret1");
		Activity index = logIn(home(), "13800138000", "secret1");
		Activity qq = qqScreen(index);
		type(qq, R.id.et_qqnum, "13800138");
		tapCount(qq, R.id.tv_count10, "9.80");
		click(qq, R.id.btn_qq_pay);
		nextWhenStarted(qq, QQPayActivity.class);
		Activity data = dataScreen(index);
		enterNumber(data, "13800138000");
		tapCell(data, M10);
		click(data, R.id.btn_datastream_pay);
		nextWhenStarted(data, DataStreamPayActivity.class);

		Activity qqAgain = qqScreen(index);
		type(qqAgain, R.id.et_qqnum, "138");
		ListView rows = historyPopup();
		assertNotNull(rows);
		// The adapter count includes footer views, so they are subtracted to count only the
		// numbers.
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertTrue(rows.getChildAt(0).performClick());
		idle();
		assertEquals("13800138", text(qqAgain, R.id.et_qqnum));

		Activity dataAgain = dataScreen(index);
		type(dataAgain, R.id.et_datastream_phone, "138");
		rows = historyPopup();
		assertNotNull(rows);
		assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
		assertTrue(rows.getChildAt(0).performClick());
		idle();
		assertEquals("13800138000", text(dataAgain, R.id.et_datastream_phone));
		// Picking a phone number from the history starts the same carrier lookup as typing it, so
		// the test waits for the packs.
		waitUntil("packs", () -> !text(dataAgain, R.id.addr_operator).isEmpty());

		type(qqAgain, R.id.et_qqnum, "13");
		rows = historyPopup();
		// The last child is the footer row. Tapping it clears the QQ history, so no popup appears
		// for 13 or 138 on the QQ screen, while the data screen still offers its number.
		assertTrue(rows.getChildAt(rows.getChildCount() - 1).performClick());
		assertNull(historyPopup());
		type(qqAgain, R.id.et_qqnum, "138");
		assertNull(historyPopup());
		type(dataAgain, R.id.et_datastream_phone, "138");
		assertNotNull(historyPopup());
	}

	@Test
	public void countListReturnsTheCountTapped() throws Exception {
		Activity choose = start(new Intent(app(), QQNumChooseActivity.class));
		ListView list = (ListView) choose.findViewById(R.id.lv_choose_qqnum);
		assertEquals(7, list.getCount());
		assertEquals("20", ((TextView) list.getChildAt(2).findViewById(R.id.tv_qqnum_inflater_num)).getText().toString());
		snapshot(choose, "QQNumChooseActivity");
		assertTrue(list.performItemClick(list.getChildAt(2), 2, 0));
		ShadowActivity shadow = shadowOf(choose);
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("20", shadow.getResultIntent().getStringExtra("select_num"));
	}
}
