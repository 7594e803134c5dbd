/*
 * Robolectric tests, on a 360 by 800 dp screen, check the order list, its filter dialog, deletion,
 * order details, paying an unpaid order later, the fast-recharge list and the user's coupon tabs.
 * Orders and coupons either come from the app's own pay flow or are added straight into the stub
 * server's Store by helpers that fill fixed goods fields. Tests change those Store objects to
 * mimic server-side changes, then pull the list to reload it. Most waits poll until a list shows
 * an exact number of laid-out rows, since the screens load from the server asynchronously. Private
 * helpers read row texts and colors, open the filter dialog and tick its items by group and
 * position.
 */
package com.jalnotro.convenientmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.jalnotro.convenientmobile.AppTestBase;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.dialog.OrderSelectDialog;
import com.jalnotro.convenientmobile.entity.DatastreamOrderInfoResponse;
import com.jalnotro.stubphone.ContactsProvider;
import com.jalnotro.stubserver.Store;

/**
 * Orders: the list, its filter, deleting, the details and paying later; fast recharge; the user's
 * cash coupons.
 */
@Config(qualifiers = "w360dp-h800dp")
public class OrdersTest extends AppTestBase {

	/**
	 * Every account and recharged number in these tests is this one number.
	 */
	private static final String PHONE = "13800138000";

	/** The recharge screen looks the number up in the phone's contacts: none here. */
	@Before
	public void phoneHasContacts() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Creates the account and logs in from the home screen, returning the home activity that logIn
	 * gives back.
	 */
	private Activity loggedIn() {
		user(PHONE, "secret1");
		return logIn(home(), PHONE, "secret1");
	}

	/**
	 * The Store keys orders and coupons by account id, so this needs the account that loggedIn
	 * created.
	 */
	private String accId() {
		return server.getStore().user(PHONE).accId;
	}

	/**
	 * Adds a coupon named after its amount and forces its status. In the coupon tabs, status 1
	 * counts as usable, 2 as overdue, and 3 and 4 as used.
	 */
	private Store.Coupon coupon(int amount, int status) {
		Store.Coupon coupon = server.getStore().addCoupon(accId(), amount, amount + "元现金券", "充值满10元可用",
				"2026-01-01", "2026-12-31");
		coupon.status = status;
		return coupon;
	}

	/** An order the user made earlier (the test's own call). */
	private Store.Order order(String type, int status, String isPay, String goodsName, String rcno) {
		// addOrder supplies the identity fields; the rest is fixed here. goodsId is the type
		// letter plus "1", e.g. "M1", and every such order is worth 10.00 for 9.9.
		Store.Order order = server.getStore().addOrder(accId(), type);
		order.status = status;
		order.isPay = isPay;
		order.goodsName = goodsName;
		order.goodsId = type + "1";
		order.brandName = "中国移动";
		order.rcno = rcno;
		order.perValue = "10.00";
		order.totalPrice = 9.9f;
		return order;
	}

	/** Pays a 50元 order on the pay screen, ticking 加入一键充值 or not; back on the home screen. */
	private Activity paid(Activity index, boolean fast) {
		// Opens the pay screen for a new 50 order on PHONE and pays it without a pay password.
		Activity receipt = payOnGateway(mobilePayScreen(index, PHONE), R.id.btn_mobile_pay_submit, null);
		if (fast) {
			click(receipt, R.id.ll_checkbox);
		}
		// OK leads to a new home activity, which callers must use from then on in place of the old
		// one.
		click(receipt, R.id.btn_pay_success_ok);
		return nextWhenStarted(receipt, IndexActivity.class);
	}

	/** 订单, once it shows this many rows. */
	private Activity orderList(Activity index, int rows) {
		click(index, R.id.rl_order);
		Activity orders = next(index, OrderListActivity.class);
		waitForRows(orders, R.id.lv_order_list, rows);
		return orders;
	}

	private ListView waitForRows(Activity a, int list, int rows) {
		ListView lv = (ListView) a.findViewById(list);
		// Both the adapter count and the laid-out children must equal rows, so later getChildAt
		// calls reach real row views; a stale adapter from an earlier load fails the count.
		waitUntil(rows + " rows", () -> lv.getAdapter() != null && lv.getCount() == rows && lv.getChildCount() == rows);
		return lv;
	}

	private static String rowText(ListView lv, int row, int id) {
		// Reads a text view inside a laid-out row, so row must be below the list's child count.
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** The value of a label + value row (activity_order_item). */
	private static String item(View parent, int row) {
		// Finds the label + value row by id, then the value in its item_name view.
		return ((TextView) parent.findViewById(row).findViewById(R.id.item_name)).getText().toString();
	}

	private int statusColor(ListView lv, int row) {
		return ((TextView) lv.getChildAt(row).findViewById(R.id.tv_order_status)).getCurrentTextColor();
	}

	private int color(int id) {
		// Resolved for comparison with a status text's current color.
		return app().getResources().getColor(id);
	}

	/** Pulls the list down: what the gesture calls, the list's refresh listener. */
	private void pull(Activity a) throws Exception {
		SwipeRefreshLayout srl = (SwipeRefreshLayout) a.findViewById(R.id.srl_list);
		// SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
		// field is read by reflection and its onRefresh is called directly. The field name must
		// match the support library's.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
		idle();
	}

	private AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void orderListShowsTheServersOrdersNewestFirstAndReloadsWhenPulled() throws Exception {
		Activity index = loggedIn();
		// A usable 2 coupon makes the first paid order cost 47.90.
		coupon(2, 1);
		index = paid(index, false);
		mobilePayScreen(index, PHONE); // left unpaid
		Activity orders = orderList(index, 2);
		// Store.orders lists newest first like the screen does, so index 0 is the unpaid order and
		// index 1 the paid one.
		List<Store.Order> held = server.getStore().orders(accId());
		ListView lv = (ListView) orders.findViewById(R.id.lv_order_list);
		// With orders present, the filter button shows and the empty view is hidden.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.titlebar_tv_right).getVisibility());
		assertEquals(View.GONE, orders.findViewById(R.id.rel_empty).getVisibility());

		assertEquals("移动话费50元", rowText(lv, 0, R.id.tv_order_name));
		assertEquals("49.90", item(lv.getChildAt(0), R.id.tv_order_price));
		assertEquals(PHONE, item(lv.getChildAt(0), R.id.tv_order_recharge_num));
		assertEquals(held.get(0).createDate, rowText(lv, 0, R.id.tv_order_optime));
		assertEquals("待付款", rowText(lv, 0, R.id.tv_order_status));
		// Status colors: unpaid yellow, completed green, and closed gray, as checked after the
		// reload.
		assertEquals(color(R.color.txt_order_yellow), statusColor(lv, 0));
		assertEquals("47.90", item(lv.getChildAt(1), R.id.tv_order_price));
		assertEquals("已完成", rowText(lv, 1, R.id.tv_order_status));
		assertEquals(color(R.color.txt_order_green), statusColor(lv, 1));

		// The paid order's details: the coupon's share, what was paid, and no pay button.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Activity info = next(orders, OrderInfoActivity.class);
		// The paid order's details show 2.00 as the coupon's share and 47.90 as paid, and a paid
		// order has no pay button.
		assertEquals("2.00", item(info.getWindow().getDecorView(), R.id.tv_order_info_order_dprice));
		assertEquals("47.90", item(info.getWindow().getDecorView(), R.id.tv_order_info_order_price));
		assertEquals(held.get(1).tradeNo, item(info.getWindow().getDecorView(), R.id.tv_order_info_order_id));
		assertEquals(View.GONE, info.findViewById(R.id.btn_order_list_pay).getVisibility());

		// The server closes the unpaid order meanwhile; pulling the list shows it.
		held.get(0).status = 8;
		// Setting status 8 on the server only shows after the pull reloads the list; the row turns
		// to closed and gray.
		pull(orders);
		waitUntil("closed", () -> "交易关闭".equals(rowText(lv, 0, R.id.tv_order_status)));
		assertEquals(color(R.color.txt_order_gray), statusColor(lv, 0));
	}

	@Test
	public void anAccountWithoutOrdersShowsTheEmptyViewAndNoFilter() {
		Activity index = loggedIn();
		click(index, R.id.rl_order);
		Activity orders = next(index, OrderListActivity.class);
		waitUntil("empty view", () -> orders.findViewById(R.id.rel_empty).getVisibility() == View.VISIBLE);
		// With no orders, the list itself and the filter button are hidden.
		assertEquals(View.GONE, orders.findViewById(R.id.srl_list).getVisibility());
		assertEquals(View.GONE, orders.findViewById(R.id.titlebar_tv_right).getVisibility());
	}

	private OrderSelectDialog filter(Activity orders) {
		// The dialog opened by the title's right text is the latest dialog right after the click.
		click(orders, R.id.titlebar_tv_right);
		return (OrderSelectDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps an item of the filter dialog: group 0 type, 1 status; item 0 is 不限. */
	private void tick(Dialog dialog, int group, int item) {
		ExpandableListView ex = (ExpandableListView) dialog.findViewById(R.id.ex_lv);
		// Converts group and item to a flat position and subtracts the first visible position,
		// since getChildAt counts only laid-out rows.
		int flat = ex.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, item));
		assertTrue(ex.getChildAt(flat - ex.getFirstVisiblePosition()).performClick());
		idle();
	}

	private void confirm(Dialog dialog) {
		// filter_sure applies the ticks; idling lets the resulting work run.
		assertTrue(dialog.findViewById(R.id.filter_sure).performClick());
		idle();
	}

	@Test
	public void filterNarrowsByTypeAndStatusAndWantsOneOfEachGroup() {
		Activity index = loggedIn();
		order("G", 8, "0", "魔兽世界点卡30元", "wow01");
		order("F", 6, "1", "移动流量500M", "13900139000");
		order("Q", 5, "1", "Q币10个", "10001");
		order("M", 1, "0", "移动话费10元", PHONE);
		// Newest first the list reads M, Q, F, G.
		Activity orders = orderList(index, 4);
		ListView lv = (ListView) orders.findViewById(R.id.lv_order_list);

		OrderSelectDialog dialog = filter(orders);
		ExpandableListView ex = (ExpandableListView) dialog.findViewById(R.id.ex_lv);
		assertEquals("订单类型", ((TextView) ex.getChildAt(0).findViewById(R.id.order_text)).getText().toString());
		assertEquals("话费", ((TextView) ex.getChildAt(2).findViewById(R.id.tv_itemName)).getText().toString());
		// Every item starts ticked. Tapping the phone-credit item unticks it and, with it, the
		// unrestricted item, so the M order drops and three rows remain, newest first.
		tick(dialog, 0, 1); // 话费
		assertFalse(((CheckBox) ex.getChildAt(1).findViewById(R.id.cb_checked)).isChecked()); // 不限
		confirm(dialog);
		waitForRows(orders, R.id.lv_order_list, 3);
		assertEquals("Q币10个", rowText(lv, 0, R.id.tv_order_name));

		// 已完成 also stands for 退单成功.
		dialog = filter(orders);
		// Unticking the completed status drops both the status 5 and the status 6 order, leaving
		// only the closed one.
		tick(dialog, 1, 3); // 已完成
		confirm(dialog);
		waitForRows(orders, R.id.lv_order_list, 1);
		assertEquals("魔兽世界点卡30元", rowText(lv, 0, R.id.tv_order_name));

		// No type at all: the dialog says so and the list stays.
		dialog = filter(orders);
		// The first tap on the unrestricted item ticks every type again; the second unticks them
		// all, so no type is left.
		tick(dialog, 0, 0);
		tick(dialog, 0, 0);
		confirm(dialog);
		// Confirming with no type toasts and closes the dialog, and the list keeps its one row.
		assertEquals("最少选择一种订单类型", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals(1, lv.getCount());

		// Closed without 确定 (a touch outside): the emptied group is still named, and nothing is filtered.
		dialog = filter(orders);
		// The same two taps empty the status group. Dismissing without confirming still names the
		// empty group in a toast.
		tick(dialog, 1, 0);
		tick(dialog, 1, 0);
		dialog.dismiss();
		idle();
		assertEquals("最少选择一种订单状态", ShadowToast.getTextOfLatestToast());
		dialog = filter(orders);
		// Unticking a type and dismissing without confirming filters nothing; even after 500 ms
		// the list still has one row.
		tick(dialog, 0, 1);
		dialog.dismiss();
		idleFor(500);
		assertEquals(1, lv.getCount());
	}

	@Test
	public void aRowTappedWhileTheFilterRunsOpensTheOrderItShows() {
		// The filter's background work: at once at first, then held until the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity index = loggedIn();
		order("Q", 5, "1", "Q币10个", "10001");
		order("M", 5, "1", "移动话费10元", PHONE);
		Activity orders = orderList(index, 2);
		ListView lv = (ListView) orders.findViewById(R.id.lv_order_list);
		List<Runnable> filtering = new ArrayList<>();
		// From here each AsyncTask is queued in filtering instead of running.
		ShadowPausedAsyncTask.overrideExecutor(filtering::add);
		OrderSelectDialog dialog = filter(orders);
		tick(dialog, 0, 1); // 话费
		confirm(dialog);
		filtering.get(0).run(); // while the list still shows both orders
		// The filter removes the M order, but until its result is posted the list still shows that
		// order at row 0. The tap must open the order shown, not the first of the filtered data.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("移动话费10元", text(next(orders, OrderInfoActivity.class), R.id.tv_order_info_order_name));
	}

	@Test
	public void onlyFinishedOrClosedOrdersAreDeletedAndASupplierFaultDoesNotOpen() {
		Activity index = loggedIn();
		order("M", 5, "1", "移动话费10元", PHONE);
		Store.Order unpaid = order("M", 1, "0", "移动话费20元", PHONE);
		order("M", 3, "1", "移动话费30元", PHONE);
		Activity orders = orderList(index, 3);
		ListView lv = (ListView) orders.findViewById(R.id.lv_order_list);
		// Newest first: status 3 shown as a supplier fault, then the unpaid order, then the
		// completed one.
		assertEquals("供应商异常", rowText(lv, 0, R.id.tv_order_status));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// Tapping a supplier-fault order only toasts and starts nothing.
		assertEquals("供应商异常,详情请咨询客服", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// The long press is sent through the list's listener directly. The unpaid order is refused
		// with a toast.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(1), 1, 1);
		assertEquals("只有\"已完成\"和\"交易关闭\"的订单才可以删除", ShadowToast.getTextOfLatestToast());

		// The completed order asks for confirmation. Once it is confirmed, the order is removed on
		// the server too, leaving two rows with the unpaid one last.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(2), 2, 2);
		assertEquals("确认删除此订单？", shadowOf(latestAlert()).getMessage().toString());
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForRows(orders, R.id.lv_order_list, 2);
		List<Store.Order> held = server.getStore().orders(accId());
		assertEquals(2, held.size());
		assertTrue(held.contains(unpaid));
		assertEquals("移动话费20元", rowText(lv, 1, R.id.tv_order_name));
	}

	@Test
	public void anUnpaidOrdersDetailsOpenItsPayScreenWhichCompletesIt() {
		Activity index = loggedIn();
		mobilePayScreen(index, PHONE); // left unpaid
		Activity orders = orderList(index, 1);
		ListView lv = (ListView) orders.findViewById(R.id.lv_order_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity info = next(orders, OrderInfoActivity.class);
		Store.Order order = server.getStore().orders(accId()).get(0);
		View root = info.getWindow().getDecorView();
		assertEquals("移动话费50元", text(info, R.id.tv_order_info_order_name));
		assertEquals("待付款", text(info, R.id.tv_order_info_order_status));
		assertEquals(PHONE, item(root, R.id.tv_order_info_recharge_num));
		assertEquals("49.90", item(root, R.id.tv_order_info_order_price));
		assertEquals(order.tradeNo, item(root, R.id.tv_order_info_order_id));
		assertEquals(order.createDate, item(root, R.id.tv_order_info_op_time));
		// An unpaid order without a discount hides these two detail rows.
		assertEquals(View.GONE, info.findViewById(R.id.tv_order_info_order_num).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.tv_order_info_order_dprice).getVisibility());

		click(info, R.id.btn_order_list_pay);
		Activity pay = next(info, MobilePayActivity.class);
		assertEquals(order.tradeNo, text(pay, R.id.etc_mobile_pay_order_id));
		assertEquals("49.90", text(pay, R.id.etc_mobile_pay_price));
		// Paying an existing order offers no coupon choice.
		assertEquals(View.GONE, pay.findViewById(R.id.ll_cashcoupon).getVisibility());
		payOnGateway(pay, R.id.btn_mobile_pay_submit, null);
		assertEquals("1", order.isPay);
		assertEquals(5, order.status);
		// Paying later completes this same order and creates no second one.
		assertEquals(1, server.getStore().orders(accId()).size());
	}

	@Test
	public void anUnpaidOrdersDiscountIsTakenOffWhatIsPaid() {
		Activity index = loggedIn();
		Store.Order order = order("M", 1, "0", "移动话费10元", PHONE);
		// A discount already on the order is shown as -0.1 and taken off: 9.90 - 0.10 = 9.80,
		// which the receipt also shows.
		order.dPrice = 0.1f;
		Activity orders = orderList(index, 1);
		ListView lv = (ListView) orders.findViewById(R.id.lv_order_list);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity info = next(orders, OrderInfoActivity.class);
		click(info, R.id.btn_order_list_pay);
		Activity pay = next(info, MobilePayActivity.class);
		assertEquals("-0.1", text(pay, R.id.tv_cashcoupon_money));
		assertEquals("9.80", text(pay, R.id.etc_mobile_pay_price));
		assertEquals("9.80", text(payOnGateway(pay, R.id.btn_mobile_pay_submit, null), R.id.etc_pay_success_price));
		assertEquals("1", order.isPay);
	}

	@Test
	public void fastRechargeRenamesRechargesAgainAndRemovesTheOrdersAddedAtTheReceipt() throws Exception {
		// One paid 50 order with the fast box ticked makes the only fast-recharge row.
		Activity index = paid(loggedIn(), true);
		Store.Order kept = server.getStore().orders(accId()).get(0);
		click(index, R.id.iv_fast);
		Activity fast = next(index, FastRechargeActivity.class);
		ListView lv = waitForRows(fast, R.id.lv_fast_recharge, 1);
		// An unnamed number shows as unknown, and the type column joins brand and goods with two
		// spaces.
		assertEquals("陌生号码", rowText(lv, 0, R.id.tv_fast_recharge_name));
		assertEquals(PHONE, rowText(lv, 0, R.id.tv_fast_recharge_phone));
		assertEquals("中国移动  话费50元", rowText(lv, 0, R.id.tv_fast_recharge_type));

		// Tapping the name opens a rename dialog. The new name, % character included, is saved as
		// the order's custName on the server and survives a reload by pull.
		assertTrue(lv.getChildAt(0).findViewById(R.id.tv_fast_recharge_name).performClick());
		idle();
		AlertDialog rename = latestAlert();
		((EditText) rename.findViewById(R.id.et_edit_backup)).setText("刘姐100%");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("renamed", () -> "刘姐100%".equals(rowText(lv, 0, R.id.tv_fast_recharge_name)));
		assertFalse(rename.isShowing());
		assertEquals("刘姐100%", kept.custName);
		pull(fast);
		waitForRows(fast, R.id.lv_fast_recharge, 1);
		assertEquals("刘姐100%", rowText(lv, 0, R.id.tv_fast_recharge_name));

		// 再次充值: a new order like it, paid on its own pay screen; the receipt offers no fast recharge.
		assertTrue(lv.getChildAt(0).findViewById(R.id.btn_fast_recharge_again).performClick());
		Activity pay = nextWhenStarted(fast, MobilePayActivity.class);
		// Store.orders is newest first, so index 0 is the order 再次充值 just created.
		Store.Order again = server.getStore().orders(accId()).get(0);
		assertNotSame(kept, again);
		assertEquals(again.tradeNo, text(pay, R.id.etc_mobile_pay_order_id));
		assertEquals(PHONE, again.rcno);
		// The new order copies the goods and the renamed customer from the kept order.
		assertEquals(kept.goodsId, again.goodsId);
		assertEquals("刘姐100%", again.custName);
		assertEquals("49.90", text(pay, R.id.etc_mobile_pay_price));
		Activity receipt = payOnGateway(pay, R.id.btn_mobile_pay_submit, null);
		// A receipt reached from fast recharge hides the add-to-fast checkbox as INVISIBLE, and
		// the new order stays out of fast recharge.
		assertEquals(View.INVISIBLE, receipt.findViewById(R.id.ll_checkbox).getVisibility());
		assertEquals("1", again.isPay);
		assertFalse(again.fast);

		// A long press removes it from fast recharge, not from the orders.
		assertTrue(lv.getChildAt(0).findViewById(R.id.ll_content).performLongClick());
		assertEquals("确认删除此条一键充值信息？", shadowOf(latestAlert()).getMessage().toString());
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		waitUntil("no rows", () -> lv.getCount() == 0);
		// Removing clears only the kept order's fast flag; both orders stay on the server.
		assertFalse(kept.fast);
		assertEquals(2, server.getStore().orders(accId()).size());
	}

	@Test
	public void aQQRowShownInTheRemovedPhoneRowsPlaceOffersNoRename() {
		Activity index = loggedIn();
		// Newest first, the phone row is row 0 and the QQ row is row 1.
		order("Q", 5, "1", "Q币", "10001").fast = true;
		order("M", 5, "1", "移动话费10元", PHONE).fast = true;
		click(index, R.id.iv_fast);
		Activity fast = next(index, FastRechargeActivity.class);
		ListView lv = waitForRows(fast, R.id.lv_fast_recharge, 2);
		assertTrue(lv.getChildAt(0).findViewById(R.id.ll_content).performLongClick());
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForRows(fast, R.id.lv_fast_recharge, 1);
		// After the phone row is removed, the QQ row moves to row 0 and shows its account number
		// where a name would be. Its name tap opens a dialog without the rename field.
		assertEquals("10001", rowText(lv, 0, R.id.tv_fast_recharge_name));
		lv.getChildAt(0).findViewById(R.id.tv_fast_recharge_name).performClick();
		idle();
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_edit_backup));
	}

	/**
	 * A completed data order marked for fast recharge. Its perValue holds the size in MB, e.g.
	 * "500.00" or "1024.00".
	 */
	private Store.Order dataOrder(String perValue) {
		Store.Order order = order("F", 5, "1", "移动流量", PHONE);
		order.perValue = perValue;
		order.fast = true;
		return order;
	}

	/** Waits for the screen 再次充值 starts; returns its Intent without starting it. */
	private Intent startedFrom(View row) {
		assertTrue(row.findViewById(R.id.btn_fast_recharge_again).performClick());
		// Peeking first keeps the wait from consuming the Intent, which is then popped.
		waitUntil("pay screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// Full class names are compared because the screen is only requested, never started.
		assertEquals(DataStreamPayActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void rechargingADataRowAgainPassesThatRowsOwnSize() {
		Activity index = loggedIn();
		dataOrder("1024.00");
		Store.Order five = dataOrder("500.00");
		click(index, R.id.iv_fast);
		Activity fast = next(index, FastRechargeActivity.class);
		ListView lv = waitForRows(fast, R.id.lv_fast_recharge, 2);
		// Newest first: "500.00" shows as 500M and "1024.00" as 1G.
		assertEquals("中国移动  500M", rowText(lv, 0, R.id.tv_fast_recharge_type));
		assertEquals("中国移动  1G", rowText(lv, 1, R.id.tv_fast_recharge_type));

		Intent intent = startedFrom(lv.getChildAt(0));
		// The serialized info carries the size as a whole number ("500"), the 9.90 price from
		// order() and the trade number of the order just created. The Intent also carries the
		// row's goodsId and the is_again flag.
		DatastreamOrderInfoResponse info = (DatastreamOrderInfoResponse) intent.getSerializableExtra("info");
		assertEquals("500", info.getPrice());
		assertEquals("9.90", info.getTotal_prices());
		assertEquals(server.getStore().orders(accId()).get(0).tradeNo, info.getO_id());
		assertEquals(five.goodsId, intent.getStringExtra("goods_id"));
		assertTrue(intent.getBooleanExtra("is_again", false));
		info = (DatastreamOrderInfoResponse) startedFrom(lv.getChildAt(1)).getSerializableExtra("info");
		// The 1024 row passes "1", its size in G.
		assertEquals("1", info.getPrice());
	}

	@Test
	public void myCouponsSortsTheServersCouponsIntoTabsWithTheSpentOneUnderUsed() {
		Activity index = loggedIn();
		coupon(2, 1);
		coupon(5, 1);
		coupon(3, 2);
		coupon(10, 4);
		// The payment applies and spends the 2 coupon, moving it from usable to used.
		index = paid(index, false); // spends the 2元 coupon
		clickText(index, "我的现金券");
		Activity coupons = next(index, CashCouponListActivity.class);
		// The usable tab now holds only the 5 coupon.
		ListView lv = waitForRows(coupons, R.id.lv_recharge_way_choose, 1);
		assertEquals("5元现金券", rowText(lv, 0, R.id.tv_cashcoupon_type));

		// Each tab button reloads the list. The used tab shows the spent 2 coupon and the status 4
		// coupon; the overdue tab shows the status 2 coupon.
		coupons.findViewById(R.id.rb_used).performClick();
		waitForRows(coupons, R.id.lv_recharge_way_choose, 2);
		assertEquals("2元现金券", rowText(lv, 0, R.id.tv_cashcoupon_type));
		assertEquals("10元现金券", rowText(lv, 1, R.id.tv_cashcoupon_type));
		coupons.findViewById(R.id.rb_overdue).performClick();
		waitForRows(coupons, R.id.lv_recharge_way_choose, 1);
		assertEquals("3元现金券", rowText(lv, 0, R.id.tv_cashcoupon_type));

		// The title's right text opens the coupon rules, filled from the description string.
		click(coupons, R.id.titlebar_tv_right);
		Activity rules = next(coupons, CashCouponDesActivity.class);
		assertEquals(rules.getString(R.string.cash_coupon_description), text(rules, R.id.tv_protool));
	}
}
