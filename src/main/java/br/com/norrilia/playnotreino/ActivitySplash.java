/*
 * Shows the splash layout, tints the status bar with the splash background colour, then opens
 * MainActivity. On the first launch, told by the "FirstTime" value defaulting to true, it shows
 * the setup message and waits for the SetupTask callback. That callback hides the message, stores
 * false under "FirstTime" and then switches screens. Later launches switch after SPLASH_TIME
 * milliseconds through a Handler that onBackPressed can cancel.
 */
package br.com.norrilia.playnotreino;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import br.com.norrilia.playnotreino.tasks.SetupTask;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

public class ActivitySplash extends Activity {

	private SharedUtils shared;
	private LinearLayout setupmessage;
	private Handler h;
	private static final int SPLASH_TIME = 3000;
	private static final String TAG = ActivitySplash.class.getSimpleName();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		setupmessage = (LinearLayout)findViewById(R.id.setupmessage);
		setupmessage.setVisibility(View.GONE);
		shared = new SharedUtils(this);
		
        int statusBarColor = ContextCompat.getColor(ActivitySplash.this, R.color.splash_background);
        // The ARGB int is written as hex, so an opaque colour 0xFF1A2B3C becomes "#ff1a2b3c", with
        // the alpha byte first.
        String strColor = "#" + Integer.toHexString(statusBarColor);
        UtilLog.LOGD(TAG, "StatusBar color: " + strColor);
        DesignUtils.setStatusBarColor(this, strColor, false);

		
		if (shared.getBooleanFromShared("FirstTime", true)) {
			setupmessage.setVisibility(View.VISIBLE);
			
			new SetupTask(ActivitySplash.this, false, new SetupTask.SetupCallback() {
				@Override
				public void callback() {
					UtilLog.LOGD(TAG, "SetupTask callback" );
					setupmessage.setVisibility(View.GONE);
						
					// Stored only once setup has called back, so a launch that ends before the
					// callback runs setup again next time.
					shared.saveBooleanToShared("FirstTime", false);
						Intent i = new Intent(ActivitySplash.this, MainActivity.class);
						startActivity(i);
						finish();
					}
				}).execute();
		}
		else {
			try {
				// Kept in a field because onBackPressed removes its pending callbacks; otherwise
				// MainActivity would still open after the user left.
				h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent(ActivitySplash.this, MainActivity.class);
						startActivity(i);
						finish();
					}
				}, SPLASH_TIME);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, SPLASH_TIME);
			}
			catch (Exception e) {
			}
		}
	}
	
	/**
	 * sobrescrevendo o Back
	 */
    @Override
    public void onBackPressed() {
    	// finish() runs before the default handling, so this splash screen never stays on the back
    	// stack; the delayed opening of MainActivity is cancelled.
    	if (h != null)
    		h.removeCallbacksAndMessages(null);
    	finish();
        super.onBackPressed();
    }

}
