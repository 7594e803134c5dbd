// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls about the app itself.
 */
public class AppCalls {

	private final Store store;

	public AppCalls(Store store) {
		this.store = store;
	}

	/**
	 * The newest published version: appVersion is its version code, app_url the download address
	 * and content the release notes (HTML).
	 */
	public Map<String, Object> update(Map<String, String> params) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("appVersion", String.valueOf(store.getVersionCode()));
		reply.put("app_url", store.getAppUrl());
		reply.put("content", store.getReleaseNotes());
		return reply;
	}
}
