// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

/**
 * A refused call: the reply carries this ret and msg instead of "0".
 */
public class Failure extends Exception {

	private final String ret;

	public Failure(String ret, String msg) {
		super(msg);
		this.ret = ret;
	}

	public String getRet() {
		return ret;
	}
}
