package com.Solvano.MenuDefense;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Game loop for the menu: a fixed-step update and render at up to 60 fps, with extra updates run
 * without rendering to catch up after slow frames.
 */
public class MenuThread extends Thread{

	/** Flag to hold game state */
	private volatile boolean running;
	public void setRunning(boolean running) {
		this.running = running;
	}

	private SurfaceHolder surfaceHolder;
	private MenuPanel gamePanel;

	// desired fps based on 60 fps 
	private final static int 	MAX_FPS = 60;
	// max number of frames skipped
	private final static int	MAX_FRAME_SKIPS = 5;
	// milliseconds per frame
	private final static int	FRAME_PERIOD = 1000 / MAX_FPS;

	/** 
	 *  statistics data
	 */
	// last time the status was stored
	private long lastStatusStore = 0;
	// current time at the last status check
	private long statusIntervalTimer = 0;
	// number of frames skipped since the game was started
	private long totalFramesSkipped = 0;
	// frames skipped since the last status store
	private long framesSkippedPerStatCycle = 0; 
	// frames since the last status store
	private int frameCountPerStatCycle = 0;	
	// no. of frames since the start
	private long totalFrameCount = 0;
	// last calculated FPS values
	private double fpsStore[];
	// number of times the status was stored
	private long statsCount = 0;	
	// interval between status stores, in ms
	private static final int STAT_INTERVAL = 1000; 
	// number of FPS values kept
	private static final int FPS_HISTORY_NR = 10;

	public MenuThread(SurfaceHolder surfaceHolder, MenuPanel gamePanel) {
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
	}

	public void run() {
		Canvas canvas;
		initTimingElements();

		Long beginTime;	
		// the time when the cycle begun
		Long timeDiff;
		//the time it took for the cycle to execute

		int sleepTime;
		// ms to sleep

		int framesSkipped;
		// number of frames being skipped 
		sleepTime = 0;

		while (running) {
			canvas = null;
			try {
				// Can return null if the surface is not ready, so unlocking is guarded below.
				canvas = this.surfaceHolder.lockCanvas();
				synchronized (surfaceHolder) {
					beginTime = System.currentTimeMillis();
					framesSkipped = 0; // resetting the frames skipped

					this.gamePanel.update(); // update state
					// Drawing waits until the panel reports it is initialized, but updates run
					// regardless.
					if (this.gamePanel.initialized)
						this.gamePanel.render(canvas); // render state to the screen
					// calculate how long did the cycle take
					timeDiff = System.currentTimeMillis() - beginTime;
					// calculate sleep time
					sleepTime = (int)(FRAME_PERIOD - timeDiff);

					if (sleepTime > 0) {
						// if sleepTime > 0 we're OK
						try {
							// send the thread to sleep for a short period
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {}
					}

					// Catch-up example: a 40 ms frame gives sleepTime 16 - 40 = -24; two extra
					// updates bring it to -8 and then 8. At most 5 extra updates run per frame, so
					// a long stall does not spin forever.
					while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
						// we need to catch up
						this.gamePanel.update();

						sleepTime += FRAME_PERIOD;
						//update without rendering
						//add frame period to check if in next frame
						framesSkipped++;
					}

					framesSkippedPerStatCycle += framesSkipped;
					// for statistics

					storeStats(); 
				}
			} 
			finally {
				// in case of an exception the surface is not left in
				// an inconsistent state
				if (canvas != null)	{
					surfaceHolder.unlockCanvasAndPost(canvas);
				}			
			}			

		}
	}

	private void storeStats() {
		frameCountPerStatCycle++;
		totalFrameCount++;
		statusIntervalTimer +=  (System.currentTimeMillis() - statusIntervalTimer);
		// check the actual time since last check
		if (statusIntervalTimer >= lastStatusStore + STAT_INTERVAL)  {
			//	calculate FPS
			double actualFps = (double)(frameCountPerStatCycle / (STAT_INTERVAL / 1000));
			// Ring buffer: statsCount % 10 overwrites the oldest of the last 10 FPS values.
			fpsStore[(int)statsCount % FPS_HISTORY_NR] = actualFps;
			statsCount++;
			double totalFps = 0.0;
			for (int i = 0; i < FPS_HISTORY_NR; i++) {
				totalFps += fpsStore[i];
			}
			totalFramesSkipped += framesSkippedPerStatCycle;
			framesSkippedPerStatCycle = 0;
			statusIntervalTimer = 0;	
			frameCountPerStatCycle = 0;
			statusIntervalTimer = System.currentTimeMillis();
			lastStatusStore = statusIntervalTimer;
		}
	}

	public boolean isRunning() {
		return running;
	}

	private void initTimingElements() {
		fpsStore = new double[FPS_HISTORY_NR];
		for (int i = 0; i < FPS_HISTORY_NR; i++) {
			fpsStore[i] = 0.0;
		} 
	}
}
