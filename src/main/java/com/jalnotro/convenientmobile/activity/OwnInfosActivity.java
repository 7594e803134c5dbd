/*
 * Shows the account screen: a login row whose text and icons follow the login state, a settings
 * list whose item positions lead to other screens or to an update check, and buttons that share a
 * fixed text through Weibo or WeChat. The update path runs update(), then showUpdataDialog(), then
 * downLoadApk(), whose worker thread posts progress to downLoadHandler. When the download
 * finishes, the handler compares the archive's package name and signatures with this app's before
 * launching the installer. The download dialog and its progress views are built once in
 * initView(), before any download can send a message.
 */
package com.jalnotro.convenientmobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.UpdateResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.view.GroupSettingListView;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class OwnInfosActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response,
		GroupSettingListView.OnSettingItemClickLister {

	private ImageView iv_head,iv_head_right;
	private GroupSettingListView lv_settings;
	private RelativeLayout rl_own_login;
	private TextView tv_own_login_status;
	/**
	 * Created in onCreate and used again in onNewIntent, so Weibo share results reach onResponse
	 * whether the activity was recreated or resumed.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;
	public static final String KEY_SHARE_TYPE = "key_share_type";
	private final String TAG = getClass().getName();
	/**
	 * The server reply kept by update() when a newer version with a URL exists; showUpdataDialog
	 * and its confirm button read its content and download URL.
	 */
	private UpdateResponse responseInfo;
	/**
	 * The download dialog's views, set up by createDownLoadDialog and changed only through
	 * downLoadHandler.
	 */
	ProgressBar pb_download;
	TextView tv_download_percent, tv_download_size;
	Dialog downLoadDialog;

	/**
	 * Created as a field on the main thread, so it handles the worker's messages on that thread:
	 * what 1 carries the content length, 2 the running byte count, 3 the finished file.
	 */
	private Handler downLoadHandler = new Handler() {
		// Length from message 1, kept so that later progress messages can show the total size and
		// a percentage.
		private int max;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				max = (Integer) msg.obj;
				pb_download.setMax(max);
				downLoadDialog.show();
				break;
			case 2:
				int total = (Integer) msg.obj;
				pb_download.setProgress(total);
				tv_download_size.setText(StringUtils.convertFileSize(total)
						+ "/" + StringUtils.convertFileSize(max));
				// Multiplying by 100L first keeps the arithmetic in long integers: 512000 of
				// 2048000 bytes gives 51200000 / 2048000 = 25%.
				tv_download_percent.setText(total * 100L / max + "%");
				break;
			case 3:
				File file = (File) msg.obj;
				// Installs only an archive of this same package with matching signatures; the
				// dialog closes either way.
				if (isSignedLikeThisApp(file)) {
					installApk(file);
				} else {
					showToast("安装包校验失败,请重新尝试");
				}
				downLoadDialog.dismiss();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_own);
		initView();
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constants.APP_KEY);
		// 注册第三方应用到微博客户端中
        mWeiboShareAPI.registerApp();
		// 当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），
		// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

	}

	private void initView() {
		initBackTitle("我的");
		rl_own_login = (RelativeLayout) findViewById(R.id.rl_own_login);
		tv_own_login_status = (TextView) findViewById(R.id.tv_own_login_status);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
		rl_own_login.setOnClickListener(this);
		
		lv_settings = (GroupSettingListView) findViewById(R.id.lv_settings);
		// groupCounts, iconIds, titles and subTitles line up by position, and the seven entries
		// map to positions 0 to 6 in onItemClick, so reordering one array means reordering the
		// others and that switch.
		int[] groupCounts = { 3 };
		int[] iconIds = { R.drawable.ic_user_info, R.drawable.ic_user_card,
				R.drawable.ic_cashcoupon, R.drawable.ic_user_update,
				R.drawable.ic_user_feedback, R.drawable.ic_user_help,
				R.drawable.ic_user_aboutus };
		String[] titles = { "个人信息", "银行卡管理", "我的现金券", "检查更新", "意见反馈","帮助中心",
				"关于我们" };
		// Only the update entry, index 3, has a subtitle, which shows the installed version name.
		String[] subTitles = {null,null,null,"当前版本 " + StringUtils.getAppVersionName(this),null,null,null};
		lv_settings.setAdapterData(groupCounts, iconIds, titles,subTitles);
		lv_settings.setOnSettingItemClickLister(this);
		findViewById(R.id.ll_share_sinaweibo).setOnClickListener(this);
		findViewById(R.id.ll_share_weixin).setOnClickListener(this);
		findViewById(R.id.ll_share_friend).setOnClickListener(this);
		// Built here so that the views downLoadHandler writes to exist before any download starts.
		createDownLoadDialog(this);
	}

	/**
	 * Keeps references to the bar and the two labels for downLoadHandler; setCancelable(false)
	 * stops a back press from closing the dialog during a download.
	 */
	public void createDownLoadDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_download, null);
		pb_download = (ProgressBar) view.findViewById(R.id.pb_download);
		tv_download_percent = (TextView) view
				.findViewById(R.id.tv_download_percent);
		tv_download_size = (TextView) view.findViewById(R.id.tv_download_size);
		downLoadDialog = new AlertDialog.Builder(context)
				.setTitle("正在下载更新").setView(view).create();
		downLoadDialog.setCancelable(false);
	}

	// / 微博 Web 回调 ///
	@Override
	public void onResponse(BaseResponse baseResp) {
		// errCode 0 shows the success text, 1 the cancel text, and 2 the cancel text plus the
		// SDK's message; any other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			showToast(getResources().getString(R.string.weibosdk_demo_toast_share_success));
			break;
		case 1:
			showToast(getResources().getString(R.string.weibosdk_demo_toast_share_canceled));
			break;
		case 2:
			showToast(getResources().getString(R.string.weibosdk_demo_toast_share_canceled) + "Error Message: " + baseResp.errMsg);
			break;
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
		// 来接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	@Override
	protected void onStart() {
		// Runs on every start, not once in onCreate, so coming back from LoginActivity shows the
		// user's mobile number and the blue icon.
		super.onStart();
		if(BaseApplication.isLogin()){//登陆
			tv_own_login_status.setText(BaseApplication.curUser.getMobile());
			iv_head_right.setVisibility(View.GONE);
			iv_head.setImageResource(R.drawable.ic_rocket_blue);
		}else{
			tv_own_login_status.setText("登录");
			iv_head_right.setVisibility(View.VISIBLE);
			iv_head.setImageResource(R.drawable.ic_rocket_gray);
		}
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_own_login:
			// If the user is already logged in, tapping the row does nothing.
			if(!BaseApplication.isLogin()){
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("srcActivity", OwnInfosActivity.class.getName());
				startActivity(intent);
			}
			break;
		case R.id.ll_share_sinaweibo:
			// Each share button goes ahead only when checkLogin() returns true.
			if(checkLogin()){
				ShareWeiboUtil.getInstance(this).sendMessage(getShareText());
			}
			break;
		case R.id.ll_share_weixin:
			if(checkLogin()){
				lunchWX(ShareWeChatUtil.FLAG_SESSION);
			}
			break;
		case R.id.ll_share_friend:
			if(checkLogin()){
				lunchWX(ShareWeChatUtil.FLAG_TIMELINE);
			}
			break;

		default:
			break;
		}
	}

	private String getShareText() {
		return getResources().getString(R.string.share_text);
	}

	private void lunchWX(int flag) {
		ShareWeChatUtil shareWeChatUtil = ShareWeChatUtil.getInstance(this);
		// When WeChat is missing or too old, both isWXAppInstalledAndSupported and the else branch
		// below show the same not-installed toast.
		boolean isWXInstall = isWXAppInstalledAndSupported(this, shareWeChatUtil.getWxApi());
		if (isWXInstall) {
			shareWeChatUtil.WeChatSendReq(getShareText(), flag);
		} else {
			showToast("微信客户端未安装，请确认");
		}
	}
	
	/**
	 * True only when the WeChat client is installed and reports support for the share API; it
	 * shows its own toast when false.
	 */
	private boolean isWXAppInstalledAndSupported(Context context, IWXAPI wxApi) {
		boolean installedAndSupported = false;
		installedAndSupported = wxApi.isWXAppInstalled()
								        && wxApi.isWXAppSupportAPI();
		if (!installedAndSupported) {
			showToast("微信客户端未安装，请确认");
		}
		return installedAndSupported;
	}
	
	/**
	 * Shows the progress dialog, asks the server for the latest version, and compares the reply's
	 * numeric appVersion with this app's version code.
	 */
	private void update() {
		progressDialog.show();
		B2CHttpRequest.update(this, new B2CListener<UpdateResponse>() {

			@Override
			public void onResponse(UpdateResponse response) {
				int appVersionCode = StringUtils.getAppVersionCode(OwnInfosActivity.this);
				// Stays -1 when appVersion does not parse as an integer, so it can't exceed a
				// positive installed code. For example, "12" against installed 11 offers an
				// update, while "1.2" is reported as up to date.
				int newVersion = -1;
				if (!StringUtils.isEmpty(response.getAppVersion())) {
					try {
						newVersion = Integer.parseInt(response.getAppVersion());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (newVersion > appVersionCode) {
						// 有新版本更新，只有有更新地址才提醒更新
						if (!TextUtils.isEmpty(response.getApp_url())) {
							progressDialog.dismiss();
							// Stored so that the dialog's confirm button can read the URL later,
							// after this callback has returned.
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
				// Every success path closes the progress dialog here, including the update branch
				// that already closed it.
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
	 * Needs mounted external storage, then downloads on a new thread into a fixed file named
	 * ConvenientMobile at the storage root, replacing any earlier download.
	 */
	protected void downLoadApk(final String urlStr) {
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			showToast("未安装SD卡,无法下载更新");
			return;
		}
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				FileOutputStream fos = null;
				InputStream is = null;
				BufferedInputStream bis = null;
				try {

					URL url = new URL(urlStr);
					conn = (HttpURLConnection) url.openConnection();
					// This limit covers only connecting; no read timeout is set.
					conn.setConnectTimeout(5000);
					File file = new File(Environment
							.getExternalStorageDirectory(),
							"ConvenientMobile");
					fos = new FileOutputStream(file);
					conn.connect();
					is = conn.getInputStream();
					bis = new BufferedInputStream(is);
					// getContentLength returns -1 when the server sends no length header.
					int max = conn.getContentLength();
					downLoadHandler.sendMessage(downLoadHandler.obtainMessage(
							1, max));
					byte[] by = new byte[1024];
					int total = 0;
					while (true) {
						// Reads 1 KB at a time and posts message 2 with the running total after
						// each chunk. At end of stream (-1) it closes the streams and posts
						// message 3 with the file.
						int len = bis.read(by);
						if (len == -1) {
							fos.close();
							bis.close();
							is.close();
							downLoadHandler.sendMessage(downLoadHandler
									.obtainMessage(3, file));
							break;
						}
						fos.write(by, 0, len);
						total = total + len;
						downLoadHandler.sendMessage(downLoadHandler
								.obtainMessage(2, total));
					}
				} catch (Exception e) {
					// url错误 网络异常
					e.printStackTrace();
					downLoadDialog.dismiss();
					showToast("现在失败,请重新尝试");

				} finally {
					// Runs after both success and failure, so the update check's progress dialog
					// is closed.
					progressDialog.dismiss();
				}
			};
		}.start();
	}

	protected void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		// The server's update text is shown as HTML; only the confirm button starts a download,
		// and cancel just closes the dialog.
		builer.setMessage(Html.fromHtml(responseInfo.getContent()));
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "下载apk,更新");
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

	/**
	 * True only when the archive parses, carries at least one signature, has this app's package
	 * name, and its signature array equals the installed app's element by element in the same
	 * order; a NameNotFoundException gives false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装apk *
	 */
	protected void installApk(File file) {
		// Opens the file URI with the package-archive MIME type, which the system hands to its
		// installer; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	@Override
	public void onItemClick(ViewGroup parent, View item, int position) {
		// position is the flat index into initView's arrays. Entries 0 to 2 and 4 need login,
		// entry 3 runs the update check without it, and 5 and 6 open their screens directly after
		// logging an analytics event.
		switch (position) {
		case 0:
			if(checkLogin()){
				Intent intent = new Intent(OwnInfosActivity.this,
						UserInfoActivity.class);
				startActivity(intent);
			}
			break;
		case 1:
			if(checkLogin()){
				Intent intent = new Intent(OwnInfosActivity.this,
						RechargeWayChooseActivty.class);
				// The "manager" extra opens the bank card screen in its management mode rather
				// than for choosing a payment.
				intent.putExtra("manager", true);
				startActivity(intent);
			}
			break;
		case 2:
			if(checkLogin()){
				Intent intent = new Intent(OwnInfosActivity.this,
						CashCouponListActivity.class);
				startActivity(intent);
			}
			break;
		case 3:
			update();
			break;
		case 4:
			if(checkLogin()){
				MobclickAgent.onEventBegin(this, "btn_feedback");
				Intent intent = new Intent(OwnInfosActivity.this, FeedBackActivity.class);
				startActivity(intent);				
			}
			break;
		case 5:{// 帮助中心
			MobclickAgent.onEventBegin(this, "btn_helpcenter");
			Intent intent = new Intent(OwnInfosActivity.this, HelpCenterActivity.class);
			startActivity(intent);
			break;
	    }
		case 6:{// 关于我们
			MobclickAgent.onEventBegin(this, "btn_aboutus");
			Intent intent = new Intent(OwnInfosActivity.this, AboutUsActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

}
