// Stand-in for GoogleCloudMessaging of Google Play services GCM (no registry serves it). Push messaging is not rebuilt.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Gives a new object on every call, while the library returns one shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** No Google server here: the id is derived from the sender id, the package and a random value kept per install. */
	public String register(String senderId) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
		String install = prefs.getString("install", "");
		if (install.length() == 0) {
			install = UUID.randomUUID().toString();
			prefs.edit().putString("install", install).commit();
		}
		return UUID.nameUUIDFromBytes((senderId + "/" + context.getPackageName() + "/" + install).getBytes("UTF-8")).toString();
	}

	/** As a GCM intent carries it: the "message_type" extra; a plain data message has none and is "gcm". */
	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}
}
