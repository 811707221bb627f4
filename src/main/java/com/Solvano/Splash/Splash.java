package com.Solvano.Splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.Solvano.MenuDefense.MenuDefense;
import com.Solvano.MenuDefense.R;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/** Class that shows the logo as
 * well as an ad banner. Then it finally switches to 
 * main menu 
 */
public class Splash extends Activity {
	   
	

	
	
	 LinearLayout image;
	 AnimationDrawable anim;
	 
	 private final int SPLASH_DISPLAY_LENGHT = 2000;
	    
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        // The title feature must be requested before setContentView, or Android throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	        setContentView(R.layout.splashlayout);
	     
	        
	        image = (LinearLayout)this.findViewById(R.id.splashimage);
	        // The logo is set as the layout's background rather than as an image view.
	        image.setBackgroundResource(R.drawable.solvano_software_logo);
	        
	        // Create the adView
	        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

	        // Lookup the LinearLayout that holds the ad
	        LinearLayout layout = (LinearLayout)findViewById(R.id.splash_add_layout);

	        // Add the adView to it
	        layout.addView(adView);

	        // Initiate a generic request to load it with an ad
	        adView.loadAd(new AdRequest());
	        
	        // After SPLASH_DISPLAY_LENGHT milliseconds (2000, two seconds) the main menu is
	        // started from the main thread's looper.
	        new Handler().postDelayed(new Runnable(){
	        	
	        	public void run(){
	        		
	        		// A splash left with Back before the delay starts nothing.
	        		if (Splash.this.isFinishing()) return;
	        		// main screen begins
	        		 Intent mainIntent = new Intent(Splash.this,MenuDefense.class);
	        	        Splash.this.startActivity(mainIntent);
	        	        // Finishing removes the splash from the back stack, so Back from the menu
	        	        // does not return here.
	        	        Splash.this.finish();
	        	        // The transition is overridden right after startActivity and finish so the
	        	        // fade animations replace the default switch.
	        	        overridePendingTransition(R.anim.ticfadein, R.anim.splashfadeout);
	        	        		
	        		
	        	}
	        	
	        }, SPLASH_DISPLAY_LENGHT);
	        }
	
	
}
