package br.com.norrilia.playnotreino.utils;

import android.util.Log;

/**
 * Log helpers used across the app. Messages may be null (e.getMessage()), and tags may be longer
 * than 23 characters, so Log.isLoggable is never called.
 */
public final class UtilLog {

	/**
	 * With false every helper below becomes a no-op, errors included.
	 */
	private static final boolean LOG_ON = true;

	private UtilLog() {
	}

	public static void LOGD(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" instead of passing null to Log.
		if (LOG_ON) Log.d(tag, String.valueOf(msg));
	}

	public static void LOGI(String tag, String msg) {
		if (LOG_ON) Log.i(tag, String.valueOf(msg));
	}

	public static void LOGW(String tag, String msg) {
		if (LOG_ON) Log.w(tag, String.valueOf(msg));
	}

	public static void LOGE(String tag, String msg) {
		if (LOG_ON) Log.e(tag, String.valueOf(msg));
	}

	public static void LOGE(String tag, String msg, Throwable t) {
		if (LOG_ON) Log.e(tag, String.valueOf(msg), t);
	}
}
