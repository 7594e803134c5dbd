package com.jalnotro.convenientmobile;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
