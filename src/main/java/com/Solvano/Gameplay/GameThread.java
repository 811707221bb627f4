package com.Solvano.Gameplay;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.Solvano.Timer.Timer;

import java.text.DecimalFormat;

//thread used to maintain the consistent frame rate and
//call the frame drawing methods on the Gameplay View
public class GameThread extends Thread{
	
	//DecimalFormat converts doubles to strings
	private DecimalFormat df = new DecimalFormat("0.##");

    // Stuff for stats 
    private static final int FPS_HISTORY_NR = 10;
    private long lastStatusStore = 0;
    private long statusIntervalTimer = 0;
    private double[] fpsStore;
    
    private long totalFramesSkipped = 0;
    private long framesSkippedPerStatCycle = 0;
    private int frameCountPerStatCycle = 0;
    private long totalFrameCount = 0;
    private long statsCount = 0;
    private double averageFps = 0.0f;
    private Timer timer;

    private SurfaceHolder surfaceHolder;
    private Gameplay gamePanel;

    // flag to hold game state 
    private volatile boolean running;
    public void setRunning(boolean running) {
        this.running = running;
    }
    
    //current state of the game
    public static final int STATE_LOSE = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_WIN = 5;
	private int mMode;
	
	// max fps of the game
    private static final int MAX_FPS = 60;

    // period of time between each frame
    private static final int FRAME_PERIOD = 1000/MAX_FPS;

    // frames are not processed before this time
    private long mLastTime;
    
    // max number of frames to update in a row if the game is lagging
    private static final int MAX_FRAME_SKIPS = 1;

    // statistics 
    private static final int STAT_INTERVAL = 1000; //ms
    
    public GameThread(SurfaceHolder surfaceHolder, Gameplay gamePanel, Timer timer) {
        this.surfaceHolder = surfaceHolder;
        this.gamePanel = gamePanel;
        this.timer = timer;
        // The first 100 ms after construction render no frames.
        mLastTime = System.currentTimeMillis() + 100;
    }
    
    public boolean isRunning() {
    	return running;
    }

    @Override
    public void run() {

        Canvas canvas;

        initTimingElements();

        long beginTime;     // the time when the cycle begun
        long timeDiff;      // the time it took for the cycle to execute
        int sleepTime = 0;  // ms to sleep 
        int framesSkipped; // number of frames skipped 

        sleepTime = 0;

        while (running) {
            canvas = null;
            try {
          	   // locking the canvas for rendering
                canvas = this.surfaceHolder.lockCanvas();
                // Holding the surface holder lock keeps pause, setState and unpause from changing
                // state while a frame is being updated and drawn.
                synchronized (surfaceHolder) {
                    beginTime = System.currentTimeMillis();
                    // The loop does not run frame work before mLastTime; the constructor and
                    // unpause set it 100 ms ahead, so for that long each pass locks and posts the
                    // canvas without updating or drawing.
                    if (mLastTime > beginTime) {
                    	continue;
                }
                    framesSkipped = 0;  // reset from before
                    	if(gamePanel.initialized || gamePanel.state >= 0) {
                    	gamePanel.update();
                    	gamePanel.render(canvas);	
                    	
                    	//checks how much time the update and render cycle took
                        timeDiff = System.currentTimeMillis() - beginTime;
                        // calculate sleep time 
                        sleepTime = (int)(FRAME_PERIOD - timeDiff);
                        
                        if (sleepTime > 0) {
                            // if sleepTime > 0 we're OK 
                            try {
                                // send the thread to sleep for a amount of time
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                            }
                        }

                        // When a frame ran long, at most MAX_FRAME_SKIPS extra updates run without
                        // rendering; with 1, a 40 ms frame gives sleepTime -24 and one catch-up
                        // update, and the rest of the lag is dropped.
                        while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
                            // we need to catch up
                            gamePanel.update(); // update without rendering
                            sleepTime += FRAME_PERIOD;  // add frame period to check if in sync 
                            framesSkipped++;
                        }
                        framesSkippedPerStatCycle += framesSkipped;
                        // for statistics   
                        if(!gamePanel.isPaused ()) {
                        	sendTimerStats(); 
                        }//end if ispaused
                    }// end if gamePanel initialized
                } // end synchronized
            } finally {
                // The canvas is posted even when the frame was skipped, because a locked canvas
                // must be unlocked before the next lockCanvas call.
                if (canvas != null) {
                	surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
    
    // Initializes timing and statistical elements
    private void initTimingElements() {
        // initialize timing elements 
        fpsStore = new double[FPS_HISTORY_NR];
        for (int i = 0; i < FPS_HISTORY_NR; i++) {
            fpsStore[i] = 0.0;
        }
    }
    
    private void sendTimerStats() {
    // Wave countdown and wave spawning only advance while the panel is running.
    if(gamePanel.state == Gameplay.STATE_RUNNING) {
    gamePanel.setTimer(timer.getNextWaveCountdown());
	   //starts the next wave when the timer hits 0
	   if(timer.startNextWave ()) {
		   if(gamePanel.drawNextWave()) { //check if there is still a wave to draw
			   // The step time is reset and the pause time stamped after the final enemy is
			   // created, so the countdown for the next wave starts from now.
			   timer.setLastStepTime(System.currentTimeMillis());
			   gamePanel.createFinalEnemy();
			   timer.setPauseTime(System.currentTimeMillis());  
		}	   
	   }
    }
    }
    
    /**
     * The timer is sped up only when the panel reports the game can continue; slowing down has no
     * such check.
     */
    public void speedTimerUp(int t) {
    if (gamePanel.checkContinueGame()) {
    timer.speedTimerUp(t);
    }
    }
    
    public Timer getTimer (){
    return timer;
    }
    
    public void slowTimerDown(int t) {
    timer.slowTimerDown(t);
    }
    
    public void setPauseTime() {
    timer.setPauseTime(System.currentTimeMillis());	
    }
    
    public void setPauseTime(long t) {
    timer.setPauseTime(t);
    }
    
    public void deletePauseTime() {
    timer.deletePauseTime();	
    }

    public long getPauseTime() {
    return timer.getPauseTime();	
    }
    
    public void updateTimes() {
    timer.updateNextWaveTime();	
    }
    
    public void startTimer() {
    timer.setLastStepTime(System.currentTimeMillis());	
    }
    
    //sets the running flag of the thread
    public void setPause(boolean b) {
    	// This writes the same running flag as setRunning; passing false ends the run loop and the
    	// thread.
    	running = b;
    }
    
    public void pause() {
		  synchronized (surfaceHolder) {
			  
		  if (mMode == STATE_RUNNING) { //if current state is running
				setState(STATE_PAUSE); //set current state to paused
		  }
		}
    }

    public void setState(int mode) {
        synchronized (surfaceHolder) {
            mMode = mode;

        }
    }
    public void unpause() {
		  synchronized (surfaceHolder) {
		      // Pushes the next frame 100 ms ahead so updates resume only after that delay.
		      mLastTime = System.currentTimeMillis() + 100;
		  }
		  setState(STATE_RUNNING);
    }
    
}
