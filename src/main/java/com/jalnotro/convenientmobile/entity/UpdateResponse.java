package com.jalnotro.convenientmobile.entity;

/**
 * Update check result. appVersion is the newest version code as a string.
 */
public class UpdateResponse extends B2CBaseResponse {

	/**
	 * 最新版本号(versionCode)
	 */
	private String appVersion;
	/**
	 * 下载地址
	 */
	private String app_url;
	/**
	 * 更新说明(HTML)
	 */
	private String content;

	public String getAppVersion() {
		return appVersion;
	}

	public String getApp_url() {
		return app_url;
	}

	public void setApp_url(String app_url) {
		this.app_url = app_url;
	}

	public String getContent() {
		return content;
	}

}
