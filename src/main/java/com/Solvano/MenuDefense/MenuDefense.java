/*
 * Hosts a fullscreen menu screen that, for each incoming intent, builds a new MenuPanel with a
 * banner ad pinned to the bottom of a RelativeLayout, then starts loading an ad. The panel and the
 * analytics tracker are shared state. The tracker is started in onCreate before any panel exists,
 * because each panel receives it, and it is dispatched and stopped in onDestroy. Key releases are
 * forwarded to the panel, and removeAd and getAd detach and reattach the banner on the current
 * layout.
 */
package com.Solvano.MenuDefense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.Solvano.Mechanics.SoundManager;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class MenuDefense extends Activity implements AdListener {
	MenuPanel gamePanel;
	AdView _ad;
	RelativeLayout rl;
	private SoundManager sound;
	GoogleAnalyticsTracker tracker;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which runs inside
        // startGamePanel.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	 tracker = GoogleAnalyticsTracker.getInstance();
    	 tracker.start("UA-00000000-0", this);
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        startGamePanel(extras);
        			 
    }
	@Override
    public void onNewIntent(Intent newIntent)
    {
        super.onNewIntent(newIntent);
        // Replacing the stored intent makes the following getIntent return the new one instead of
        // the launch intent.
        setIntent(newIntent);
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        startGamePanel(extras);    
    }
	/**
	 * Each call replaces the previous panel, layout and ad view with fresh ones. The extras
	 * argument is not read.
	 */
	public void startGamePanel(Bundle extras){
    	   _ad = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
           gamePanel = new MenuPanel(this,sound, tracker);
           rl = new RelativeLayout(this);
           rl.addView(gamePanel);
           // The panel is added first so the banner is drawn above it.
           rl.addView(_ad);
           RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
           _ad.setLayoutParams(lp);
           setContentView(rl);        
           AdRequest request = new AdRequest();
           request.setTesting(false);
           _ad.loadAd(request);
    }
	
	public void removeAd(){
		rl.removeView(_ad);
	}
	public void getAd(){
		// Only call this after removeAd, because adding a view that already has a parent throws
		// IllegalStateException.
		rl.addView(_ad);
		AdRequest request = new AdRequest();
        request.setTesting(false);
        _ad.loadAd(request);
	}
	@Override
	protected void onDestroy(){
		// The panel's tracking calls run before the tracker is dispatched and stopped below.
		gamePanel.trackVolume();
		gamePanel.trackCloses();
		super.onDestroy();
		gamePanel.setAllPicturesNull();
		tracker.dispatch();
		tracker.stop();
	}
	@Override
	protected void onStop(){
	    super.onStop();
	  
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_MENU){
	     gamePanel.mainMenuMove(keyCode, event);
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			// The activity closes only when the panel reports true.
			if(gamePanel.onBackPressed())
				finish();
		}
	    // Returning true consumes every key release, not just Menu and Back.
	    return true;               
	}
	public void onDismissScreen(Ad arg0) {
		
	}
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		
	}
	public void onLeaveApplication(Ad arg0) {
		
	}
	public void onPresentScreen(Ad arg0) {
		
	}
	public void onReceiveAd(Ad arg0) {
		
	}
}
