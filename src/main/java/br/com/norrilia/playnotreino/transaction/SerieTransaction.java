/*
 * Downloads a user's workout series with their exercises from a remote API over HTTP POST and
 * swaps them into the local series and exercise tables. Each public method sends a form-encoded
 * request with the user's API key and parses the JSON reply. If the server flags an error, the
 * method returns the server's code. If a series array arrives, the method deletes that scope's old
 * exercises, then its old series, then writes the new rows. getTrainings covers the user's own
 * list, chosen as history or current by the constructor flag, and then also pings an update
 * endpoint and records the sync date. The other two methods fetch one workout by the training id
 * given at construction.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;
import android.util.Log;

import br.com.norrilia.playnotreino.database.TableExercise;
import br.com.norrilia.playnotreino.database.TableSerie;
import br.com.norrilia.playnotreino.database.TableUpdate;
import br.com.norrilia.playnotreino.objects.Exercise;
import br.com.norrilia.playnotreino.objects.Serie;
import br.com.norrilia.playnotreino.objects.Update;
import br.com.norrilia.playnotreino.objects.User;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context passed to the table helpers, the user whose key and server id tag every
 * request and row, and the scope flags; the same instance can run any of the three fetches.
 */
public class SerieTransaction {
	
	private static final String TAG = SerieTransaction.class.getSimpleName();
	
	private Activity eActivity;
	private User user;
	/**
	 * Read only by getPrateleiraTrainings and getAssessoriaTrainings, which send it as training_id
	 * and stamp it on each series; getTrainings ignores it.
	 */
	private int mTrainingId;
	/**
	 * In getTrainings this picks the endpoint, adds history=1 to both requests and sets IsHistory
	 * to 1 or 0 on every row written; the other two methods never read it.
	 */
	private boolean isHistory;
	/**
	 * Replaced by a new client at the start of each fetch; getTrainings reuses the same one for
	 * its second request to the update endpoint.
	 */
	private HttpClient client;
	

	/**
	 * Only stores the arguments; no request or database work happens until one of the fetch
	 * methods is called.
	 */
	public SerieTransaction(Activity a, int mTrainingId, User u, boolean history){
		this.eActivity = a;
		this.user = u;
		this.isHistory = history;
		this.mTrainingId = mTrainingId;
	}

	/**
	 * Returns the server's error code when response_error is 1, "empty" when there is no response
	 * or no "training" array, "DER" when the follow-up update request gets no response, and "OK"
	 * once the update row is saved. IOException from the network and JSONException from parsing
	 * reach the caller. Numeric fields read through Integer.valueOf must arrive as digit strings:
	 * optString gives an empty string for a missing key, and valueOf then throws
	 * NumberFormatException.
	 */
	public String getTrainings() throws IOException, JSONException {
		
		TableSerie table_serie = new TableSerie(eActivity);
		TableExercise table_exercise = new TableExercise(eActivity);
		JSONArray trainingArray;
		
		client = new DefaultHttpClient();
		// The connection and each read of the response time out after 10000 ms.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
		HttpPost post;
		HttpResponse response;
		
		// Both branches post to the API, but to different training endpoints depending on whether
		// history or current series are wanted.
		if(isHistory){
			post = new HttpPost("https://fitness-api.example/api/training_v2");
		}else{
			post = new HttpPost("https://fitness-api.example/api/training_v3");
		}
		
		// The list grows past its initial capacity of 2 to hold four or five pairs. It is kept and
		// extended later, so the update request repeats the same key, size and history parameters.
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(2);
		urlParameters.add(new BasicNameValuePair("apikey", user.getApiKey()));
		urlParameters.add(new BasicNameValuePair("height", "340"));
		urlParameters.add(new BasicNameValuePair("width", "340"));
		if(isHistory){
			urlParameters.add(new BasicNameValuePair("history", "1"));
		}
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		// Blocks until the server answers or a timeout fires; a timeout or connection failure
		// surfaces as an IOException and no local rows are touched.
		response = client.execute(post);
		
		
		if (response != null) {
			String result = EntityUtils.toString(response.getEntity());
			JSONObject jobReturn = new JSONObject(result);
			// optInt yields 0 for a missing key, so a reply without response_error counts as
			// success; only a value of 1 selects the error branch.
			boolean error = (1 == jobReturn.optInt("response_error"));
			if (error) {
				String errorCode = jobReturn.optString("response_error_code");
				Log.i(TAG, "errorCode: " + errorCode);
				// The caller gets whatever string the server put in response_error_code, or an
				// empty string if that key is absent.
				return errorCode;
			} else {
				// optJSONArray returns null when "training" is absent or not an array, which leads
				// to "empty" and leaves the local tables as they were.
				trainingArray = jobReturn.optJSONArray("training");
				if (trainingArray != null) {
					// Exercises are removed per series before the series rows themselves, because
					// the series ids needed to find the exercises are gone once those are deleted.
					List<Serie> seriesList = table_serie.getSeriesNormalTrainingToDelete(user.getServerid());
					UtilLog.LOGD(TAG, "-------------------------------------------------");
					UtilLog.LOGD(TAG, "Deleta exercícios de "+seriesList.size()+" séries");
					for (Serie serie : seriesList) {
						UtilLog.LOGD(TAG, "Série id(" + serie.getSerieId() + ") - name(" + serie.getName() + ")");
						table_exercise.deleteAllExerciseByTrainingId(serie.getSerieId());
						UtilLog.LOGD(TAG, "========");

					}

					UtilLog.LOGD(TAG, "Deletou todos os exercícios, agora deleta todas as séries");

					// Local rows are removed only once the server's list has arrived, so an
					// IOException or an error response keeps this user's series and exercises.
					table_serie.deleteAllSerieByNormalTraining(user.getServerid());
					UtilLog.LOGD(TAG, "-------------------------------------------------");

					// An empty array still passes the null check, so it deletes every normal
					// series and exercise for the user and writes none, yet the method still goes
					// on to the update request.
					for (int i = 0; i < trainingArray.length(); i++) {

						JSONObject obj = trainingArray.getJSONObject(i);
						// A missing id becomes 0 through optInt, and that 0 is then used as the
						// training id of every exercise under this series.
						int serie_id = obj.optInt("response_serie_id");
						Serie serie = new Serie();
						serie.setSerieId(serie_id);
						serie.setExpireDate(obj.optString("response_serie_expiry"));
						serie.setFullDescription(obj.optString("response_serie_description"));
						serie.setLastUpdate(obj.optString("response_serie_lastupdate"));
						serie.setName(obj.optString("response_serie_name"));
						serie.setOrder(Integer.valueOf(obj.optString("response_serie_order")));
						serie.setDifficulty(Integer.valueOf(obj.optString("response_serie_difficulty")));
						serie.setSerieDateInit(obj.optString("response_serie_date_init"));
						serie.setSerieDateEnd(obj.optString("response_serie_date_end"));
						serie.setPublickey(obj.optString("response_serie_publickey"));
						serie.setStatus(obj.optInt("response_serie_status"));
						// TreinoId 0 with TreinoIsNormal 1 marks the row as part of the user's own
						// list; the workout-specific methods write their training id and 0
						// instead.
						serie.setTraineeId(user.getServerid());
						serie.setTreinoId(0);
						serie.setTreinoIsNormal(1);
						
						if (isHistory) {
							serie.setIsHistory(1);
						} else {
							serie.setIsHistory(0);
						}
						
						// Unlike the opt calls above, getJSONArray throws JSONException when the
						// series has no exercise array, and that exception leaves the method.
						JSONArray exerciseArray = obj.getJSONArray("response_serie_exercises");
						
						for (int j = 0; j < exerciseArray.length(); j++) {

							JSONObject objExercise = exerciseArray.getJSONObject(j);

							Exercise excercise = new Exercise();
							excercise.setExecution(objExercise.optString("execution"));
							// The exercise's own server id, kept separately from the training id
							// that links it to its series.
							excercise.setExerciseID(Integer.valueOf(objExercise.optString("id")));
							excercise.setFullDescription(objExercise.optString("description"));
							excercise.setFullInstruction(objExercise.optString("instruction"));
							excercise.setIcon(objExercise.optString("icon"));
							// The parent row stores the server's circuit flag as sent; the check
							// below reads the same key again through optInt to decide whether
							// members follow.
							excercise.setIsCircuit(Integer.valueOf(objExercise.optString("iscircuit")));

							excercise.setCircuitId(Integer.valueOf(objExercise.optString("circuit_id")));
							excercise.setIsDone(0);
							excercise.setMuscle(objExercise.optString("muscle"));
							excercise.setName(objExercise.optString("name"));
							excercise.setOrder(Integer.valueOf(objExercise.optString("order")));

							// Overwritten below with serie_id, the same value.
							excercise.setTrainingId(serie.getSerieId());
							excercise.setType(objExercise.optString("type"));
							excercise.setImage1(objExercise.optString("image1"));
							excercise.setImage2(objExercise.optString("image2"));
							excercise.setVideo(objExercise.optString("video"));
							
							excercise.setLoad(objExercise.optString("load"));
							excercise.setRest(objExercise.optString("rest"));
							excercise.setSerie(objExercise.optString("serie"));
							excercise.setRepeat(objExercise.optString("repeat"));
							excercise.setTraineeId(user.getServerid());
							excercise.setTrainingId(serie_id);

							if (isHistory) {
								excercise.setIsHistory(1);
							} else {
								excercise.setIsHistory(0);
							}
						
							// Each exercise is written before its series row, which is only added
							// after all its exercises.
							table_exercise.addExercise(excercise);
							// A circuit exercise carries its members in a nested "exercises"
							// array. Each member becomes its own exercise row with IsCircuit 0
							// under the same series id, so a circuit with three members adds four
							// rows: the circuit plus three members.
							if (objExercise.optInt("iscircuit") == 1) {
								JSONArray exerciseArray2 = objExercise.getJSONArray("exercises");
								for (int k = 0; k < exerciseArray2.length(); k++) {

									JSONObject objExercise2 = exerciseArray2.getJSONObject(k);

									Exercise excercise2 = new Exercise();

									excercise2.setExerciseID(Integer.valueOf(objExercise2.optString("id")));
									// Each member takes circuit_id from its own JSON object, not
									// from the parent row.
									excercise2.setCircuitId(Integer.valueOf(objExercise2.optString("circuit_id")));
									excercise2.setName(objExercise2.optString("name"));
									excercise2.setType(objExercise2.optString("type"));
									excercise2.setVideo(objExercise2.optString("video"));
									excercise2.setFullInstruction(objExercise2.optString("instruction"));
									excercise2.setFullDescription(objExercise2.optString("description"));
									excercise2.setMuscle(objExercise2.optString("muscle"));
									excercise2.setIcon(objExercise2.optString("icon"));
									excercise2.setExecution(objExercise2.optString("execution"));
									excercise2.setOrder(Integer.valueOf(objExercise2.optString("order")));

									excercise2.setIsCircuit(0);
									excercise2.setIsDone(0);
									excercise2.setTrainingId(serie.getSerieId());
									excercise2.setImage1(objExercise2.optString("image1"));
									excercise2.setImage2(objExercise2.optString("image2"));
									
									excercise2.setLoad(objExercise2.optString("load"));
									excercise2.setRest(objExercise2.optString("rest"));
									excercise2.setSerie(objExercise2.optString("serie"));
									excercise2.setRepeat(objExercise2.optString("repeat"));
									excercise2.setTraineeId(user.getServerid());
									excercise2.setTrainingId(serie_id);
									
									if (isHistory) {
										excercise2.setIsHistory(1);
									} else {
										excercise2.setIsHistory(0);
									}
									
									table_exercise.addExercise(excercise2);

								}
							}

						}

						// The series row is inserted only after every exercise of this series,
						// nested members included, has been added.
						table_serie.addSerie(serie);
					}
					
					
					// The update table holds the last sync dates; the steps below keep it at no
					// more than one row.
					TableUpdate table_update = new TableUpdate(eActivity);
					Update update;
					
					// When more than one row exists, all rows are dropped. For example, three rows
					// become zero, and a fresh Update is created and added below; a single row is
					// reused as is.
					if (table_update.getUpdateCount() > 1) {
						table_update.deleteAllUpdate();
					}
					
					
					if (table_update.getUpdateCount() > 0) {
						update = table_update.getAllUpdate().get(0);
					} else {
						// Used when the table is empty, either from the start or after the
						// clean-up above.
						update = new Update(true);
					}

					
					// This second request goes to the update endpoint with the same client and the
					// parameters from the first request, plus filter=training.
					post = new HttpPost("https://fitness-api.example/api/update");
					
					urlParameters.add(new BasicNameValuePair("filter", "training"));

					post.setEntity(new UrlEncodedFormEntity(urlParameters));
					response = client.execute(post);
					if(response != null){
						// The body is read so the response is fully consumed. Its content is not
						// checked; any non-null response counts as success.
						result = EntityUtils.toString(response.getEntity());
						
						// Only the training date on the update row changes. Any other fields come
						// from the stored row, or from the new Update(true) defaults.
						update.setTraining(AndroidUtils.getCurrentDate());
						// The count is read again because deleteAllUpdate above may have emptied the table
						// since the first check.
						if (table_update.getUpdateCount() > 0) {
							table_update.updateUpdate(update);
						} else {
							table_update.addUpdate(update);
						}
						
						// The local series, exercises and update row are all written by this
						// point.
						return "OK";
						
					} else {
						// The series and exercises are already replaced at this point; only the
						// sync date is left unwritten.
						return "DER";
					}

			} else {

				// Reached when the reply carries no "training" array; nothing local was deleted.
				return "empty";
			}

		}
		
		
	} else {
		// A null response returns the same "empty" as a missing array, so callers cannot tell
		// these two cases apart.
		return "empty";
	}
	}
	
	/**
	 * Fetches one workout, identified by mTrainingId, from the in-app workout endpoint and
	 * replaces its local series and exercises. It returns the server's error code, "OK" after
	 * writing, or "empty" when there is no response or no "workout" array, and makes no
	 * update-endpoint call. Only the connect timeout is set here, so reads use the client's
	 * default socket timeout.
	 */
	public String getPrateleiraTrainings() throws IOException, JSONException{
		UtilLog.LOGD(TAG, "getInappTrainings: " + mTrainingId);
		
		TableSerie table_serie = new TableSerie(eActivity);
		TableExercise table_exercise = new TableExercise(eActivity);
		JSONArray trainingArray;
		
		client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post;
		HttpResponse response;
		
		
		post = new HttpPost("https://fitness-api.example/api/inapp/getworkout");
		
		
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(2);
		urlParameters.add(new BasicNameValuePair("apikey", user.getApiKey()));
		// The training id goes as a decimal string, for example 42 becomes "42".
		urlParameters.add(new BasicNameValuePair("training_id", mTrainingId+""));
		urlParameters.add(new BasicNameValuePair("height", "340"));
		urlParameters.add(new BasicNameValuePair("width", "340"));
		
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		response = client.execute(post);
		
		UtilLog.LOGD(TAG, "ur: https://fitness-api.example/api/inapp/getworkout");
		UtilLog.LOGD(TAG, "apikey set: " + (user.getApiKey() != null));
		UtilLog.LOGD(TAG, "training_id: " + mTrainingId);
		
		if (response != null) {
			String result = EntityUtils.toString(response.getEntity());
			JSONObject jobReturn = new JSONObject(result);
			boolean error = (1 == jobReturn.optInt("response_error"));
			// Same rule as in getTrainings: only response_error equal to 1 is treated as an error,
			// and a missing key means success.
			if (error) {
				String errorCode = jobReturn.optString("response_error_code");
				Log.i(TAG, "errorCode: " + errorCode);
				return errorCode;
				
			} else {
				// This endpoint wraps its series in "workout", not "training"; a missing key
				// returns "empty" and deletes nothing.
				trainingArray = jobReturn.optJSONArray("workout");
				if (trainingArray != null) {
					// Only once the server's list has arrived: exercises go first, since their
					// series ids are looked up from the series rows deleted next.
					List<Serie> seriesList = table_serie.getSeriesPrateleiraTrainingToDelete(mTrainingId, user.getServerid());
					for (Serie serie : seriesList) {
						table_exercise.deleteAllExerciseByTrainingId(serie.getSerieId());
					}
					// The series rows are deleted by training id alone, while the exercise lookup
					// above also filters by the user's server id.
					table_serie.deleteAllSerieByTrainingId(mTrainingId);
					
					for (int i = 0; i < trainingArray.length(); i++) {
						
						JSONObject obj = trainingArray.getJSONObject(i);
						// Series here carry fewer fields than in getTrainings: no expiry, public
						// key or history-flag variation, as IsHistory is always 0.
						int serie_id = obj.optInt("response_serie_id");
						Serie serie = new Serie();
						serie.setSerieId(serie_id);
						serie.setName(obj.optString("response_serie_name"));
						serie.setOrder(Integer.valueOf(obj.optString("response_serie_order")));
						serie.setLastUpdate(obj.optString("response_serie_lastupdate"));
						serie.setFullDescription(obj.optString("response_serie_description"));
						serie.setDifficulty(Integer.valueOf(obj.optString("response_serie_difficulty")));
						serie.setStatus(obj.optInt("response_serie_status"));
						serie.setSerieDateInit(obj.optString("response_serie_date_init"));
						serie.setSerieDateEnd(obj.optString("response_serie_date_end"));
						serie.setTraineeId(user.getServerid());
						serie.setIsHistory(0);
						// Ties the series to the requested workout, and TreinoIsNormal 0 keeps it
						// apart from the user's own list.
						serie.setTreinoId(mTrainingId);
						serie.setTreinoIsNormal(0);
						
						// The exercise array is keyed "exercises" here, and getJSONArray throws
						// JSONException if a series lacks it.
						JSONArray exerciseArray = obj.getJSONArray("exercises");
						
						for (int j = 0; j < exerciseArray.length(); j++) {

							JSONObject objExercise = exerciseArray.getJSONObject(j);

							Exercise excercise = new Exercise();
							excercise.setExecution(objExercise.optString("execution"));
							excercise.setExerciseID(Integer.valueOf(objExercise.optString("id")));
							excercise.setFullDescription(objExercise.optString("description"));
							excercise.setFullInstruction(objExercise.optString("instruction"));
							excercise.setIcon(objExercise.optString("icon"));
							excercise.setIsCircuit(Integer.valueOf(objExercise.optString("iscircuit")));

							excercise.setCircuitId(Integer.valueOf(objExercise.optString("circuit_id")));
							excercise.setIsDone(0);
							excercise.setMuscle(objExercise.optString("muscle"));
							excercise.setName(objExercise.optString("name"));
							excercise.setOrder(Integer.valueOf(objExercise.optString("order")));

							excercise.setTrainingId(serie.getSerieId());
							excercise.setType(objExercise.optString("type"));
							excercise.setImage1(objExercise.optString("image1"));
							excercise.setImage2(objExercise.optString("image2"));
							excercise.setVideo(objExercise.optString("video"));
							
							excercise.setLoad(objExercise.optString("load"));
							excercise.setRest(objExercise.optString("rest"));
							excercise.setSerie(objExercise.optString("serie"));
							excercise.setRepeat(objExercise.optString("repeat"));
							excercise.setTraineeId(user.getServerid());
							excercise.setTrainingId(serie_id);

							excercise.setIsHistory(0);
								
							table_exercise.addExercise(excercise);
							// Circuit members are expanded the same way as in getTrainings: each
							// member becomes its own row with IsCircuit 0 and the parent series
							// id.
							if (objExercise.optInt("iscircuit") == 1) {
								JSONArray exerciseArray2 = objExercise.getJSONArray("exercises");
								for (int k = 0; k < exerciseArray2.length(); k++) {

									JSONObject objExercise2 = exerciseArray2.getJSONObject(k);

									Exercise excercise2 = new Exercise();

									excercise2.setExerciseID(Integer.valueOf(objExercise2.optString("id")));
									excercise2.setCircuitId(Integer.valueOf(objExercise2.optString("circuit_id")));
									excercise2.setName(objExercise2.optString("name"));
									excercise2.setType(objExercise2.optString("type"));
									excercise2.setVideo(objExercise2.optString("video"));
									excercise2.setFullInstruction(objExercise2.optString("instruction"));
									excercise2.setFullDescription(objExercise2.optString("description"));
									excercise2.setMuscle(objExercise2.optString("muscle"));
									excercise2.setIcon(objExercise2.optString("icon"));
									excercise2.setExecution(objExercise2.optString("execution"));
									excercise2.setOrder(Integer.valueOf(objExercise2.optString("order")));

									excercise2.setIsCircuit(0);
									excercise2.setIsDone(0);
									excercise2.setTrainingId(serie.getSerieId());
									excercise2.setImage1(objExercise2.optString("image1"));
									excercise2.setImage2(objExercise2.optString("image2"));
									
									excercise2.setLoad(objExercise2.optString("load"));
									excercise2.setRest(objExercise2.optString("rest"));
									excercise2.setSerie(objExercise2.optString("serie"));
									excercise2.setRepeat(objExercise2.optString("repeat"));
									excercise2.setTraineeId(user.getServerid());
									excercise2.setTrainingId(serie_id);
									
									excercise2.setIsHistory(0);
									
									table_exercise.addExercise(excercise2);

								}
							}
							
						}
						
						// Added only after all of this series' exercises, including circuit
						// members, have been stored.
						table_serie.addSerie(serie);
					}
					
					
					
					// Success here means only that the local rows were rewritten; the update table
					// is not touched.
					return "OK";
					
				} else {
					
					return "empty";
				}
				
			}
			
			
		} else {
			return "empty";
		}
	}
	
	/**
	 * Sends the same request to the same endpoint as getPrateleiraTrainings and parses the reply
	 * the same way. It differs in how the old rows are found: the series to clear are looked up by
	 * training id alone. It also never sets IsHistory on the series it writes, though its
	 * exercises get 0. Return values are the server's error code, "OK" or "empty", with
	 * IOException and JSONException passed to the caller.
	 */
	public String getAssessoriaTrainings() throws IOException, JSONException{
		UtilLog.LOGD(TAG, "getInappTrainings: " + mTrainingId);
		
		TableSerie table_serie = new TableSerie(eActivity);
		TableExercise table_exercise = new TableExercise(eActivity);
		JSONArray trainingArray;
		
		client = new DefaultHttpClient();
		// As in getPrateleiraTrainings, only the connect timeout is set; reads use the client's
		// default.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpPost post;
		HttpResponse response;
		
		
		post = new HttpPost("https://fitness-api.example/api/inapp/getworkout");
		
		
		List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(2);
		urlParameters.add(new BasicNameValuePair("apikey", user.getApiKey()));
		urlParameters.add(new BasicNameValuePair("training_id", mTrainingId+""));
		urlParameters.add(new BasicNameValuePair("height", "340"));
		urlParameters.add(new BasicNameValuePair("width", "340"));
		
		post.setEntity(new UrlEncodedFormEntity(urlParameters));
		response = client.execute(post);
		
		UtilLog.LOGD(TAG, "ur: https://fitness-api.example/api/inapp/getworkout");
		UtilLog.LOGD(TAG, "apikey set: " + (user.getApiKey() != null));
		UtilLog.LOGD(TAG, "training_id: " + mTrainingId);
		
		if (response != null) {
			String result = EntityUtils.toString(response.getEntity());
			JSONObject jobReturn = new JSONObject(result);
			boolean error = (1 == jobReturn.optInt("response_error"));
			// Only response_error equal to 1 counts as an error; the server's error code string is
			// returned unchanged.
			if (error) {
				String errorCode = jobReturn.optString("response_error_code");
				Log.i(TAG, "errorCode: " + errorCode);
				return errorCode;
				
			} else {
				trainingArray = jobReturn.optJSONArray("workout");
				// Logs the whole parsed array, or null, before the null check decides between
				// replacing rows and returning "empty".
				UtilLog.LOGD(TAG, "trainingArray = " + trainingArray);
				if (trainingArray != null) {
					// Only once the server's list has arrived; exercises are removed before the
					// series rows that supply their ids.
					List<Serie> seriesList = table_serie.getSeriesAssessoriaTrainingToDelete(mTrainingId);
					for (Serie serie : seriesList) {
						table_exercise.deleteAllExerciseByTrainingId(serie.getSerieId());
					}
					table_serie.deleteAllSerieByTrainingId(mTrainingId);
					
					for (int i = 0; i < trainingArray.length(); i++) {
						
						JSONObject obj = trainingArray.getJSONObject(i);
						int serie_id = obj.optInt("response_serie_id");
						Serie serie = new Serie();
						serie.setSerieId(serie_id);
						serie.setName(obj.optString("response_serie_name"));
						serie.setOrder(Integer.valueOf(obj.optString("response_serie_order")));
						serie.setLastUpdate(obj.optString("response_serie_lastupdate"));
						serie.setFullDescription(obj.optString("response_serie_description"));
						serie.setDifficulty(Integer.valueOf(obj.optString("response_serie_difficulty")));
						serie.setStatus(obj.optInt("response_serie_status"));
						serie.setSerieDateInit(obj.optString("response_serie_date_init"));
						serie.setSerieDateEnd(obj.optString("response_serie_date_end"));
						serie.setTraineeId(user.getServerid());
						// Marks each series as belonging to the requested workout rather than to
						// the user's own list.
						serie.setTreinoId(mTrainingId);
						serie.setTreinoIsNormal(0);
						
						JSONArray exerciseArray = obj.getJSONArray("exercises");
						
						for (int j = 0; j < exerciseArray.length(); j++) {

							JSONObject objExercise = exerciseArray.getJSONObject(j);

							Exercise excercise = new Exercise();
							excercise.setExecution(objExercise.optString("execution"));
							excercise.setExerciseID(Integer.valueOf(objExercise.optString("id")));
							excercise.setFullDescription(objExercise.optString("description"));
							excercise.setFullInstruction(objExercise.optString("instruction"));
							excercise.setIcon(objExercise.optString("icon"));
							excercise.setIsCircuit(Integer.valueOf(objExercise.optString("iscircuit")));

							excercise.setCircuitId(Integer.valueOf(objExercise.optString("circuit_id")));
							excercise.setIsDone(0);
							excercise.setMuscle(objExercise.optString("muscle"));
							excercise.setName(objExercise.optString("name"));
							excercise.setOrder(Integer.valueOf(objExercise.optString("order")));

							excercise.setTrainingId(serie.getSerieId());
							excercise.setType(objExercise.optString("type"));
							excercise.setImage1(objExercise.optString("image1"));
							excercise.setImage2(objExercise.optString("image2"));
							excercise.setVideo(objExercise.optString("video"));
							
							excercise.setLoad(objExercise.optString("load"));
							excercise.setRest(objExercise.optString("rest"));
							excercise.setSerie(objExercise.optString("serie"));
							excercise.setRepeat(objExercise.optString("repeat"));
							excercise.setTraineeId(user.getServerid());
							excercise.setTrainingId(serie_id);

							excercise.setIsHistory(0);
								
							table_exercise.addExercise(excercise);
							// A circuit flag of 1 pulls in the nested member exercises, each
							// stored as a separate non-circuit row under the same series id.
							if (objExercise.optInt("iscircuit") == 1) {
								JSONArray exerciseArray2 = objExercise.getJSONArray("exercises");
								for (int k = 0; k < exerciseArray2.length(); k++) {

									JSONObject objExercise2 = exerciseArray2.getJSONObject(k);

									Exercise excercise2 = new Exercise();

									excercise2.setExerciseID(Integer.valueOf(objExercise2.optString("id")));
									excercise2.setCircuitId(Integer.valueOf(objExercise2.optString("circuit_id")));
									excercise2.setName(objExercise2.optString("name"));
									excercise2.setType(objExercise2.optString("type"));
									excercise2.setVideo(objExercise2.optString("video"));
									excercise2.setFullInstruction(objExercise2.optString("instruction"));
									excercise2.setFullDescription(objExercise2.optString("description"));
									excercise2.setMuscle(objExercise2.optString("muscle"));
									excercise2.setIcon(objExercise2.optString("icon"));
									excercise2.setExecution(objExercise2.optString("execution"));
									excercise2.setOrder(Integer.valueOf(objExercise2.optString("order")));

									excercise2.setIsCircuit(0);
									excercise2.setIsDone(0);
									excercise2.setTrainingId(serie.getSerieId());
									excercise2.setImage1(objExercise2.optString("image1"));
									excercise2.setImage2(objExercise2.optString("image2"));
									
									excercise2.setLoad(objExercise2.optString("load"));
									excercise2.setRest(objExercise2.optString("rest"));
									excercise2.setSerie(objExercise2.optString("serie"));
									excercise2.setRepeat(objExercise2.optString("repeat"));
									excercise2.setTraineeId(user.getServerid());
									excercise2.setTrainingId(serie_id);
									
									excercise2.setIsHistory(0);
									
									table_exercise.addExercise(excercise2);

								}
							}
							
						}
						
						// The series row follows its exercises, as in the other two methods.
						table_serie.addSerie(serie);
					}
					
					
					
					// Like getPrateleiraTrainings, this writes no sync date to the update table.
					return "OK";
					
				} else {
					
					return "empty";
				}
				
			}
			
			
		} else {
			// A missing response and a missing "workout" array both return "empty", and neither
			// deletes any local rows.
			return "empty";
		}
	}

}
