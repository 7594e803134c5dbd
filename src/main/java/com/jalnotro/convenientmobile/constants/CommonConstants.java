/*
 * App-wide constants: the SharedPreferences file name, two Handler message codes and a log on/off
 * switch.
 */
package com.jalnotro.convenientmobile.constants;

public class CommonConstants{

	/** 添加SharePreference配置文件 **/
	public static final String SP_NAME = "sfbm_config";
	

	public static final int HANDLER_WHAT_INTENT2LOGIN = 1;
	public static final int HANDLER_WHAT_INTENT2MAIN = 2;

	/** 是否显示log信息 **/
	public static final boolean isShowLog = true;

}
