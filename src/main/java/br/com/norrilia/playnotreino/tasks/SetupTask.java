/*
 * Runs the first-time configuration on a background thread: an optional progress dialog, a POST
 * identifying the app, saving the returned feature flags and blog URL to shared preferences, then
 * a fixed sequence of downloads that fill local data. The result code is only logged; the callback
 * takes no argument, so the caller cannot tell OK from failure.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.rss.SimpleRss2Parser;
import br.com.norrilia.playnotreino.transaction.BlogTransaction;
import br.com.norrilia.playnotreino.transaction.ClassScheduleTransaction;
import br.com.norrilia.playnotreino.transaction.FeaturedTransaction;
import br.com.norrilia.playnotreino.transaction.InappTrainingTransaction;
import br.com.norrilia.playnotreino.transaction.TrainerInfoTransaction;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Primeira execucao: configuracoes do app, destaques, personal, blog, grade de aulas e loja.
 * The callback fires on every outcome, offline included; what setup missed comes later through
 * MainActivity's update check.
 */
public class SetupTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = SetupTask.class.getSimpleName();

	private Activity activity;
	private boolean showDialog;
	private SetupCallback call;
	private MaterialDialog dialog;

	public SetupTask(Activity activity, boolean showDialog, SetupCallback call) {
		this.activity = activity;
		this.showDialog = showDialog;
		this.call = call;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			dialog = new MaterialDialog.Builder(activity)
					.content("Configurando o aplicativo…")
					.progress(true, 0)
					.widgetColorRes(R.color.colorPrimary)
					.canceledOnTouchOutside(false)
					.build();
			dialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		// Both the local network check and the server check have to pass; otherwise nothing is
		// requested and the result is NET.
		if (!AndroidUtils.isNetworkAvailable(activity) || !AndroidUtils.isServerOK()) {
			return "NET";
		}
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpPost post = new HttpPost("https://fitness-api.example/api/setup");
			List<NameValuePair> urlParameters = new ArrayList<NameValuePair>(1);
			urlParameters.add(new BasicNameValuePair("app", "YOUR_APP_ID"));
			post.setEntity(new UrlEncodedFormEntity(urlParameters));
			HttpResponse response = client.execute(post);
			if (response == null) {
				return "empty";
			}
			JSONObject jobReturn = new JSONObject(EntityUtils.toString(response.getEntity()));
			if (1 == jobReturn.optInt("response_error")) {
				// A server error returns before any preference is saved or any download runs.
				return jobReturn.optString("response_error_code");
			}

			SharedUtils shared = new SharedUtils(activity);
			// optInt and optString default to 0 and an empty string, so a reply missing these keys
			// stores 0 for each flag and an empty BlogUrl.
			shared.saveIntToShared("ChatHas", jobReturn.optInt("response_chat_has"));
			shared.saveIntToShared("BlogHas", jobReturn.optInt("response_blog_has"));
			shared.saveIntToShared("ClassScheduleHas", jobReturn.optInt("response_classschedule_has"));
			shared.saveStringToShared("BlogUrl", jobReturn.optString("response_blog_url"));

			// The downloads run in this order and the first one to throw skips the rest: if the
			// feed parse throws, class schedule and in-app training are not fetched, while the
			// featured, trainer and blog data already stored remain.
			new FeaturedTransaction(activity).getFeatured();
			new TrainerInfoTransaction(activity).getTrainerInfo();
			new BlogTransaction(activity).getBlog();
			// As in DoUpdateTask, an empty BlogUrl falls back to the default feed.
			String blogUrl = shared.getStringFromShared("BlogUrl", "");
			new SimpleRss2Parser(activity, "".equals(blogUrl) ? "https://news.example/feed" : blogUrl).doParser();
			new ClassScheduleTransaction(activity).getClassSchedule();
			new InappTrainingTransaction(activity).get();
			return "OK";
		} catch (Exception e) {
			UtilLog.LOGE(TAG, e.getMessage(), e);
			// Any exception, from the setup request or any download, ends the task with ERROR.
			return "ERROR";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The dialog is only built when showDialog was true, hence the null check.
		if (dialog != null) {
			dialog.dismiss();
		}
		UtilLog.LOGD(TAG, "Setup: " + result);
		call.callback();
	}

	public interface SetupCallback {
		void callback();
	}
}
