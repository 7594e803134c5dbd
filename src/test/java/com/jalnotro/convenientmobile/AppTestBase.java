package com.jalnotro.convenientmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.jalnotro.convenientmobile.activity.IndexActivity;
import com.jalnotro.convenientmobile.activity.LoginActivity;
import com.jalnotro.convenientmobile.activity.MobilePayActivity;
import com.jalnotro.convenientmobile.activity.MobileRechargeActivity;
import com.jalnotro.convenientmobile.activity.PaySuccessActivity;
import com.jalnotro.convenientmobile.activity.WebPayActivity;
import com.jalnotro.convenientmobile.constants.CommonConstants;
import com.jalnotro.convenientmobile.utils.MD5;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;
import com.jalnotro.stubserver.Store;
import com.jalnotro.stubserver.StubServer;

/**
 * Drives the app as a user would: Android's start (the manifest's application, then its launcher
 * activity), taps and typing on the screens, the screens each tap opens; the stub server answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("b2c.server", "http://127.0.0.1:" + server.getPort() + "/");
		BaseApplication.curUser = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity that the manifest names, as the home screen does. */
	protected Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull("no launcher activity", intent);
		return start(intent);
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	protected Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			idle();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen the last tap opened, started as Android would start it. */
	protected Activity next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
		return start(intent);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the server's answers come in until the condition holds. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits until the screen shows this toast. */
	protected void waitForToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		assertTrue(v.performClick());
		idle();
	}

	/** Taps the text on the screen: the nearest clickable view that holds it. */
	protected void clickText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull("no text " + text, v);
		while (!v.isClickable())
			v = (View) v.getParent();
		assertTrue(v.performClick());
		idle();
	}

	/** Whether the screen shows this text. */
	protected boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	protected String text(Activity a, int id) {
		View v = a.findViewById(id);
		return (v instanceof EditTextWithClearBtn ? ((EditTextWithClearBtn) v).getText() : ((TextView) v).getText()).toString();
	}

	protected void type(Activity a, int id, String s) {
		View v = a.findViewById(id);
		if (v instanceof EditTextWithClearBtn)
			((EditTextWithClearBtn) v).setText(s);
		else
			((TextView) v).setText(s);
		idle();
	}

	protected SharedPreferences prefs() {
		return app().getSharedPreferences(CommonConstants.SP_NAME, Context.MODE_PRIVATE);
	}

	/** Waits until the screen starts another one, then starts that as Android would. */
	protected Activity nextWhenStarted(Activity from, Class<?> expected) {
		waitUntil(expected.getSimpleName(), () -> {
			idleFor(100);
			return shadowOf(app()).peekNextStartedActivity() != null;
		});
		return next(from, expected);
	}

	/** A later launch, the guide seen before: the splash, then the home screen. */
	protected Activity home() {
		prefs().edit().putBoolean("first", false).commit();
		return nextWhenStarted(launch(), IndexActivity.class);
	}

	/** A user the server knows (the test's own call), with this phone and password. */
	protected void user(String phone, String pwd) {
		server.getStore().addUser(phone, new MD5().getMD5ofStr(pwd));
	}

	/** Logs in from the home screen's title, as a user would; returns the home screen it goes back to. */
	protected Activity logIn(Activity index, String phone, String pwd) {
		click(index, R.id.titlebar_tv_right);
		Activity login = next(index, LoginActivity.class);
		type(login, R.id.etc_login_phone, phone);
		type(login, R.id.etc_login_pwd, pwd);
		click(login, R.id.btn_login);
		return nextWhenStarted(login, IndexActivity.class);
	}

	/** The screen that finished with a result hands it to the one that started it. */
	protected void returnResult(Activity from, Activity to) {
		ShadowActivity shadow = shadowOf(from);
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}

	/** A usable cash coupon the server gives the user with this phone (the test's own call). */
	protected Store.Coupon coupon(String phone, int amount) {
		return server.getStore().addCoupon(server.getStore().user(phone).accId, amount, amount + "元现金券",
				"充值满10元可用", "2026-01-01", "2026-12-31");
	}

	/** The one order the server holds for the user with this phone. */
	protected Store.Order onlyOrder(String phone) {
		List<Store.Order> orders = server.getStore().orders(server.getStore().user(phone).accId);
		assertEquals(1, orders.size());
		return orders.get(0);
	}

	/** The number-history popup's rows, footer included, or null when it is not showing. */
	protected ListView historyPopup() {
		idle();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing()) {
			return null;
		}
		return (ListView) ((FrameLayout) popup.getContentView()).findViewById(R.id.history_listview);
	}

	/** Position of 50元 in R.array.mobile_recharge_num. */
	protected static final int FIFTY = 3;

	protected Activity mobileRechargeScreen(Activity index) {
		click(index, R.id.rl_mobile);
		return next(index, MobileRechargeActivity.class);
	}

	/** Types an 11-digit number and waits for its area, carrier and goods. */
	protected void enterMobileNumber(Activity recharge, String phone) {
		type(recharge, R.id.et_mobile_phone, phone);
		waitUntil("goods of " + phone, () -> !text(recharge, R.id.addr_operator).isEmpty());
	}

	protected void tapFaceValue(Activity recharge, int position) {
		GridView grid = (GridView) recharge.findViewById(R.id.gv_sum);
		assertTrue(grid.getChildAt(position).performClick());
		idle();
	}

	/** Logged in: 话费, the number, 50元, 立即充值; the pay screen once its coupons are in. */
	protected Activity mobilePayScreen(Activity index, String phone) {
		Activity recharge = mobileRechargeScreen(index);
		enterMobileNumber(recharge, phone);
		tapFaceValue(recharge, FIFTY);
		click(recharge, R.id.btn_mobile_pay);
		Activity pay = nextWhenStarted(recharge, MobilePayActivity.class);
		waitUntil("coupons", () -> !"话费现金券".equals(text(pay, R.id.tv_cashcoupon_hint)));
		return pay;
	}

	/**
	 * 确认支付 as a user pays: payPwd typed (twice where the screen asks to set one) in the
	 * pay-password dialog when the screen shows one, then the gateway's cashier page, confirmed
	 * there and paid (the test's own call); its answer calls the app's bridge. Returns the receipt.
	 */
	protected Activity payOnGateway(Activity pay, int submit, String payPwd) {
		click(pay, submit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_pay_psw) != null) {
			((EditText) dialog.findViewById(R.id.et_pay_psw)).setText(payPwd);
			if (dialog.findViewById(R.id.et_pay_psw_confirm) != null)
				((EditText) dialog.findViewById(R.id.et_pay_psw_confirm)).setText(payPwd);
			assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
			idle();
		}
		Activity web = next(pay, WebPayActivity.class);
		try {
			server.getStore().setGatewayPays(true);
			String answer = confirm(get(gatewayUrl(web)));
			assertTrue(answer, answer.contains("window.ypcallback.callbackYb()"));
			callBridge(web);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return next(web, PaySuccessActivity.class);
	}

	/** The address the WebView loaded: the gateway's page the server signed. */
	protected String gatewayUrl(Activity web) {
		WebView wv = (WebView) web.findViewById(R.id.wv_pay);
		waitUntil("payment page", () -> shadowOf(wv).getLastLoadedUrl() != null);
		String url = shadowOf(wv).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.getUrl() + "paymobile/api/pay/request?merchantaccount="));
		assertTrue(url, url.contains("&data=") && url.contains("&encryptkey="));
		return url;
	}

	/** The cashier page's answer calls the app's bridge, as the WebView would. */
	protected void callBridge(Activity web) throws Exception {
		Object bridge = shadowOf((WebView) web.findViewById(R.id.wv_pay)).getJavascriptInterface("ypcallback");
		Method callback = bridge.getClass().getMethod("callbackYb");
		callback.setAccessible(true);
		callback.invoke(bridge);
		idle();
	}

	/** What the browser does with the cashier page: submits its form, returns the answer's page. */
	protected String confirm(String page) throws Exception {
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		Matcher token = Pattern.compile("name=\"data\" value=\"([^\"]+)\"").matcher(page);
		assertTrue(page, action.find() && token.find());
		HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + action.group(1).substring(1)).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("data=" + token.group(1)).getBytes(StandardCharsets.UTF_8));
		}
		return read(c);
	}

	protected static String get(String url) throws Exception {
		return read((HttpURLConnection) new URL(url).openConnection());
	}

	private static String read(HttpURLConnection c) throws Exception {
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/** Draws the screen into target/screens/NAME.png. */
	protected void snapshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
