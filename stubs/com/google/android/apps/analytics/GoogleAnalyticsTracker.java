/* Stand-in for the analytics service's tracker, which is not rebuilt here: it keeps the events it is given and sends none. */
package com.google.android.apps.analytics;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;

	/** Every event tracked, as "category/action/label/value", in order. */
	public final List<String> events = new ArrayList<String>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	/**
	 * Ignored here; the real tracker starts its session.
	 */
	public void start(String accountId, Context context) {
	}

	public void trackEvent(String category, String action, String label, int value) {
		events.add(category + "/" + action + "/" + label + "/" + value);
	}

	public void dispatch() {
	}

	public void stop() {
	}
}
