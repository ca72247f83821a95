/*
 * Uploads a local image file to a fixed sync endpoint as a multipart POST, together with the
 * current user's API key, and shows a progress dialog while it runs. onPreExecute runs on the UI
 * thread: it opens the dialog and loads the user whose id is stored in shared preferences under
 * "AdminId". doInBackground then performs the upload, and onPostExecute closes the dialog and
 * notifies the caller. Because AsyncTask runs onPreExecute before doInBackground, the user field
 * is always filled before uploadFile reads its API key.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.thirdparty.AndroidMultiPartEntity;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadFileToServer extends AsyncTask<Void, Integer, String> {

    private final static String TAG = "UploadFileToServer";

    /**
     * Pairs abrirProgress with fecharProgress so the dialog is built at most once and is dismissed
     * only after it was opened.
     */
    private boolean isShowing = false;
    private UpCallback call;
    private Activity mActivity;
    private Uri fileUri;
    /**
     * Set on the UI thread in onPreExecute and read on the background thread in uploadFile.
     */
    private User user;
    MaterialDialog dialog;

    public UploadFileToServer(Activity context, Uri fileUri, UpCallback call) {
        this.mActivity = context;
        this.fileUri = fileUri;
        this.call = call;
    }

    @Override
    protected void onPreExecute() {
        UtilLog.LOGD(TAG, "onPreExecute");
        abrirProgress();

        final SharedUtils mShared = new SharedUtils(mActivity);
        TableUser tableUser = new TableUser(mActivity);
        // A missing key falls back to "0"; a stored value that is not numeric makes
        // Integer.valueOf throw NumberFormatException here, before any upload starts.
        user = tableUser.getUser(Integer.valueOf(mShared.getStringFromShared("AdminId", "0")));

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    @Override
    protected String doInBackground(Void... params) {
        return uploadFile();
    }

    /**
     * Produces a string in every case and never throws the caught exceptions. It is the response
     * body on HTTP 200, "Error occurred! Http Status Code: N" for any other status, or the
     * exception's toString for protocol and I/O failures. A 500 reply, for example, yields "Error
     * occurred! Http Status Code: 500".
     */
    private String uploadFile() {
        String responseString = null;

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://fitness-api.example/api/sync/upload_image_profile");

        try {
            // The listener is left empty, so the running byte counts reported during the write are
            // discarded.
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                        }
                    });
            // Only the Uri's path component is used, as a filesystem path, so fileUri must point
            // to a file on disk.
            File sourceFile = new File(fileUri.getPath());

            // Adding file data to http body
            entity.addPart("image", new FileBody(sourceFile));
            // Adding user's api key
            entity.addPart("apikey", new StringBody(user.getApiKey()));

            httppost.setEntity(entity);

            // Making server call
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity r_entity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                // Server response
                responseString = EntityUtils.toString(r_entity);
                UtilLog.LOGD(TAG, "responseString: " + responseString);
            } else {
                responseString = "Error occurred! Http Status Code: "
                        + statusCode;
            }

        } catch (ClientProtocolException e) {
            responseString = e.toString();
        } catch (IOException e) {
            responseString = e.toString();
        } finally {
            // Runs after both success and failure and shuts down this call's client, which is
            // never reused.
            httpclient.getConnectionManager().shutdown();
        }

        return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
        UtilLog.LOGD(TAG, "Response from server: " + result);
        fecharProgress();
        // Fires whatever result came back, so the callback cannot tell a successful upload from an
        // error string.
        call.upcallback();

        super.onPostExecute(result);
    }

    public interface UpCallback {public void upcallback();}

    /**
     * Builds an indeterminate dialog that touching outside cannot dismiss. Any Throwable thrown
     * while building or showing it is only logged.
     */
    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;
            try {
                dialog = new MaterialDialog.Builder(mActivity)
                        .content(R.string.txt_sending_photo)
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
}
