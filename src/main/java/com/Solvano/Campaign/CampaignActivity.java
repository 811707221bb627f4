package com.Solvano.Campaign;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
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

/**
 * Main Activity class for the Defense Campaign. Sets up the game and 
 * handles the Life Cycle of the Android Application.
 *
 */
public class CampaignActivity extends Activity
{
	GoogleAnalyticsTracker tracker;
	AdView _ad;
	RelativeLayout rl;
	
	// Gamepanel
	private Campaign gamePanel;
	private final ScreenReceiver screenReceiver = new ScreenReceiver();
	
	// The level that the user chose to play
	int level = 0;
	
	// Tells if you should continue the game or restart the game
	private boolean continueGame = false;
	
 	@Override
 	public void onCreate(Bundle savedInstanceState) {
 		
         super.onCreate(savedInstanceState);
        
         // requesting to turn the title OFF
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        
         // making it full screen
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
         IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
         screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
         registerReceiver(screenReceiver, screenFilter);

         // set up analytics tracking
         tracker = GoogleAnalyticsTracker.getInstance();
 		
 		 // Start the tracker
 		 tracker.start("UA-00000000-0", this);
         
 		 SoundManager.getInstance();
 	     SoundManager.initSounds(this);
 	     SoundManager.loadSounds();
 	      
         // Get the level and whether or not to continue the game
 		 Bundle extras = getIntent().getExtras(); 
		 // Without extras the level stays 0 and a new game is started.
		 if (extras != null)
		 {
		    level = extras.getInt("levelNum");
		    continueGame = extras.getBoolean("continueGame");
		 }
 		      
         // get the intent that started this Activity
         Intent intent = getIntent();
        
         // get the Bundle that stores the data of this Activity
         Bundle levelBundle = intent.getExtras();
        
         startGamePanel(levelBundle);
	}
 	
 	@Override
 	public void onNewIntent (Intent newIntent)
 	{
 		super.onNewIntent(newIntent);
 		
 		// Replaces the stored intent so later getIntent calls see the new extras, and reads the
 		// level and continueGame from them as onCreate does.
 		this.setIntent(newIntent);
 		Bundle levelBundle = getIntent().getExtras();
 		if (levelBundle != null)
 		{
 			level = levelBundle.getInt("levelNum");
 			continueGame = levelBundle.getBoolean("continueGame");
 		}
 		startGamePanel(levelBundle);
 	}
 	
 	/**
 	 * Builds a new game view and ad banner each time it is called, replacing the whole content
 	 * view.
 	 */
 	public void startGamePanel(Bundle levelBundle) {
        // create game panel
        _ad = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        gamePanel = new Campaign(this, level, continueGame, tracker);
        rl = new RelativeLayout(this);
        rl.addView(gamePanel);
        rl.addView(_ad);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        _ad.setLayoutParams(lp);
        setContentView(rl);
        
        AdRequest request = new AdRequest();
        request.setTesting(false);
        _ad.loadAd(request);
	}
 	
 	public void removeAd()
 	{
 		rl.removeView(_ad);
 	}
 	
 	public void getAd()
 	{
 		rl.addView(_ad);
 		 AdRequest request = new AdRequest();
         request.setTesting(false);
         _ad.loadAd(request);
 	}
 	
 	@Override
    public void onBackPressed()
	{
		gamePanel.onBackPressed();
	}
	
	// when the app is paused
    @Override
    public void onPause() {
       super.onPause();
       // Pausing only happens when the screen was on; a screen turned off leaves the game state
       // alone.
       boolean wasScreenOff = !ScreenReceiver.wasScreenOn;
       if( wasScreenOff == false )
       {
              // code to do when the screen was on
	    	   if (!gamePanel.isPaused() && gamePanel.state == Gameplay.STATE_RUNNING && gamePanel.checkContinueGame())
	    	   {
	    		   gamePanel.pauseGame(true);
	    	   }
	    	   if (gamePanel.getThread() != null)
	    	   {
	    		   gamePanel.getThread().pause();
	    	   }
       }
    }
        
    // when app resumes
    @Override
    public void onResume() {
       super.onResume();
       boolean wasScreenOff = !ScreenReceiver.wasScreenOn;
       if( wasScreenOff == false )
       {
              // code to do when the screen was on
       }
   }
    
    @Override
    protected void onDestroy()
    {
        // Sends pending analytics events before the tracker stops.
        tracker.dispatch();
        tracker.stop();
        unregisterReceiver(screenReceiver);
    	super.onDestroy();
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	if (keyCode == KeyEvent.KEYCODE_BACK) gamePanel.onBackPressed(); 
    	else if (keyCode == KeyEvent.KEYCODE_MENU)
    	{
    		// The menu key toggles pause only while play is running and can still continue.
    		if (gamePanel.checkContinueGame() && gamePanel.state == Gameplay.STATE_RUNNING)
    		{
	 	    	gamePanel.pauseGame(!gamePanel.isPaused());
	 	    	// A resume takes the pause menu's ad out, as the other resumes do.
	 	    	if (!gamePanel.isPaused()) removeAd();
    		}
	 	}
    	return true;
    }
}
