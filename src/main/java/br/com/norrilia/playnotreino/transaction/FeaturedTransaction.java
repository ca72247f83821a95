/*
 * Asks the server which featured images apply to this device's display and records the answer
 * without downloading anything. The URL list goes to shared preferences. The single Featured row
 * gets the server's last-update value, the image count and a not-verified flag, and the Update row
 * gets today's featured date. DownloadFeaturedTransaction later sets that flag to 1 once the files
 * are written.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableFeatured;
import br.com.norrilia.playnotreino.database.TableUpdate;
import br.com.norrilia.playnotreino.objects.Featured;
import br.com.norrilia.playnotreino.objects.Update;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilDisplay;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedTransaction {

	private static final String TAG = FeaturedTransaction.class.getSimpleName();

	private Activity eActivity;
	/**
	 * Recreated on each getFeatured call; nothing else reads it.
	 */
	private HttpClient client;

	public FeaturedTransaction(Activity a) {
		this.eActivity = a;
	}

	/**
	 * Stores the featured image URLs in pref "featuredImages" and marks the Featured row as not
	 * verified, so MainActivity.checkFeaturedImages downloads them. Returns "OK", the server error
	 * code, or "empty" when no response or no "images" array comes back.
	 */
	public String getFeatured() throws IOException, JSONException {

		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/featured");

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(2);
		urlParameters.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
		// Built with the same "android_" + getDisplay string that DownloadFeaturedTransaction uses
		// for its folder name.
		urlParameters.add(new BasicNameValuePair("display", "android_" + new UtilDisplay().getDisplay(eActivity)));
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		HttpResponse response = client.execute(post);

		if (response == null) {
			return "empty";
		}
		JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
		// A missing "response_error" key reads as 0, so only an explicit 1 returns the server's
		// error code.
		if (1 == jobReturn.optInt("response_error")) {
			String errorCode = jobReturn.optString("response_error_code");
			Log.i(TAG, "errorCode: " + errorCode);
			return errorCode;
		}
		// Preferences and tables are written only after this check passes, so an error reply or a
		// missing array changes nothing locally.
		JSONArray images = jobReturn.optJSONArray("images");
		if (images == null) {
			return "empty";
		}

		// The array length sets both the stored list and the image count; an empty array stores an
		// empty list with a count of 0.
		String[] urls = new String[images.length()];
		for (int i = 0; i < images.length(); i++) {
			urls[i] = images.getString(i);
		}
		new SharedUtils(eActivity).saveStringArrayToShared("featuredImages", urls);
		UtilLog.LOGD(TAG, urls.length + " imagens em destaque");

		TableFeatured table_featured = new TableFeatured(eActivity);
		// The Featured table is treated as a one-row store: the first row is reused, or a new
		// Featured is inserted below when the table is empty.
		Featured featured = (table_featured.getFeaturedCount() > 0) ? table_featured.getAllFeatured().get(0) : new Featured();
		featured.setLastUpdate(jobReturn.optString("response_lastupdate"));
		featured.setImagesCount(urls.length);
		// Reset to 0 on every successful check, even when the server's list has not changed since
		// the last one.
		featured.setIsVerified(0);
		if (table_featured.getFeaturedCount() > 0) {
			table_featured.updateFeatured(featured);
		} else {
			table_featured.addFeatured(featured);
		}

		TableUpdate table_update = new TableUpdate(eActivity);
		// Same one-row pattern as above, applied to the Update table; only the featured date is
		// changed on the reused row.
		Update update = (table_update.getUpdateCount() > 0) ? table_update.getAllUpdate().get(0) : new Update(true);
		update.setFeatured(AndroidUtils.getCurrentDate());
		if (table_update.getUpdateCount() > 0) {
			table_update.updateUpdate(update);
		} else {
			table_update.addUpdate(update);
		}
		return "OK";
	}
}
