/*
 * Downloads featured images for the given URLs in the background through
 * DownloadFeaturedTransaction and passes the resulting folder to the callback. There is no UI;
 * outcomes are only logged.
 */
package br.com.norrilia.playnotreino.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.norrilia.playnotreino.transaction.DownloadFeaturedTransaction;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.File;
import java.io.IOException;

public class DownloadFeaturedTask extends AsyncTask<Void, Void, String>
{
	private static final String TAG = DownloadFeaturedTask.class.getSimpleName();

	/**
	 * Assigned only when getFeatured succeeds; it stays null after an IOException.
	 */
	private File folder;
	private Activity eActivity;
	private DownloadCallback call;
	private String[] urls;

	public DownloadFeaturedTask(Activity eActivity, String[] urls, DownloadCallback call)
	{
		this.eActivity = eActivity;
		this.urls = urls;
		this.call = call;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		UtilLog.LOGD(TAG, "baixando imagens de destaque...");
	}

	@Override
	protected String doInBackground(Void... params)
	{
		DownloadFeaturedTransaction transaction = new DownloadFeaturedTransaction(eActivity, urls);

		try
		{
			folder = transaction.getFeatured();
			return "OK";
		} catch (IOException e)
		{
			e.printStackTrace();
			// IOException is the only failure caught; it becomes "ERR", which is only logged.
			return "ERR";
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// Clears the shared "isUpdating" flag on both outcomes before the callback runs, and the
		// callback always fires with folder, which may be null.
		new SharedUtils(eActivity).saveBooleanToShared("isUpdating", false);
		call.callback(folder);

		if(result.equals("OK")) {
			UtilLog.LOGD(TAG, "download OK");
		} else {
			UtilLog.LOGE(TAG, "download ERROR");
		}
	}

	public interface DownloadCallback
	{
		void callback(File result);
	}
}
