/*
 * Rebuilds the store catalogue from one server reply: a three-level tree of trainings, their demo
 * series and each series' exercises. The three tables are emptied from exercises up to trainings,
 * then refilled top-down. Each insert's returned row id is passed down as the parent key for the
 * next level. Circuit members are flattened under their series, and demoExercise maps each JSON
 * exercise to a DemoExercise.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableDemoExercise;
import br.com.norrilia.playnotreino.database.TableDemoSerie;
import br.com.norrilia.playnotreino.database.TableInappTraining;
import br.com.norrilia.playnotreino.objects.DemoExercise;
import br.com.norrilia.playnotreino.objects.DemoSerie;
import br.com.norrilia.playnotreino.objects.InappTraining;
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

public class InappTrainingTransaction {

	private static final String TAG = InappTrainingTransaction.class.getSimpleName();

	private Activity eActivity;
	/**
	 * Recreated on each get call; only the request in get uses it.
	 */
	private HttpClient client;

	public InappTrainingTransaction(Activity a) {
		this.eActivity = a;
	}

	/**
	 * Replaces the store catalogue with the server's "trainings" list. Demo series point at the
	 * local _id of their training and demo exercises at the local _id of their series, the ids
	 * the detail and demo screens are opened with. Returns "OK", the server error code, or
	 * "empty" when no array or no response comes back.
	 */
	public String get() throws IOException, JSONException {

		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/inapp/gettrainings");

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(3);
		urlParameters.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
		// Height and width are fixed at 340, not taken from the device display.
		urlParameters.add(new BasicNameValuePair("height", "340"));
		urlParameters.add(new BasicNameValuePair("width", "340"));
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		HttpResponse response = client.execute(post);

		if (response == null) {
			return "empty";
		}
		JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
		// A missing "response_error" key reads as 0 and does not count as an error.
		if (1 == jobReturn.optInt("response_error")) {
			String errorCode = jobReturn.optString("response_error_code");
			Log.i(TAG, "errorCode: " + errorCode);
			return errorCode;
		}
		JSONArray trainingArray = jobReturn.optJSONArray("trainings");
		if (trainingArray == null) {
			return "empty";
		}

		TableInappTraining table_training = new TableInappTraining(eActivity);
		TableDemoSerie table_serie = new TableDemoSerie(eActivity);
		TableDemoExercise table_exercise = new TableDemoExercise(eActivity);
		// Cleared in the order exercises, series, trainings, the reverse of the insert order
		// below. This runs only after a usable array arrived, so an error reply or a missing array
		// leaves the old catalogue in place.
		table_exercise.deleteAll();
		table_serie.deleteAll();
		table_training.deleteAll();

		for (int i = 0; i < trainingArray.length(); i++) {
			JSONObject obj = trainingArray.getJSONObject(i);
			InappTraining training = new InappTraining();
			training.setTraining_id(obj.optInt("response_training_id"));
			training.setPublickey(obj.optString("response_training_publickey"));
			training.setInappid(obj.optString("response_training_inappid"));
			training.setName(obj.optString("response_training_name"));
			training.setDescription(obj.optString("response_training_description"));
			training.setPrice(obj.optString("response_training_price"));
			training.setVideo(obj.optString("response_training_video"));
			training.setIsonlineadvisor(obj.optInt("response_training_isonlineadvisor"));
			training.setStatus(obj.optInt("response_training_status"));
			training.setImage(obj.optString("response_training_image"));
			training.setImage2(obj.optString("response_training_image2"));
			training.setDays(obj.optInt("response_training_days"));
			// add returns the new row id as a long. The cast keeps it exact only while row ids
			// stay within int range. This local id, not response_training_id, becomes the parent
			// key of the series below.
			int trainingRow = (int) table_training.add(training);

			JSONArray serieArray = obj.optJSONArray("series");
			// The null check sits in the loop condition, so a training with no "series" key simply
			// gets no series instead of throwing.
			for (int j = 0; serieArray != null && j < serieArray.length(); j++) {
				JSONObject objSerie = serieArray.getJSONObject(j);
				DemoSerie serie = new DemoSerie();
				serie.setTraining_id(trainingRow);
				serie.setSerie_id(objSerie.optInt("response_serie_id"));
				serie.setName(objSerie.optString("response_serie_name"));
				serie.setPublickey(objSerie.optString("response_serie_publickey"));
				serie.setOrder(objSerie.optInt("response_serie_order"));
				serie.setDescription(objSerie.optString("response_serie_description"));
				serie.setDifficult(objSerie.optInt("response_serie_difficulty"));
				serie.setIslock(objSerie.optInt("response_serie_islock"));
				// The series' local row id becomes the parent key of every exercise and circuit
				// member stored under it.
				int serieRow = (int) table_serie.add(serie);

				JSONArray exerciseArray = objSerie.optJSONArray("exercises");
				for (int k = 0; exerciseArray != null && k < exerciseArray.length(); k++) {
					JSONObject objExercise = exerciseArray.getJSONObject(k);
					// The top-level entry takes its iscircuit flag from the reply, and it becomes
					// 0 when the key is missing.
					table_exercise.add(demoExercise(objExercise, serieRow, objExercise.optInt("iscircuit")));
					// Circuit members are stored flat under the same series, never as circuits.
					JSONArray circuitArray = objExercise.optJSONArray("exercises");
					// Example: a series with entry A (iscircuit 1, exercises [B, C]) followed by D
					// is stored as A, B, C, D in that order. All four share the same serieRow, and
					// B and C get iscircuit 0.
					for (int m = 0; circuitArray != null && m < circuitArray.length(); m++) {
						table_exercise.add(demoExercise(circuitArray.getJSONObject(m), serieRow, 0));
					}
				}
			}
		}
		UtilLog.LOGD(TAG, "Treinos da loja: " + trainingArray.length());
		return "OK";
	}

	/**
	 * Builds one DemoExercise without touching the database. The parent row and the circuit flag
	 * come from the caller, not from the JSON, and missing keys fall back to 0 or an empty string.
	 * These exercise keys have no "response_" prefix, unlike the training and series keys.
	 */
	private DemoExercise demoExercise(JSONObject obj, int serieRow, int isCircuit) {
		DemoExercise exercise = new DemoExercise();
		exercise.setSerie_id(serieRow);
		exercise.setExercise_id(obj.optInt("id"));
		exercise.setExecution(obj.optString("execution"));
		// circuit_id is copied as sent, including for members flattened with iscircuit 0, so their
		// server grouping is kept in the row.
		exercise.setCircuit_id(obj.optInt("circuit_id"));
		exercise.setOrder(obj.optInt("order"));
		exercise.setName(obj.optString("name"));
		exercise.setType(obj.optString("type"));
		exercise.setVideo(obj.optString("video"));
		exercise.setInstruction(obj.optString("instruction"));
		exercise.setDescription(obj.optString("description"));
		exercise.setMuscle(obj.optString("muscle"));
		exercise.setIcon(obj.optString("icon"));
		exercise.setRelexercise_id(obj.optInt("rel_exerciseid"));
		exercise.setIscircuit(isCircuit);
		exercise.setImage1(obj.optString("image1"));
		exercise.setImage2(obj.optString("image2"));
		return exercise;
	}
}
