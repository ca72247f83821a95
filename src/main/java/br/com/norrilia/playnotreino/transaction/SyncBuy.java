/*
 * Posts one in-app purchase to the server as a form and turns the outcome into a string code for
 * the caller. The constructor only stores the user, the purchase and the activity, and notifyBuy
 * does the whole exchange in one blocking call. It builds seven form fields from the user's api
 * key and the purchase, reads the JSON reply, and deletes the local row through TableInappPurchase
 * only when the reply carries no error flag.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.utils.UtilLog;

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
import org.json.JSONObject;

public class SyncBuy {

	private static final String TAG = SyncBuy.class.getSimpleName();

	/**
	 * Set once by the constructor. notifyBuy reads only the api key from user and every other form
	 * value from purchase; eActivity is used only as the context for opening the purchase table.
	 */
	private User user;
	private InappPurchase purchase;
	private Activity eActivity;

	public SyncBuy(User u, InappPurchase p, Activity a) {
		this.user = u;
		this.purchase = p;
		this.eActivity = a;
	}

	/**
	 * Notifies the server of one local purchase. On success the local row (sync 0) is removed:
	 * the purchase list downloaded next brings it back as synced. Any failure keeps the row for
	 * the next sync and is returned as a code ("IOE" etc.), never thrown.
	 */
	public String notifyBuy() {
		try {
			HttpClient client = new DefaultHttpClient();
			// Waits up to 10000 ms (10 s) to connect. A connect timeout surfaces as an exception
			// and so comes back as "IOE".
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpPost post = new HttpPost("https://fitness-api.example/api/inapp/buy");

			// The capacity of 7 matches the seven fields added below. training_id and
			// isonlineadvisor are sent as the decimal text of their numbers.
			List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(7);
			urlParameters.add(new BasicNameValuePair("apikey", user.getApiKey()));
			urlParameters.add(new BasicNameValuePair("training_id", String.valueOf(purchase.getTraining_id())));
			urlParameters.add(new BasicNameValuePair("inappid", purchase.getInappid()));
			urlParameters.add(new BasicNameValuePair("transaction", purchase.getTransaction()));
			urlParameters.add(new BasicNameValuePair("purchasedate", purchase.getDatetime()));
			urlParameters.add(new BasicNameValuePair("price", purchase.getPrice()));
			urlParameters.add(new BasicNameValuePair("isonlineadvisor", String.valueOf(purchase.getIsonlineadvisor())));
			post.setEntity(new UrlEncodedFormEntity(urlParameters));
			HttpResponse response = client.execute(post);

			if (response == null) {
				return "empty";
			}
			// optInt yields 0 when response_error is missing or not a number, so a reply without
			// that key counts as success and goes on to the delete.
			JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
			if (1 == jobReturn.optInt("response_error")) {
				String errorCode = jobReturn.optString("response_error_code");
				Log.i(TAG, "errorCode: " + errorCode);
				return errorCode;
			}
			// The delete comes after the error check, so it only runs for a reply that was parsed
			// and carried no error flag.
			new TableInappPurchase(eActivity).delete(purchase);
			return "OK";
		} catch (Exception e) {
			// A reply body that is not JSON also lands here, through the JSONObject constructor.
			UtilLog.LOGE(TAG, e.getMessage(), e);
			return "IOE";
		}
	}
}
