/*
 * Refreshes the user's in-app purchases from the server, using the user's API key. Synced
 * purchases are dropped in one call and rebuilt from the reply, each stored with sync 1. For every
 * purchase flagged as online advisor, a questionnaire row keyed by its training id is added, but
 * only if none exists yet. Because of that check, repeated refreshes keep one row per training.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableQuestionario;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.User;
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

public class InappPurchaseTransaction {

	private static final String TAG = InappPurchaseTransaction.class.getSimpleName();

	private Activity eActivity;
	private User user;
	/**
	 * Replaced by a new client on every get call.
	 */
	private HttpClient client;

	public InappPurchaseTransaction(Activity a, User u) {
		this.eActivity = a;
		this.user = u;
	}

	/**
	 * Replaces the synced purchases (sync 1) with the server's "purchases" list; purchases not
	 * notified yet (sync 0) are kept. Each online-advisor purchase gets its questionnaire status
	 * row. Returns "OK", the server error code, or "empty" when no array or no response comes back.
	 */
	public String get() throws IOException, JSONException {

		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/inapp/getpurchases");

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(1);
		// The API key is the only request parameter and decides whose purchases come back.
		urlParameters.add(new BasicNameValuePair("apikey", user.getApiKey()));
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		HttpResponse response = client.execute(post);

		if (response == null) {
			return "empty";
		}
		JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
		// Any value other than 1, including a missing key, falls through to the array check.
		if (1 == jobReturn.optInt("response_error")) {
			String errorCode = jobReturn.optString("response_error_code");
			Log.i(TAG, "errorCode: " + errorCode);
			return errorCode;
		}
		JSONArray purchaseArray = jobReturn.optJSONArray("purchases");
		if (purchaseArray == null) {
			return "empty";
		}

		TableInappPurchase table_purchase = new TableInappPurchase(eActivity);
		TableQuestionario table_questionario = new TableQuestionario(eActivity);
		// Called only once a usable array has arrived, so an error reply or a missing array keeps
		// the stored purchases. An empty array clears the synced ones and adds nothing.
		table_purchase.deleteAllSync();
		for (int i = 0; i < purchaseArray.length(); i++) {
			JSONObject obj = purchaseArray.getJSONObject(i);
			InappPurchase purchase = new InappPurchase();
			purchase.setTraining_id(obj.optInt("response_purchase_training_id"));
			purchase.setTransaction(obj.optString("response_purchase_transaction"));
			purchase.setDatetime(obj.optString("response_purchase_date"));
			purchase.setPrice(obj.optString("response_purchase_price"));
			purchase.setInappid(obj.optString("response_purchase_inappid"));
			purchase.setName(obj.optString("response_purchase_name"));
			purchase.setDescription(obj.optString("response_purchase_description"));
			purchase.setVideo(obj.optString("response_purchase_video"));
			// Missing numeric flags read as 0 through optInt, so an entry without this key counts
			// as not online advisor and gets no questionnaire row.
			purchase.setIsonlineadvisor(obj.optInt("response_purchase_isonlineadvisor"));
			purchase.setWelcomevideo(obj.optString("response_purchase_welcomevideo"));
			purchase.setIsnormaltraining(obj.optInt("response_purchase_isnormaltraining"));
			purchase.setExpiration(obj.optString("response_purchase_expiration"));
			purchase.setImage(obj.optString("response_purchase_image"));
			purchase.setImage2(obj.optString("response_purchase_image2"));
			purchase.setDays(obj.optInt("response_purchase_days"));
			purchase.setShowanamnese(obj.optInt("response_purchase_showanamnese"));
			// Marked 1 because the row mirrors the server copy.
			purchase.setSync(1);
			table_purchase.add(purchase);
			// Checked before inserting, so two purchases of the same training or repeated
			// refreshes add one questionnaire row per training id. Existing rows keep their status
			// because the questionnaire table is never cleared here.
			if (purchase.getIsonlineadvisor() == 1 && !table_questionario.existQuestionario(purchase.getTraining_id())) {
				table_questionario.addQuestionario(purchase.getTraining_id());
			}
		}
		UtilLog.LOGD(TAG, "Compras: " + purchaseArray.length());
		return "OK";
	}
}
