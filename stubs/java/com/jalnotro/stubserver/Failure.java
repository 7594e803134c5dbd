// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.util.Collections;
import java.util.Map;

/**
 * A refused call: the reply carries this ret and msg instead of "0".
 */
public class Failure extends Exception {

	private final String ret;
	private final Map<String, Object> fields;

	public Failure(String ret, String msg) {
		this(ret, msg, Collections.<String, Object>emptyMap());
	}

	/**
	 * A refusal whose reply also carries these fields, e.g. error_count.
	 */
	public Failure(String ret, String msg, Map<String, Object> fields) {
		super(msg);
		this.ret = ret;
		this.fields = fields;
	}

	public String getRet() {
		return ret;
	}

	public Map<String, Object> getFields() {
		return fields;
	}
}
