// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.util.Map;

/**
 * One call of the app, answered from the store and the form parameters the app sent.
 */
public interface Call {

	/**
	 * Returns the reply's fields; the server adds "ret":"0" and "msg":"". Throws Failure to
	 * answer with another ret.
	 */
	Map<String, Object> answer(Map<String, String> params) throws Failure;
}
