/*
 * Callback that receives a content string when a click is handled.
 */
package com.jalnotro.convenientmobile.utils;

public interface PayOnclick {
	public void onClick(String content);
}
