/* Stand-in for the ad service's SDK, which is not rebuilt here: a request that fetches nothing. */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST
	}

	private boolean testing;

	public void setTesting(boolean testing) {
		this.testing = testing;
	}
}
