/*
 * Sends a password-reset request for an e-mail address to a server endpoint and shows the outcome
 * in an alert. onPreExecute opens a progress dialog, and doInBackground checks reachability before
 * posting the address as a form field with Apache HttpClient. It then parses the JSON reply and
 * returns "OK", the server's error code, or a local code for the exception caught. onPostExecute
 * closes the dialog and maps that code to a message. There is no callback; the result reaches only
 * the user through the alert.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordTask extends AsyncTask<Void, Integer, String>
{
    private static final String TAG = ForgotPasswordTask.class.getSimpleName();
    /**
     * Created per request in doInBackground and shut down in the finally block.
     */
    private HttpClient client;
    private String email;

    private Activity activity;
    private MaterialDialog dialog;
    private boolean isShowing = false;

    public ForgotPasswordTask(Activity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    protected void onPreExecute()
    {
            super.onPreExecute();
        abrirProgress();
    }
    
    @Override
    protected String doInBackground(Void... v)
    {
        if(AndroidUtils.isServerOK())
        {
            client = new DefaultHttpClient();
            // Only the connection timeout is set, to 10 seconds; the read timeout keeps the client
            // default.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);

            HttpResponse response;

            try
            {
                HttpPost post = new HttpPost("https://service.example/api/forgot");

                // The form body carries one url-encoded field, "email".
                List< NameValuePair > nameValuePairs = new ArrayList< NameValuePair >();

                nameValuePairs.add(new BasicNameValuePair("email", email));

                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                response = client.execute(post);

                // A null response returns "empty", which shows the generic retry message.
                if(response != null)
                {
                    String resp = EntityUtils.toString(response.getEntity());
                    JSONObject object = new JSONObject(resp);

                    // The reply counts as an error only when "response_error" is 1; optInt gives 0
                    // for a missing or non-numeric key, so such replies count as success. For
                    // example, {"response_error":1,"response_error_code":"803"} returns "803".
                    boolean error = (1 == object.optInt("response_error"));
                    Log.i(TAG, "error: " + error);

                    if(error)
                    {
                        // optString gives "" when the key is missing, and onPostExecute maps that
                        // to the generic failure message.
                        String errorCode = object.optString("response_error_code");
                        Log.i(TAG, "errorCode: " + errorCode);
                        return errorCode;
                    }

                    return "OK";

                }else
                {
                    return "empty";
                }
            }catch(UnsupportedEncodingException e)
            {
                // UnsupportedEncodingException and ClientProtocolException both extend
                // IOException, so they must be caught before the IOException clause to get their
                // own codes.
                e.printStackTrace();
                return "UEE";
            }catch(ClientProtocolException e)
            {
                e.printStackTrace();
                return "CPE";
            }catch(IOException e)
            {
                e.printStackTrace();
                return "IOE";
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON ends here as "JNE", which falls to the generic
                // failure message.
                return "JNE";
            } finally
            {
                // Runs after every return inside the try, releasing the client's connections
                // whatever the outcome.
                client.getConnectionManager().shutdown();
            }

        }else
        {
            return "NET";
        }
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress){
        super.onProgressUpdate(progress);
    }
 
    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);

        // The dialog is closed before any alert is shown.
        fecharProgress();
            
        if(result.equals("OK"))
        {
            AndroidUtils.alertDialog(activity, "As instruções de como recuperar sua senha, foram enviadas para o email cadastrado.");
        }else
        {
            // Only "NET", "803" and "800" get specific messages; "empty", "666", "609" and any
            // other code all show the same retry text.
            if(result.equals("empty"))
            {
                AndroidUtils.alertDialog(activity, "Falha ao tentar enviar o e-mail.\nTente novamente mais tarde.");
            }else if(result.equals("NET"))
            {
                AndroidUtils.alertDialog(activity, "Verifique a sua conexão com a internet.");
            }else if(result.equals("803"))
            {
                AndroidUtils.alertDialog(activity, "E-mail não encontrado em nosso banco de dados.");
            }else if(result.equals("800"))
            {
                AndroidUtils.alertDialog(activity, "Usuário não encontrado em nosso banco de dados.");
            }else if(result.equals("666"))
            {
                AndroidUtils.alertDialog(activity, "Falha ao tentar enviar o e-mail.\nTente novamente mais tarde.");
            }else if(result.equals("609"))
            {
                AndroidUtils.alertDialog(activity, "Falha ao tentar enviar o e-mail.\nTente novamente mais tarde.");
            }else
            {
                AndroidUtils.alertDialog(activity, "Falha ao tentar enviar o e-mail.\nTente novamente mais tarde.");
            }
        }
    }

    private void abrirProgress()
    {
        // Keeps a second call from opening another dialog while one is showing.
        if(!this.isShowing)
        {
            this.isShowing = true;

            try
            {
                dialog = new MaterialDialog.Builder(activity)
                        .content(R.string.txt_sending_request)
                        .progress(true, 0)
                        .widgetColorRes(R.color.colorPrimary)
                        .canceledOnTouchOutside(false)
                        .build();

                dialog.show();
            } catch (Throwable ex) {
                // Build or show failures are logged and swallowed; isShowing stays true, so
                // fecharProgress still runs its null check.
                UtilLog.LOGE(TAG, ex.getMessage(), ex);
            }
        }
    }

    private void fecharProgress() {
        // Dismisses only when abrirProgress set the flag, and resets it first so that repeated
        // calls do nothing.
        if (this.isShowing) {
            this.isShowing = false;

            try {
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
            } catch (Throwable ex) {
                UtilLog.LOGE(TAG, ex.getMessage(), ex);
            }
        }
    }
}
