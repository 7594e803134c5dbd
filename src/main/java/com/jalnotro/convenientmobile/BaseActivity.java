/*
 * Shared base for the app's screens: onCreate locks portrait orientation, builds a log tag from
 * the concrete class name, loads the private preferences, creates a loading dialog and registers
 * the activity with BaseApplication, and onDestroy removes it again. Subclasses must call
 * super.onCreate before they use TAG, sp, application or progressDialog, because those fields stay
 * null until then. The helpers cover login checks, navigation, toasts, logging and three title-bar
 * presets, and onResume/onPause report to Umeng analytics.
 */
package com.jalnotro.convenientmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.jalnotro.convenientmobile.activity.LoginActivity;
import com.jalnotro.convenientmobile.constants.CommonConstants;
import com.jalnotro.convenientmobile.utils.DialogUtils;
import com.jalnotro.convenientmobile.utils.LogUtils;
import com.jalnotro.convenientmobile.utils.TitleBuilder;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {
	
	/**
	 * Created in onCreate but not shown here; subclasses dismiss it when their request finishes.
	 */
	protected Dialog progressDialog;

    protected String TAG;

	protected BaseApplication application;

	protected SharedPreferences sp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		TAG = getClass().getSimpleName();
		
		application = (BaseApplication)this.getApplication();

		sp = getSharedPreferences(CommonConstants.SP_NAME,
				MODE_PRIVATE);
		
		 progressDialog = DialogUtils.createLoadingDialog(this);
		// Paired with removeActivity in onDestroy, so each registered screen leaves the
		// application's registry when it is destroyed.
		application.addActivity(this);
		
	}
	
	@Override
    protected void onDestroy() {
    	super.onDestroy();
		application.removeActivity(this);
    }
	
	protected void finishActivity(){
		finish();
	}

	/**
	 * Returns true when BaseApplication reports a login. Otherwise it starts LoginActivity with
	 * the caller's fully qualified class name under "srcActivity" and returns false, and this
	 * activity stays open underneath.
	 */
	protected boolean checkLogin() {
		boolean flag = true;
		if (!BaseApplication.isLogin()) {
			Intent intent = new Intent(BaseActivity.this,
					LoginActivity.class);
			intent.putExtra("srcActivity",getClass().getName());
			startActivity(intent);
			flag = false;
		}
		return flag;
	}
	
	protected void intent2Activity(Class<?> srcActivity){
		Intent intent = new Intent(BaseActivity.this, srcActivity);
		startActivity(intent);
	}
	
	protected void showToast(String toast) {
		ToastUtils.showToast(this, toast);
	}

	protected void showLog(String msg){
		LogUtils.show(TAG, msg);
	}
	

    /**
     * Back-style title: the left image closes this activity through finish(). The builder is
     * returned after build() so callers can adjust it further.
     */
    protected TitleBuilder initBackTitle(String titleStr){
    	    TitleBuilder tb = new TitleBuilder(this).setTitleText(titleStr)
		.setLeftImage(R.drawable.back).setLeftOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
        tb.build();
        return tb;
    }

    /**
     * Identical to initIndexTitle: text only and no left button, so the title bar offers no back
     * action.
     */
    protected TitleBuilder initSuccessTitle(String titleStr){
	TitleBuilder tb = new TitleBuilder(this).setTitleText(titleStr);
     tb.build();
     return tb;
    }

    protected TitleBuilder initIndexTitle(String titleStr){
	TitleBuilder tb = new TitleBuilder(this).setTitleText(titleStr);
     tb.build();
     return tb;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with MobclickAgent.onPause below so Umeng can time sessions.
		MobclickAgent.onResume(this); 
	}
	  
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
