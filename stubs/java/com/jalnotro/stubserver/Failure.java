// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.util.Collections;
import java.util.Map;

/**
 * A refused call: the reply carries this ret and msg instead of "0", and the fields given, if any
 * (e.g. error_count of a wrong pay password), with HTTP 200 unless another status is given (for
 * calls whose reply the app does not read, like requestPayMock).
 */
public class Failure extends Exception {

	private final String ret;
	private final Map<String, Object> fields;
	private final int status;

	public Failure(String ret, String msg) {
		this(ret, msg, Collections.<String, Object>emptyMap());
	}

	public Failure(String ret, String msg, Map<String, Object> fields) {
		this(200, ret, msg, fields);
	}

	public Failure(int status, String ret, String msg) {
		this(status, ret, msg, Collections.<String, Object>emptyMap());
	}

	private Failure(int status, String ret, String msg, Map<String, Object> fields) {
		super(msg);
		this.ret = ret;
		this.fields = fields;
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public String getRet() {
		return ret;
	}

	public Map<String, Object> getFields() {
		return fields;
	}
}
