package com.jalnotro.convenientmobile.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import org.junit.Test;

import com.jalnotro.convenientmobile.AppTestBase;
import com.jalnotro.convenientmobile.R;

/**
 * The start command (README): a first launch as Android starts the app, through the splash and the
 * guide to the home screen; prints each screen and saves it under target/screens.
 */
public class StartAppTest extends AppTestBase {

	private Activity show(Activity a) throws Exception {
		System.out.println("screen: " + a.getClass().getSimpleName());
		snapshot(a, a.getClass().getSimpleName());
		return a;
	}

	@Test
	public void firstLaunchShowsSplashThenGuideThenHome() throws Exception {
		Activity splash = show(launch());
		idleFor(1500);
		assertNull("left the splash before 2 s", shadowOf(app()).peekNextStartedActivity());
		idleFor(600);
		Activity guide = show(next(splash, GuideActivity.class));
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
		pages.setCurrentItem(1);
		pages.setCurrentItem(2);
		idle();
		click(guide, R.id.btn_start);
		show(next(guide, IndexActivity.class));
		assertFalse(app().getSharedPreferences("sfbm_config", Context.MODE_PRIVATE).getBoolean("first", true));
	}
}
