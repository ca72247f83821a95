/*
 * Keeps a Google Cloud Messaging registration id for this device in the private "gcm" preferences.
 * init reuses a stored id if it was saved under the current app versionCode and has not reached
 * its expiry. Otherwise it registers on a background thread with ConfigGcm.SENDER_ID, then saves
 * the new id with that version and a one-week expiry. The status field holds the outcome. It is
 * set at once when a stored id is reused, and set later by the callback on the main thread when
 * background registration finishes.
 */
package br.com.norrilia.playnotreino.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import br.com.norrilia.playnotreino.config.ConfigGcm;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.sql.Timestamp;

public class Gcm {

	private static final String TAG = "Gcm";
	private boolean status;
	GoogleCloudMessaging gcm;
	String regid;
	Context mContext;
	
	public Gcm(Context c){
		mContext = c;
	}
	
	public boolean init(){

		// An empty string means no usable id, whether it was missing, saved under another version
		// or expired.
		regid = getRegistrationId(mContext);
		if (regid.length() == 0) {
			UtilLog.LOGD(TAG, "Registra");
			registerBackground(new GcmCallback() {

				@Override
				public void callback(boolean cbstatus) {
					gcm = GoogleCloudMessaging.getInstance(mContext);
					status = cbstatus;
				}

			});
		}else{
			UtilLog.LOGD(TAG, "Dispositivo registrado");
			status = true;
		}
		
		gcm = GoogleCloudMessaging.getInstance(mContext);
		return status;
	}
	
	private String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGcmPreferences(context);
	    String registrationId = prefs.getString("registration_id", "");
	    if (registrationId.length() == 0) {
	    	UtilLog.LOGD(TAG, "Registration not found.");
	        return "";
	    }

	    // A stored id with no saved version reads Integer.MIN_VALUE, which is then compared with
	    // the current versionCode.
	    int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion || isRegistrationExpired()) {
	        UtilLog.LOGD(TAG, "App version changed or registration expired.");
	        return "";
	    }
	 
	    return registrationId;
	}
	
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	private boolean isRegistrationExpired() {
	    final SharedPreferences prefs = getGcmPreferences(mContext);
	    // With no stored expiry the default -1 is always below the current time, so the id counts
	    // as expired.
	    long expirationTime = prefs.getLong("onServerExpirationTimeMs", -1);
	    return System.currentTimeMillis() > expirationTime;
	}
	
	private void registerBackground(final GcmCallback callback) {

		// doInBackground runs off the main thread and returns "OK" or an error text; onPostExecute
		// runs on the main thread and turns that text into the callback's boolean.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void...v) {
				String msg = "";
				try {

					// gcm may not exist yet when this task starts, so it is created here if
					// needed.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(mContext);
					}
					regid = gcm.register(ConfigGcm.SENDER_ID);
					msg = "Dispositivo registrado, id=" + regid;
					UtilLog.LOGD(TAG,"id = "+ regid);
					// Only a successful register reaches the save; an IOException skips it and
					// returns the error text instead of "OK".
					setRegistrationId(mContext, regid);
				} catch (IOException ex) {
					msg = "Erro :" + ex.getMessage();
					return msg;
				}
				UtilLog.LOGI(TAG, "msg: " + msg);
				return "OK";
			}

			@Override
			protected void onPostExecute(String msg) {
				UtilLog.LOGD(TAG, "onPostExecute =  " + msg);
				if(msg.equals("OK")){
					callback.callback(true);
				}else{
					callback.callback(false);
				}

			}
		}.execute(null, null, null);
	}
	
	private void setRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = getGcmPreferences(context);
	    int appVersion = getAppVersion(context);
	    
	    UtilLog.LOGD(TAG,"Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("registration_id", regId);
	    editor.putInt("appVersion", appVersion);
	 
	    // registration expires after seven days
	    long expirationTime = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;
	    UtilLog.LOGD(TAG,"Setting registration expiry time to " + new Timestamp(expirationTime));
	    // For example, an id saved at time t ms expires at t + 604800000 ms.
	    editor.putLong("onServerExpirationTimeMs", expirationTime);
	 
	    // commit writes synchronously; here it runs on the AsyncTask worker thread.
	    editor.commit();
	}
	
	private SharedPreferences getGcmPreferences(Context context) {

	    return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}
	
	private interface GcmCallback {
		void callback(boolean status);
	}

	
}
