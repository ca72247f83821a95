/*
 * Fetches the user's profile with the API key and saves it into the profile table under the local
 * user id held in shared preferences. It then hands the photo URL to UtilDownloadImage when one is
 * present, and finally stamps the profile date on the Update row. The steps run in that order, so
 * an exception while saving or starting the photo download leaves the date unstamped.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableProfile;
import br.com.norrilia.playnotreino.database.TableUpdate;
import br.com.norrilia.playnotreino.objects.Profile;
import br.com.norrilia.playnotreino.objects.Update;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilDownloadImage;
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

public class ProfileTransaction {

	private static final String TAG = ProfileTransaction.class.getSimpleName();

	private Activity eActivity;
	private User user;
	/**
	 * Recreated on every getProfile call.
	 */
	private HttpClient client;

	public ProfileTransaction(Activity a, User u) {
		this.eActivity = a;
		this.user = u;
	}

	/**
	 * Stores the server's profile under the local user id kept in "AdminId" (the User built by
	 * LoginTask has no _id) and downloads its photo. Returns "OK", the server error code, or
	 * "empty" when no response comes back; the profile date is stamped on success.
	 */
	public String getProfile() throws IOException, JSONException {

		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/profile");

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(1);
		// Only the API key is sent; the reply's fields are read straight from the top-level
		// object, with no nested array.
		urlParameters.add(new BasicNameValuePair("apikey", user.getApiKey()));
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

		// "0" is the default when no AdminId was saved. That same string is used for the user id,
		// the existence check and the photo download, so all three refer to one user.
		String adminId = new SharedUtils(eActivity).getStringFromShared("AdminId", "0");
		Profile profile = new Profile();
		profile.setUserId(AndroidUtils.string2Int(adminId));
		profile.setFirstName(jobReturn.optString("response_name"));
		profile.setLastName(jobReturn.optString("response_lastname"));
		profile.setEmail(jobReturn.optString("response_email"));
		profile.setBirthday(jobReturn.optString("response_birthday"));
		profile.setHeight(jobReturn.optString("response_height"));
		profile.setWeight(jobReturn.optString("response_weight"));
		profile.setGender(jobReturn.optString("response_gender"));
		// optString yields an empty string when no photo is sent, which the length check below
		// treats as no photo.
		profile.setPhoto(jobReturn.optString("response_photo"));

		TableProfile table_profile = new TableProfile(eActivity);
		// Update or insert is decided by whether any row's userId_fk equals adminId. Because the
		// same string fills the profile's user id, a later refresh takes the update branch.
		if (table_profile.getProfileCountWhere("userId_fk", adminId) > 0) {
			table_profile.updateProfile(profile);
		} else {
			table_profile.addProfile(profile);
		}
		UtilLog.LOGD(TAG, "Perfil: " + profile.getEmail());

		if (profile.getPhoto().length() > 0) {
			// adminId is passed with the URL, which ties the downloaded photo to the same local
			// user as the profile row.
			UtilDownloadImage.download(eActivity, UtilDownloadImage.DOWNLOAD_PERFIL, profile.getPhoto(), adminId);
		}

		TableUpdate table_update = new TableUpdate(eActivity);
		// The Update table is used as a one-row store: the first row is reused, or a new
		// Update(true) is inserted below; only the profile date changes.
		Update update = (table_update.getUpdateCount() > 0) ? table_update.getAllUpdate().get(0) : new Update(true);
		update.setProfile(AndroidUtils.getCurrentDate());
		if (table_update.getUpdateCount() > 0) {
			table_update.updateUpdate(update);
		} else {
			table_update.addUpdate(update);
		}
		return "OK";
	}
}
