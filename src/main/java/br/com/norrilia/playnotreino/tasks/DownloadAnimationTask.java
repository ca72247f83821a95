/*
 * Downloads animation files for a set of URLs in the background while an optional ProgressBar is
 * visible, then hands the resulting list to the callback. DownloadAnimationTransaction does the
 * download; an IOException yields "ERR" and a toast.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.norrilia.playnotreino.transaction.DownloadAnimationTransaction;

import java.io.IOException;
import java.util.List;

public class DownloadAnimationTask extends AsyncTask<Void, Void, String> {

	/**
	 * Set only when getAnimation succeeds; after an IOException it stays null, and the callback
	 * receives that null.
	 */
	private List<String> folder;
	private Activity eActivity;
	private ProgressBar progress;
	private String[] urls;
	private AnimationCallback call;
	private static final String TAG = "DownloadTask";

	public DownloadAnimationTask(Activity eActivity, String[] urls, ProgressBar progress, AnimationCallback call) {
		this.eActivity = eActivity;
		this.urls = urls;
		this.progress = progress;
		this.call = call;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.i(TAG, "baixando...");

		// The ProgressBar may be null; it is made visible here and hidden again in onPostExecute.
		if(progress != null)
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(Void... params) {
		DownloadAnimationTransaction transaction = new DownloadAnimationTransaction(eActivity, urls);

		try {
			folder = transaction.getAnimation();
			return "OK";
		} catch (IOException e1) {
			e1.printStackTrace();
			// Only IOException is caught; it becomes "ERR", which triggers the error toast.
			return "ERR";
		}
	}
	
	@Override
	protected void onPostExecute(String result) {		
		super.onPostExecute(result);
		
		if(progress != null)
		progress.setVisibility(View.INVISIBLE);

		// Called on both outcomes, before the result is checked, so callers must handle a null
		// list.
		call.callback(folder);
		
		if(result.equals("OK")){
			Log.i(TAG, "download concluido");
		}else{
			Toast.makeText(eActivity, "Erro ao baixar animação", Toast.LENGTH_SHORT).show();
		}
	}
	
	public interface AnimationCallback {
		void callback(List<String> result);
	}
}
