/*
 * Robolectric tests drive the app's home activity, got from the shared base class, by clicking
 * views and reading texts. Each test then checks which screen an action started by popping the
 * next start Intent recorded on the shadow application. A logged-out user is sent to the login
 * screen by the order and fast-recharge tiles and by most menu rows, and logging in through the
 * base-class helper opens those screens instead. Other tests advance the clock to check the
 * banner's paging, publish a newer version on the stub server to drive the update dialog, and open
 * the help, about and plain text screens.
 */
package com.jalnotro.convenientmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.jalnotro.convenientmobile.AppTestBase;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;

/** The home screen, its tiles and side menu, and the plain screens they open. */
public class HomeTest extends AppTestBase {

	/**
	 * Pops one recorded start per call, so each click is matched with exactly one navigation. For
	 * classes in the app package, getShortClassName gives ".activity.Name", and removing
	 * ".activity." leaves e.g. "LoginActivity". Returns null when nothing was started.
	 */
	private String started() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName().replace(".activity.", "");
	}

	@Test
	public void laterLaunchGoesStraightHomeLoggedOut() {
		Activity index = home();
		// No user is set, so both the title bar's right text and the menu's status show the login
		// label.
		assertNull(BaseApplication.curUser);
		assertEquals("登录", text(index, R.id.titlebar_tv_right));
		assertEquals("登录", text(index, R.id.tv_own_login_status));
	}

	@Test
	public void tilesOpenTheirScreensAndGateOrdersAndFastRecharge() {
		Activity index = home();
		// The two arrays are parallel: tile i must open opened[i]. The order and fast-recharge
		// tiles need a login, so a logged-out user gets the login screen for both.
		int[] tiles = { R.id.rl_mobile, R.id.rl_qq, R.id.rl_game, R.id.rl_datastream, R.id.rl_order, R.id.iv_fast };
		String[] opened = { "MobileRechargeActivity", "QQRechargeActivity", "GameRechargeActivity",
				"DataStreamRechargeActivity", "LoginActivity", "LoginActivity" };
		for (int i = 0; i < tiles.length; i++) {
			click(index, tiles[i]);
			// A tile that started nothing yields null here and fails; one that started two screens
			// would shift every later comparison.
			assertEquals(opened[i], started());
		}
		click(index, R.id.titlebar_tv_right);
		assertEquals("LoginActivity", started());
	}

	@Test
	public void logInFromTitleThenOrdersAndFastRechargeOpen() {
		// The account must exist on the stub server before logIn can succeed with the same number
		// and password.
		user("13800138000", "secret1");
		Activity index = logIn(home(), "13800138000", "secret1");
		// After login, the menu's status shows the account's number in place of the login label.
		assertEquals("13800138000", text(index, R.id.tv_own_login_status));
		click(index, R.id.rl_order);
		assertEquals("OrderListActivity", started());
		click(index, R.id.iv_fast);
		assertEquals("FastRechargeActivity", started());
	}

	@Test
	public void bannerShowsThreeImagesAndMovesEvery2500ms() {
		Activity index = home();
		ViewPager banner = (ViewPager) index.findViewById(R.id.view_pager_content);
		// The pager may start at an offset position, so only its position modulo the three images
		// is pinned; first % 3 == 0 means it starts on the first image.
		int first = banner.getCurrentItem();
		assertEquals(0, first % 3);
		assertTrue(((ImageView) banner.getChildAt(0)).getDrawable() != null);
		// One 2500 ms period moves one page. The further 5000 ms covers two periods, so after 7500
		// ms in all the pager is at first + 3.
		idleFor(2500);
		assertEquals(first + 1, banner.getCurrentItem());
		idleFor(5000);
		assertEquals(first + 3, banner.getCurrentItem());
	}

	@Test
	public void backOnceAsksForASecondPress() {
		Activity index = home();
		// The key event goes straight to onKeyDown. A single press only toasts the hint and must
		// not finish the activity.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
	}

	@Test
	public void menuOpensFromTitleAndItsRowsOpenTheirScreens() {
		Activity index = home();
		// The side menu starts hidden, and the left title icon reveals it.
		assertFalse(index.findViewById(R.id.lv_settings_top).isShown());
		click(index, R.id.titlebar_iv_left);
		assertTrue(index.findViewById(R.id.lv_settings_top).isShown());
		assertEquals("登录", text(index, R.id.tv_own_login_status));
		assertTrue(shows(index, "当前版本 1.0"));
		// Parallel arrays: the first four rows need a login and lead to the login screen while
		// logged out; help and about open for anyone.
		String[] rows = { "个人信息", "银行卡管理", "我的现金券", "意见反馈", "帮助中心", "关于我们" };
		String[] opened = { "LoginActivity", "LoginActivity", "LoginActivity", "LoginActivity", "HelpCenterActivity",
				"AboutUsActivity" };
		for (int i = 0; i < rows.length; i++) {
			clickText(index, rows[i]);
			assertEquals(opened[i], started());
		}
		// The menu's login label is itself clickable and opens the login screen.
		clickText(index, "登录");
		assertEquals("LoginActivity", started());
	}

	@Test
	public void updateCheckSaysUpToDateThenOffersANewerVersion() {
		Activity index = home();
		// The stub server holds no newer version yet, so the check only toasts that the app is
		// current.
		clickText(index, "检查更新");
		waitForToast("当前已是最新版本");
		// Publishing version 2 with a download URL and an HTML message makes the next check offer
		// an update; the dialog's message shows the text without its tags.
		server.getStore().publish(2, server.getUrl() + "update", "<b>修复若干问题</b>");
		clickText(index, "检查更新");
		// The dialog appears asynchronously, so the test polls until the latest dialog is a
		// showing AlertDialog.
		waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// No external storage is mounted at this point, so confirming only toasts that the
		// download cannot start.
		waitForToast("未安装SD卡,无法下载更新");
		// With a card, the download starts; what the server sends is no signed archive of this app,
		// so it fails, nothing reaches the installer and the download dialog closes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("现在失败,请重新尝试");
		// The latest dialog is now the download progress dialog, and it must be closed once the
		// download fails.
		assertEquals("正在下载更新", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void helpCenterOpensEachQuestionToItsAnswer() {
		Activity index = home();
		clickText(index, "帮助中心");
		Activity help = next(index, HelpCenterActivity.class);
		ExpandableListView list = (ExpandableListView) help.findViewById(R.id.help_listview);
		String[] titles = help.getResources().getStringArray(R.array.help_title);
		String[] texts = help.getResources().getStringArray(R.array.help_text);
		// The adapter must hold one group per entry of the title array.
		assertEquals(titles.length, list.getExpandableListAdapter().getGroupCount());
		// Expanding group 1 and idling lets the list lay out its child, which must be the second
		// entry of the answer array.
		list.expandGroup(1);
		idle();
		assertTrue(list.isGroupExpanded(1));
		assertEquals(texts[1], list.getExpandableListAdapter().getChild(1, 0).toString());
	}

	@Test
	public void aboutUsShowsVersionAndDialsANumber() {
		Activity index = home();
		clickText(index, "关于我们");
		Activity about = next(index, AboutUsActivity.class);
		assertEquals("版本:v1.0", text(about, R.id.soft_code));
		click(about, R.id.ll_phone);
		Intent dial = shadowOf(app()).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number, and the data must be "tel:" plus the
		// exact number shown on the screen.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + text(about, R.id.make_phone), dial.getDataString());
	}

	@Test
	public void plainScreensShowTheirTexts() {
		// The agreement screen and the coupon description screen reuse the same text view id, each
		// filled from its own string resource.
		Activity agreement = start(new Intent(app(), UserAgreementActivity.class));
		assertEquals(app().getString(R.string.protool), text(agreement, R.id.tv_protool));
		Activity coupons = start(new Intent(app(), CashCouponDesActivity.class));
		assertEquals(app().getString(R.string.cash_coupon_description), text(coupons, R.id.tv_protool));
		Activity data = start(new Intent(app(), DataStreamExplanationActivity.class));
		assertTrue(shows(data, "流量充值说明"));
		assertTrue(shows(data, app().getString(R.string.datastream_explanation1)));
	}
}
