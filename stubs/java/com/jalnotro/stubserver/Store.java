// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

/**
 * Everything the server holds, in memory only. One store is shared by all the calls of a server,
 * so its methods are synchronized.
 */
public class Store {

	private int versionCode = 1;
	private String appUrl = "";
	private String releaseNotes = "";

	/**
	 * Makes a version of the app available. Until a call to this the server offers version code
	 * 1, with no download address, which is never newer than the app.
	 */
	public synchronized void publish(int versionCode, String url, String notes) {
		this.versionCode = versionCode;
		this.appUrl = url;
		this.releaseNotes = notes;
	}

	public synchronized int getVersionCode() {
		return versionCode;
	}

	public synchronized String getAppUrl() {
		return appUrl;
	}

	public synchronized String getReleaseNotes() {
		return releaseNotes;
	}
}
