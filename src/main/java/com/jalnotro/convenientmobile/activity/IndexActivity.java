/*
 * Builds the home screen: a grid of tiles sized from the screen width, an endless banner carousel,
 * a left sliding menu with settings lists and share buttons, and an update flow that checks,
 * downloads, verifies and installs a package. The carousel is advanced by a handler message that
 * re-posts itself every 2.5 seconds. It reads the shared autoScrollBanner flag, which the pager's
 * touch listener and the menu's open and close listeners write. The update path runs update, then
 * showUpdataDialog, then downLoadApk on a worker thread. That thread reports to downLoadHandler
 * with messages 1, 2 and 3, which drive the dialog built by createDownLoadDialog and finally call
 * installApk. onCreate's order matters: the pager must exist before the menu ignores it, and the
 * menu layout must be set before its items are looked up.
 */
package com.jalnotro.convenientmobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.UpdateResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DisplayUtils;
import com.jalnotro.convenientmobile.utils.ImageUtils;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.view.GroupSettingTranListView;
import com.jalnotro.convenientmobile.weiboshare.Constants;
import com.jalnotro.convenientmobile.weiboshare.ShareWeiboUtil;
import com.jalnotro.convenientmobile.wxapi.ShareWeChatUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 首页
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener,
		GroupSettingTranListView.OnSettingItemClickLister, IWeiboHandler.Response {

	private RelativeLayout rl_qq, rl_mobile, rl_game, rl_order, rl_datastream;
	private ImageView iv_fast;
	private ViewPager adViewPager;
	private ImageView[] imageViews;
	private ImageView imageView;
	private AdPageAdapter adapter;
	/**
	 * Banner drawable ids; their count sets the number of indicator dots and the modulus used to
	 * map virtual pager positions back to real images.
	 */
	private int[] imgs;
	private Intent intent;
	private GroupSettingTranListView lv_settings_top;
	private GroupSettingTranListView lv_settings_bottom;
	private SlidingMenu sm;
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;
	public static final String KEY_SHARE_TYPE = "key_share_type";
	private TextView tv_own_login_status;
	private ImageView iv_head;
	private LinearLayout ll_own_login;
	private UpdateResponse responseInfo;
	private ImageView iv_head_right;
	/**
	 * Widgets inside the download dialog, assigned by createDownLoadDialog and updated only from
	 * downLoadHandler on the main thread.
	 */
	ProgressBar pb_download;
	TextView tv_download_percent, tv_download_size;
	Dialog downLoadDialog;
	/**
	 * Shared pause switch for the carousel: cleared while the banner is touched or the menu is
	 * opening or open, set again on release or close, and read on each auto-scroll tick.
	 */
	protected boolean autoScrollBanner = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.index);
		// initViewPager must precede initSlidingMenu, which ignores adViewPager for menu swipes;
		// initSlidingMenuItems must follow initSlidingMenu because its views live in the menu
		// layout set there.
		initTitle();
		initViewPager();
		initBoard();
		initSlidingMenu();
		initSlidingMenuItems();

		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constants.APP_KEY);
		// 注册第三方应用到微博客户端中，注册成功后该应用将显示在微博的应用列表中。
		mWeiboShareAPI.registerApp();
		// The Weibo response is only handled here when the activity is being recreated; fresh
		// returns from Weibo arrive through onNewIntent.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// Stores false under "first" in sp on every creation, so later reads of that key see the
		// home screen has been shown.
		sp.edit().putBoolean("first", false).commit();
	}

	private void initBoard() {
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_mobile = (RelativeLayout) findViewById(R.id.rl_mobile);
		rl_game = (RelativeLayout) findViewById(R.id.rl_game);
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_datastream = (RelativeLayout) findViewById(R.id.rl_datastream);
		iv_fast = (ImageView) findViewById(R.id.iv_fast);
		int margin = DisplayUtils.dp2px(this, 6);
		// Three tiles per row with four margins across; e.g. a 1080px screen at density 3 gives
		// margin 18, width (1080 - 72) / 3 = 336 and height 336 + 36 = 372.
		int width = (DisplayUtils.getScreenWidthPixels(this) - 4 * margin) / 3;
		int height = width + DisplayUtils.dp2px(this, 12);

		RelativeLayout.LayoutParams params_qq = (RelativeLayout.LayoutParams) rl_qq.getLayoutParams();
		params_qq.width = width;
		params_qq.height = height;
		rl_qq.setLayoutParams(params_qq);

		RelativeLayout.LayoutParams params_mobile = (RelativeLayout.LayoutParams) rl_mobile.getLayoutParams();
		params_mobile.width = width;
		params_mobile.height = height;
		rl_mobile.setLayoutParams(params_mobile);

		RelativeLayout.LayoutParams params_game = (RelativeLayout.LayoutParams) rl_game.getLayoutParams();
		params_game.width = width;
		params_game.height = height;
		rl_game.setLayoutParams(params_game);

		RelativeLayout.LayoutParams params_order = (RelativeLayout.LayoutParams) rl_order.getLayoutParams();
		params_order.width = width;
		params_order.height = height;
		rl_order.setLayoutParams(params_order);
		RelativeLayout.LayoutParams params_datastream = (RelativeLayout.LayoutParams) rl_datastream.getLayoutParams();
		params_datastream.width = width;
		params_datastream.height = height;
		rl_datastream.setLayoutParams(params_datastream);

		RelativeLayout.LayoutParams params_fast = (RelativeLayout.LayoutParams) iv_fast.getLayoutParams();
		// The fast tile spans two columns and two rows plus the gap between them: 2 * 336 + 18 =
		// 690 wide and 2 * 372 + 18 = 762 high with the numbers above.
		params_fast.width = width * 2 + margin;
		params_fast.height = height * 2 + margin;
		iv_fast.setLayoutParams(params_fast);

		rl_qq.setOnClickListener(this);
		rl_mobile.setOnClickListener(this);
		rl_game.setOnClickListener(this);
		rl_datastream.setOnClickListener(this);
		rl_order.setOnClickListener(this);
		// All six tiles share the activity's onClick, which dispatches on view id.
		iv_fast.setOnClickListener(this);

	}

	private void initSlidingMenu() {
		sm = new SlidingMenu(this);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeEnabled(false);
		sm.setFadeDegree(0.35f);
		sm.setMode(SlidingMenu.LEFT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		sm.setMenu(R.layout.menu_sliding);
		sm.setBackgroundResource(R.drawable.bg_sm);
		// Keeps horizontal swipes on the banner from dragging the menu open.
		sm.addIgnoredView(adViewPager);
		sm.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The menu grows from 0.75 when closed to 1.0 when fully open, e.g. half open
				// gives 0.875, pivoting at a point left of the canvas.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});
		sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {

			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The content shrinks as the menu opens, from 1.0 to 0.75, pivoting at its left
				// edge so it slides aside toward the right.
				float scale = (float) (1 - percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
			}
		});
		sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				autoScrollBanner = false;
			}

			@Override
			public void onOpening(boolean isOpen) {
				// While the drag is in progress, the banner scrolls only if the menu is not open.
				autoScrollBanner = !isOpen;
			}
		});
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				autoScrollBanner = true;
			}
		});
	}

	private void initSlidingMenuItems() {
		// 登录后显示正确数据
		ll_own_login = (LinearLayout) findViewById(R.id.ll_own_login);
		tv_own_login_status = (TextView) findViewById(R.id.tv_own_login_status);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
		ll_own_login.setOnClickListener(this);
		lv_settings_top = (GroupSettingTranListView) findViewById(R.id.lv_settings_top);
		lv_settings_bottom = (GroupSettingTranListView) findViewById(R.id.lv_settings_bottom);
		// Top list gets two icons and labels; new String[2] supplies two null subtitles.
		lv_settings_top.setAdapterData(new int[] {}, new int[] { R.drawable.ic_user_sel, R.drawable.ic_card_sel },
				new String[] { "个人信息", "银行卡管理" }, new String[2]);
		lv_settings_bottom.setAdapterData(new int[] {}, new int[] { R.drawable.ic_update_sel, R.drawable.ic_cash_sel,
				R.drawable.ic_feedback_sel, R.drawable.ic_qa_sel, R.drawable.ic_about_us_sel }, new String[] { "检查更新",
				"我的现金券", "意见反馈", "帮助中心", "关于我们" }, new String[] {
				"当前版本 " + StringUtils.getAppVersionName(this), null, null, null, null });

		lv_settings_top.setOnSettingItemClickLister(this);
		lv_settings_bottom.setOnSettingItemClickLister(this);
		findViewById(R.id.iv_share_sinaweibo).setOnClickListener(this);
		findViewById(R.id.iv_share_weixin).setOnClickListener(this);
		findViewById(R.id.iv_share_friend).setOnClickListener(this);
		// The download dialog is built once here, so it and its widgets exist before any download
		// message arrives.
		createDownLoadDialog(this);
	}

	public void createDownLoadDialog(Context context) {
		View content = View.inflate(context, R.layout.dialog_download, null);
		pb_download = (ProgressBar) content.findViewById(R.id.pb_download);
		tv_download_percent = (TextView) content.findViewById(R.id.tv_download_percent);
		tv_download_size = (TextView) content.findViewById(R.id.tv_download_size);
		downLoadDialog = new AlertDialog.Builder(context).setTitle("正在下载更新").setView(content).create();
		// Not cancellable, so it stays up until message 3 or a download failure dismisses it.
		downLoadDialog.setCancelable(false);// 不可以用“返回键”取消
	}

	// ----------------------------------微博分享--------------------------------------//

	/** 微博微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps the Weibo result code to a toast: 0 success, 1 cancelled, 2 the cancelled text plus
		// the SDK message; any other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			showToast(getResources().getString(R.string.weibosdk_demo_toast_share_success));
			break;
		case 1:
			showToast(getResources().getString(R.string.weibosdk_demo_toast_share_canceled));
			break;
		case 2:
			showToast(getResources().getString(R.string.weibosdk_demo_toast_share_canceled) + "Error Message: "
					+ baseResp.errMsg);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据；执行成功，返回 true，并调用
		// {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
		mWeiboShareAPI.handleWeiboResponse(intent, this);
		// The title and carousel are refreshed because the login state may have changed while this
		// activity was in the background.
		initTitle();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initTitle();
		adapter.notifyDataSetChanged();
		// The menu header is refreshed each time the activity becomes visible: phone number and
		// blue icon when logged in, a login prompt with arrow and grey icon otherwise.
		if (BaseApplication.isLogin()) {
			tv_own_login_status.setText(BaseApplication.curUser.getMobile());
			iv_head_right.setVisibility(View.GONE);
			iv_head.setImageResource(R.drawable.ic_rocket_blue);

		} else {
			tv_own_login_status.setText("登录");
			iv_head_right.setVisibility(View.VISIBLE);
			iv_head.setImageResource(R.drawable.ic_rocket_gray);
		}
	}

	/***
	 * 设置头部
	 */
	private void initTitle() {
		ImageView img_left = (ImageView) findViewById(R.id.titlebar_iv_left);
		TextView titlebar_tv_right = (TextView) findViewById(R.id.titlebar_tv_right);
		if (BaseApplication.isLogin()) {
			img_left.setImageResource(R.drawable.ic_rocket_blue);
			titlebar_tv_right.setText(null);
		} else {
			titlebar_tv_right.setText("登录");
			img_left.setImageResource(R.drawable.ic_rocket_gray);
		}
		// Listeners are set again on every call and replace the earlier ones; the left icon always
		// opens the menu.
		img_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sm.showMenu();
			}
		});
		titlebar_tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The right title text only navigates while logged out; when logged in its text is
				// null and a tap does nothing.
				if (!BaseApplication.isLogin()) {
					intent = new Intent(IndexActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private long clickTime = 0;// 记录第一次点击的时间

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here, so the activity never finishes through the default back
			// handling.
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// Two presses within 2000 ms exit; e.g. a press at 10000 records the time, a press at
		// 11500 (gap 1500) exits, while one at 12500 (gap 2500) shows the toast again and restarts
		// the window.
		if ((System.currentTimeMillis() - clickTime) > 2000) {
			showToast("再按一次后退键退出程序");
			clickTime = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {
		// The analytics event id stays "" for ids without a case and when a login check fails, and
		// is passed to onEventBegin as is.
		String id = "";
		switch (v.getId()) {
		case R.id.rl_mobile:
			id = "btn_mobile";
			intent = new Intent(this, MobileRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_qq:
			intent = new Intent(this, QQRechargeActivity.class);
			id = "btn_qq";
			startActivity(intent);

			break;
		case R.id.rl_game:
			id = "btn_game";
			intent = new Intent(this, GameRechargeActivity.class);
			startActivity(intent);

			break;
		case R.id.rl_datastream:
			id = "btn_datastream";
			intent = new Intent(this, DataStreamRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_order:
			// Orders, the fast tile and all three share buttons are gated by checkLogin; the
			// carrier tiles open without it.
			if (checkLogin()) {
				id = "btn_order";

				intent = new Intent(this, OrderListActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.iv_fast:
			if (checkLogin()) {
				id = "btn_fast";

				intent = new Intent(this, FastRechargeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_own:
			id = "btn_own";
			intent = new Intent(this, OwnInfosActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_own_login:
			if (!BaseApplication.isLogin()) {// 没有登录时 可以点击
				// 跳转到登录页面
				Intent intent = new Intent(this, LoginActivity.class);
				// srcActivity names the own-info screen, so LoginActivity receives where the user
				// was heading.
				intent.putExtra("srcActivity", OwnInfosActivity.class.getName());
				startActivity(intent);
			}
			break;

		case R.id.iv_share_sinaweibo:
			if (checkLogin()) {
				ShareWeiboUtil.getInstance(this).sendMessage(getShareText());
			}
			break;
		case R.id.iv_share_weixin:
			if (checkLogin()) {
				// Session and timeline sharing differ only in the flag passed to the WeChat
				// helper.
				lunchWX(ShareWeChatUtil.FLAG_SESSION);
			}
			break;
		case R.id.iv_share_friend:
			if (checkLogin()) {
				lunchWX(ShareWeChatUtil.FLAG_TIMELINE);
			}
			break;

		default:
			break;
		}
		MobclickAgent.onEventBegin(this, id);

	}

	/**
	 * 初始化ViewPager以及图片轮播
	 */
	private void initViewPager() {

		adViewPager = (ViewPager) findViewById(R.id.view_pager_content);
		// Banner height is 5/12 of the screen width plus 12dp; e.g. 1080px at density 3 gives 450
		// + 36 = 486.
		int height = DisplayUtils.getScreenWidthPixels(this) * 5 / 12 + DisplayUtils.dp2px(this, 12);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adViewPager.getLayoutParams();
		params.height = height;
		adViewPager.setLayoutParams(params);
		imgs = new int[] { R.drawable.banner_01, R.drawable.banner_02, R.drawable.banner_03 };
		adapter = new AdPageAdapter(imgs);
		initCirclePoint();
		// Dots are created before the adapter is attached, since the page change listener indexes
		// imageViews.
		adViewPager.setAdapter(adapter);
		adViewPager.setOnPageChangeListener(new AdPageChangeListener());
		adViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					autoScrollBanner = false;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					autoScrollBanner = true;
				}
				// Returning false leaves the touch unconsumed, so the pager still handles the
				// swipe; the listener only toggles the pause flag.
				return false;
			}
		});
		// Starts mid-range on a multiple of the image count so the user can swipe far backward;
		// e.g. 2147483647 / 2 = 1073741823, / 3 = 357913941, * 3 = 1073741823, and 1073741823 % 3
		// = 0 matches the first dot.
		adViewPager.setCurrentItem(Integer.MAX_VALUE / 2 / imgs.length * imgs.length);// 防止用户往前翻
		// 发送自动滚动消息
		viewHandler.sendEmptyMessageDelayed(110, 2500);
	}

	/**
	 * 设置 图片 等比填充
	 * 
	 * @param iv
	 * @param res
	 */
	private void setImage(ImageView iv, int res) {
		// Decodes a sampled bitmap for the screen width by 150dp; it runs each time a page is
		// instantiated.
		Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(getResources(), res,
				DisplayUtils.getScreenWidthPixels(this), DisplayUtils.dp2px(this, 150));
		iv.setImageBitmap(bitmap);
	}

	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 110:
				// The tick re-posts itself whether or not it advanced, so the loop runs from
				// initViewPager onward; the flag only skips the step.
				if (autoScrollBanner) {
					int id = adViewPager.getCurrentItem() + 1;
					adViewPager.setCurrentItem(id);
				}
				viewHandler.sendEmptyMessageDelayed(110, 2500);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 打点
	 */
	private void initCirclePoint() {
		LinearLayout group = (LinearLayout) findViewById(R.id.viewGroup);
		// One dot per image; the first starts focused to match the start page chosen in
		// initViewPager.
		imageViews = new ImageView[imgs.length];

		for (int i = 0; i < imgs.length; i++) {
			imageView = new ImageView(IndexActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dp2px(IndexActivity.this, 8),
					DisplayUtils.dp2px(IndexActivity.this, 8));
			params.setMargins(0, 0, DisplayUtils.dp2px(IndexActivity.this, 4), 0);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.point_focused);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
			}
			group.addView(imageViews[i]);
		}
	}

	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps the virtual position to a dot; e.g. one swipe from the start page gives
			// 1073741824 % 3 = 1, the second dot.
			position = position % imageViews.length;
			for (int i = 0; i < imageViews.length; i++) {
				// The selected dot is set on every pass and every other dot is unfocused, leaving
				// exactly one focused dot.
				imageViews[position].setBackgroundResource(R.drawable.point_focused);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.point_unfocused);
				}
			}
		}
	}

	private final class AdPageAdapter extends PagerAdapter {
		private List<ImageView> views;
		private int[] imgs;

		/**
		 * One ImageView is inflated per image and reused for every virtual position that maps to
		 * it.
		 */
		public AdPageAdapter(int[] imgs) {
			super();
			this.imgs = imgs;
			views = new ArrayList<ImageView>();
			for (int i = 0; i < imgs.length; i++) {
				ImageView view = (ImageView) View.inflate(IndexActivity.this, R.layout.iv_banner0, null);
				views.add(view);
			}
		}

		@Override
		public int getCount() {
			// More than one image gives a near-endless count; one image gives a single page and
			// none gives zero.
			return views.size() > 1 ? Integer.MAX_VALUE : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Virtual position modulo the view count selects the reused view and its drawable.
			position = position % views.size();
			ImageView iv = views.get(position);
			setImage(iv, imgs[position]);
			ViewParent vp = iv.getParent();
			// A view can have only one parent, so the reused view is detached from its previous
			// parent before it is added to the pager.
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(iv);
			}
			((ViewPager) container).addView(iv);
			return iv;

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}
	}

	@Override
	public void onItemClick(ViewGroup parent, View item, int position) {
		// The two menu lists share this callback, and the parent reference decides which switch
		// handles the position.
		if (parent == lv_settings_top) {
			switch (position) {
			case 0:
				if (checkLogin()) {
					// 我的资料
					Intent intent = new Intent(IndexActivity.this, UserInfoActivity.class);
					startActivity(intent);
				}
				break;
			case 1:
				if (checkLogin()) {
					// 银行卡管理
					Intent intent = new Intent(IndexActivity.this, RechargeWayChooseActivty.class);
					// The extra "manager" set to true is passed to the recharge-way screen when it
					// is opened from the menu.
					intent.putExtra("manager", true);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		} else if (parent == lv_settings_bottom) {
			Intent intent;
			switch (position) {
			case 0:
				// 检查更新
				update();
				break;
			case 1:
				if (checkLogin()) {
					// 我的现金券
					intent = new Intent(IndexActivity.this, CashCouponListActivity.class);
					startActivity(intent);
				}
				break;
			case 2:
				if (checkLogin()) {
					MobclickAgent.onEventBegin(this, "btn_feedback");

					// 意见反馈
					intent = new Intent(IndexActivity.this, FeedBackActivity.class);
					startActivity(intent);
				}
				break;
			case 3:
				MobclickAgent.onEventBegin(this, "btn_helpcenter");

				// 帮助中心
				intent = new Intent(IndexActivity.this, HelpCenterActivity.class);
				startActivity(intent);
				break;
			case 4:
				MobclickAgent.onEventBegin(this, "btn_aboutus");

				// 关于我们
				intent = new Intent(IndexActivity.this, AboutUsActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

	private String getShareText() {
		return getResources().getString(R.string.share_text);
	}

	private void lunchWX(int flag) {
		ShareWeChatUtil wechat = ShareWeChatUtil.getInstance(this);
		boolean isWXInstall = isWXAppInstalledAndSupported(this, wechat.getWxApi());
		if (isWXInstall) {
			wechat.WeChatSendReq(getShareText(), flag);
		} else {
			showToast("微信客户端未安装，请确认");
		}
	}

	private boolean isWXAppInstalledAndSupported(Context context, IWXAPI wxApi) {

		// True only when WeChat is both installed and supports the API; otherwise a toast is shown
		// before returning false.
		boolean installedAndSupported = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();

		if (!installedAndSupported) {
			showToast("微信客户端未安装，请确认");
		}

		return installedAndSupported;
	}

	// 检查更新
	private void update() {
		progressDialog.show();
		B2CHttpRequest.update(this, new B2CListener<UpdateResponse>() {

			@Override
			public void onResponse(UpdateResponse response) {
				// Compares the server's appVersion, parsed as an integer, with the installed
				// version code; e.g. code 12 and "13" opens the update dialog when a URL is
				// present, while "1.3" fails to parse and leaves -1, which reports up to date.
				int code = StringUtils.getAppVersionCode(IndexActivity.this);
				int newVersion = -1;
				if (!StringUtils.isEmpty(response.getAppVersion())) {
					try {
						newVersion = Integer.parseInt(response.getAppVersion());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (newVersion > code) {
						if (!TextUtils.isEmpty(response.getApp_url())) {
							// 软件版本不一致，提示更新
							progressDialog.dismiss();
							// The response is kept for showUpdataDialog, which reads its content
							// and URL after this callback returns.
							responseInfo = response;
							responseInfo.setApp_url(response.getApp_url());

							showUpdataDialog();
						} else {
							showToast("当前已是最新版本");
						}
					} else {
						showToast("当前已是最新版本");
					}
				} else {
					showToast("当前已是最新版本");
				}
				// Reached on every branch of a successful response, so the spinner is always
				// dismissed.
				progressDialog.dismiss();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				showToast(ResponseConstants.getErrorInfo(error));
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * 下载apk的方法 参数为url
	 * */
	protected void downLoadApk(final String urlStr) {
		// 如果sd卡挂载了，获取sd卡的位置信息
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Downloads only start when external storage is mounted.
			showToast("未安装SD卡,无法下载更新");
		} else {
			// 开启线程来下载
			new Thread() {
				public void run() {
					try {
						URL url = new URL(urlStr);
						// 获取url地址所指对象的connect
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// Only the connect timeout is set, to 5 seconds.
						conn.setConnectTimeout(5 * 1000);

						// Saved as "ConvenientMobile" at the root of external storage; the stream
						// truncates any earlier download with that name.
						File file = new File(Environment.getExternalStorageDirectory(), "ConvenientMobile");
						FileOutputStream fos = new FileOutputStream(file);
						// 打开conn的链接方法
						conn.connect();

						InputStream is = conn.getInputStream();
						BufferedInputStream bis = new BufferedInputStream(is);
						int max = conn.getContentLength();

						// Message 1 carries the total length, message 2 the running byte count
						// after each 1024-byte read, and message 3 the finished file; e.g.
						// 2,000,000 of 4,000,000 bytes shows 50%.
						downLoadHandler.sendMessage(downLoadHandler.obtainMessage(1, max));
						byte[] buf = new byte[1024];
						int len = 0;
						int add = 0;
						while ((len = bis.read(buf)) != -1) {
							fos.write(buf, 0, len);
							add += len;
							// 将进度传到handler里面取
							downLoadHandler.sendMessage(downLoadHandler.obtainMessage(2, add));
						}

						fos.close();
						bis.close();
						is.close();
						// Checked only after all streams are closed; a mismatch deletes the file
						// and throws into the catch below, so message 3 is never sent.
						if (!isSignedLikeThisApp(file)) {
							file.delete();
							throw new IOException("Unexpected package archive");
						}
						// 将文件传到handler里面

						downLoadHandler.sendMessage(downLoadHandler.obtainMessage(3, file));

					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, from the network, the file or the signature check, closes
						// the download dialog and shows a retry toast; finally always dismisses
						// the spinner.
						downLoadDialog.dismiss();
						showToast("现在失败,请重新尝试");
					} finally {
						progressDialog.dismiss();
					}
				}
			}.start();

		}
	}

	/**
	 * 下载的安装包须与当前应用包名相同且签名一致
	 */
	private boolean isSignedLikeThisApp(File file) {
		// Reads the archive's package name and signatures without installing; an unparseable file,
		// no signatures or a different package name returns false at once.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Signatures are compared as sets, so order does not matter, but the archive's
			// signature set must equal the installed app's exactly.
			return new HashSet<Signature>(Arrays.asList(archive.signatures)).equals(new HashSet<Signature>(Arrays
					.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 弹出对话框提示用户更新
	 ****/
	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		// Release notes from the server are rendered as HTML.
		builer.setMessage(Html.fromHtml(responseInfo.getContent()));
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "下载apk,更新");
				// The positive button starts the download with the URL stored by update; the
				// negative button only closes the dialog.
				downLoadApk(responseInfo.getApp_url());
			}
		});
		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	@SuppressLint("HandlerLeak")
	private Handler downLoadHandler = new Handler() {
		// Total size from message 1, kept for the size text and percentage of later message 2
		// updates.
		private int max;

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				max = (Integer) msg.obj;
				pb_download.setMax(max);
				downLoadDialog.show();
				break;
			case 2:
				int progress = (Integer) msg.obj;
				pb_download.setProgress(progress);

				tv_download_size.setText(StringUtils.convertFileSize(progress) + "/"
						+ StringUtils.convertFileSize(max));
				// Multiplied as long so large files don't overflow int; e.g. 30,000,000 bytes *
				// 100 = 3,000,000,000, above Integer.MAX_VALUE.
				tv_download_percent.setText((progress * 100L) / max + "%");
				break;
			case 3:
				File file = (File) msg.obj;
				// Install is launched before the dialog is dismissed; message 3 is only sent after
				// the signature check passes.
				installApk(file);
				downLoadDialog.dismiss();
				break;
			}

		};
	};

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 執行動作
		intent.setAction(Intent.ACTION_VIEW);
		// 執行的數據類型
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer;
		// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

		startActivity(intent);
	}
}
