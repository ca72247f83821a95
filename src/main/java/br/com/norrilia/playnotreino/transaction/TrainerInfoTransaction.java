/*
 * Fetches the app's trainer profile from the server, replaces the local trainer table with it, and
 * records the current date as the trainer-info refresh time in the update table. getTrainerInfo
 * posts a single app field and checks the JSON error flag. It then maps twelve response_* keys
 * onto a new Trainer, clears the trainer table and adds that one trainer. The update table is
 * handled as a single row: the first existing row is changed, or a new one is added when the count
 * is zero. Request and parsing exceptions reach the caller.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableTrainerInfo;
import br.com.norrilia.playnotreino.database.TableUpdate;
import br.com.norrilia.playnotreino.objects.Trainer;
import br.com.norrilia.playnotreino.objects.Update;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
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

public class TrainerInfoTransaction {

	private static final String TAG = TrainerInfoTransaction.class.getSimpleName();

	private Activity eActivity;
	/**
	 * Created anew on every getTrainerInfo call and used only inside it.
	 */
	private HttpClient client;

	public TrainerInfoTransaction(Activity a) {
		this.eActivity = a;
	}

	/**
	 * Replaces the stored trainer (FragmentAbout shows the first row) with the server's. Returns
	 * "OK", the server error code, or "empty" when no response comes back; the trainer info date
	 * is stamped on success.
	 */
	public String getTrainerInfo() throws IOException, JSONException {

		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/trainerinfo");

		// Only the app identifier is sent, so no user key is involved in this request.
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(1);
		urlParameters.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		HttpResponse response = client.execute(post);

		if (response == null) {
			return "empty";
		}
		JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
		if (1 == jobReturn.optInt("response_error")) {
			String errorCode = jobReturn.optString("response_error_code");
			Log.i(TAG, "errorCode: " + errorCode);
			return errorCode;
		}

		// optString yields "" for any key the reply lacks, so missing fields are stored as empty
		// strings, never null.
		Trainer trainer = new Trainer();
		trainer.setFirstName(jobReturn.optString("response_name"));
		trainer.setLastName(jobReturn.optString("response_lastname"));
		trainer.setBiography(jobReturn.optString("response_biography"));
		trainer.setBirthday(jobReturn.optString("response_birthday"));
		trainer.setEmail(jobReturn.optString("response_email"));
		trainer.setFacebook(jobReturn.optString("response_facebook"));
		trainer.setGender(jobReturn.optString("response_gender"));
		trainer.setImage(jobReturn.optString("response_image"));
		trainer.setLastUpdate(jobReturn.optString("response_lastupdate"));
		trainer.setPhone(jobReturn.optString("response_phone"));
		trainer.setTwitter(jobReturn.optString("response_twitter"));
		trainer.setWebsite(jobReturn.optString("response_website"));

		TableTrainerInfo table_trainer = new TableTrainerInfo(eActivity);
		// Clearing runs before adding, so the fetched trainer is not stacked on top of an older
		// row.
		table_trainer.deleteAllTrainerInfo();
		table_trainer.addTrainerInfo(trainer);
		UtilLog.LOGD(TAG, "Trainer: " + trainer.getFirstName());

		TableUpdate table_update = new TableUpdate(eActivity);
		// When the table is empty, a fresh Update is built instead of reading row 0.
		// getUpdateCount is queried again below to choose between update and insert.
		Update update = (table_update.getUpdateCount() > 0) ? table_update.getAllUpdate().get(0) : new Update(true);
		// Only the trainer-info date is set here. Any other values in a row read from the table
		// are written back as they were read.
		update.setTrainerInfo(AndroidUtils.getCurrentDate());
		if (table_update.getUpdateCount() > 0) {
			table_update.updateUpdate(update);
		} else {
			table_update.addUpdate(update);
		}
		return "OK";
	}
}
