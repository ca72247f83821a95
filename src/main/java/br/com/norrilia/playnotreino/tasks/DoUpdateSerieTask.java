/*
 * Fetches training series from the server in the background, choosing one of three
 * SerieTransaction calls by training type, then records the sync date and notifies the caller. The
 * progress dialog is optional: onPreExecute opens it only when showDialog is true, and
 * fecharProgress does nothing when it was never opened because isShowing stays false.
 * doInBackground maps reachability and exceptions to result codes. onPostExecute clears the shared
 * "isUpdating" flag and, on "OK", writes the current date through TableUpdate, toasts and calls
 * back, otherwise shows an alert.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.database.TableUpdate;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.transaction.SerieTransaction;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;

import org.json.JSONException;

public class DoUpdateSerieTask extends AsyncTask<Void, Void, String>
{
	private static final String TAG = DoUpdateSerieTask.class.getSimpleName();

	private Activity activity;
	private SharedUtils shared;
	private DoUpdateCallBack call;
	/**
	 * mHistory is handed unchanged to the SerieTransaction constructor.
	 */
	private boolean showDialog, mHistory;
	/**
	 * mTrainingType picks the transaction method in doInBackground; mTrainingId goes to the
	 * SerieTransaction constructor.
	 */
	private int mTrainingId, mTrainingType;
	private User user;

	private MaterialDialog dialog;
	private boolean isShowing = false;

	/**
	 * Callers must pass the training type before the id, and showDialog last, after the callback.
	 */
	public DoUpdateSerieTask(Activity activity, int trainingType, int trainingId, User u, boolean history, DoUpdateCallBack call, boolean showDialog)
	{
		this.activity = activity;
		user = u;
		this.shared = new SharedUtils(activity);
		this.call = call;
		this.showDialog = showDialog;
		mHistory = history;
		mTrainingType = trainingType;
		mTrainingId = trainingId;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if(showDialog)
			this.abrirProgress();
	}

	@Override
	protected String doInBackground(Void... params)
	{
		if(!AndroidUtils.isServerOK())
		{
			return "NET";
		}

		try
		{
			// Starts empty so that a training type other than 1, 2 or 3 skips every call and
			// returns "", which onPostExecute sends to the generic alert.
			String code = "";
			SerieTransaction transaction = new SerieTransaction(activity, mTrainingId, user, mHistory);

			// Type 1 calls getTrainings, type 3 getPrateleiraTrainings and type 2
			// getAssessoriaTrainings; for example, a task built with type 3 never touches the
			// other two methods.
			if(mTrainingType == 1)
				code = transaction.getTrainings();
			else if(mTrainingType == 3)
				code = transaction.getPrateleiraTrainings();
			else if(mTrainingType == 2)
				code = transaction.getAssessoriaTrainings();

			if(code.equals("OK"))
			{
				return "OK";
			}else
			{
				return code;
			}
		} catch (IOException e1)
		{
			// IO and JSON failures become "IOE" and "JNE", both shown with the generic sync alert.
			e1.printStackTrace();
			return "IOE";
		} catch (JSONException e2)
		{
			e2.printStackTrace();
			return "JNE";
		}
	}
	
	@Override
	protected void onPostExecute(String result)
	{		
		super.onPostExecute(result);
		this.fecharProgress();
		
		// Cleared on every outcome, whether or not the dialog was shown.
		shared.saveBooleanToShared("isUpdating", false);
		
		if(result.equals("OK"))
		{	
			UtilLog.LOGD(TAG, "2 ID: " + user.getServerid());

			TableUpdate tu = new TableUpdate(activity);
			// Runs only on success; the logged number is whatever updateTrainingDate returns for
			// the current date.
			int updated = tu.updateTrainingDate(AndroidUtils.getCurrentDate());
			UtilLog.LOGD(TAG, "[trainee] status data trainee update = " + updated);

			activity.runOnUiThread(new Runnable()
			{		
				@Override
				public void run()
				{
					Toast.makeText(activity, "TREINO ATUALIZADO!", Toast.LENGTH_SHORT).show();	
				}
			});

			// Reached only on "OK"; failures end with an alert and no callback.
			call.back();
		}else
		{
			// "empty" and any unrecognised code share one message; only "NET" gets the
			// connection-only text.
			if(result.equals("empty"))
			{
				AndroidUtils.alertDialog(activity, "Não foi possível sincronizar. \nVerifique a sua conexão com a internet.");
			}else if(result.equals("NET"))
			{
				AndroidUtils.alertDialog(activity, "Verifique a sua conexão com a internet.");
			}else
			{
				AndroidUtils.alertDialog(activity, "Não foi possível sincronizar. \nVerifique a sua conexão com a internet.");
			}
		}
	}
	
	private void abrirProgress() 
	{
		if (!this.isShowing) {
			this.isShowing = true;

			try {
				// Built with cancelable(false) as well, so neither an outside touch nor the back
				// key closes it; only fecharProgress does.
				dialog = new MaterialDialog.Builder(activity)
						.content(R.string.txt_updating_training)
						.progress(true, 0)
						.widgetColorRes(R.color.colorPrimary)
						.canceledOnTouchOutside(false)
						.cancelable(false)
						.build();

				dialog.show();
			} catch (Throwable ex) {
				// Failures are logged and swallowed; isShowing stays true, so fecharProgress still
				// checks dialog for null.
				UtilLog.LOGE(TAG, ex.getMessage(), ex);
			}
		}
	}

	private void fecharProgress() 
	{
		// When showDialog was false this flag is still false, so nothing is dismissed.
		if (this.isShowing) {
			this.isShowing = false;
			
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Throwable ex) {
				UtilLog.LOGE(TAG, ex.getMessage(), ex);	
			}
		}
	}
	
	/**
	 * Implemented by callers to react after a successful update; invoked only on "OK".
	 */
	public interface DoUpdateCallBack
	{
		void back();
	}

}
