/* Stand-in for the ad service's SDK, which is not rebuilt here: a request that fetches nothing. */
package com.google.ads;

public class AdRequest {
	/**
	 * Empty here; the real enum lists error codes.
	 */
	public enum ErrorCode {
	}

	public void setTesting(boolean testing) {
	}
}
