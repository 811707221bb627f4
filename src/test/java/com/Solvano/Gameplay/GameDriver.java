package com.Solvano.Gameplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.Solvano.Graphics.Sprite;

/**
 * Runs a level's activity and does its game thread's part: the surface, update, render, the
 * wave timer and touches, in the order the threads would.
 */
public class GameDriver {
	public final ActivityController<? extends Activity> controller;
	public final Gameplay panel;
	public final Bitmap frame;
	/** The words the last frame drew. */
	public final List<String> texts = new ArrayList<String>();
	private final Canvas canvas;

	public GameDriver(Class<? extends Activity> activity, int levelNum, boolean continueGame) throws InterruptedException {
		// Robolectric's media player needs media info for each source before the level's music can
		// play. Here every source lasts 1000 ms and prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Intent intent = new Intent().putExtra("levelNum", levelNum).putExtra("continueGame", continueGame);
		controller = Robolectric.buildActivity(activity, intent).setup();
		// Read by field name, so renaming the activity's gamePanel breaks every test.
		panel = ReflectionHelpers.getField(controller.get(), "gamePanel");
		// The thread that surfaceCreated starts idles while the state is -1 and is then stopped:
		// this driver does its part.
		int state = panel.state;
		panel.state = -1;
		panel.surfaceCreated(panel.getHolder());
		panel.getThread().setRunning(false);
		// Waiting for the thread to end leaves the panel to this driver alone from here on.
		panel.getThread().join();
		// The saved state is put back, so load starts from the loading state.
		panel.state = state;
		frame = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		// Only this drawText overload is recorded. Text drawn another way does not reach texts.
		canvas = new Canvas(frame) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		};
	}

	/** A level loaded and started, as a new game. */
	public static GameDriver running(Class<? extends Activity> activity, int levelNum) throws InterruptedException {
		GameDriver game = new GameDriver(activity, levelNum, false);
		game.start();
		return game;
	}

	/** The activity the level started last, if any. */
	public Intent started() {
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	/** One frame of the game thread: update, render, and the wave timer while not paused. */
	public void step() {
		// Leaving the level stops the game thread.
		if (controller.get().isFinishing())
			return;
		panel.update();
		// Cleared before render, so texts holds only this frame's words.
		texts.clear();
		panel.render(canvas);
		if (!panel.isPaused())
			ReflectionHelpers.callInstanceMethod(panel.getThread(), "sendTimerStats");
	}

	public void step(int frames) {
		for (int i = 0; i < frames; i++)
			step();
	}

	/** Loads the level, letting its loading time pass, until the start screen shows. */
	public void load() {
		for (int i = 0; i < 100 && panel.state == Gameplay.STATE_LOADING; i++) {
			// Moves the load start back past LOAD_TIME, so each step ends the loading wait without
			// sleeping. The loop stops after at most 100 frames.
			panel.loadStart = System.currentTimeMillis() - Gameplay.LOAD_TIME - 1;
			step();
		}
		assertEquals(Gameplay.STATE_READY, panel.state);
	}

	/** Loads the level and presses the start button. */
	public void start() {
		load();
		tap(panel.startGame);
		assertEquals(Gameplay.STATE_RUNNING, panel.state);
	}

	/**
	 * Every touch from this driver shares one down time.
	 */
	private long downTime = SystemClock.uptimeMillis();

	public void touch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		panel.onTouchEvent(e);
		e.recycle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		step();
	}

	public void tap(Sprite s) {
		tap(s.getX() + s.getWidth() / 2f, s.getY() + s.getHeight() / 2f);
	}

	/** Drags a stock tower so that it lands on the given cell, and releases it there. */
	public void drag(Sprite stockTower, Point cell) {
		touch(MotionEvent.ACTION_DOWN, stockTower.getX() + stockTower.getWidth() / 2f, stockTower.getY() + stockTower.getHeight() / 2f);
		// A dragged tower is drawn one row above the finger.
		float x = cell.x + panel.gridWidth / 2f, y = cell.y + panel.gridHeight * 1.5f;
		touch(MotionEvent.ACTION_MOVE, x, y);
		step();
		touch(MotionEvent.ACTION_UP, x, y);
		step();
	}

	/** Plays the current wave out, and waits out the end of the level if the level ends. */
	public void playWave() throws InterruptedException {
		endCountdown();
		step();
		// Capped at 20000 frames. Once the end time is set, the end is waited out in real time, so
		// the frames are spaced 20 ms apart.
		for (int i = 0; i < 20000 && !panel.drawTimer && !panel.isGameOver(); i++) {
			step();
			if (panel.player.hasSetEndTime())
				Thread.sleep(20);
		}
	}

	/** Plays the level's last wave, with health to spare or with none left. */
	public void endLevel(boolean win) throws InterruptedException {
		panel.player.setWaveNumber(panel.NUM_WAVES);
		// 100000 health outlasts the wave. With 1, the first enemy to get through ends the level.
		panel.player.setHealth(win ? 100000 : 1);
		playWave();
		assertEquals(true, panel.isGameOver());
	}

	/** Ends the countdown as if its time had passed. */
	public void endCountdown() {
		// Moves the last step back one full wave duration, so the next timer call sees the
		// countdown as over.
		panel.getThread().getTimer().setLastStepTime(System.currentTimeMillis() - panel.getThread().getTimer().getWaveDuration());
	}
}
