/*
 * Checks that Weibo and WeChat shares go out and answer, and that the 我的 page gates its rows and
 * shares behind login and opens each row's screen once logged in. Weibo's answer is handed back by
 * deliverTo, which takes the intent the app just started, checks from the manifest that it
 * resolves only to the running singleTask activity, and delivers it through onNewIntent. WeChat
 * shares are checked through the WXAPI log tag and the WXEntryActivity that answers. The
 * settings-list helpers turn grouped rows into one running position.
 */
package com.jalnotro.convenientmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.jalnotro.convenientmobile.AppTestBase;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.wxapi.WXEntryActivity;

/** Sharing to Weibo and WeChat from the home menu and the 我的 page, and the 我的 page itself. */
public class ShareTest extends AppTestBase {

	private static final String PHONE = "13800138000";
	private static final String PWD = "secret1";

	/**
	 * Hands what the app was just asked to start (the Weibo client's answer) to the running
	 * activity, as Android does for the singleTask activity that the intent resolves to alone.
	 */
	private void deliverTo(Activity running) throws Exception {
		Intent answer = shadowOf(app()).getNextStartedActivity();
		assertNotNull("the client sent no answer", answer);
		// Resolving through the package manager checks the manifest: exactly one activity must
		// accept the answer, and it must be the running one, or Android would start a different
		// screen or offer a choice.
		List<ResolveInfo> matches = app().getPackageManager().queryIntentActivities(answer, 0);
		assertEquals("the answer resolves to the sender alone", 1, matches.size());
		assertEquals(running.getClass().getName(), matches.get(0).activityInfo.name);
		ActivityInfo info = app().getPackageManager().getActivityInfo(running.getComponentName(),
				PackageManager.GET_META_DATA);
		// singleTask makes Android reuse the running instance and call its onNewIntent, which the
		// next line does by hand.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, answer);
		idle();
	}

	/** Logs in on the LoginActivity a gated tap opened; it closes back to the screen that opened it. */
	private void logInOn(Activity login) {
		type(login, R.id.etc_login_phone, PHONE);
		type(login, R.id.etc_login_pwd, PWD);
		click(login, R.id.btn_login);
		waitUntil("login", () -> login.isFinishing());
	}

	/** The 我的 page, reached by an Intent naming it. */
	private Activity own(Activity from) {
		return start(new Intent(from, OwnInfosActivity.class));
	}

	/** The row at this position of the settings list (positions run across the groups). */
	private View row(Activity own, int position) {
		ViewGroup list = (ViewGroup) own.findViewById(R.id.lv_settings);
		// Positions run on across groups: with groups of 3 and 4 rows, position 5 skips the first
		// group (5 − 3 = 2) and returns index 2 of the second group.
		for (int g = 0; g < list.getChildCount(); g++) {
			ViewGroup group = (ViewGroup) list.getChildAt(g);
			if (position < group.getChildCount())
				return group.getChildAt(position);
			position -= group.getChildCount();
		}
		throw new AssertionError("no row " + position);
	}

	private void tapRow(Activity own, int position) {
		assertTrue(row(own, position).performClick());
		idle();
	}

	private String title(Activity own, int position) {
		return ((TextView) row(own, position).findViewById(R.id.tv_setting_mid)).getText().toString();
	}

	private void assertStarted(Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so each check sees the next start
		// in order and no later check sees it again.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void weiboShareFromMenuAsksLoginThenToastsSuccessOnHome() throws Exception {
		user(PHONE, PWD);
		Activity index = home();
		click(index, R.id.iv_share_sinaweibo);
		Activity login = next(index, LoginActivity.class);
		logInOn(login);
		assertNull("login went elsewhere than back", shadowOf(app()).getNextStartedActivity());

		ShadowLog.clear();
		click(index, R.id.iv_share_sinaweibo);
		// The first WeiboShare log line ends with the shared text, which shows what the share
		// request carried.
		assertTrue(ShadowLog.getLogsForTag("WeiboShare").get(0).msg
				.endsWith(index.getString(R.string.share_text)));
		deliverTo(index);
		waitForToast(index.getString(R.string.weibosdk_demo_toast_share_success));
	}

	@Test
	public void weChatShareFromMenuToChatAndMomentsAnswersThroughWXEntry() {
		user(PHONE, PWD);
		Activity index = logIn(home(), PHONE, PWD);

		ShadowLog.clear();
		click(index, R.id.iv_share_weixin);
		Activity entry = next(index, WXEntryActivity.class);
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("scene 0: "
				+ index.getString(R.string.share_text)));
		waitForToast(index.getString(R.string.errcode_success));
		assertTrue(entry.isFinishing());

		ShadowLog.clear();
		click(index, R.id.iv_share_friend);
		entry = next(index, WXEntryActivity.class);
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("scene 1: "));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void ownPageLoggedOutShowsLoginAndGatesItsRowsAndShares() {
		Activity own = own(home());
		assertEquals("登录", text(own, R.id.tv_own_login_status));
		assertEquals(View.VISIBLE, own.findViewById(R.id.iv_head_right).getVisibility());
		String[] titles = { "个人信息", "银行卡管理", "我的现金券", "检查更新", "意见反馈", "帮助中心", "关于我们" };
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], title(own, i));
		// The update row's subtitle shows the current version, while row 0 keeps its subtitle view
		// hidden.
		TextView version = (TextView) row(own, 3).findViewWithTag("subtitle");
		assertEquals(View.VISIBLE, version.getVisibility());
		assertTrue(version.getText().toString().startsWith("当前版本 "));
		assertEquals(View.GONE, row(own, 0).findViewWithTag("subtitle").getVisibility());

		click(own, R.id.rl_own_login);
		Intent login = shadowOf(app()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(OwnInfosActivity.class.getName(), login.getStringExtra("srcActivity"));
		// Rows 0, 1, 2 and 4 and both share buttons need login. Rows 5 and 6 open help and about
		// without it. Row 3, the update check, is tested on its own.
		for (int position : new int[] { 0, 1, 2, 4 }) {
			tapRow(own, position);
			assertStarted(LoginActivity.class);
		}
		click(own, R.id.ll_share_sinaweibo);
		assertStarted(LoginActivity.class);
		click(own, R.id.ll_share_friend);
		assertStarted(LoginActivity.class);

		tapRow(own, 5);
		next(own, HelpCenterActivity.class);
		tapRow(own, 6);
		next(own, AboutUsActivity.class);
	}

	@Test
	public void ownPageLoggedInShowsPhoneOpensEachRowAndShares() throws Exception {
		user(PHONE, PWD);
		Activity own = own(logIn(home(), PHONE, PWD));
		assertEquals(PHONE, text(own, R.id.tv_own_login_status));
		assertEquals(View.GONE, own.findViewById(R.id.iv_head_right).getVisibility());
		click(own, R.id.rl_own_login);
		assertNull("the header opened a screen though logged in", shadowOf(app()).getNextStartedActivity());

		tapRow(own, 0);
		assertStarted(UserInfoActivity.class);
		tapRow(own, 1);
		Intent cards = shadowOf(app()).getNextStartedActivity();
		assertEquals(RechargeWayChooseActivty.class.getName(), cards.getComponent().getClassName());
		// The bank-card row reuses the recharge-way chooser with manager set to true.
		assertTrue(cards.getBooleanExtra("manager", false));
		tapRow(own, 2);
		assertStarted(CashCouponListActivity.class);
		tapRow(own, 4);
		assertStarted(FeedBackActivity.class);

		click(own, R.id.ll_share_sinaweibo);
		deliverTo(own);
		waitForToast(own.getString(R.string.weibosdk_demo_toast_share_success));
		ShadowLog.clear();
		click(own, R.id.ll_share_weixin);
		next(own, WXEntryActivity.class);
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("scene 0: "));
		waitForToast(own.getString(R.string.errcode_success));
	}

	@Test
	public void ownPageUpdateCheckSaysLatestOrOffersTheNewVersion() {
		Activity own = own(home());
		tapRow(own, 3);
		waitForToast("当前已是最新版本");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A newer version without a download address is reported as up to date too.
		server.getStore().publish(2, "", "");
		// Clears the earlier toast so that the wait below needs a new one from the second check.
		ShadowToast.reset();
		tapRow(own, 3);
		waitForToast("当前已是最新版本");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.getStore().publish(2, "http://127.0.0.1:1/app.apk", "修复了一些问题");
		tapRow(own, 3);
		waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
	}
}
