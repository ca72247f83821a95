/*
 * Downloads the questionnaire status and the saved answers of one training and writes them into
 * the local questionnaire and answer tables. get() makes one blocking form POST with the user's
 * api key and the training id. If the reply has no error flag, it creates the training's
 * questionnaire row when absent, overwrites its four Q columns, and stores each answer that
 * matches a field loaded from the assets. Request and JSON parsing exceptions reach the caller.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableQuestionario;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.objects.Resposta;
import br.com.norrilia.playnotreino.objects.User;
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

public class SyncQuestionario {

	private static final String TAG = SyncQuestionario.class.getSimpleName();

	private Activity eActivity;
	private User user;
	private int trainingId;
	/**
	 * Created anew on every get call and used only inside it.
	 */
	private HttpClient client;

	public SyncQuestionario(Activity a, User u, int trainingId) {
		this.eActivity = a;
		this.user = u;
		this.trainingId = trainingId;
	}

	/**
	 * Takes the advisor training's questionnaire states (Q1 to Q4) and answers from the server.
	 * The server names an answer by its qkey; the assets map it back to the field key the screens
	 * use. Returns "OK", the server error code, or "empty" when no response comes back.
	 */
	public String get() throws IOException, JSONException {

		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post = new HttpPost("https://fitness-api.example/api/inapp/getquestionary");

		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(2);
		urlParameters.add(new BasicNameValuePair("apikey", user.getApiKey()));
		urlParameters.add(new BasicNameValuePair("training_id", String.valueOf(trainingId)));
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

		TableQuestionario table_questionario = new TableQuestionario(eActivity);
		// The row is created first so that the four updates below have a row to change.
		if (!table_questionario.existQuestionario(trainingId)) {
			table_questionario.addQuestionario(trainingId);
		}
		// optInt gives 0 for a missing response_qN, so a reply without one of these keys writes 0
		// into that column instead of keeping the old value.
		for (int n = 1; n <= 4; n++) {
			table_questionario.updateQuestionario(trainingId, "Q" + n, jobReturn.optInt("response_q" + n));
		}

		JSONArray answerArray = jobReturn.optJSONArray("answers");
		// A missing or empty answers array leaves the answer table untouched. In that case the
		// asset fields are not loaded either.
		if (answerArray != null && answerArray.length() > 0) {
			TableResposta table_resposta = new TableResposta(eActivity);
			List<Resposta> fields = AndroidUtils.loadQuestionsFromJsonAssets(eActivity);
			for (int i = 0; i < answerArray.length(); i++) {
				JSONObject obj = answerArray.getJSONObject(i);
				// Each answer is compared with every asset field, so the work is answers times
				// fields. An answer that matches no field is dropped, and one that matches several
				// fields is written once for each of them.
				for (Resposta field : fields) {
					if (field.getQuestionaryId().equals(obj.optString("response_answer_questionary"))
							&& field.getAswerId().equals(obj.optString("response_answer_qkey"))) {
						// The server's value text is saved under the question id taken from the
						// asset field, not under the server's qkey.
						table_resposta.insertOrUpdate(trainingId, field.getQuestionaryId(), field.getQuestionId(), obj.optString("response_answer_value"));
					}
				}
			}
		}
		return "OK";
	}
}
