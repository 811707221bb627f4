/* Stand-in for the ad service's SDK, which is not rebuilt here: the banner size. */
package com.google.ads;

public class AdSize {
	/**
	 * Unlike the real BANNER, this carries no size.
	 */
	public static final AdSize BANNER = new AdSize();
}
