package com.jalnotro.convenientmobile.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import com.jalnotro.convenientmobile.AppTestBase;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;

/** The home screen, its tiles and side menu, from a later launch. */
public class HomeTest extends AppTestBase {

	@Test
	public void logInFromTitleShowsPhoneOnHome() {
		user("13800138000", "secret1");
		Activity index = logIn(home(), "13800138000", "secret1");
		assertEquals("13800138000", BaseApplication.curUser.getMobile());
		assertEquals("13800138000", text(index, R.id.tv_own_login_status));
	}
}
