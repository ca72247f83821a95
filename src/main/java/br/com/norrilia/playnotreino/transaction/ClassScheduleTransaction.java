/*
 * Downloads the class timetable with one form-encoded POST, parses the JSON reply and rewrites the
 * local class-schedule table from it. It then stamps the class-schedule date on the single Update
 * row. Control runs straight through getClassSchedule in this order: request, error check, array
 * check, table wipe and refill, date stamp. A network or parse failure before the array check
 * leaves the stored table untouched, because the wipe only happens after a usable array has
 * arrived.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableClassSchedule;
import br.com.norrilia.playnotreino.database.TableUpdate;
import br.com.norrilia.playnotreino.objects.ClassSchedule;
import br.com.norrilia.playnotreino.objects.Update;
import br.com.norrilia.playnotreino.utils.AndroidUtils;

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

/**
 * Holds the Activity that each table helper is built with; every call builds its own HTTP client.
 */
public class ClassScheduleTransaction {

	private static final String TAG = ClassScheduleTransaction.class.getSimpleName();

	private Activity eActivity;
	/**
	 * Replaced by a new DefaultHttpClient on every getClassSchedule call, so no connection state
	 * carries over between calls.
	 */
	private HttpClient client;

	public ClassScheduleTransaction(Activity a) {
		this.eActivity = a;
	}

	/**
	 * Replaces the stored class schedule with the server's list (weekday "1".."7", Sunday = "1").
	 * Returns "OK", the server error code, or "empty" when no response or no "classschedule"
	 * array comes back, in which case the stored classes are kept.
	 */
	public String getClassSchedule() throws IOException, JSONException {

		client = new DefaultHttpClient();
		// Only the connect phase is limited, to 10 000 ms; the socket read timeout keeps the
		// client's default.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/classschedule");

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(1);
		urlParameters.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		HttpResponse response = client.execute(post);

		if (response == null) {
			return "empty";
		}
		// The whole body is read into one string and parsed as a JSON object; a body that is not a
		// JSON object throws JSONException out of the method.
		JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
		// optInt yields 0 when the key is absent, so only an explicit flag of 1 counts as a server
		// error.
		if (1 == jobReturn.optInt("response_error")) {
			String errorCode = jobReturn.optString("response_error_code");
			Log.i(TAG, "errorCode: " + errorCode);
			return errorCode;
		}
		JSONArray classArray = jobReturn.optJSONArray("classschedule");
		if (classArray == null) {
			return "empty";
		}

		TableClassSchedule table_class = new TableClassSchedule(eActivity);
		// Reached only with a non-null array, so an error reply keeps the previous timetable,
		// while an empty array ([]) clears it and inserts nothing.
		table_class.deleteAllClassSchedule();
		for (int i = 0; i < classArray.length(); i++) {
			JSONObject obj = classArray.getJSONObject(i);
			ClassSchedule classSchedule = new ClassSchedule();
			// opt getters fall back to 0 or an empty string when a key is missing, so incomplete
			// entries are still stored rather than rejected.
			classSchedule.setServer_id(obj.optInt("response_class_id"));
			classSchedule.setWeekday(obj.optString("response_class_weekday"));
			classSchedule.setInit(obj.optString("response_class_init"));
			classSchedule.setDuration(obj.optString("response_class_duration"));
			classSchedule.setName(obj.optString("response_class_name"));
			classSchedule.setObjective(obj.optString("response_class_objective"));
			classSchedule.setRoom(obj.optString("response_class_room"));
			classSchedule.setTeacher(obj.optString("response_class_teacher"));
			classSchedule.setAmount(obj.optString("response_class_amount"));
			table_class.addClassSchedule(classSchedule);
		}

		TableUpdate table_update = new TableUpdate(eActivity);
		// The Update table is used as a one-row store: the first row is reused when any exist,
		// otherwise a new Update(true) is built and inserted below. getUpdateCount is read twice,
		// so both reads must agree for the right branch to run.
		Update update = (table_update.getUpdateCount() > 0) ? table_update.getAllUpdate().get(0) : new Update(true);
		update.setClassschedule(AndroidUtils.getCurrentDate());
		if (table_update.getUpdateCount() > 0) {
			table_update.updateUpdate(update);
		} else {
			table_update.addUpdate(update);
		}
		return "OK";
	}
}
