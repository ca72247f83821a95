/*
 * Fetches the app's blog settings in one blocking POST, so it has to run off the UI thread. It
 * then stamps the fetch date in the single update row. The reply values go to shared preferences.
 * The stamped blog date is the value that CheckUpdateTransactionLogOn and
 * CheckUpdateTransactionLogoff later send as "blog". IOException and JSONException reach the
 * caller unhandled.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableUpdate;
import br.com.norrilia.playnotreino.objects.Update;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class BlogTransaction {

	private static final String TAG = BlogTransaction.class.getSimpleName();

	private Activity eActivity;
	private HttpClient client;

	public BlogTransaction(Activity a) {
		this.eActivity = a;
	}

	/**
	 * Saves the feed address ("BlogUrl", "" keeps the default feed) and "BlogHas"; the posts
	 * themselves are read afterwards by SimpleRss2Parser. Returns "OK", the server error code, or
	 * "empty" when no response comes back; the blog date is stamped on success.
	 */
	public String getBlog() throws IOException, JSONException {

		client = new DefaultHttpClient();
		// Limits only the connection step, to 10 000 ms.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/blog");

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(1);
		urlParameters.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		HttpResponse response = client.execute(post);

		if (response == null) {
			return "empty";
		}
		JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
		// A missing "response_error" reads as 0 and counts as success.
		if (1 == jobReturn.optInt("response_error")) {
			String errorCode = jobReturn.optString("response_error_code");
			Log.i(TAG, "errorCode: " + errorCode);
			return errorCode;
		}

		SharedUtils shared = new SharedUtils(eActivity);
		shared.saveStringToShared("BlogUrl", jobReturn.optString("response_blog_url"));
		// optInt stores 0 when the key is missing.
		shared.saveIntToShared("BlogHas", jobReturn.optInt("response_blog_has"));
		UtilLog.LOGD(TAG, "BlogUrl: " + jobReturn.optString("response_blog_url"));

		TableUpdate table_update = new TableUpdate(eActivity);
		// The update table is used as one row: the first row if any exists, otherwise a new
		// Update(true) that is inserted below. Example: on the first run the count is 0, so
		// addUpdate stores the new row; later runs rewrite that first row.
		Update update = (table_update.getUpdateCount() > 0) ? table_update.getAllUpdate().get(0) : new Update(true);
		update.setBlog(AndroidUtils.getCurrentDate());
		if (table_update.getUpdateCount() > 0) {
			table_update.updateUpdate(update);
		} else {
			table_update.addUpdate(update);
		}
		return "OK";
	}
}
