/*
 * Plays free-play level 0 on an 800x480 landscape screen, with native graphics so that drawn
 * pixels can be read back. Each test builds a GameDriver, which does the game thread's work frame
 * by frame. It sets money, health or the wave number directly through the panel's player, then
 * drives touches and frames. It checks the panel's fields, the words of the last frame, the
 * intents the activity starts and the preferences it writes. Money figures follow from a start of
 * 300.
 */
package com.Solvano.Gameplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.Solvano.Campaign.CampaignActivity;
import com.Solvano.Freeplay.GameActivity;
import com.Solvano.Graphics.EnemySprite;
import com.Solvano.Graphics.PathSprite;
import com.Solvano.Graphics.PlanetSprite;
import com.Solvano.Graphics.TowerSprite;
import com.Solvano.Mechanics.EnemyWave;
import com.Solvano.Mechanics.ImageResizer;
import com.Solvano.Mechanics.SoundManager;
import com.Solvano.MenuDefense.MenuDefense;
import com.Solvano.MenuDefense.R;
import com.Solvano.Player.PlayerInfo;

/** Playing free-play map 1 through GameActivity and its panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayLevelTest {
	// Cells of map 1 at 800x480 (40 px cells): one on the path, three off it, one inside the planet.
	private static final Point PATH = new Point(120, 200), OPEN = new Point(240, 200),
			OPEN2 = new Point(240, 240), NEAR_START = new Point(40, 160), IN_PLANET = new Point(680, 200);

	/**
	 * A fresh game of level 0, loaded and started, so the panel is running wave 1 with its
	 * countdown shown.
	 */
	private GameDriver running() throws Exception {
		return GameDriver.running(GameActivity.class, 0);
	}

	@Test
	public void startButtonBeginsWaveOneWithItsCountdownAndHud() throws Exception {
		// Built by hand rather than through running(), so startGame can be checked before it is
		// tapped.
		GameDriver game = new GameDriver(GameActivity.class, 0, false);
		game.load();
		assertNotNull(game.panel.startGame);
		game.tap(game.panel.startGame);
		assertEquals(Gameplay.STATE_RUNNING, game.panel.state);
		assertEquals(1, game.panel.player.getWaveNumber());
		assertTrue(game.panel.drawTimer);
		// texts holds only the last frame's words, because each step clears it before rendering;
		// the first assert's message prints them on failure.
		game.step(2);
		assertTrue(game.texts.toString(), game.texts.contains("0:10"));
		assertTrue(game.texts.contains("1/50"));
		assertTrue(game.texts.contains("$300"));
		assertTrue(game.texts.contains("100"));
	}

	@Test
	public void eachStockTowerBuildsOnItsCellForItsCost() throws Exception {
		GameDriver game = running();
		Gameplay p = game.panel;
		// Enough for all six stock towers, each tower's cost being read from its stock sprite as
		// it is placed.
		p.player.setMoney(2000);
		TowerSprite[] stock = { p.tower0, p.tower1, p.tower2, p.tower3, p.tower4, p.tower5 };
		Point[] cells = { PATH, OPEN, OPEN2, new Point(320, 200), new Point(400, 200), new Point(640, 120) };
		int money = 2000;
		for (int i = 0; i < 6; i++) {
			game.drag(stock[i], cells[i]);
			money -= stock[i].getCost();
			assertEquals(money, p.player.getMoney());
			assertEquals(stock[i].getElementType(), p.towerSprites.get(cells[i]).getElementType());
		}
		assertEquals(6, p.towerSpritesArray.size());
		// Only the earth tower, the one placed on PATH, also goes into earthTowersArray.
		assertEquals(1, p.earthTowersArray.size());
	}

	/** Earth only on the path, the others only off it and outside the planet, and only if paid. */
	@Test
	public void invalidOrUnaffordablePlacementShowsRedAndBuildsNothing() throws Exception {
		GameDriver game = running();
		Gameplay p = game.panel;
		p.player.setMoney(2000);
		// Earth off the path, thunder on the path, and thunder inside the planet.
		Object[][] invalid = { { p.tower0, OPEN }, { p.tower2, PATH }, { p.tower2, IN_PLANET } };
		for (Object[] c : invalid) {
			game.drag((TowerSprite) c[0], (Point) c[1]);
			assertNull(p.towerSprites.get(c[1]));
		}
		// The thunder tower builds on OPEN; the fire tower dropped on the same cell then builds
		// nothing, so OPEN keeps thunder and only its 300 is spent.
		game.drag(p.tower2, OPEN);
		game.drag(p.tower1, OPEN);
		assertEquals(Gameplay.THUNDER_TYPE, p.towerSprites.get(OPEN).getElementType());
		assertEquals(2000 - 300, p.player.getMoney());

		// While dragged over a bad cell the thunder tower is covered in red; over a good one not.
		game.touch(MotionEvent.ACTION_DOWN, p.tower2.getX() + 5, p.tower2.getY() + 5);
		// A finger 60 px below a cell's top puts the dragged tower over that cell, whose centre,
		// 20 px in, is then sampled.
		game.touch(MotionEvent.ACTION_MOVE, PATH.x + 20, PATH.y + 60);
		game.step();
		assertTrue(p.tower2.getInvalidBoolean());
		// A low green channel marks the red cover; over the good cell below, green stays above
		// 200.
		assertTrue(Color.green(game.frame.getPixel(PATH.x + 20, PATH.y + 20)) < 150);
		game.touch(MotionEvent.ACTION_MOVE, OPEN2.x + 20, OPEN2.y + 60);
		game.step();
		assertFalse(p.tower2.getInvalidBoolean());
		assertTrue(Color.green(game.frame.getPixel(OPEN2.x + 20, OPEN2.y + 20)) > 200);
		// One short of the 300 a thunder tower costs, so a move over the same good cell now marks
		// it invalid.
		p.player.setMoney(299);
		game.touch(MotionEvent.ACTION_MOVE, OPEN2.x + 20, OPEN2.y + 61);
		game.step();
		assertTrue(p.tower2.getInvalidBoolean());
		// Releasing while invalid builds nothing and takes no money.
		game.touch(MotionEvent.ACTION_UP, OPEN2.x + 20, OPEN2.y + 61);
		assertNull(p.towerSprites.get(OPEN2));
		assertEquals(299, p.player.getMoney());
	}

	@Test
	public void tappedTowerShowsRangeSellAndUpgrade() throws Exception {
		GameDriver game = running();
		Gameplay p = game.panel;
		// A fire tower costs 100 here, leaving 200 of the 300.
		game.drag(p.tower1, OPEN);
		TowerSprite fire = p.towerSprites.get(OPEN);
		game.tap(OPEN.x + 20, OPEN.y + 20);
		assertTrue(fire.drawRadar());
		assertTrue(p.displaySellButton && p.displayUpgradeButton);
		// Forty more frames pass before the tower's description text is checked.
		game.step(40);
		assertTrue(game.texts.contains("Multi-hit"));

		// The first upgrade costs 100, so money drops to 100 and investment rises to 200; the
		// button is then not touchable, and a second tap leaves the tower at level 2.
		game.tap(p.upgradeButton);
		assertEquals(2, fire.getLevel());
		assertEquals(100, p.player.getMoney());
		assertEquals(200, fire.getInvestment());
		assertFalse(p.upgradeButton.isTouchable());
		game.tap(p.upgradeButton);
		assertEquals(2, fire.getLevel());

		// Sold within its countdown, the tower returns the full 200 invested, bringing money back
		// to 300.
		game.tap(p.sellButton);
		assertNull(p.towerSprites.get(OPEN));
		assertEquals(300, p.player.getMoney());
	}

	/** All is refunded in the countdown the tower was bought in, half after it. */
	@Test
	public void sellRefundsAllWithinItsCountdownAndHalfAfter() throws Exception {
		GameDriver game = running();
		Gameplay p = game.panel;
		// Two fire towers at 100 each leave 100 of the 300.
		game.drag(p.tower1, OPEN);
		game.drag(p.tower1, OPEN2);
		assertEquals(100, p.player.getMoney());
		game.tap(OPEN.x + 20, OPEN.y + 20);
		game.tap(p.sellButton);
		// Sold in the countdown it was bought in, the tower returns its full 100.
		assertEquals(200, p.player.getMoney());

		game.step(12);
		// speedUp starts the wave early; with the countdown over, OPEN2 sells for half its 100,
		// giving 250.
		game.tap(p.speedUp);
		assertFalse(p.drawTimer);
		game.tap(OPEN2.x + 20, OPEN2.y + 20);
		game.tap(p.sellButton);
		assertEquals(250, p.player.getMoney());
	}

	/** Each upgrade doubles the cost; a tower stops at level 4, where Upgrade is greyed. */
	@Test
	public void upgradeCostDoublesUpToTheLimit() throws Exception {
		GameDriver game = running();
		Gameplay p = game.panel;
		// Enough for the thunder tower and all three of its upgrades.
		p.player.setMoney(5000);
		game.drag(p.tower2, OPEN);
		TowerSprite thunder = p.towerSprites.get(OPEN);
		game.tap(OPEN.x + 20, OPEN.y + 20);
		int money = p.player.getMoney();
		// getCost gives the next upgrade's price before each tap: 300, 600 and 1200, taking the
		// tower from level 1 to 4. From 5000, less 300 for the tower, money ends at 2600.
		int[] costs = { 300, 600, 1200 };
		for (int cost : costs) {
			assertEquals(cost, thunder.getCost());
			game.tap(p.upgradeButton);
			money -= cost;
			assertEquals(money, p.player.getMoney());
		}
		assertEquals(4, thunder.getLevel());
		assertFalse(thunder.isUpgradable());
		assertFalse(p.upgradeButton.isTouchable());
		game.tap(p.upgradeButton);
		assertEquals(money, p.player.getMoney());
	}

	@Test
	public void wavesWalkTheyAreShotAndTheNextCountdownStarts() throws Exception {
		// Volume is switched on in the preferences before the level is built, as the last check
		// reads which sounds SoundManager's pool played.
		RuntimeEnvironment.getApplication().getSharedPreferences("playerFileTotal", 0).edit().putBoolean("volume", true).commit();
		GameDriver game = running();
		Gameplay p = game.panel;
		// Wave 1 with no towers: every enemy walks to the planet and costs health.
		game.step(12);
		game.endCountdown();
		game.step();
		assertFalse(p.drawTimer);
		// drawTimer comes back on once the next countdown begins; the loop is capped at 20000
		// frames.
		for (int i = 0; i < 20000 && !p.drawTimer; i++)
			game.step();
		assertTrue(p.drawTimer);
		// With no towers, all ten enemies escape, health falls below 100 and the wave number moves
		// on to 2.
		assertEquals(10, p.player.getEnemiesEscaped());
		assertTrue(p.player.getHealth() < 100);
		assertEquals(2, p.player.getWaveNumber());

		// Wave 2, started by the next-wave button, meets an air tower by the path's start.
		p.player.setMoney(500);
		game.drag(p.tower5, NEAR_START);
		game.step(12);
		game.tap(p.speedUp);
		assertFalse(p.drawTimer);
		// This loop sleeps 10 ms a step and is bounded by 20 seconds of wall time rather than by a
		// frame count.
		long end = System.currentTimeMillis() + 20000;
		while (p.player.getEnemiesKilled() == 0 && System.currentTimeMillis() < end) {
			game.step();
			Thread.sleep(10);
		}
		assertTrue(p.player.getEnemiesKilled() > 0);
		assertTrue(p.player.getMoney() > 0);
		// Every kill is credited to the only tower on the map.
		assertEquals(p.player.getEnemiesKilled(), p.towerSprites.get(NEAR_START).getEnemiesKilled());
		// The pool is a private static field, so it is read by reflection; Robolectric's shadow
		// records which resources were played.
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.air_shot));
	}

	@Test
	public void fireBulletFollowsEveryWaveSlotAndIsSpentOnceDestroyed() throws Exception {
		GameDriver game = running();
		Gameplay p = game.panel;
		game.drag(p.tower1, OPEN);
		TowerSprite fire = p.towerSprites.get(OPEN);
		// An enemy put into wave slot 11 gives the bullet a target in that slot.
		p.enemyWave1.setEnemySprite(11, new EnemySprite(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 600, 40, false, 1, 10, 1, 1, 100, 0));
		fire.createBullet(11);
		p.enemyWave1.testFireTowerEnemy(fire);
		// After the wave checks the fire tower against its enemies, the bullet is still flying.
		assertFalse(fire.getBullet().isDestroyed());
		fire.destroyBullet();
		assertFalse(fire.bulletValid());
	}

	/** An enemy built with a non-square image turns on a turn cell and explodes a frame at a time. */
	@Test
	public void enemyImagesTurnWithTheirPathAndExplodeAtTheirPace() throws Exception {
		Bitmap wide = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		// A 60x40 image, placed on the same point as a path cell that turns from right to down.
		EnemySprite enemy = new EnemySprite(wide, 80, 40, false, 0, 10, 1, 1, 100, 0);
		enemy.setBitmaps(new Bitmap[] { wide, wide }, true);
		PathSprite turn = new PathSprite(wide, 80, 40, false, 3, false, "right", "down");
		turn.setIsTurn(true);
		Hashtable<Point, PathSprite> ground = new Hashtable<Point, PathSprite>();
		// The ground is keyed by cell corner, so the enemy at (80,40) finds the turn cell.
		ground.put(new Point(80, 40), turn);
		EnemyWave wave = new EnemyWave(new EnemySprite[] { enemy, null });
		// The grid is 40x40, and the wave's second slot is empty.
		wave.moveEnemySprites(ground, 40, 40, new PlayerInfo(500, 0), new PlanetSprite(wide, 700, 400, false), false);
		assertEquals("down", enemy.getDirection());
		wave.pauseGame(true);

		Bitmap[] frames = new Bitmap[10];
		for (int i = 0; i < 10; i++)
			frames[i] = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		enemy.setExplosionBitmap(frames);
		enemy.setDestroyed(true, true, false);
		// 110 ms pass before the first draw, yet two draws reach only the second frame.
		Thread.sleep(110);
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		enemy.drawExplosion(canvas, true);
		enemy.drawExplosion(canvas, true);
		assertSame(frames[1], enemy.getBitmap());
	}

	@Test
	public void imageAlreadyAtItsSizeIsHandedBackUsable() {
		// copy with false gives an immutable bitmap already at the 800x480 target size, which must
		// come back not recycled.
		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		assertFalse(new ImageResizer(800, 480).resizedBackground(screen).isRecycled());
	}

	/** Every sixth wave is a single boss; the others bring ten enemies on a one-path map. */
	@Test
	public void everySixthWaveIsOneBoss() throws Exception {
		GameDriver game = running();
		Gameplay p = game.panel;
		// Health enough to survive two full waves with no towers.
		p.player.setHealth(100000);
		// Set to 5, so that after playWave the countdown is for wave 6, which has one enemy.
		p.player.setWaveNumber(5);
		game.playWave();
		assertEquals(6, p.player.getWaveNumber());
		assertEquals(1, p.numEnemies);
		game.step();
		// The next countdown's banner names the kind of wave to come.
		assertTrue(game.texts.contains("Boss Wave"));
		game.playWave();
		assertEquals(7, p.player.getWaveNumber());
		assertEquals(10, p.numEnemies);
		game.step();
		assertTrue(game.texts.contains("Next Wave"));
	}

	@Test
	public void pauseHoldsTheGameAndItsMenuWorks() throws Exception {
		GameDriver game = running();
		Gameplay p = game.panel;
		// Wave 1 is started early and runs 30 frames, so its first enemy has moved.
		game.step(12);
		game.tap(p.speedUp);
		game.step(30);
		float x = p.enemyWave1.getEnemySprite(0).getX();
		long lastStep = p.getThread().getTimer().getLastStepTime();

		game.tap(p.pause);
		assertTrue(p.isPaused());
		game.step(30);
		// While paused, the first enemy stays put, to the exact float.
		assertEquals(x, p.enemyWave1.getEnemySprite(0).getX(), 0);
		assertTrue(game.texts.contains("Game Paused"));
		// 300 ms spent paused must push the timer's last step forward by as much, so paused time
		// is not counted.
		Thread.sleep(300);
		game.tap(p.closeButton);
		assertFalse(p.isPaused());
		assertTrue(p.getThread().getTimer().getLastStepTime() >= lastStep + 300);
		game.step(5);
		assertTrue(p.enemyWave1.getEnemySprite(0).getX() > x);

		GameActivity activity = (GameActivity) game.controller.get();
		// The back key pauses the level again, so the pause menu's buttons can be tapped.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(p.isPaused());
		game.tap(p.helpButton);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertNotNull(help.findViewById(R.id.earthpic));
		// The help dialog shows the element pictures and closes through its own button.
		help.findViewById(R.id.close).performClick();

		boolean music = p.playMusic;
		// The volume button flips both the setting and the music player's state.
		game.tap(p.volumeButton);
		assertEquals(!music, p.playMusic);
		assertEquals(!music, p.music.isPlaying());

		game.tap(p.menuButtonEndGame);
		Intent menu = game.started();
		assertEquals(MenuDefense.class.getName(), menu.getComponent().getClassName());
		// Leaving for the menu saves map 0 to the free-play file and finishes the activity.
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("playerFileFree", 0).getInt("map", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backMenuBackPausesAgainInBothModes() throws Exception {
		// Level 1 in both modes; after back, menu and back, the level must end up paused.
		for (Class<? extends Activity> mode : List.of(GameActivity.class, CampaignActivity.class)) {
			GameDriver game = GameDriver.running(mode, 1);
			for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK })
				game.controller.get().onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
			assertTrue(game.panel.isPaused());
		}
	}

	@Test
	public void restartFromPauseStartsTheSameLevelAfresh() throws Exception {
		// Level 4, paused directly; restart starts the same activity with levelNum 4 as a new
		// game.
		GameDriver game = GameDriver.running(GameActivity.class, 4);
		game.panel.pauseGame(true);
		game.tap(game.panel.restartButton);
		Intent again = game.started();
		assertEquals(GameActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(4, again.getIntExtra("levelNum", -1));
		assertFalse(again.getBooleanExtra("continueGame", true));
	}

	@Test
	public void losingShowsTheEndPopupWithReplayAndMenu() throws Exception {
		GameDriver game = running();
		Gameplay p = game.panel;
		game.step(12);
		game.tap(p.speedUp);
		// Health 1, so wave 1 runs until the game is lost.
		p.player.setHealth(1);
		for (int i = 0; i < 20000 && !p.isGameOver(); i++)
			game.step();
		assertTrue(p.isGameOver());
		// Moving the end time two seconds back lets the next frame draw the end popup.
		p.player.setEndTime(System.currentTimeMillis() - 2000);
		game.step();
		assertTrue(game.texts.contains("Game Over"));

		game.tap(p.replayButton);
		Intent replay = game.started();
		assertEquals(GameActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(0, replay.getIntExtra("levelNum", -1));

		// A second game, lost the same way, checks the popup's menu button.
		game = running();
		game.step(12);
		game.tap(game.panel.speedUp);
		game.panel.player.setHealth(1);
		for (int i = 0; i < 20000 && !game.panel.isGameOver(); i++)
			game.step();
		game.tap(game.panel.menuButtonEndGame);
		assertEquals(MenuDefense.class.getName(), game.started().getComponent().getClassName());
	}
}
