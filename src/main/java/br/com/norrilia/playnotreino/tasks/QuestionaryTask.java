/*
 * Sends the stored answers of one training's questionnaire to the server on a background thread.
 * onPreExecute shows a progress dialog and loads the user whose API key goes with the request;
 * doInBackground reads the questionnaire definition from an asset, collects the saved answer for
 * each field and posts them; onPostExecute closes the dialog, alerts on any result other than OK
 * and hands the result code (NET, empty, a server error code, OK, IOE or JNE) to the callback.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableResposta;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.prefs.PrefTrainer;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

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
 * - Envia as respostas de um questionario (asset q1.json..q4.json) da assessoria
 */
public class QuestionaryTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = QuestionaryTask.class.getSimpleName();

    private MaterialDialog dialog;
    private boolean isShowing = false;
    private Activity eActivity;
    private int trainingId;
    private String jsonAsset;
    private QuestionaryCallback call;
    private User user;

    /**
     * The user is not set here; it is loaded in onPreExecute, which runs on the UI thread before
     * doInBackground needs the API key.
     */
    public QuestionaryTask(Activity activity, int type, int trainingId, String jsonAsset, QuestionaryCallback call) {
        this.eActivity = activity;
        this.trainingId = trainingId;
        this.jsonAsset = jsonAsset;
        this.call = call;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.abrirProgress();
        SharedUtils shared = new SharedUtils(eActivity);
        // Reads the admin id as a string preference with "0" as default; a stored value that is
        // not a whole number makes Integer.valueOf throw a NumberFormatException here.
        int aId = Integer.valueOf(shared.getStringFromShared(PrefTrainer.ADMIN_ID, "0"));
        this.user = new TableUser(eActivity).getUser(aId);
    }

    @Override
    protected String doInBackground(Void... params) {
        // The server check comes first, so no asset read or database access happens when the
        // server is unreachable.
        if (!AndroidUtils.isServerOK()) {
            return "NET";
        }
        try {
            // Answers are sent under each field's qkey, the name the server knows them by.
            JSONObject questionary = new JSONObject(AndroidUtils.loadJSONFromAsset(eActivity, jsonAsset));
            // getJSONArray throws when the asset has no fields array, which ends the task with
            // JNE.
            JSONArray fields = questionary.getJSONArray("fields");
            TableResposta tbResposta = new TableResposta(eActivity);
            JSONObject answers = new JSONObject();
            for (int i = 0; i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                // optString returns an empty string for a missing key, and put replaces an earlier
                // entry under the same name; two fields sharing qkey "a" leave only the later
                // answer under "a".
                answers.put(field.optString("qkey"), tbResposta.get(trainingId, field.optString("key")));
            }

            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
            HttpPost post = new HttpPost("https://fitness-api.example/api/inapp/questionary");
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("apikey", user.getApiKey()));
            pairs.add(new BasicNameValuePair("training_id", String.valueOf(trainingId)));
            pairs.add(new BasicNameValuePair("questionary", questionary.optString("key")));
            pairs.add(new BasicNameValuePair("answers", answers.toString()));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);
            if (response == null) {
                return "empty";
            }
            // A body that is not a JSON object throws JSONException and yields JNE.
            JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity()));
            // optInt reads 0 when response_error is absent, so a reply of {} counts as OK, while
            // {"response_error":1,"response_error_code":"X"} returns X.
            if (1 == object.optInt("response_error")) {
                String errorCode = object.optString("response_error_code");
                Log.i(TAG, "errorCode: " + errorCode);
                return errorCode;
            }
            return "OK";
        } catch (IOException e) {
            UtilLog.LOGE(TAG, e.getMessage(), e);
            return "IOE";
        } catch (JSONException e) {
            UtilLog.LOGE(TAG, e.getMessage(), e);
            return "JNE";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        this.fecharProgress();
        // NET gets its own message; every other non-OK code, such as empty, IOE, JNE or a server
        // code, shares the generic send-failure alert.
        if (s.equals("NET")) {
            AndroidUtils.alertDialog(eActivity, "Verifique a sua conexão com a internet.");
        } else if (!s.equals("OK")) {
            AndroidUtils.alertDialog(eActivity,
                    "Falha ao enviar os dados do questionário.\n" +
                            "Verifique sua conexão com a internet.");
        }
        // The callback runs for every result, OK included.
        call.callback(s);
    }

    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;
            // isShowing is already true before the dialog is built, so if building or showing
            // fails, fecharProgress still runs its dismiss, with the null check covering a dialog
            // never created.
            try {
                dialog = new MaterialDialog.Builder(eActivity)
                        .content(R.string.txt_sending_request)
                        .progress(true, 0)
                        .widgetColorRes(R.color.colorPrimary)
                        .canceledOnTouchOutside(false)
                        .build();

                dialog.show();
            } catch (Throwable e) {
                UtilLog.LOGE(TAG, e.getMessage(), e);
            }
        }
    }

    private void fecharProgress() {
        if (isShowing) {
            isShowing = false;
            try {
                if (dialog != null)
                    dialog.dismiss();

            } catch (Throwable e) {
                UtilLog.LOGE(TAG, e.getMessage(), e);
            }
        }
    }

    public interface QuestionaryCallback {
        void callback(String response);
    }
}
