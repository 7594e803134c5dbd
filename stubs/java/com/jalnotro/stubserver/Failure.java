// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

/**
 * A refused call: the reply carries this ret and msg instead of "0", with HTTP 200 unless another
 * status is given (for calls whose reply the app does not read, like requestPayMock).
 */
public class Failure extends Exception {

	private final String ret;
	private final int status;

	public Failure(String ret, String msg) {
		this(200, ret, msg);
	}

	public Failure(int status, String ret, String msg) {
		super(msg);
		this.ret = ret;
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public String getRet() {
		return ret;
	}
}
