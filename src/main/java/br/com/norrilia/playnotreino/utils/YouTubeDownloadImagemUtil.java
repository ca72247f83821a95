/*
 * Loads thumbnail images from URLs into ImageViews. While an image loads, the view and the
 * optional play icon are hidden and a progress bar is shown. Public download calls either show a
 * bitmap already in the in-memory map, or push a request onto a shared stack and start one
 * background thread on first use. That thread pops requests newest first and reads each image from
 * a file cache under the app's files directory, or else from the network. It stores the result in
 * the map and posts it to the UI thread only if the view's tag still holds that URL.
 */
package br.com.norrilia.playnotreino.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class YouTubeDownloadImagemUtil
{
	private static final String TAG = "YouTubeDownloadImagemUtil";
	
	public static final boolean LOG_ON = false;

	/**
	 * Lower bound in pixels for the size-halving loop in getBitmap(File); defaults to
	 * TAMANHO_IMAGEM.
	 */
	private int tamanhoImagem;

	/**
	 * Used only to decode the placeholder resource when a download fails.
	 */
	private Context extContext;

	/**
	 * Stays null when the constructor receives a null context.
	 */
	private File cacheDir;
	// Shared by the UI thread and the download thread.
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * Pending requests, shared with threadDownload; every access to its stack synchronizes on that
	 * stack.
	 */
	private FilaDownload fila;
	/**
	 * A single worker per instance, created here but started lazily by the first queued request.
	 */
	private ThreadDownload threadDownload = new ThreadDownload();
	
	private static int TAMANHO_IMAGEM = 100;

	public YouTubeDownloadImagemUtil(Context context)
	{
		this(context, TAMANHO_IMAGEM);
	}

	public YouTubeDownloadImagemUtil(Context context, int tamanhoImagem)
	{
		this.tamanhoImagem = tamanhoImagem;
		fila = new FilaDownload();

		// One step below normal priority, so image downloads compete less with the UI thread.
		threadDownload.setPriority(Thread.NORM_PRIORITY - 1);

		extContext = context;
		if (context != null)
		{
			/*
			 * Find the dir to save cached images
			 */
			String cachePath = context.getFilesDir().getAbsolutePath() + File.separator + "/youtube_cache";
			UtilLog.LOGD(TAG, "cache: " + cachePath);
			cacheDir = new File(cachePath);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		}
	}
	

	/**
	 * On a cache hit the bitmap is shown at once; otherwise the view is tagged with the url and
	 * hidden, the progress bar is shown, and the request is queued. Any of the views may be null.
	 */
	public void download(Activity activity, String url, ImageView imageView, ProgressBar progress, ImageView iconPlay, int placeholder)
	{
		if (url == null)
			return;

		if (cache.containsKey(url))
		{
			final Bitmap bitmap = getBitmap(url);
			if (imageView != null)
				imageView.setVisibility(View.VISIBLE);
			if (iconPlay != null)
				iconPlay.setVisibility(View.VISIBLE);
			if (progress != null)
				progress.setVisibility(View.INVISIBLE);
			if (imageView != null)
				imageView.setImageBitmap(bitmap);
		}
		else
		{
			// The worker compares this tag with the request url before touching the view, so a
			// recycled view that was re-tagged for another url is not overwritten.
			if (imageView != null)
				imageView.setTag(url);
			if (imageView != null)
				imageView.setVisibility(View.INVISIBLE);
			if (iconPlay != null)
				iconPlay.setVisibility(View.INVISIBLE);
			if (progress != null)
				progress.setVisibility(View.VISIBLE);
			preparaDownloadImagem(url, activity, imageView, progress, iconPlay, placeholder);
		}
	}
	
	/**
	 * Same flow as download, but bgImageView receives the same bitmap, on both the cached path and
	 * the worker path.
	 */
	public void downloadSetBg(Activity activity, String url, ImageView imageView, ProgressBar progress, ImageView iconPlay, ImageView bgImageView, int placeholder)
	{
		if (url == null)
			return;

		if (cache.containsKey(url))
		{
			final Bitmap bitmap = getBitmap(url);
			if (imageView != null)
				imageView.setVisibility(View.VISIBLE);
			if (iconPlay != null)
				iconPlay.setVisibility(View.VISIBLE);
			if (progress != null)
				progress.setVisibility(View.INVISIBLE);
			if (imageView != null)
				imageView.setImageBitmap(bitmap);
			if (bgImageView != null)
				bgImageView.setImageBitmap(bitmap);
		}
		else
		{
			if (imageView != null)
				imageView.setTag(url);
			// Only imageView's tag decides whether the worker delivers, so this tag alone has no
			// effect on the worker's check.
			if (bgImageView != null)
				bgImageView.setTag(url);
			if (imageView != null)
				imageView.setVisibility(View.INVISIBLE);
			if (iconPlay != null)
				iconPlay.setVisibility(View.INVISIBLE);
			if (progress != null)
				progress.setVisibility(View.VISIBLE);
			preparaDownloadImagemSetBg(url, activity, imageView, progress, iconPlay, bgImageView, placeholder);
		}
	}

	/**
	 * imageView must not be null, and progress must not be null when the url is already in the
	 * map, since that branch calls both without checks.
	 */
	public void download(Activity activity, String url, ImageView imageView, ProgressBar progress, int placeholder)
	{
		if (url == null)
			return;

		if (cache.containsKey(url))
		{
			final Bitmap bitmap = getBitmap(url);
			imageView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			imageView.setTag(url);
			preparaDownloadImagem(url, activity, imageView, progress, placeholder);
			imageView.setVisibility(View.INVISIBLE);
			if (progress != null)
				progress.setVisibility(View.VISIBLE);
		}
	}

	private void preparaDownloadImagem(String url, Activity activity, ImageView imageView, ProgressBar progress, int placeholder)
	{
		// Drops requests already queued for this view, so only its latest url is fetched.
		fila.zerar(imageView);
		ImagemDownload imgd = new ImagemDownload(url, imageView, progress, placeholder);
		// The push and notifyAll share the lock that the worker waits on, which wakes it if it
		// sleeps on an empty stack.
		synchronized (fila.imgs)
		{
			fila.imgs.push(imgd);
			fila.imgs.notifyAll();
		}

		// Inicia thread, se ela ainda nao foi iniciada
		if (threadDownload.getState() == Thread.State.NEW)
			threadDownload.start();
	}

	private void preparaDownloadImagem(String url, Activity activity, ImageView imageView, ProgressBar progress, ImageView iconPlay, int placeholder)
	{
		fila.zerar(imageView);
		ImagemDownload imgd = new ImagemDownload(url, imageView, progress, iconPlay, placeholder);
		synchronized (fila.imgs)
		{
			fila.imgs.push(imgd);
			fila.imgs.notifyAll();
		}

		// Inicia thread, se ela ainda nao foi iniciada
		if (threadDownload.getState() == Thread.State.NEW)
			threadDownload.start();
	}
	
	private void preparaDownloadImagemSetBg(String url, Activity activity, ImageView imageView, ProgressBar progress, ImageView iconPlay, ImageView bgImageView, int placeholder)
	{
		fila.zerar(imageView);
		ImagemDownload imgd = new ImagemDownload(url, imageView, progress, iconPlay, bgImageView, placeholder);
		synchronized (fila.imgs)
		{
			fila.imgs.push(imgd);
			fila.imgs.notifyAll();
		}

		// Inicia thread, se ela ainda nao foi iniciada
		if (threadDownload.getState() == Thread.State.NEW)
			threadDownload.start();
	}

	/**
	 * Checks the memory map first, then the disk file named after the url's hashCode. A disk hit
	 * is not put into the map here.
	 */
	public Bitmap getBitmap(String url)
	{
		if (url == null)
			return null;

		Bitmap bm = cache.get(url);
		if (bm == null)
		{
			// The file name is the decimal hashCode and can be negative, so two urls with equal
			// hash codes share one file.
			bm = getBitmap(new File(cacheDir, String.valueOf(url.hashCode())));
			if (bm != null)
				return bm;
		}
		return bm;
	}

	/**
	 * Returns null when the file does not exist. Other decode failures surface as whatever
	 * BitmapFactory returns.
	 */
	private Bitmap getBitmap(File file)
	{
		try
		{
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// With inJustDecodeBounds only outWidth and outHeight are filled; no pixel memory is
			// allocated.
			BitmapFactory.decodeStream(new FileInputStream(file), null, o);

			int width = o.outWidth;
			int height = o.outHeight;
			// Halves both sides while each half stays at or above tamanhoImagem. For example,
			// 480x360 with a bound of 100 gives 240x180, then stops because 90 < 100.
			while (true)
			{
				if ((width / 2 >= tamanhoImagem) && (height / 2 >= tamanhoImagem))
				{
					width /= 2;
					height /= 2;
				}
				else
					break;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, o2);
			return bitmap;
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * @param url
	 *            endereço da imagem
	 * @return bitmap da imagem baixada
	 */
	private Bitmap downloadBitmap(String url, int placeHolder)
	{
		if (url == null)
			return null;

		// Same naming rule as getBitmap(String), so a file written here is found there later.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		// from disk cache
		Bitmap b = getBitmap(f);
		if (b != null)
			return b;

		// from web
		try
		{
			// The response is written to the cache file first and then decoded from that file, so
			// later calls can read it from disk.
			InputStream is = new URL(url).openStream();
			OutputStream os = new FileOutputStream(f);
			CopiaStream(is, os);
			os.close();
			return getBitmap(f);
		}
		catch (Exception ex)
		{
			UtilLog.LOGE(TAG, ex.getMessage(), ex);
			// On any failure the placeholder resource is decoded and a partly written file is
			// dropped from the disk cache.
			f.delete();
			return BitmapFactory.decodeResource(extContext.getResources(), placeHolder);
		}
	}

	/**
	 * Copia o conteudo de um stream para outro
	 */
	private void CopiaStream(InputStream is, OutputStream os) throws IOException
	{
		// Copies in 1024-byte chunks until read returns -1; a read of 0 bytes just loops again.
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		while (true)
		{
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}
	
	/**
	 * Ends the worker at its next wait or at its interrupted check. Later requests do not restart
	 * it, because start() runs only while the thread is in the NEW state.
	 */
	public void stopThread()
	{
		threadDownload.interrupt();
	}

	/**
	 * Empties the memory map and deletes every file directly inside cacheDir.
	 */
	public void limparCache()
	{
		cache.clear();
		File[] files = cacheDir.listFiles();
		for (File f : files)
			f.delete();
	}

	/**
	 * Modo Honeycomb (Android 3.0)?
	 * 
	 * @return boolean (true - se for honeycomb; false -> cc)
	 */
	public static boolean isAndroid3()
	{
		// Build.VERSION.SDK is the API level as a string.
		return Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB;
	}

	/* Thread de controle de download de imagens */
	class ThreadDownload extends Thread
	{

		@Override
		public void run()
		{
			while (true)
			{
				try
				{
					// Wait; the size is checked under the lock, so a push cannot slip in before the wait
					synchronized (fila.imgs)
					{
						// wait() releases the lock until a producer's notifyAll. An interrupt
						// during the wait throws and ends the loop.
						if (fila.imgs.size() == 0)
							fila.imgs.wait();
					}

					// Download
					if (fila.imgs.size() != 0)
					{
						ImagemDownload img;
						synchronized (fila.imgs)
						{
							// Stack.pop takes the most recently pushed request, so the newest view
							// on screen loads first.
							img = fila.imgs.pop();
						}
						// For a failed download this is the decoded placeholder, so the
						// placeholder is also stored in the map under that url.
						final Bitmap bitmap = downloadBitmap(img.url, img.placeholder);
						cache.put(img.url, bitmap);
						Object tag = img.imageView.getTag();
						// If the view was re-tagged after this request was queued, the bitmap
						// stays cached but is not shown.
						if (tag != null && tag.toString().equals(img.url))
						{
							((Activity) img.imageView.getContext()).runOnUiThread(new Runnable()
							{
								// getContext() is cast to Activity, so the view must belong to an
								// Activity. If the bitmap is null, the views keep their loading
								// state.
								public void run()
								{
									if (bitmap != null)
									{
										img.imageView.setImageBitmap(bitmap);
										img.imageView.setVisibility(View.VISIBLE);
										if (img.playIcon != null)
											img.playIcon.setVisibility(View.VISIBLE);
										if (img.progress != null)
											img.progress.setVisibility(View.INVISIBLE);
										if (img.background != null)
											img.background.setImageBitmap(bitmap);
									}
								}
							});
						}
					}

					// Thread.interrupted() also clears the flag, so an interrupt that arrives
					// between downloads still stops the loop here.
					if (Thread.interrupted())
						break;
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
		}
	}

	// Objeto Controlador da Fila de Download
	class FilaDownload
	{
		/**
		 * Used as LIFO by the worker and scanned by index in zerar; both hold its monitor.
		 */
		private Stack<ImagemDownload> imgs = new Stack<ImagemDownload>();

		public void zerar(ImageView view)
		{
			// i advances only when nothing is removed, since remove(i) shifts the next element
			// into slot i. The lock keeps the download thread from popping meanwhile.
			synchronized (imgs)
			{
				for (int i = 0; i < imgs.size();)
				{
					if (imgs.get(i).imageView == view)
						imgs.remove(i);
					else
						i++;
				}
			}
		}
	}

	// Imagem Download Principal
	private class ImagemDownload
	{
		/**
		 * Fields that a constructor does not set stay null, and the worker skips null playIcon and
		 * background.
		 */
		public String url;
		public ImageView imageView;
		public ProgressBar progress;
		public ImageView playIcon;
		public int placeholder;
		public ImageView background;

		public ImagemDownload(String url, ImageView imageView, ProgressBar progress, int placeholder)
		{
			this.url = url;
			this.placeholder = placeholder;
			this.imageView = imageView;
			this.progress = progress;
		}

		public ImagemDownload(String url, ImageView imageView, ProgressBar progress, ImageView iconPlay, int placeholder)
		{
			this.url = url;
			this.placeholder = placeholder;
			this.imageView = imageView;
			this.progress = progress;
			this.playIcon = iconPlay;
		}
		
		public ImagemDownload(String url, ImageView imageView, ProgressBar progress, ImageView iconPlay, ImageView bgImageView, int placeholder)
		{
			this.url = url;
			this.placeholder = placeholder;
			this.imageView = imageView;
			this.progress = progress;
			this.playIcon = iconPlay;
			this.background = bgImageView;
		}
	}

}
