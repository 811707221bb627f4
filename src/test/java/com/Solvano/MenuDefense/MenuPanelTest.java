/*
 * Drives the main menu as a user would, checking screens, dialogs, started activities, saved
 * preferences and tracker events. Each test first writes the preferences it needs, because the
 * menu reads them when it is opened. Then `open` builds `MenuDefense`, creates the panel's surface
 * by hand and stops the panel's own thread. After that the test alone calls `update` and `render`,
 * drawing onto an offscreen bitmap, so frames and state change only when a test steps them. Taps
 * go as `MotionEvent`s to sprite centres, and private panel fields are read through reflection.
 */
package com.Solvano.MenuDefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.Solvano.Campaign.CampaignActivity;
import com.Solvano.Databases.CampaignDatabaseAdapter;
import com.Solvano.Freeplay.GameActivity;
import com.Solvano.Graphics.MenuSprite;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/** The main menu's jobs, driven through MenuDefense and its MenuPanel as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuPanelTest {
	private ActivityController<MenuDefense> controller;
	private MenuDefense menu;
	private MenuPanel panel;
	private Bitmap frame;
	private long time;

	@Before
	public void setUp() {
		// Gives every data source 1000 ms of length and no preparation delay, so the menu's
		// `MediaPlayer` has media info for whatever it loads.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The tracker is a process-wide singleton, so its event list would otherwise carry events
		// from earlier tests.
		GoogleAnalyticsTracker.getInstance().events.clear();
	}

	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Opens the menu as the system would, with the tracking notice already seen unless told. */
	private void open(boolean firstOpen) throws InterruptedException {
		// Marking the tracking notice as seen must happen before the activity is built, since the
		// panel reads this flag when it starts.
		if (!firstOpen)
			prefs(MenuPanel.PREFS_PLAYER_TOTAL).edit().putBoolean("first", false).commit();
		// `setup()` takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(MenuDefense.class).setup();
		menu = controller.get();
		panel = menu.gamePanel;
		createSurface();
		// Every frame is drawn into this one bitmap, so pixel checks read whatever the last `step`
		// drew.
		frame = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws one frame before any test taps a sprite.
		step(1);
	}

	private void createSurface() throws InterruptedException {
		panel.surfaceCreated(panel.getHolder());
		// The test does the menu thread's part, so the thread started above is stopped.
		MenuThread thread = ReflectionHelpers.getField(panel, "thread");
		thread.setRunning(false);
		thread.join();
	}

	private void step(int frames) {
		for (int i = 0; i < frames; i++) {
			panel.update();
			panel.render(new Canvas(frame));
		}
	}

	private void touch(int action, float x, float y) {
		// Each event lands 50 ms after the last. In the fling 700→450→200, the panel sees 250 px
		// of movement per 50 ms.
		time += 50;
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + time, action, x, y, 0);
		panel.onTouchEvent(e);
		// The event goes back to the pool only after `onTouchEvent` has returned.
		e.recycle();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The frame after the lift lets the panel act on the tap before the test asserts.
		touch(MotionEvent.ACTION_UP, x, y);
		step(1);
	}

	private void tap(String sprite) {
		tap((MenuSprite) ReflectionHelpers.getField(panel, sprite));
	}

	private void tap(MenuSprite s) {
		// Aims at the sprite's centre, so a sprite at x=100 that is 60 wide is tapped at x=130.
		tap(s.getX() + s.getWidth() / 2, s.getY() + s.getHeight() / 2);
	}

	private int inMenu() {
		// Screen codes seen in these tests: 1 is the main screen, 2 the mode screen after New
		// Game, 3 the map picker after Free Play.
		return ReflectionHelpers.getField(panel, "inMenu");
	}

	private Intent started() {
		// Each call removes one intent from the queue and returns null once none is left.
		return shadowOf(menu).getNextStartedActivity();
	}

	private void assertStarts(Class<?> activity, int levelNum, boolean continueGame) {
		Intent i = started();
		assertEquals(activity.getName(), i.getComponent().getClassName());
		// The defaults -99 and `!continueGame` can never equal the expected value, so an absent
		// extra fails instead of passing.
		assertEquals(levelNum, i.getIntExtra("levelNum", -99));
		assertEquals(continueGame, i.getBooleanExtra("continueGame", !continueGame));
		assertTrue(menu.isFinishing());
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/** A pixel of the sprite's face, clear of its border and its word. */
	private int pixelAt(MenuSprite s) {
		// 8 px in from the sprite's top-left corner.
		return frame.getPixel((int) s.getX() + 8, (int) s.getY() + 8);
	}

	@Test
	public void trackingNoticeShowsOnceAndItsButtonClosesIt() throws Exception {
		open(true);
		Dialog notice = dialog();
		assertNotNull(notice.findViewById(R.id.first));
		notice.findViewById(R.id.closetrack).performClick();
		assertFalse(notice.isShowing());
		// The `first` flag is checked only after the surface is destroyed.
		panel.surfaceDestroyed(panel.getHolder());
		assertFalse(prefs(MenuPanel.PREFS_PLAYER_TOTAL).getBoolean("first", true));

		// Clears the last dialog, so a null below means the second opening showed none.
		ShadowDialog.reset();
		controller = Robolectric.buildActivity(MenuDefense.class).setup();
		controller.get().gamePanel.surfaceCreated(controller.get().gamePanel.getHolder());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newGameOpensModeScreenAndBackSpriteAndKeyReturn() throws Exception {
		open(false);
		tap("newGame");
		assertEquals(2, inMenu());
		tap("back");
		assertEquals(1, inMenu());
		tap("newGame");
		// `true` means the key was handled; back on the mode screen returns to the main screen
		// rather than finishing.
		assertTrue(menu.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, inMenu());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void campaignWithoutSaveStartsLevelZero() throws Exception {
		open(false);
		tap("newGame");
		tap("campaign");
		assertStarts(CampaignActivity.class, 0, false);
	}

	@Test
	public void campaignOverASaveWarnsFirst() throws Exception {
		// A saved campaign map makes a new campaign warn before it starts.
		prefs(MenuPanel.PREFS_PLAYER_CAMP).edit().putInt("map", 3).commit();
		open(false);
		tap("newGame");
		tap("campaign");
		Dialog warning = dialog();
		warning.findViewById(R.id.no).performClick();
		assertFalse(warning.isShowing());
		assertNull(started());
		assertEquals(2, inMenu());

		tap("campaign");
		warning = dialog();
		// Ticking the box before Yes stores `warn` as false, which is read after the surface is
		// destroyed.
		warning.findViewById(R.id.checkBox1).performClick();
		warning.findViewById(R.id.yes).performClick();
		Intent i = started();
		assertEquals(CampaignActivity.class.getName(), i.getComponent().getClassName());
		panel.surfaceDestroyed(panel.getHolder());
		assertFalse(prefs(MenuPanel.PREFS_PLAYER_TOTAL).getBoolean("warn", true));
	}

	@Test
	public void freePlayPicksAnOpenMapOnEachPage() throws Exception {
		// With 12 levels finished, page two holds maps 11 to 20. `maps2[1]` is map 12, started as
		// zero-based level 11, and `maps2[2]` is map 13, which stays closed.
		prefs(MenuPanel.PREFS_PLAYER_TOTAL).edit().putInt("levelsFinished", 12).commit();
		open(false);
		tap("newGame");
		tap("freePlay");
		assertEquals(3, inMenu());
		MenuSprite[] numbers = ReflectionHelpers.getField(panel, "numbers");
		MenuSprite[] maps2 = ReflectionHelpers.getField(panel, "maps2");

		// A fling from right to left turns to page two, whose number is drawn.
		touch(MotionEvent.ACTION_DOWN, 700, 300);
		touch(MotionEvent.ACTION_MOVE, 450, 300);
		touch(MotionEvent.ACTION_UP, 200, 300);
		// Forty frames let the page slide settle before positions are read.
		step(40);
		assertEquals(1, (int) ReflectionHelpers.getField(panel, "mapIndex"));
		// The overlay sprites on page two move with its maps.
		assertEquals(maps2[0].getX(), ((MenuSprite[]) ReflectionHelpers.getField(panel, "overlay2"))[0].getX(), 0);
		assertTrue(maps2[0].getX() > 0 && maps2[0].getX() < panel.getWidth());
		// The drawn pixel matches the number sprite's own bitmap, so page two's number is on
		// screen at its position.
		assertEquals(numbers[1].getBitmap().getPixel(8, 8), pixelAt(numbers[1]));

		// Map 13 is past levelsFinished: greyed and dead. Map 12 opens.
		assertFalse(((boolean[]) ReflectionHelpers.getField(panel, "levelsTwo"))[2]);
		tap(maps2[2]);
		assertNull(started());
		tap(maps2[1]);
		assertStarts(GameActivity.class, 11, false);
	}

	@Test
	public void bonusPageStartsMapsFromThirty() throws Exception {
		prefs(MenuPanel.PREFS_PLAYER_TOTAL).edit().putInt("levelsFinished", 30).commit();
		open(false);
		tap("newGame");
		tap("freePlay");
		// Three flings from page one reach the fourth page, where the bonus maps are.
		for (int page = 0; page < 3; page++) {
			touch(MotionEvent.ACTION_DOWN, 700, 300);
			touch(MotionEvent.ACTION_UP, 200, 300);
			step(40);
		}
		MenuSprite[] bonus = ReflectionHelpers.getField(panel, "bonusMaps");
		tap(bonus[4]);
		// `bonus[4]` starts as level 30 + 4 = 34.
		assertStarts(GameActivity.class, 34, false);
	}

	/** levelsFinished opens that many maps, a group of ten only after the one before it. */
	@Test
	public void mapUnlockRuleFollowsLevelsFinished() throws Exception {
		// Each row holds levels finished, then the maps open in groups one, two and three. For
		// example, 13 gives 10, 3 and 0.
		int[][] cases = { { 1, 1, 0, 0 }, { 9, 9, 0, 0 }, { 10, 10, 0, 0 }, { 13, 10, 3, 0 }, { 20, 10, 10, 0 },
				{ 29, 10, 10, 9 }, { 30, 10, 10, 10 } };
		for (int[] c : cases) {
			prefs(MenuPanel.PREFS_PLAYER_TOTAL).edit().putInt("levelsFinished", c[0]).commit();
			// A fresh activity each round reads the newly written count.
			open(false);
			String[] groups = { "levelsOne", "levelsTwo", "levelsThree" };
			for (int g = 0; g < 3; g++) {
				boolean[] open = ReflectionHelpers.getField(panel, groups[g]);
				for (int i = 0; i < 10; i++)
					assertEquals(c[0] + " finished, group " + g + " map " + i, i < c[g + 1], open[i]);
			}
			boolean[] bonus = ReflectionHelpers.getField(panel, "levelsBonus");
			// Checks only bonus maps 0 and 4; both are open at 30 finished and not below.
			assertEquals(c[0] >= 30, bonus[0] && bonus[4]);
		}
	}

	@Test
	public void freePlayBackReturnsToModeScreen() throws Exception {
		open(false);
		tap("newGame");
		tap("freePlay");
		tap("back");
		assertEquals(2, inMenu());
	}

	@Test
	public void continueStartsTheSavedModeAndGreysTheOther() throws Exception {
		open(false);
		MenuSprite cont = ReflectionHelpers.getField(panel, "continueGame");
		// The alpha is forced to full, so only the RGB grey of the sprite with no save is
		// compared.
		assertEquals(Color.rgb(110, 110, 110), pixelAt(cont) | 0xff000000);
		tap(cont);
		assertEquals(1, inMenu());

		// A free-play save makes Continue go to the mode screen, where only free play can be
		// chosen.
		prefs(MenuPanel.PREFS_PLAYER_FREE).edit().putInt("map", 4).commit();
		open(false);
		tap("continueGame");
		assertEquals(2, inMenu());
		tap("campaign");
		assertNull(started());
		MenuSprite campaign = ReflectionHelpers.getField(panel, "campaign");
		assertEquals(Color.rgb(110, 110, 110), pixelAt(campaign) | 0xff000000);
		tap("freePlay");
		// -1 as the level and `continueGame` true resume the save rather than choose a map.
		assertStarts(GameActivity.class, -1, true);

		// The free-play save written above is still there, so both saves exist when campaign is
		// continued.
		prefs(MenuPanel.PREFS_PLAYER_CAMP).edit().putInt("map", 2).commit();
		open(false);
		tap("continueGame");
		tap("campaign");
		assertStarts(CampaignActivity.class, -1, true);
	}

	@Test
	public void sideMenuOpensByArrowAndMenuKeyAndShowsAwards() throws Exception {
		prefs(MenuPanel.PREFS_ACH).edit().putBoolean("lieutenant1", true).commit();
		open(false);
		tap("upArrow");
		// Forty frames let the side menu slide fully open.
		step(40);
		assertTrue((boolean) ReflectionHelpers.getField(panel, "drawOverlay"));
		tap("highScores");
		MenuSprite[] awards = ReflectionHelpers.getField(panel, "achievments");
		// With `lieutenant1` earned, `awards[0]` draws yellowish and the unearned `awards[1]`
		// draws white.
		int yellow = pixelAt(awards[0]), white = pixelAt(awards[1]);
		assertTrue(Color.red(yellow) > 200 && Color.blue(yellow) < 100);
		assertTrue(Color.red(white) > 200 && Color.blue(white) > 200);

		tap(awards[1]);
		assertTrue((boolean) ReflectionHelpers.getField(panel, "achPopUp"));
		// Back closes the award pop-up first and the award list only on a second tap.
		tap("back");
		assertFalse((boolean) ReflectionHelpers.getField(panel, "achPopUp"));
		assertTrue((boolean) ReflectionHelpers.getField(panel, "achOn"));
		tap("back");
		assertFalse((boolean) ReflectionHelpers.getField(panel, "achOn"));

		tap("downArrow");
		step(40);
		assertFalse((boolean) ReflectionHelpers.getField(panel, "menuUp"));
		// Each Menu key press toggles the side menu.
		menu.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		step(40);
		assertTrue((boolean) ReflectionHelpers.getField(panel, "menuUp"));
		menu.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		step(40);
		assertFalse((boolean) ReflectionHelpers.getField(panel, "menuUp"));
	}

	@Test
	public void aboutHelpAndMoreGamesOpenWhatTheySay() throws Exception {
		open(false);
		tap("upArrow");
		step(40);
		tap("about");
		Dialog about = dialog();
		// Buttons 2 and 3 each start a view intent; button 1 closes the dialog.
		about.findViewById(R.id.button2).performClick();
		assertEquals(Intent.ACTION_VIEW, started().getAction());
		about.findViewById(R.id.button3).performClick();
		assertEquals(Intent.ACTION_VIEW, started().getAction());
		about.findViewById(R.id.button1).performClick();
		assertFalse(about.isShowing());

		tap("help");
		Dialog help = dialog();
		for (int id : new int[] { R.id.earthpic, R.id.firepic, R.id.thunderpic, R.id.plasmapic, R.id.icepic, R.id.airpic })
			assertNotNull(((ImageView) help.findViewById(id)).getBackground());
		for (int id : new int[] { R.id.earthtxt, R.id.firetxt, R.id.thundertxt, R.id.plasmatxt, R.id.icetxt, R.id.airtxt })
			assertTrue(((TextView) help.findViewById(id)).getText().length() > 0);
		help.findViewById(R.id.close).performClick();

		tap("moreGames");
		Intent store = started();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The More Games sprite opens a `market` URI.
		assertEquals("market", store.getData().getScheme());
	}

	@Test
	public void settingsSaveWarnAndVolumeAndDeleteClearsEverything() throws Exception {
		prefs(MenuPanel.PREFS_PLAYER_CAMP).edit().putInt("map", 3).commit();
		prefs(MenuPanel.PREFS_ACH).edit().putBoolean("captain2", true).commit();
		// Writes a tower row so there is a database for Delete to remove.
		CampaignDatabaseAdapter towers = new CampaignDatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		towers.createTowerRow(1, 2, 1, 100, 101, 40, 60, 100, 7, 0);
		towers.close();
		open(false);
		tap("volume");
		Dialog settings = dialog();
		CheckBox volume = settings.findViewById(R.id.checkBox2);
		// The first click stores `volume` true and starts the music; the second stops it.
		volume.performClick();
		assertTrue(prefs(MenuPanel.PREFS_PLAYER_TOTAL).getBoolean("volume", false));
		android.media.MediaPlayer music = ReflectionHelpers.getField(panel, "menuMusic");
		assertTrue(music.isPlaying());
		volume.performClick();
		assertFalse(music.isPlaying());
		((CheckBox) settings.findViewById(R.id.checkBox1)).performClick();
		volume.performClick();
		assertFalse(prefs(MenuPanel.PREFS_PLAYER_TOTAL).getBoolean("warn", true));

		settings.findViewById(R.id.delete).performClick();
		Dialog delete = dialog();
		((Button) delete.findViewById(R.id.no)).performClick();
		assertFalse(delete.isShowing());
		assertEquals(3, prefs(MenuPanel.PREFS_PLAYER_CAMP).getInt("map", -1));

		settings.findViewById(R.id.delete).performClick();
		// Yes clears the campaign, award and totals preferences, deletes the towers database, then
		// restarts `MenuDefense` and finishes this one.
		dialog().findViewById(R.id.yes).performClick();
		assertEquals(-1, prefs(MenuPanel.PREFS_PLAYER_CAMP).getInt("map", -1));
		assertFalse(prefs(MenuPanel.PREFS_ACH).contains("captain2"));
		assertFalse(prefs(MenuPanel.PREFS_PLAYER_TOTAL).contains("volume"));
		assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("campaign_towers").exists());
		assertEquals(MenuDefense.class.getName(), started().getComponent().getClassName());
		assertTrue(menu.isFinishing());

		// The settings dialog still closes after the restart is requested.
		settings.findViewById(R.id.close).performClick();
		assertFalse(settings.isShowing());
	}

	@Test
	public void backOnMainScreenFinishesAndLeavingReportsToTracker() throws Exception {
		open(false);
		menu.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		// Leaving the activity logs the volume setting and the close to the tracker, as
		// category/action/label/value strings.
		controller.pause().stop().destroy();
		assertTrue(GoogleAnalyticsTracker.getInstance().events.contains("Totals/Volume/On/0"));
		assertTrue(GoogleAnalyticsTracker.getInstance().events.contains("Totals/Close Game/Close/0"));
		// Its pictures released, the panel lays itself out again on a new surface.
		createSurface();
		step(1);
		assertNotNull(ReflectionHelpers.getField(panel, "background"));
	}
}
