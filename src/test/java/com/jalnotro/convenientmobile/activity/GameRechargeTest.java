/*
 * Exercises game recharge end to end against the stub server's Store. The helpers build on each
 * other: games opens the recharge screen once the default game's product has loaded, gamePay logs
 * in and places an order, and payWithPassword confirms it and lands on WebPayActivity. Choice
 * screens are GameChooseActivity instances opened by intent. Robolectric does not hand their
 * results back, so the helpers finish the chooser and feed its result code and intent into the
 * opener with receiveResult. Server-side effects are read from the orders stored under the user's
 * accId.
 */
package com.jalnotro.convenientmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalnotro.convenientmobile.AppTestBase;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.GameInfoEntity;
import com.jalnotro.convenientmobile.entity.OrderSubmitReturn;
import com.jalnotro.convenientmobile.utils.MD5;
import com.jalnotro.convenientmobile.view.BoreLetterBar;
import com.jalnotro.convenientmobile.view.PinnedSectionListView;
import com.jalnotro.stubserver.Store;

/** Game recharge: choosing a game, card-password and online orders, and paying on the gateway's page. */
public class GameRechargeTest extends AppTestBase {

	private static final String PHONE = "13900139000";
	private static final String PWD = "secret7";
	/**
	 * Stored in the Store as its MD5 by the tests that give the user a pay password.
	 */
	private static final String PAY_PWD = "135790";

	@Test
	public void chooseGameFromLetterIndexAndSearch() throws Exception {
		// The first hot game comes in with its first charge mode and product: 梦幻西游, 卡密, the 30
		// yuan card at 28.50.
		Activity recharge = games(home());
		assertEquals("梦幻西游", text(recharge, R.id.tv_get_game));
		assertEquals("卡密", text(recharge, R.id.tv_get_game_category));
		assertEquals("梦幻西游点卡30元", text(recharge, R.id.tv_get_game_product));
		assertEquals("28.50", text(recharge, R.id.tv_game_pay_money));

		click(recharge, R.id.ll_select_game);
		Intent opened = shadowOf(app()).getNextStartedActivity();
		Activity list = start(opened);
		PinnedSectionListView lv = (PinnedSectionListView) list.findViewById(R.id.lv_contacts);
		waitUntil("game list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		snapshot(list, "game_list");
		Adapter adapter = lv.getAdapter();
		List<String> items = new ArrayList<String>();
		// Section headers come as String items and must use a pinned view type; games come as
		// GameInfoEntity and must not. Headers are bracketed so they stand apart from game names.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			items.add(item instanceof String ? "[" + item + "]" : ((GameInfoEntity) item).getBrandName());
			assertEquals(item instanceof String, ((PinnedSectionListView.PinnedSectionListAdapter) adapter)
					.isItemViewTypePinned(adapter.getItemViewType(i)));
		}
		// The hot games come first, and each game appears again under its letter, so 梦幻西游 is
		// listed twice.
		assertEquals(Arrays.asList("[热门游戏]", "梦幻西游", "英雄联盟", "穿越火线", "[C]", "穿越火线", "[D]", "地下城与勇士",
				"[J]", "剑侠情缘", "[M]", "梦幻西游", "魔兽世界", "[Y]", "英雄联盟"), items);

		// Touching C on the letter bar shows it large and jumps there; lifting the finger hides it.
		BoreLetterBar bar = (BoreLetterBar) list.findViewById(R.id.lb_contacts);
		TextView overlay = (TextView) list.findViewById(R.id.tv_overlay);
		// Aims at the middle of the third letter cell: the cell height is bar height /
		// LETTERS.length, and (2 + 0.5) cells down is the centre of index 2, which the overlay
		// shows as C.
		float y = (2 + 0.5f) * bar.getHeight() / BoreLetterBar.LETTERS.length;
		touch(bar, MotionEvent.ACTION_DOWN, y);
		idleFor(100);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("C", overlay.getText().toString());
		// Position 4 is the [C] header in the list above.
		assertEquals(4, lv.getFirstVisiblePosition());
		touch(bar, MotionEvent.ACTION_UP, y);
		assertEquals(View.GONE, overlay.getVisibility());

		// A game of the list comes back to the recharge screen, with its own charge modes and goods.
		lv.performItemClick(null, 12, 12);
		assertTrue(list.isFinishing());
		// The result has to be fed back by hand before the recharge screen loads the new game's
		// goods.
		shadowOf(recharge).receiveResult(opened, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		waitUntil("魔兽世界 goods", () -> text(recharge, R.id.tv_get_game_product).equals("魔兽世界点卡30元"));
		assertEquals("魔兽世界", text(recharge, R.id.tv_get_game));

		// The search lists the games whose names start with what is typed.
		click(recharge, R.id.ll_select_game);
		opened = shadowOf(app()).getNextStartedActivity();
		Activity search = start(opened);
		waitUntil("game list", () -> ((ListView) search.findViewById(R.id.lv_contacts)).getAdapter() != null);
		// Matching is by prefix. 传奇 matches nothing and hides the popup, and typing 穿 shows it
		// again.
		type(search, R.id.et_game_search, "英雄");
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView found = (ListView) popup.getContentView().findViewById(R.id.history_listview);
		assertEquals(Arrays.asList("英雄联盟"), rowTexts(found, R.id.mobile));
		type(search, R.id.et_game_search, "魔");
		assertEquals(Arrays.asList("魔兽世界"), rowTexts(found, R.id.mobile));
		type(search, R.id.et_game_search, "传奇");
		assertFalse(popup.isShowing());
		type(search, R.id.et_game_search, "穿");
		assertTrue(popup.isShowing());
		// Taps the first suggestion's row view as built by the popup list's adapter.
		found.getAdapter().getView(0, null, found).performClick();
		assertTrue(search.isFinishing());
		shadowOf(recharge).receiveResult(opened, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitUntil("穿越火线 goods", () -> text(recharge, R.id.tv_get_game_product).equals("穿越火线点卡10元"));
		assertEquals("穿越火线", text(recharge, R.id.tv_get_game));
		// 9.60 is the price of 穿越火线点卡10元.
		assertEquals("9.60", text(recharge, R.id.tv_game_pay_money));
	}

	@Test
	public void gameChosenWhileTheServerFailsLeavesNothingOfTheOldGame() throws Exception {
		Activity recharge = games(home());
		click(recharge, R.id.ll_select_game);
		Intent opened = shadowOf(app()).getNextStartedActivity();
		Activity list = start(opened);
		PinnedSectionListView lv = (PinnedSectionListView) list.findViewById(R.id.lv_contacts);
		waitUntil("game list", () -> lv.getAdapter() != null);
		lv.performItemClick(null, 12, 12);
		// The server stops after the game is picked but before the result arrives, so the request
		// for 魔兽世界's charge modes fails.
		server.stop();

		// 魔兽世界's charge modes cannot be had: neither 梦幻西游's modes nor its goods are offered.
		ShadowToast.reset();
		shadowOf(recharge).receiveResult(opened, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		waitUntil("error", () -> ShadowToast.getTextOfLatestToast() != null);
		click(recharge, R.id.btn_game_pay);
		assertEquals("请先选择游戏", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(recharge, R.id.ll_select_game_product);
		assertEquals("请先选择游戏", ShadowToast.getTextOfLatestToast());
		// Neither tap opened a picker.
		assertNull(shadowOf(app()).peekNextStartedActivity());
		assertEquals("魔兽世界", text(recharge, R.id.tv_get_game));
		assertEquals("", text(recharge, R.id.tv_get_game_category));
		assertEquals("", text(recharge, R.id.tv_get_game_product));

		// The game list cannot be had either: searching finds nothing and the letter bar moves nothing.
		click(recharge, R.id.ll_select_game);
		ShadowToast.reset();
		// The game list screen is opened while the server is still down, so its list request fails
		// too.
		Activity failed = start(shadowOf(app()).getNextStartedActivity());
		waitUntil("error", () -> ShadowToast.getTextOfLatestToast() != null);
		type(failed, R.id.et_game_search, "英雄");
		// With no games loaded, typing opens no suggestion popup.
		assertNull(shadowOf(app()).getLatestPopupWindow());
		BoreLetterBar bar = (BoreLetterBar) failed.findViewById(R.id.lb_contacts);
		touch(bar, MotionEvent.ACTION_DOWN, (2 + 0.5f) * bar.getHeight() / BoreLetterBar.LETTERS.length);
		assertEquals("C", text(failed, R.id.tv_overlay));
		// The overlay still shows C, but there is no list to jump in, and the screen stays open.
		assertFalse(failed.isFinishing());
	}

	@Test
	public void onlineGoodWithoutAFormIsNotOrdered() throws Exception {
		user(PHONE, PWD);
		Activity recharge = games(logIn(home(), PHONE, PWD));
		// Set after the recharge screen has loaded, so only the online good chosen next gets an
		// empty form.
		server.getStore().setGameFormsEmpty(true);
		pick(recharge, R.id.ll_select_game_category, "在线直充");
		waitUntil("online good", () -> recharge.findViewById(R.id.ll_game_account_number).getVisibility() == View.VISIBLE);
		type(recharge, R.id.et_game_account_number, "player01");
		click(recharge, R.id.btn_game_pay);
		// The order is refused on the device: no pay screen opens and the server gets no order.
		assertEquals("该游戏没有游戏充值参数，无法进行充值,请更换充值产品或者游戏再次尝试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).peekNextStartedActivity());
		assertTrue(server.getStore().orders(accId()).isEmpty());
	}

	@Test
	public void cardPasswordOrderAfterLogin() throws Exception {
		user(PHONE, PWD);
		// The user exists but is not logged in yet.
		Activity recharge = games(home());
		snapshot(recharge, "game_recharge_card");
		// rowsOf only reads the category picker's rows and closes it without a choice.
		assertEquals(Arrays.asList("卡密", "在线直充"), rowsOf(recharge, R.id.ll_select_game_category));
		assertEquals(Arrays.asList("梦幻西游点卡30元", "梦幻西游点卡50元"),
				pick(recharge, R.id.ll_select_game_product, "梦幻西游点卡50元"));
		assertEquals("梦幻西游点卡50元", text(recharge, R.id.tv_get_game_product));
		assertEquals("47.50", text(recharge, R.id.tv_game_pay_money));

		// Logged out, 立即充值 asks for a login first and orders nothing.
		click(recharge, R.id.btn_game_pay);
		// Logged out, 立即充值 opens LoginActivity.
		Activity login = next(recharge, LoginActivity.class);
		type(login, R.id.etc_login_phone, PHONE);
		type(login, R.id.etc_login_pwd, PWD);
		click(login, R.id.btn_login);
		waitUntil("login", () -> login.isFinishing());
		// Logging in opens nothing by itself; the second tap below places the order.
		assertNull(shadowOf(app()).peekNextStartedActivity());
		assertTrue(server.getStore().orders(accId()).isEmpty());

		click(recharge, R.id.btn_game_pay);
		Activity pay = nextWhenStarted(recharge, GamePayActivity.class);
		snapshot(pay, "game_pay");
		Store.Order order = server.getStore().orders(accId()).get(0);
		// A card-password order has an empty 充值账号 row.
		assertEquals(rows("梦幻西游", "梦幻西游点卡50元", "1", "47.50", "", order.tradeNo, order.createDate), payRows(pay));
		assertEquals("G", order.orderType);
		assertEquals("G101C50", order.goodsId);
		assertEquals("梦幻西游点卡50元", order.goodsName);
		assertEquals("梦幻西游", order.brandName);
		assertEquals(1, order.goodsNum);
		assertEquals(47.5f, order.totalPrice, 0.001f);
		assertEquals("", order.rcno);
		// Orders start unpaid ("0") with status 1.
		assertEquals("0", order.isPay);
		assertEquals(1, order.status);
	}

	@Test
	public void onlineTopUpCarriesTheFormToTheOrder() throws Exception {
		user(PHONE, PWD);
		Activity recharge = games(logIn(home(), PHONE, PWD));
		pick(recharge, R.id.ll_select_game_category, "在线直充");
		ListView form = (ListView) recharge.findViewById(R.id.listView);
		// Waits until all six form rows are laid out.
		waitUntil("online form", () -> form.getChildCount() == 6);
		assertEquals("梦幻西游10元直充", text(recharge, R.id.tv_get_game_product));
		assertEquals(Arrays.asList("充值类型", "账号类型", "充值区域", "充值服务器", "购买数量", "获得点数"), rowTexts(form, R.id.item_name));
		assertEquals("游戏点数", formValue(form, 0));
		// The price stays 0.00 until a quantity is picked in the form.
		assertEquals("0.00", text(recharge, R.id.tv_game_pay_money));
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.ll_game_account_number).getVisibility());
		// The separate quantity selector is hidden for online goods; the quantity comes from form
		// row 4 instead.
		assertEquals(View.GONE, recharge.findViewById(R.id.ll_select_game_num).getVisibility());

		// The servers are those of the chosen area, so the area comes first.
		form.performItemClick(form.getChildAt(3), 3, 3);
		assertEquals("请先选择充值区域", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).peekNextStartedActivity());
		click(recharge, R.id.btn_game_pay);
		// Pay checks the form in order: account type first, then quantity, then the account
		// number.
		assertEquals("请选择账号类型", ShadowToast.getTextOfLatestToast());

		assertEquals(Arrays.asList("通行证账号", "手机账号"), pickRow(recharge, form, 1, "手机账号"));
		assertEquals(Arrays.asList("电信一区", "网通一区"), pickRow(recharge, form, 2, "网通一区"));
		assertEquals(Arrays.asList("洛阳城"), pickRow(recharge, form, 3, "洛阳城"));
		click(recharge, R.id.btn_game_pay);
		assertEquals("请选择购买数量", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1", "2", "5"), pickRow(recharge, form, 4, "5"));
		assertEquals(Arrays.asList("游戏点数", "手机账号", "网通一区", "洛阳城", "5", "500点"), rowTexts(form, R.id.item));
		// Five of 梦幻西游10元直充 cost 49.00, that is 9.80 each.
		assertEquals("49.00", text(recharge, R.id.tv_game_pay_money));
		snapshot(recharge, "game_recharge_online");

		click(recharge, R.id.btn_game_pay);
		assertEquals("请输入充值账号", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.et_game_account_number, "player01");
		click(recharge, R.id.btn_game_pay);
		Activity pay = nextWhenStarted(recharge, GamePayActivity.class);
		Store.Order order = server.getStore().orders(accId()).get(0);
		assertEquals(rows("梦幻西游", "梦幻西游10元直充", "5", "49.00", "player01", order.tradeNo, order.createDate),
				payRows(pay));
		assertEquals("G101D10", order.goodsId);
		assertEquals(5, order.goodsNum);
		assertEquals(49f, order.totalPrice, 0.001f);
		assertEquals("player01", order.rcno);
		// The order's form holds the ids of the chosen entries, not their labels; 手机账号 is 2, 网通一区
		// is A2 and 洛阳城 is S21. Map equality ignores insertion order.
		Map<String, String> chosen = new LinkedHashMap<String, String>();
		chosen.put("charge_type_id", "1");
		chosen.put("gamearea_id", "A2");
		chosen.put("gamesrv_id", "S21");
		chosen.put("account_type_id", "2");
		assertEquals(chosen, order.gameForm);
	}

	@Test
	public void payOnTheGatewayPageWithPayPassword() throws Exception {
		// The user is made straight in the Store with trading on and an MD5 pay password, so the
		// unset hint is hidden and 确认支付 asks for the password.
		Store.User user = server.getStore().addUser(PHONE, new MD5().getMD5ofStr(PWD));
		user.isTrade = "1";
		user.payPwd = new MD5().getMD5ofStr(PAY_PWD);
		Activity pay = gamePay();
		assertEquals(View.GONE, pay.findViewById(R.id.tv_pay_psw_unset_hint).getVisibility());
		Activity web = payWithPassword(pay, PAY_PWD);
		Store.Order order = server.getStore().orders(user.accId).get(0);
		// Fetches the gateway page the web view was given; it must carry the order's trade number
		// and the 28.50 amount.
		String page = get(gatewayUrl(web));
		assertTrue(page, page.contains(order.tradeNo));
		assertTrue(page, page.contains("28.50"));

		// With gateway payment switched on, confirming pays: the answer calls the bridge, and the
		// order becomes paid ("1") with status 5.
		server.getStore().setGatewayPays(true);
		String answer = confirm(page);
		assertTrue(answer, answer.contains("window.ypcallback.callbackYb()"));
		assertEquals("1", order.isPay);
		assertEquals(5, order.status);

		// The page's call of the bridge opens PaySuccessActivity.
		callBridge(web);
		assertTrue(web.isFinishing());
		Activity success = next(web, PaySuccessActivity.class);
		assertEquals("G", success.getIntent().getStringExtra("type"));
		assertEquals(order.tradeNo, text(success, R.id.etc_pay_success_order_id));
	}

	@Test
	public void wrongPayPasswordsFreezeTheWebPayment() throws Exception {
		Store.User user = server.getStore().addUser(PHONE, new MD5().getMD5ofStr(PWD));
		user.isTrade = "1";
		user.payPwd = new MD5().getMD5ofStr(PAY_PWD);
		Activity pay = gamePay();
		// Each wrong password finishes the web screen with the tries left, 4 down to 1; the fifth
		// freezes the pay password.
		for (int i = 1; i <= 5; i++) {
			Activity web = payWithPassword(pay, "000000");
			waitUntil("finish", () -> web.isFinishing());
			assertEquals(i < 5 ? "支付密码不正确,您还有" + (5 - i) + "次机会" : "支付密码不正确,您的支付密码已被冻结",
					ShadowToast.getTextOfLatestToast());
		}
		// Once frozen, even the right password is refused, the web view loads no URL and the order
		// stays unpaid.
		Activity web = payWithPassword(pay, PAY_PWD);
		waitUntil("finish", () -> web.isFinishing());
		assertEquals("支付密码错误次数超过上限，请次日再进行支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) web.findViewById(R.id.wv_pay)).getLastLoadedUrl());
		assertEquals("0", server.getStore().orders(user.accId).get(0).isPay);
	}

	@Test
	public void gatewayAnswersUnpaidAndAbandoningGoesHome() throws Exception {
		user(PHONE, PWD);
		Activity pay = gamePay();
		// This user has no pay password, so the hint shows and 确认支付 goes straight to
		// WebPayActivity.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_pay_psw_unset_hint).getVisibility());
		click(pay, R.id.btn_recharge_pay);
		Activity web = next(pay, WebPayActivity.class);
		// Without setGatewayPays the gateway answers 支付未完成 and never calls the bridge, so the
		// order keeps "0" and status 1.
		String answer = confirm(get(gatewayUrl(web)));
		assertTrue(answer, answer.contains("支付未完成"));
		assertFalse(answer, answer.contains("callbackYb"));
		Store.Order order = server.getStore().orders(accId()).get(0);
		assertEquals("0", order.isPay);
		assertEquals(1, order.status);

		// Back shows a dialog; 继续支付 just closes it, keeping the web screen open.
		web.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("继续支付", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(web.isFinishing());
		assertNull(shadowOf(app()).peekNextStartedActivity());

		// The title bar's back button shows the same dialog again. 放弃支付 returns to IndexActivity
		// and leaves the order unchanged.
		click(web, R.id.titlebar_iv_left);
		assertTrue(dialog.isShowing());
		assertEquals("放弃支付", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		next(web, IndexActivity.class);
		assertEquals("0", order.isPay);
		assertEquals(1, order.status);
	}

	@Test
	public void payDialogAsksForCodeAndCountsDown() throws Exception {
		user(PHONE, PWD);
		logIn(home(), PHONE, PWD);
		// Pay dialogs are opened directly for an order stored under the logged-in user.
		Store.Order order = server.getStore().addOrder(accId(), "G");
		Activity dialog = start(payDialogIntent(order.tradeNo));
		snapshot(dialog, "pay_dialog");
		// The activity runs in a floating window and names the user's phone as the code's
		// destination.
		assertTrue(dialog.getWindow().isFloating());
		assertTrue(text(dialog, R.id.tv_pay_dialog_send_phone).endsWith(PHONE));

		click(dialog, R.id.btn_pay_dialog_submit);
		// Submitting without a code only toasts.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		Button code = (Button) dialog.findViewById(R.id.btn_verify_code);
		click(dialog, R.id.btn_verify_code);
		waitUntil("countdown", () -> code.getText().toString().startsWith("还剩("));
		assertFalse(code.isEnabled());
		String first = code.getText().toString();
		idleFor(3000);
		// The countdown disables the button and changes its text as time passes.
		assertTrue(code.getText().toString(), code.getText().toString().startsWith("还剩(5"));
		assertFalse(first.equals(code.getText().toString()));

		// An order that is not the user's gets the server's refusal and no countdown.
		Activity other = start(payDialogIntent("20200101000000999"));
		click(other, R.id.btn_verify_code);
		waitForToast("订单不存在");
		assertEquals("获取验证码", ((Button) other.findViewById(R.id.btn_verify_code)).getText().toString());
		click(dialog, R.id.iv_pay_dialog_exit);
		assertTrue(dialog.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Home → 游戏: the recharge screen once the first hot game's charge mode and product are in. */
	private Activity games(Activity index) {
		click(index, R.id.rl_game);
		Activity recharge = next(index, GameRechargeActivity.class);
		// A non-empty product text means the charge modes and goods have loaded.
		waitUntil("first product", () -> !text(recharge, R.id.tv_get_game_product).isEmpty());
		return recharge;
	}

	/** Logs in, orders the first card of the first hot game and returns its pay screen. */
	private Activity gamePay() {
		Activity recharge = games(logIn(home(), PHONE, PWD));
		click(recharge, R.id.btn_game_pay);
		return nextWhenStarted(recharge, GamePayActivity.class);
	}

	/** 确认支付 with the pay password typed in its dialog; returns the web payment screen. */
	private Activity payWithPassword(Activity pay, String payPwd) {
		click(pay, R.id.btn_recharge_pay);
		// The latest alert dialog is the pay password prompt opened by 确认支付.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_pay_psw)).setText(payPwd);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog close and the work the click started run before checking.
		idle();
		assertFalse(dialog.isShowing());
		return next(pay, WebPayActivity.class);
	}

	private Intent payDialogIntent(String tradeNo) {
		// Only the order id is set; it is all these tests need from OrderSubmitReturn.
		OrderSubmitReturn osr = new OrderSubmitReturn();
		osr.setO_id(tradeNo);
		return new Intent(app(), PayDialogActivity.class).putExtra("type", "G").putExtra("info", osr);
	}

	/** Opens the picker behind the view, notes its rows, picks one and hands the result back. */
	private List<String> pick(Activity from, int id, String choice) {
		click(from, id);
		return pickOpened(from, choice);
	}

	/** Taps a row of the online form, then picks as above. */
	private List<String> pickRow(Activity from, ListView form, int row, String choice) {
		form.performItemClick(form.getChildAt(row), row, row);
		idle();
		return pickOpened(from, choice);
	}

	private List<String> pickOpened(Activity from, String choice) {
		Intent opened = shadowOf(app()).getNextStartedActivity();
		// Every picker these tests open must be GameChooseActivity.
		assertEquals(GameChooseActivity.class.getName(), opened.getComponent().getClassName());
		Activity chooser = start(opened);
		ListView lv = (ListView) chooser.findViewById(R.id.lv_choose_game);
		List<String> shown = rowTexts(lv, R.id.tv_inflater_game);
		// Takes the first row with that text; a missing choice fails with the rows shown.
		int row = shown.indexOf(choice);
		assertTrue(choice + " in " + shown, row >= 0);
		lv.performItemClick(lv.getChildAt(row), row, row);
		assertTrue(chooser.isFinishing());
		// Hands the chooser's result to the opener, then idles so the opener handles it.
		shadowOf(from).receiveResult(opened, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		idle();
		return shown;
	}

	/** The rows the picker behind the view shows, leaving it without a choice. */
	private List<String> rowsOf(Activity from, int id) {
		click(from, id);
		Activity chooser = start(shadowOf(app()).getNextStartedActivity());
		List<String> shown = rowTexts((ListView) chooser.findViewById(R.id.lv_choose_game), R.id.tv_inflater_game);
		// Finished without setting a result, so the opener's fields keep their values.
		chooser.finish();
		return shown;
	}

	/**
	 * Builds every row afresh from the adapter, so rows that are not laid out are read too; an
	 * empty adapter gives an empty list.
	 */
	private static List<String> rowTexts(ListView lv, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/**
	 * Reads a laid-out child, so the row must be on screen.
	 */
	private static String formValue(ListView form, int row) {
		return ((TextView) form.getChildAt(row).findViewById(R.id.item)).getText().toString();
	}

	/**
	 * Joins each left label to its right value as "label=value"; both lists come from the same
	 * adapter, so their sizes match.
	 */
	private static List<String> payRows(Activity pay) {
		ListView lv = (ListView) pay.findViewById(R.id.lv_recharge_info);
		List<String> left = rowTexts(lv, R.id.tv_recharge_left);
		List<String> right = rowTexts(lv, R.id.tv_recharge_right);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < left.size(); i++) {
			rows.add(left.get(i) + "=" + right.get(i));
		}
		return rows;
	}

	/**
	 * Pairs seven fixed labels with the values in order, so at least seven values must be passed.
	 */
	private static List<String> rows(String... values) {
		String[] labels = { "游戏名称", "充值产品", "充值数量", "支付金额", "充值账号", "订单号", "下单时间" };
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < labels.length; i++) {
			rows.add(labels[i] + "=" + values[i]);
		}
		return rows;
	}

	/**
	 * Looked up on each call; the user must already be in the Store.
	 */
	private String accId() {
		return server.getStore().user(PHONE).accId;
	}

	private void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at the view's horizontal centre, with the same down and event
		// time.
		MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		// Returns the event to its pool; idle then runs whatever the touch posted.
		e.recycle();
		idle();
	}
}
