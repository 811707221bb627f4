package com.Solvano.Mechanics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the screen going off and on, so the game activities can tell a pause caused by the
 * screen turning off from the player leaving.
 */
public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Static, so one value is shared by every activity. It starts true, so a pause before any
	 * broadcast counts as leaving.
	 */
	public static boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			wasScreenOn = false;
		else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			wasScreenOn = true;
	}
}
