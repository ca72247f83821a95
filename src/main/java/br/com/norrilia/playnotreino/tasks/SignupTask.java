/*
 * Runs a signup request off the UI thread and turns its outcome into a single result string that
 * the UI thread acts on. onPreExecute shows a progress dialog. doInBackground posts the form and
 * maps the reply to "OK", "NET", "empty", "IOE", "JNE" or a server error code. onPostExecute
 * closes the dialog, clears the "isUpdating" preference flag set in the background step, and then
 * either starts a LoginTask or shows an alert. The fields isShowing and dialog are read and
 * written only by the UI-thread callbacks.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import br.com.norrilia.playnotreino.R;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the trainee on the server and, on success, logs in with the same account through
 * LoginTask, so the callback runs with the user logged in and synced.
 */
public class SignupTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = SignupTask.class.getSimpleName();
    /**
     * Lets abrirProgress show the dialog at most once and lets fecharProgress dismiss it only when
     * it was shown.
     */
    private boolean isShowing = false;

    private MaterialDialog dialog;
    private Activity activity;
    private SignupCallback callBack;
    private String firstName, lastName, email, pass;
    /**
     * Created in doInBackground and reused in onPostExecute to clear "isUpdating". AsyncTask runs
     * the background step before onPostExecute, so the field is set by the time it is read.
     */
    private SharedUtils shared;

    public SignupTask(Activity activity, String firstName, String lastName, String email, String pass, SignupCallback callBack) {
        this.activity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.pass = pass;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        abrirProgress();
    }

    @Override
    protected String doInBackground(Void... params) {
        shared = new SharedUtils(activity);
        // Set before the server check, so every result, "NET" included, leaves a flag for
        // onPostExecute to reset.
        shared.saveBooleanToShared("isUpdating", true);
        // When the server is unreachable no request is sent, and "NET" selects the connection
        // alert.
        if (!AndroidUtils.isServerOK()) {
            return "NET";
        }
        try {
            HttpClient client = new DefaultHttpClient();
            // Limits only the connection step, to 10 000 ms. A connect timeout surfaces as an
            // IOException and becomes the "IOE" result.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
            // Read from the separate "gcm" preference file; a device with no stored registration
            // id sends an empty token id.
            String regId = new SharedUtils(activity, "gcm").getStringFromShared("registration_id", "");
            HttpPost post = new HttpPost("https://fitness-api.example/api/signup");
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("name", firstName));
            pairs.add(new BasicNameValuePair("lastname", lastName));
            pairs.add(new BasicNameValuePair("email", email));
            pairs.add(new BasicNameValuePair("password", pass));
            pairs.add(new BasicNameValuePair("tokenos", "3"));
            pairs.add(new BasicNameValuePair("tokenid", regId));
            pairs.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
            // UrlEncodedFormEntity sends the pairs as an application/x-www-form-urlencoded body.
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);
            if (response == null) {
                return "empty";
            }
            // optInt gives 0 for a missing "response_error", so any JSON object without that key
            // counts as success. Example: {"response_error":1,"response_error_code":"802"} returns
            // "802".
            JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity()));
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
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed before anything else, so every result, success or failure, removes the dialog.
        fecharProgress();
        shared.saveBooleanToShared("isUpdating", false);
        if (result.equals("OK")) {
            // Logs in at once with the same credentials. callBack is called only from inside
            // LoginTask's callback, never directly from here.
            new LoginTask(activity, email, pass, new LoginTask.LoginCallback() {
                @Override
                public void callback() {
                    callBack.callback();
                }
            }).execute();
        } else if (result.equals("NET")) {
            AndroidUtils.alertDialog(activity, "Verifique a sua conexão com a internet.");
        } else if (result.equals("802")) {
            AndroidUtils.alertDialog(activity, "Este e-mail já está cadastrado.\nUtilize a opção Esqueceu a senha.");
        } else {
            AndroidUtils.alertDialog(activity, "Falha ao realizar o cadastro.\nTente novamente mais tarde.");
        }
    }

    private void abrirProgress() {
        // A second call builds no new dialog. Anything thrown while building or showing the dialog
        // is logged, so it never stops the task.
        if (!isShowing) {
            isShowing = true;
            try {
                dialog = new MaterialDialog.Builder(activity)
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

    public interface SignupCallback {
        void callback();
    }
}
