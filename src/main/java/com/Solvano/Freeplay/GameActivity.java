/*
 * Runs a free-play game session full screen. onCreate starts analytics, registers the screen
 * on/off receiver, loads sounds, reads the level and continue flag from the launching intent, then
 * builds the view. startGamePanel puts a GameplayPanel and a banner AdView in a RelativeLayout,
 * and runs again on each new intent. Lifecycle and key events go to the panel: onPause auto-pauses
 * a running game and its thread, BACK is passed on, and MENU toggles pause. The receiver and
 * tracker started in onCreate are released in onDestroy.
 */
package com.Solvano.Freeplay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.Solvano.Gameplay.Gameplay;
import com.Solvano.Mechanics.ScreenReceiver;
import com.Solvano.Mechanics.SoundManager;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class GameActivity extends Activity{
	private GameplayPanel gamePanel;
	RelativeLayout rootLayout;
	AdView  _ad;
	private boolean continueGame = false;
	int level = 0;
	GoogleAnalyticsTracker tracker;
	private final ScreenReceiver screenReceiver = new ScreenReceiver();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Both window calls come before setContentView in startGamePanel; requesting a window
        // feature after content is set throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        tracker = GoogleAnalyticsTracker.getInstance();

		tracker.start("UA-00000000-0", this);
        
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        registerReceiver(screenReceiver, screenFilter);

        SoundManager.getInstance();
        SoundManager.initSounds(this);
		SoundManager.loadSounds();
        
        // level and continueGame must be set before startGamePanel, because the panel
        // constructor reads them.
        Bundle par = this.getIntent().getExtras();
        if (par != null) {
             this.level = par.getInt("levelNum");
             this.continueGame = par.getBoolean("continueGame");
        }
        
        Intent myIntent = getIntent();
		Bundle extras = myIntent.getExtras();
		
		startGamePanel(extras);
        
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent; the panel is rebuilt from the level and
        // continueGame fields, which only onCreate sets.
        setIntent(intent);
        
        Intent myIntent = getIntent();
		Bundle extras = myIntent.getExtras();
		
		startGamePanel(extras);
    }
    
    public void startGamePanel(Bundle extras)
    {
    	_ad = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
    	// Each run replaces any earlier panel and AdView, and setContentView swaps in the whole
    	// new layout.
    	gamePanel= new GameplayPanel(this, this.level, this.continueGame, tracker);
        
        rootLayout = new RelativeLayout(this);
        rootLayout.addView(gamePanel);
        rootLayout.addView(_ad);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Pins the banner to the bottom-right corner, over the panel.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        _ad.setLayoutParams(lp);
        setContentView(rootLayout);
        
        AdRequest request = new AdRequest();
        request.setTesting(false);
        _ad.loadAd(request);
    }
    
    public void removeAd()
    {
    	rootLayout.removeView(_ad);
    }
    public void getAd()
    {
    	// Adds the same AdView back, so this must follow removeAd; adding a view that still has a
    	// parent throws IllegalStateException.
    	rootLayout.addView(_ad);
  	  	AdRequest request = new AdRequest();
        request.setTesting(false);
        _ad.loadAd(request);
    }
    
    @Override
	public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onBackPressed() {
    	gamePanel.onBackPressed();
    }
    
    @Override
    public void onPause()
    {
    		super.onPause();
            // Reads a static flag kept on ScreenReceiver; the pause steps below run only when it
            // is true.
            boolean wasScreenOn = ScreenReceiver.wasScreenOn;

            if(wasScreenOn)
            {
            		// Auto-pause only while running, when the game can continue and is not already
            		// paused. This avoids toggling an already paused game.
            		if(gamePanel.isPaused() == false && gamePanel.state == Gameplay.STATE_RUNNING && gamePanel.checkContinueGame())
            			gamePanel.pauseGame(true);
            
            		// The game thread may not exist yet, hence the null check.
            		if(gamePanel.getThread()!=null)
            		{
            			gamePanel.getThread().pause();
            		}
            		
            }
            
    }
    
    @Override
    public void onResume() {
            super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        
        // Stop the tracker when it is no longer needed.
        tracker.dispatch();
        tracker.stop();
        
    }
    
    @Override
	protected void onStop() {
		super.onStop();
	}
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			gamePanel.onBackPressed();
		} 
		else if (keyCode == KeyEvent.KEYCODE_MENU) 
		{
			// MENU toggles pause only while running with a continuable game; otherwise it does
			// nothing.
			if (gamePanel.checkContinueGame() && gamePanel.state == Gameplay.STATE_RUNNING) 
			{
				if (gamePanel.isPaused())
				{
					gamePanel.pauseGame(false);
					// Resuming play also takes the banner off the screen.
					removeAd();
					
				}
				else
				{
					gamePanel.pauseGame(true);
				}
			}
		}
		// Returning true marks every key-up event as handled, not only BACK and MENU.
		return true;
	}
}
