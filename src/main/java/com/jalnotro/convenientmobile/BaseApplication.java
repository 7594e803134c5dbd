package com.jalnotro.convenientmobile;

import android.app.Activity;
import android.app.Application;

import com.jalnotro.convenientmobile.databasee.B2CSqliteOpenHelper;
import com.jalnotro.convenientmobile.entity.B2CUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the logged-in user and the list of live screens, and sets up the history database.
 */
public class BaseApplication extends Application {

	/**
	 * The logged-in user, or null when logged out.
	 */
	public static B2CUser curUser;

	private static BaseApplication instance;

	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// B2CDataHelper's static methods need this before their first use.
		B2CSqliteOpenHelper.InitDataHelper(this);
	}

	/**
	 * The running application; B2CHttpRequest builds its request queue on it.
	 */
	public static BaseApplication getInstance() {
		return instance;
	}

	public static boolean isLogin() {
		return curUser != null;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
