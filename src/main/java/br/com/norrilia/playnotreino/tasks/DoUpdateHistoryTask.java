/*
 * Runs a history sync in the background behind an indeterminate progress dialog, then reports the
 * outcome on the UI thread. onPreExecute shows the dialog, and doInBackground checks the server
 * with AndroidUtils.isServerOK before asking HistoryTransaction for the history, turning failures
 * into short result codes. onPostExecute closes the dialog and clears the shared "isUpdating"
 * flag, then either toasts and invokes the callback on "OK" or shows an alert.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.objects.User;
import br.com.norrilia.playnotreino.transaction.HistoryTransaction;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;

import org.json.JSONException;

public class DoUpdateHistoryTask extends AsyncTask<Void, Void, String>
{
	private static final String TAG = DoUpdateHistoryTask.class.getSimpleName();

	private Activity activity;
	private SharedUtils shared;
	private DoUpdateCallBack call;
	private User user;

	private MaterialDialog dialog;
	/**
	 * Guards abrirProgress and fecharProgress so the dialog is shown at most once and is dismissed
	 * only if it was opened.
	 */
	private boolean isShowing = false;

	public DoUpdateHistoryTask(Activity activity, User u, DoUpdateCallBack call)
	{
		this.activity = activity;
		user = u;
		this.shared = new SharedUtils(activity);
		this.call = call;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		this.abrirProgress();
	}

	@Override
	protected String doInBackground(Void... params)
	{
		// Returns "NET" without building a transaction when the server check fails, so
		// onPostExecute shows the shorter connection alert.
		if(!AndroidUtils.isServerOK())
		{
			return "NET";
		}

		try
		{
			HistoryTransaction transaction = new HistoryTransaction(activity, user);
			String code = transaction.getHistory();

			// Any code other than "OK" is passed through unchanged, and onPostExecute treats every
			// such value as a failure.
			if(code.equals("OK"))
			{
				return "OK";
			}else
			{
				return code;
			}
		} catch (IOException e1)
		{
			// IO and JSON failures are reduced to "IOE" and "JNE", and both land in the generic
			// alert branch of onPostExecute.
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
		
		// Cleared on every outcome, after the dialog is closed and before the result is inspected.
		shared.saveBooleanToShared("isUpdating", false);
		
		if(result.equals("OK"))
		{	
			// onPostExecute already runs on the UI thread, so runOnUiThread executes the toast
			// immediately.
			activity.runOnUiThread(new Runnable()
			{		
				@Override
				public void run()
				{
					Toast.makeText(activity, "HISTÓRICO ATUALIZADO!", Toast.LENGTH_SHORT).show();	
				}
			});

			// The callback runs only on success; failures end with an alert and no callback.
			call.back();
		}else
		{
			// "empty" and every unrecognised code show the same sync message; only "NET" gets
			// different text.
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
				dialog = new MaterialDialog.Builder(activity)
						.content(R.string.txt_sync_history)
						.progress(true, 0)
						.widgetColorRes(R.color.colorPrimary)
						.canceledOnTouchOutside(false)
						.build();

				dialog.show();
			} catch (Throwable ex) {
				UtilLog.LOGE(TAG, ex.getMessage(), ex);
			}
		}
	}

	private void fecharProgress() 
	{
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
	
	/**
	 * Implemented by callers to react after a successful sync; invoked from onPostExecute on the
	 * UI thread.
	 */
	public interface DoUpdateCallBack
	{
		void back();
	}

}
