/*
 * Registers itself for activity lifecycle callbacks when the application is created and keeps two
 * static running counts, so isApplicationVisible can answer from anywhere without an instance.
 */
package br.com.norrilia.playnotreino;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application class: counts started and stopped activities, so GcmBroadcastReceiver can tell
 * whether the app is on screen.
 */
public class MyLifecycleHandler extends Application implements Application.ActivityLifecycleCallbacks {

	private static int started;
	private static int stopped;

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(this);
	}

	/**
	 * True while more activities have started than stopped; for example, after two starts and one
	 * stop (2 > 1) an activity is still on screen, while one start and one stop gives false.
	 */
	public static boolean isApplicationVisible() {
		return started > stopped;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		++started;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		++stopped;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
