/*
 * Sends the edited profile fields with the user's API key and copies them into local tables only
 * after the server accepts them. onPreExecute shows a dialog and loads the User row on the UI
 * thread. doInBackground posts with that row's API key and then writes TableProfile and the name
 * columns of TableUser. onPostExecute closes the dialog and calls the callback on "OK". The local
 * writes finish in the background step before onPostExecute, so the callback already sees the
 * updated tables. Results use the same strings as SignupTask: "OK", "NET", "empty", "IOE", "JNE"
 * or a server error code.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableProfile;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.Profile;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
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
 * Sends the edited profile and, once the server accepts it, saves it locally. The callback runs
 * only on success; failures show an alert.
 */
public class SyncProfileTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = SyncProfileTask.class.getSimpleName();
    private boolean isShowing = false;

    private MaterialDialog dialog;
    private Activity activity;
    private Profile profile;
    private SyncCallback call;
    /**
     * Set in onPreExecute. doInBackground reads its API key and _id, so it has to be loaded before
     * the background step starts.
     */
    private User user;

    public SyncProfileTask(Activity activity, Profile profile, SyncCallback call) {
        this.activity = activity;
        this.profile = profile;
        this.call = call;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        abrirProgress();
        // The profile row is keyed by the local user id, the same id as the user row.
        this.user = new TableUser(activity).getUser(profile.getUserId());
    }

    @Override
    protected String doInBackground(Void... params) {
        // When the server check fails, no request is made and nothing is written locally.
        if (!AndroidUtils.isServerOK()) {
            return "NET";
        }
        try {
            HttpClient client = new DefaultHttpClient();
            // Only the connection step is limited, to 10 000 ms; a failure to connect ends as
            // "IOE".
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
            HttpPost post = new HttpPost("https://fitness-api.example/api/sync/profile");
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("apikey", user.getApiKey()));
            pairs.add(new BasicNameValuePair("name", profile.getFirstName()));
            pairs.add(new BasicNameValuePair("lastname", profile.getLastName()));
            pairs.add(new BasicNameValuePair("birthday", profile.getBirthday()));
            pairs.add(new BasicNameValuePair("height", profile.getHeight()));
            pairs.add(new BasicNameValuePair("weight", profile.getWeight()));
            pairs.add(new BasicNameValuePair("gender", profile.getGender()));
            post.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse response = client.execute(post);
            if (response == null) {
                return "empty";
            }
            JSONObject object = new JSONObject(EntityUtils.toString(response.getEntity()));
            // Only an explicit 1 marks failure, because optInt defaults to 0. An error code
            // returns before any local write.
            if (1 == object.optInt("response_error")) {
                String errorCode = object.optString("response_error_code");
                Log.i(TAG, "errorCode: " + errorCode);
                return errorCode;
            }
            // Reached only after the server accepted the change, so a refused or failed request
            // leaves the local profile as it was.
            new TableProfile(activity).updateProfile(profile);
            TableUser tableUser = new TableUser(activity);
            // Keeps the user row's first and last name matching the profile. Both writes target
            // the row loaded in onPreExecute.
            tableUser.updateFieldByID(user.get_id(), TableUser.KEY_FIRSTNAME, profile.getFirstName());
            tableUser.updateFieldByID(user.get_id(), TableUser.KEY_LASTNAME, profile.getLastName());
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
        // Dismissed first, so every result removes the dialog.
        fecharProgress();
        if (result.equals("OK")) {
            call.callback();
        } else if (result.equals("NET")) {
            AndroidUtils.alertDialog(activity, "Verifique a sua conexão com a internet.");
        } else {
            AndroidUtils.alertDialog(activity, "Não foi possível sincronizar. \nVerifique a sua conexão com a internet.");
        }
    }

    private void abrirProgress() {
        // A second call builds no new dialog. Errors while building or showing it are logged and
        // the task carries on.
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
        // Only a dialog that abrirProgress marked as shown is dismissed; a dismiss failure is
        // logged, not thrown.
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

    public interface SyncCallback {
        void callback();
    }
}
