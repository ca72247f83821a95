/*
 * Downloads every featured image into memory first and only then swaps the whole set into the
 * folder for this display. Because of that order, a failed download never replaces the old images.
 * After the files are written, every Featured row is flagged as verified, which marks the download
 * as complete.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;

import br.com.norrilia.playnotreino.database.TableFeatured;
import br.com.norrilia.playnotreino.objects.Featured;
import br.com.norrilia.playnotreino.utils.ImageUtils;
import br.com.norrilia.playnotreino.utils.UtilDisplay;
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

public class DownloadFeaturedTransaction {

	private static final String TAG = DownloadFeaturedTransaction.class.getSimpleName();

	private Activity eActivity;
	private String[] urls;

	public DownloadFeaturedTransaction(Activity a, String[] urls) {
		this.eActivity = a;
		this.urls = urls;
	}

	/**
	 * Replaces the images of the folder FragmentHome animates with the downloaded ones and marks
	 * the Featured row as verified. The folder is always returned; if any download fails the old
	 * images stay and the row stays unverified, so the next check tries again.
	 */
	public File getFeatured() throws IOException {

		// The folder ends with "android_" plus the value UtilDisplay reports for this device, so
		// each display variant keeps its own set of images.
		File folder = new File(eActivity.getFilesDir().getPath() + "/destaques/android_" + new UtilDisplay().getDisplay(eActivity));
		List<byte[]> images = new ArrayList<byte[]>();

		for (String url : urls) {
			try {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
				HttpResponse response = client.execute(new HttpGet(url));
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
				}
				images.add(EntityUtils.toByteArray(response.getEntity()));
			} catch (Exception e) {
				UtilLog.LOGE(TAG, "Erro ao baixar " + url, e);
				// Returning here, before the delete below, is what keeps the previous images and
				// the unverified flag when any single URL fails.
				return folder;
			}
		}

		new ImageUtils().delete(folder.getPath());
		folder.mkdirs();
		// images holds exactly one entry per URL, in the same order, because the loop above adds
		// for each URL or returns early. Each file is named after the text that follows the last
		// '/', so ".../banner1.png" becomes "banner1.png". A URL without a '/' gives -1 + 1 = 0
		// and uses the whole string.
		for (int i = 0; i < urls.length; i++) {
			FileOutputStream out = new FileOutputStream(new File(folder, urls[i].substring(urls[i].lastIndexOf('/') + 1)));
			out.write(images.get(i));
			out.close();
		}

		TableFeatured table_featured = new TableFeatured(eActivity);
		// Every row is marked, not just the first. An IOException while writing files is thrown
		// before this point and leaves the rows unverified.
		for (Featured featured : table_featured.getAllFeatured()) {
			featured.setIsVerified(1);
			table_featured.updateFeatured(featured);
		}
		UtilLog.LOGD(TAG, urls.length + " imagens em " + folder);
		return folder;
	}
}
