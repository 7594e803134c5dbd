package com.jalnotro.convenientmobile.http;

/**
 * Callback interface for delivering parsed responses.
 */
public interface B2CListener<T> {
	/**
	 * request successfully, the data return here
	 */
	public void onResponse(T response);
	/**
	 * request error, errors exception names come here
	 */
	public void onErrorResponse(B2CError error);
}
