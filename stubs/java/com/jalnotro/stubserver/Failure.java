// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.util.Collections;
import java.util.Map;

/**
 * A refused call: the reply carries this ret and msg instead of "0", and the fields given, if any
 * (e.g. error_count of a wrong pay password).
 */
public class Failure extends Exception {

	private final String ret;
	private final Map<String, Object> fields;

	public Failure(String ret, String msg) {
		this(ret, msg, Collections.<String, Object>emptyMap());
	}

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
