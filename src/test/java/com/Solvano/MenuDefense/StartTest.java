/*
 * Checks the start-up path from the launcher to a first drawn menu frame. The launch intent goes
 * to `Splash`, which shows its image and layout. After two seconds of main-looper time, Splash has
 * started the menu and is finishing. The menu is then built from that intent and renders one frame
 * into a bitmap. The frame must not be all one colour, and it is saved as a PNG under `target` for
 * viewing.
 */
package com.Solvano.MenuDefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.Solvano.Splash.Splash;

/** The start: the launcher's Splash opens the menu, whose first frame is drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashOpensMenuAndMenuDrawsItsFirstFrame() throws Exception {
		// Gives the menu's `MediaPlayer` media info for any data source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.Solvano.MenuDefense");
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());

		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		assertNotNull(splash.findViewById(R.id.splashimage).getBackground());
		assertTrue(splash.findViewById(R.id.splash_add_layout) instanceof LinearLayout);
		// Runs the main-looper tasks that fall due within two seconds, including Splash's start of
		// the menu.
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MenuDefense.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MenuDefense menu = Robolectric.buildActivity(MenuDefense.class, next).setup().get();
		MenuPanel panel = menu.gamePanel;
		// At mdpi one dp is one pixel, so the w800dp qualifier gives 800 px.
		assertEquals(800, panel.getWidth());
		panel.surfaceCreated(panel.getHolder());
		panel.update();
		Bitmap frame = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		panel.render(new Canvas(frame));

		// Samples every seventh pixel in both directions and stops at the first that differs from
		// the corner.
		int first = frame.getPixel(0, 0);
		boolean varied = false;
		for (int x = 0; x < frame.getWidth() && !varied; x += 7)
			for (int y = 0; y < frame.getHeight() && !varied; y += 7)
				varied = frame.getPixel(x, y) != first;
		assertTrue("the first frame is all one colour", varied);
		new File("target").mkdirs();
		// Try-with-resources closes the file even if compressing fails.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
