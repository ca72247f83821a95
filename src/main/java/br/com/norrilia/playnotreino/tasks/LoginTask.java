/*
 * Logs a user in and, for trainee accounts, performs the full first sync. doInBackground posts the
 * credentials and the device registration id, reads a JSON reply and rejects accounts whose level
 * is not 4. For accepted accounts it stores the user locally and in preferences. Then, in order,
 * it pushes unsynced purchases, fetches purchases, syncs questionnaires for online-advisor
 * trainings, fetches trainings, uploads leftover history under a previous user's key, clears local
 * history, and fetches history, profile and chat. Every step yields a string code; the first
 * non-OK code stops the chain and onPostExecute maps it to an alert. The shared "isUpdating" flag
 * brackets the whole run.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableHistory;
import br.com.norrilia.playnotreino.database.TableInappPurchase;
import br.com.norrilia.playnotreino.database.TableMessage;
import br.com.norrilia.playnotreino.database.TableUser;
import br.com.norrilia.playnotreino.objects.History;
import br.com.norrilia.playnotreino.objects.InappPurchase;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.transaction.ChatTransaction;
import br.com.norrilia.playnotreino.transaction.HistoryTransaction;
import br.com.norrilia.playnotreino.transaction.InappPurchaseTransaction;
import br.com.norrilia.playnotreino.transaction.ProfileTransaction;
import br.com.norrilia.playnotreino.transaction.SerieTransaction;
import br.com.norrilia.playnotreino.transaction.SyncBuy;
import br.com.norrilia.playnotreino.transaction.SyncQuestionario;
import br.com.norrilia.playnotreino.transaction.SyncTransaction;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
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

public class LoginTask extends AsyncTask<Void, Integer, String> {

    private static final String TAG = LoginTask.class.getSimpleName();
    /**
     * Guards the progress dialog so it is built once and dismissed only if it was opened.
     */
    private boolean isShowing = false;

    private MaterialDialog dialog;
    private Activity activity;
    private LoginCallback callBack;
    private String email, pass;
    private User user;
    /**
     * Created anew in each doInBackground run, and its connection manager is shut down in the
     * finally block.
     */
    private HttpClient client;
    /**
     * Assigned in doInBackground and read again in onPostExecute, which relies on the background
     * step having run first.
     */
    private SharedUtils shared;

    public LoginTask(Activity activity, String email, String pass, LoginCallback callBack) {
        this.activity = activity;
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
        // Set before any check so the flag is true during every path. onPostExecute resets it to
        // false for every result.
        shared.saveBooleanToShared("isUpdating", true);
        // Verifica Conectividades
        if (AndroidUtils.isServerOK()) {
            client = new DefaultHttpClient();
            // Limits only the time to establish the connection, to 10000 ms.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); // Timeout Limit
            try {
                SharedUtils gcmShared = new SharedUtils(activity, "gcm");
                // Falls back to the default when no registration id has been stored. The value is
                // sent as is in the form.
                String regId = gcmShared.getStringFromShared("registration_id", "");
                Log.i(TAG, "regId: " + regId);
                HttpPost post = new HttpPost("https://fitness-api.example/api/authorize");
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("email", email));
                pairs.add(new BasicNameValuePair("password", pass));
                pairs.add(new BasicNameValuePair("tokenos", "3"));
                pairs.add(new BasicNameValuePair("tokenid", regId));
                pairs.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
                // The pairs are sent as a URL-encoded form body. Building that entity is what can
                // raise UnsupportedEncodingException.
                post.setEntity(new UrlEncodedFormEntity(pairs));

                HttpResponse response = client.execute(post);
                // A null response gives "empty", which shows the "try again later" alert.
                if (response != null) {
                    String json = EntityUtils.toString(response.getEntity());
                    JSONObject object = new JSONObject(json);
                    // Only a value of exactly 1 counts as an error. optInt returns 0 for a missing
                    // key, so a reply without the field is treated as success.
                    boolean error = (1 == object.optInt("response_error"));
                    Log.i(TAG, "error: " + error);
                    if (error) {
                        String errorCode = object.optString("response_error_code");
                        Log.i(TAG, "errorCode: " + errorCode);
                        // 500 = username ou password errado
                        // 501 = app incorreta
                        return errorCode;
                    } else {
                        user = new User();
                        user.setFirstName(object.optString("response_name"));
                        user.setLastName(object.optString("response_lastname"));
                        user.setEmail(object.optString("response_email"));
                        user.setApiKey(object.optString("response_apikey"));
                        user.setLevel(object.optInt("response_level"));
                        user.setServerid(object.optInt("response_id"));
                        user.setTrainerid(object.optInt("response_trainer_id"));
                        // Stays 0 unless the level-4 branch stores the user.
                        long userId = 0;

                        user.setCreatedAt(object.getString("response_id"));

                        // Somente alunos (nivel 4) podem usar o aplicativo
                        if (user.getLevel() == 4) {
                            TableUser tableUser = new TableUser(activity);
                            userId = tableUser.addUser(user);
                            shared.saveBooleanToShared("Login", true);
                            // AdminId holds the local row id returned by addUser, while
                            // UserServerId holds the id from the reply; the two differ.
                            shared.saveStringToShared("AdminId", String.valueOf(userId));
                            shared.saveStringToShared("UserServerId", String.valueOf(user.getServerid()));
                            shared.saveStringToShared("UserTRainerId", String.valueOf(user.getTrainerid()));
                            // Marcar todas as mensagens antigas como lida
                            TableMessage messageTable = new TableMessage(activity);
                            messageTable.setAllOldTrainerMessagesRead();
                            shared.saveIntToShared("Level", user.getLevel());
                            // onProgressUpdate only calls super, so this has no visible effect.
                            publishProgress(10);
                            UtilLog.LOGD(TAG, "Level USER_LEVEL_TRAINEE");

                        } else {
                            UtilLog.LOGD(TAG, "Level USER_LEVEL_MASTERTRAINER OR USER_LEVEL_TRAINER");
                            // This exact spelling is matched in onPostExecute, so the two must
                            // stay identical.
                            return "NOTTREAINEE";
                        }
                        // Sincronizar primeiro as compras locais
                        // ainda nao sincronizadas
                        TableInappPurchase db = new TableInappPurchase(activity);
                        // Purchases made while offline are pushed first, so the fetch that follows
                        // returns a list that already includes them.
                        List<InappPurchase> notSync = db.getAllNotSync();
                        for (InappPurchase purchase : notSync) {
                            SyncBuy sync = new SyncBuy(user, purchase, activity);
                            sync.notifyBuy();
                        }
                        // 1 - Buscar compras(comprados) no servidor e sincronizar
                        InappPurchaseTransaction transaction = new InappPurchaseTransaction(activity, user);
                        transaction.get();
                        // 2 - Buscar na base local os treinos com online advisor
                        List<InappPurchase> listInappSincronizadosDB = new TableInappPurchase(activity).getAllSync();
                        if (!listInappSincronizadosDB.isEmpty()) {
                            // 3 - Para cada treino online advisor sincronizar os questionarios
                            for (InappPurchase itemAtual : listInappSincronizadosDB) {
                                // Only purchases flagged 1 get their questionnaires fetched;
                                // others are skipped.
                                if (itemAtual.getIsonlineadvisor() == 1) {
                                    SyncQuestionario sync = new SyncQuestionario(activity, user, itemAtual.getTraining_id());
                                    sync.get();
                                }
                            }
                        }

                        // Pegar Treinos
                        SerieTransaction serieTransaction = new SerieTransaction(activity, 0, user, false);
                        // This and the later fetches return "OK" or an error string. Any other
                        // string is passed straight to onPostExecute and ends the login there, so
                        // later steps do not run.
                        String result = serieTransaction.getTrainings();
                        if (!result.equals("OK"))
                            return result;

                        // Enviar o historico local nao sincronizado
                        // com a chave do usuario anterior
                        TableHistory history = new TableHistory(activity);
                        // History left by a previous account is uploaded with a User that carries
                        // only the old key. If one upload fails, the method returns at once. The
                        // history is then not deleted and the key is kept, so the next login tries
                        // again.
                        String oldApiKey = shared.getStringFromShared("oldUser_apiKey", "");
                        if (oldApiKey.length() > 0) {
                            int historyCount = history.getNotSyncHistoryCount();
                            if (historyCount > 0) {
                                User oldUser = new User();
                                oldUser.setApiKey(oldApiKey);
                                List<History> notSyncList = history.getAllNotSyncHistory();
                                for (History item : notSyncList) {
                                    SyncTransaction syncTransaction = new SyncTransaction(oldUser, item, activity);
                                    String apiResult = syncTransaction.sendHistory();
                                    if (!apiResult.equals("OK"))
                                        return apiResult;
                                }
                            }
                        }
                        // Apagar o historico local
                        history.deleteAllHistory();
                        // Limpar shared para nao fazer mais nada desnecessario
                        shared.saveStringToShared("oldUser_apiKey", "");
                        // Pegar Historico de Treino
                        HistoryTransaction historyTransaction = new HistoryTransaction(activity, user);
                        result = historyTransaction.getHistory();
                        if (!result.equals("OK"))
                            return result;
                        // Pegar Perfil
                        ProfileTransaction profileTransaction = new ProfileTransaction(activity, user);
                        result = profileTransaction.getProfile();
                        if (!result.equals("OK"))
                            return result;

                        // Pegar Chat
                        ChatTransaction chatTransaction = new ChatTransaction(activity, user);
                        result = chatTransaction.getChat();
                        if (!result.equals("OK"))
                            return result;

                        return "OK";
                    }

                } else {
                    return "empty";
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "UEE";
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return "CPE";
            } catch (IOException e) {
                e.printStackTrace();
                return "IOE";
            } catch (JSONException e) {
                e.printStackTrace();
                return "JNE";
            } finally {
                // Runs on every exit from the try, including the early returns for error codes and
                // the final "OK".
                client.getConnectionManager().shutdown();
            }
        } else {
            return "NET";
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        fecharProgress();
        // Cleared before branching on the result, so it is reset on failures as well as on
        // success.
        shared.saveBooleanToShared("isUpdating", false);
        if (result.equals("OK")) {
            callBack.callback();
        } else if (result.equals("empty")) {
            AndroidUtils.alertDialog(activity, "Falha ao realizar login.\nTente novamente mais tarde.");
        } else if (result.equals("operator")) {
            AndroidUtils.alertDialog(activity, "Falha ao realizar login.\nOperador não possui acesso ao aplicativo.");
        } else if (result.equals("NET")) {
            AndroidUtils.alertDialog(activity, "Verifique a sua conexão com a internet.");
        } else if (result.equals("500")) {
            AndroidUtils.alertDialog(activity, "Usuário ou senha incorretos.\nTente novamente.");
        } else if (result.equals("501")) {
            AndroidUtils.alertDialog(activity, "Usuário não pertence a essa aplicação.");
        } else if (result.equals("NOTTREAINEE")) {
            AndroidUtils.alertDialog(activity, "Você é um treinador.\nUtilize o aplicativo oficial FitCoach\npara gerenciar seus alunos.");

        } else {
            // Covers UEE, CPE, IOE, JNE, unknown server error codes and any non-OK string returned
            // by the sync steps.
            AndroidUtils.alertDialog(activity, "Falha ao realizar login.\nVerifique a sua conexão com a internet.");
        }

    }

    /**
     * Builds a dialog that touches outside cannot dismiss. A build or show failure is logged and
     * swallowed so the login still proceeds.
     */
    private void abrirProgress() {
        if (!isShowing) {
            isShowing = true;
            try {
                dialog = new MaterialDialog.Builder(activity)
                        .content(R.string.txt_signing_in)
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

    /**
     * isShowing is reset before dismissing, so a dismiss that throws is not retried by a later
     * call.
     */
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

    public interface LoginCallback {
        public void callback();
    }
}
