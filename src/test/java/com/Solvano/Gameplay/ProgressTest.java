/*
 * Plays levels of both modes to their end, or quits them, then checks the intents the activities
 * start, the SharedPreferences files and each mode's saved tower rows. GameDriver.endLevel sets
 * the last wave and a health of 100000 or 1 to win or lose. Preferences and databases carry over
 * between the levels a single test builds, so later levels read what earlier ones wrote. After
 * each test, a screen-on broadcast resets the static flag ScreenReceiver keeps.
 */
package com.Solvano.Gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;

import com.Solvano.Campaign.CampaignActivity;
import com.Solvano.Databases.CampaignDatabaseAdapter;
import com.Solvano.Databases.FreeplayDatabaseAdapter;
import com.Solvano.Freeplay.GameActivity;
import com.Solvano.Graphics.MenuSprite;
import com.Solvano.Graphics.Sprite;
import com.Solvano.Graphics.TowerSprite;
import com.Solvano.MenuDefense.MenuDefense;

/** Winning, losing, unlocking, saving and continuing, through the activities and panels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressTest {
	/**
	 * One cell off the path and one on it, as in the level tests.
	 */
	private static final Point OPEN = new Point(240, 200), PATH = new Point(120, 200);
	private static final List<Class<? extends Activity>> MODES = Arrays.<Class<? extends Activity>>asList(GameActivity.class, CampaignActivity.class);

	@After
	public void screenBackOn() {
		// wasScreenOn is static and outlives the test, so a test that turned the screen off would
		// leave later levels seeing it as off; idling the looper delivers the broadcast.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
	}

	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** The tower rows that the mode's save holds. */
	private int savedTowers(Class<? extends Activity> mode) {
		// Each mode keeps its towers in its own database; the cursor is closed before its adapter.
		Cursor rows;
		if (mode == GameActivity.class) {
			FreeplayDatabaseAdapter db = new FreeplayDatabaseAdapter(RuntimeEnvironment.getApplication()).open();
			rows = db.fetchAllTowers();
			int count = rows.getCount();
			rows.close();
			db.close();
			return count;
		}
		CampaignDatabaseAdapter db = new CampaignDatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		rows = db.fetchAllTowers();
		int count = rows.getCount();
		rows.close();
		db.close();
		return count;
	}

	@Test
	public void campaignWinOpensTheNextLevelAndMenuSavesIt() throws Exception {
		// Level 0 is won; nextLevelButton is private, so it is read by reflection.
		GameDriver game = GameDriver.running(CampaignActivity.class, 0);
		game.endLevel(true);
		game.step();
		assertTrue(game.texts.contains("Level 1 complete!"));
		game.tap((Sprite) ReflectionHelpers.getField(game.panel, "nextLevelButton"));
		Intent next = game.started();
		assertEquals(CampaignActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("levelNum", -1));
		assertFalse(next.getBooleanExtra("continueGame", true));
		// Handed to a running level, the next stage's intent builds the level it names.
		CampaignActivity running = Robolectric.buildActivity(CampaignActivity.class).setup().newIntent(next).get();
		assertEquals(1, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(running, "gamePanel"), "level"));
		// Winning level 0 saves map 1 and raises levelsFinished from its default of 1 to 2.
		assertEquals(1, prefs("playerFileCampaign").getInt("map", -1));
		assertEquals(2, prefs("playerFileTotal").getInt("levelsFinished", 1));

		game = GameDriver.running(CampaignActivity.class, 1);
		game.endLevel(true);
		// Quitting to the menu after winning level 1 saves map 2 at wave 1, and levelsFinished
		// reaches 3.
		game.tap(game.panel.menuButtonEndGame);
		assertEquals(MenuDefense.class.getName(), game.started().getComponent().getClassName());
		assertEquals(2, prefs("playerFileCampaign").getInt("map", -1));
		assertEquals(1, prefs("playerFileCampaign").getInt("wave", -1));
		assertEquals(3, prefs("playerFileTotal").getInt("levelsFinished", 1));
	}

	@Test
	public void campaignCompleteKeepsItsTitleAndShowsNoNextLevel() throws Exception {
		// On level 29, the win shows the campaign's closing title, and its next-level button
		// starts nothing.
		GameDriver game = GameDriver.running(CampaignActivity.class, 29);
		game.endLevel(true);
		game.step();
		assertTrue(game.texts.contains("Campaign Complete!"));
		game.tap((Sprite) ReflectionHelpers.getField(game.panel, "nextLevelButton"));
		assertNull(game.started());
	}

	/** Only winning the newest open level opens another; an older win or a loss does not. */
	@Test
	public void levelsFinishedRisesOnlyForTheNewestLevel() throws Exception {
		// With 5 finished, level 4 is the newest open level, since 4 + 1 = 5; level 2 is an older
		// one.
		prefs("playerFileTotal").edit().putInt("levelsFinished", 5).commit();
		GameDriver game = GameDriver.running(CampaignActivity.class, 2);
		game.endLevel(true);
		game.tap(game.panel.menuButtonEndGame);
		assertEquals(5, prefs("playerFileTotal").getInt("levelsFinished", 1));

		game = GameDriver.running(CampaignActivity.class, 4);
		// A loss on the newest level leaves the count at 5.
		game.endLevel(false);
		game.tap(game.panel.menuButtonEndGame);
		assertEquals(5, prefs("playerFileTotal").getInt("levelsFinished", 1));

		game = GameDriver.running(CampaignActivity.class, 4);
		// Winning level 4 raises the count from 5 to 6.
		game.endLevel(true);
		game.tap((Sprite) ReflectionHelpers.getField(game.panel, "nextLevelButton"));
		assertEquals(6, prefs("playerFileTotal").getInt("levelsFinished", 1));
	}

	@Test
	public void campaignLossOffersReplayAndMenu() throws Exception {
		GameDriver game = GameDriver.running(CampaignActivity.class, 3);
		game.endLevel(false);
		game.step();
		assertTrue(game.texts.contains("Game Over"));
		game.tap(game.panel.replayButton);
		Intent replay = game.started();
		assertEquals(CampaignActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(3, replay.getIntExtra("levelNum", -1));

		game = GameDriver.running(CampaignActivity.class, 3);
		game.endLevel(false);
		game.tap(game.panel.menuButtonEndGame);
		assertEquals(MenuDefense.class.getName(), game.started().getComponent().getClassName());
		// Quitting after a loss saves map 3 at wave 0.
		assertEquals(3, prefs("playerFileCampaign").getInt("map", -1));
		assertEquals(0, prefs("playerFileCampaign").getInt("wave", -1));
	}

	@Test
	public void freePlayEndClearsTheSaveAndBonusMapsGrantExplorer() throws Exception {
		// A free-play save on map 30, with bonuses 2 to 5 already held.
		prefs("playerFileFree").edit().putInt("map", 30).commit();
		SharedPreferences.Editor bonuses = prefs("playerFileTotal").edit();
		for (int i = 2; i <= 5; i++)
			bonuses.putBoolean("bonus" + i, true);
		bonuses.commit();
		GameDriver game = GameDriver.running(GameActivity.class, 30);
		game.endLevel(true);
		game.step();
		assertTrue(game.texts.contains("Level Complete"));
		game.tap(game.panel.replayButton);
		Intent replay = game.started();
		assertEquals(30, replay.getIntExtra("levelNum", -1));
		// Winning map 30 adds bonus1 to bonuses 2 to 5, and the explorer6 award is set.
		assertTrue(prefs("playerFileTotal").getBoolean("bonus1", false));
		assertTrue(prefs("achievementsFile").getBoolean("explorer6", false));

		game = GameDriver.running(GameActivity.class, 31);
		game.endLevel(false);
		game.tap(game.panel.menuButtonEndGame);
		assertEquals(MenuDefense.class.getName(), game.started().getComponent().getClassName());
		// After a free-play level ends, quitting writes -1 as the map; the default of 5 shows the
		// value was written.
		assertEquals(-1, prefs("playerFileFree").getInt("map", 5));
	}

	@Test
	public void menuFromPauseSavesAndContinueRestoresInBothModes() throws Exception {
		for (Class<? extends Activity> mode : MODES) {
			GameDriver game = GameDriver.running(mode, 0);
			Gameplay p = game.panel;
			// 1000, less 100 for the fire tower, 100 for the earth tower and 100 for the fire
			// upgrade, leaves the 700 that is saved.
			p.player.setMoney(1000);
			game.drag(p.tower1, OPEN);
			game.drag(p.tower0, PATH);
			game.tap(OPEN.x + 20, OPEN.y + 20);
			game.tap(p.upgradeButton);
			p.player.setWaveNumber(3);
			p.player.setEnemiesKilled(7);
			// Paused directly, so the pause menu's button can be tapped.
			p.pauseGame(true);
			game.tap(p.menuButtonEndGame);
			assertEquals(MenuDefense.class.getName(), game.started().getComponent().getClassName());

			String file = mode == GameActivity.class ? "playerFileFree" : "playerFileCampaign";
			assertEquals(3, prefs(file).getInt("wave", -1));
			assertEquals(700, prefs(file).getInt("money", -1));
			assertEquals(7, prefs(file).getInt("killed", -1));
			assertEquals(0, prefs(file).getInt("map", -1));
			assertEquals(2, savedTowers(mode));

			// levelNum -1 with continueGame true, so the level must come from the save.
			GameDriver again = new GameDriver(mode, -1, true);
			again.start();
			Gameplay q = again.panel;
			assertEquals(3, q.player.getWaveNumber());
			assertEquals(700, q.player.getMoney());
			assertEquals(7, q.player.getEnemiesKilled());
			TowerSprite fire = q.towerSprites.get(OPEN), earth = q.towerSprites.get(PATH);
			assertEquals(Gameplay.FIRE_TYPE, fire.getElementType());
			assertEquals(2, fire.getLevel());
			assertEquals(200, fire.getInvestment());
			// Damage and range must match those of the tower that was saved at level 2.
			assertEquals(p.towerSprites.get(OPEN).getDamage(), fire.getDamage());
			assertEquals(p.towerSprites.get(OPEN).getRange(), fire.getRange());
			assertEquals(Gameplay.EARTH_TYPE, earth.getElementType());
			assertTrue(q.earthTowersArray.contains(earth));
			// The restored level plays on from wave 3 to wave 4.
			again.playWave();
			assertEquals(4, q.player.getWaveNumber());
		}
	}

	/** Quitting once the last wave's enemies are gone, before the level ends. */
	@Test
	public void menuMidWaveKeepsTheTowersAndTheKillTotalInBothModes() throws Exception {
		for (Class<? extends Activity> mode : MODES) {
			GameDriver game = GameDriver.running(mode, 0);
			Gameplay p = game.panel;
			game.drag(p.tower1, OPEN);
			// The last wave, run until its enemies are gone but before the level ends.
			p.player.setWaveNumber(p.NUM_WAVES);
			p.player.setHealth(100000);
			p.player.setEnemiesKilled(7);
			game.endCountdown();
			game.step();
			for (int i = 0; i < 20000 && p.enemyWave1.hasEnemies(); i++)
				game.step();
			assertFalse(p.isGameOver());
			p.pauseGame(true);
			game.tap(p.menuButtonEndGame);
			// Quitting here leaves total_kills at 0 despite the 7 kills, and one tower row is
			// saved.
			assertEquals(0, prefs("playerFileTotal").getInt("total_kills", -1));
			assertEquals(1, savedTowers(mode));
		}
	}

	@Test
	public void awardReachedInPlayIsSavedCountedAndShownYellow() throws Exception {
		// 3 awards are held beforehand; winning level 0 earns thumbsUp18 and raises the count to
		// 4.
		prefs("playerFileTotal").edit().putInt("num_awards", 3).commit();
		GameDriver game = GameDriver.running(CampaignActivity.class, 0);
		game.endLevel(true);
		game.tap(game.panel.menuButtonEndGame);
		assertTrue(prefs("achievementsFile").getBoolean("thumbsUp18", false));
		assertEquals(4, prefs("playerFileTotal").getInt("num_awards", 0));

		MenuDefense menu = Robolectric.buildActivity(MenuDefense.class).setup().get();
		com.Solvano.MenuDefense.MenuPanel panel = ReflectionHelpers.getField(menu, "gamePanel");
		// The menu panel's thread is joined for at most 1 ms after its surface is created.
		panel.surfaceCreated(panel.getHolder());
		ReflectionHelpers.<Thread>getField(panel, "thread").join(1);
		MenuSprite[] awards = ReflectionHelpers.getField(panel, "achievments");
		// The award at index 17 is tinted yellow, with little blue, while the one at index 16
		// stays white.
		int yellow = awards[17].getBitmap().getPixel(8, 8), white = awards[16].getBitmap().getPixel(8, 8);
		assertTrue(Color.blue(yellow) < 100 && Color.blue(white) > 200);
	}

	@Test
	public void leavingPausesALevelUnlessTheScreenWentOff() throws Exception {
		GameDriver game = GameDriver.running(GameActivity.class, 0);
		// In free play with the screen on, pausing the activity pauses the level.
		game.controller.pause();
		assertTrue(game.panel.isPaused());

		game = GameDriver.running(CampaignActivity.class, 0);
		// In the campaign with the screen off, the level is not paused and keeps its thread.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		game.controller.pause();
		assertFalse(game.panel.isPaused());
		assertNotNull(game.panel.getThread());
	}
}
