/*
 * Fetches exercise images into a cache folder under the app's files directory and returns their
 * local paths, in the order of the given URLs. Each URL maps to a file named after its
 * String.hashCode, so a URL that is already cached is not downloaded again.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;

import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class DownloadAnimationTransaction {

	private static final String TAG = DownloadAnimationTransaction.class.getSimpleName();

	private Activity eActivity;
	private String[] urls;

	public DownloadAnimationTransaction(Activity a, String[] urls) {
		this.eActivity = a;
		this.urls = urls;
	}

	/**
	 * Returns the local paths of the images, cached in files/exercises_cache by URL. An empty URL
	 * or a failed download is skipped, so the list may be shorter than urls but is never null.
	 */
	public List<String> getAnimation() throws IOException {

		List<String> paths = new ArrayList<String>();
		File folder = new File(eActivity.getFilesDir(), "exercises_cache");
		// mkdirs returns false when the folder already exists, and that result is ignored on
		// purpose.
		folder.mkdirs();

		for (String url : urls) {
			if (url == null || url.length() == 0) {
				continue;
			}
			// Example: a URL whose hashCode is -1234 is stored as the file "-1234" and is found
			// there on the next call.
			File file = new File(folder, String.valueOf(url.hashCode()));
			try {
				if (!file.exists()) {
					DefaultHttpClient client = new DefaultHttpClient();
					HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
					HttpResponse response = client.execute(new HttpGet(url));
					// A non-200 status is turned into an IOException so that it lands in the catch
					// below and skips only this URL instead of ending the loop.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					}
					FileOutputStream out = new FileOutputStream(file);
					out.write(EntityUtils.toByteArray(response.getEntity()));
					out.close();
				}
				// Added only after the file existed or was fully written, so every returned path
				// names a file that is on disk.
				paths.add(file.getAbsolutePath());
			} catch (Exception e) {
				UtilLog.LOGE(TAG, "Erro ao baixar " + url, e);
			}
		}
		return paths;
	}
}
