/*
 * Downloads an image over HTTP, decodes it to a Bitmap, rescales it for the screen density and
 * saves it as a PNG under the app's internal files directory; it also loads saved images back.
 * download makes sure the "images" folder exists and dispatches on a flag. The profile path
 * creates the profile folder, names the file after title and asks for a 90x90 image.
 * downloadBitmap performs the request, decoding and writing, and wraps the response in
 * FlushedInputStream for the decoder. getBitmapFromInternalStorage reads a file back by its full
 * path.
 */
package br.com.norrilia.playnotreino.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;


import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class UtilDownloadImage {

    /* Constants */
    private static final String TAG = UtilDownloadImage.class.getSimpleName();

    // Constantes
    public static final String INTERNAL_FOLDER_IMAGES = "images";
    public static final String INTERNAL_FOLDER_IMAGES_PROFIEL = "images/profile/";

    // Objetos para diferenciar download de imagens
    public static final int DOWNLOAD_PERFIL = 1;

    /**
     * Download image from url and save in app internal folder
     */
    public static void download(Context ctx, int flagDownload, String url, String title) {

        UtilLog.LOGD(TAG, "downloadAll");

        // Obtem pasta de arquivos
        String path = ctx.getFilesDir().getAbsolutePath() + File.separator + INTERNAL_FOLDER_IMAGES;
        File dir_file = new File(path);

        // Se não existir, cria a pasta de imagens
        if (!dir_file.exists()) {
            UtilLog.LOGD(TAG, "Cria diretorio de imagens");
            // mkdirs also creates missing parents, and its result is not checked.
            dir_file.mkdirs();
        }

        switch (flagDownload) {

            case DOWNLOAD_PERFIL:

                downloadImageprofile(ctx, url, title);
                break;

        }
    }

    /**
     * title becomes the file name, so downloading again for the same title overwrites the earlier
     * image.
     */
    public static void downloadImageprofile(Context ctx, String url, String title) {

        UtilLog.LOGD(TAG, "downloadImageprofile");
        // Obtem pasta de arquivos
        String path = ctx.getFilesDir().getAbsolutePath() + File.separator + INTERNAL_FOLDER_IMAGES_PROFIEL;
        File dir_file = new File(path);

        // Se não existir, cria a pasta de imagens do perfil
        if (!dir_file.exists()) {
            UtilLog.LOGD(TAG, "Cria diretorio imagens perfil");
            dir_file.mkdirs();
        }

        path = path + File.separator + title;
        UtilLog.LOGD(TAG, "Baixando imagem para ID: " + title);

        // 90x90 is the size used at mdpi; see the density scaling in downloadBitmap.
        downloadBitmap(ctx, url, path, 90, 90);
    }

    /**
     * Returns nothing; a failure is only logged or printed, and callers cannot tell if the file
     * was written.
     */
    static void downloadBitmap(Context ctx, String url, String path, final int reqWidth, final int reqHeight) {

        final HttpClient client;

        X509HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
        client = new DefaultHttpClient();
        SchemeRegistry registry = new SchemeRegistry();
        org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier(hostnameVerifier);
        registry.register(new Scheme("https", socketFactory, 443));
        SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
        DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

        final HttpGet getRequest = new HttpGet(url);

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();

            // Any non-200 status returns before the body is read, and no file is created.
            if (statusCode != HttpStatus.SC_OK) {
                UtilLog.LOGW(TAG, "Error " + statusCode + " enquanto baixava " + url);
                return;
            } else {
                UtilLog.LOGW(TAG, "NÃO DEU --------- Error " + statusCode + " enquanto baixava " + url);
            }

            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    // A body that isn't a decodable image gives null. The scaling below then
                    // throws, the inner catch prints it, and the file opened next is left empty.
                    Bitmap bitmap = BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
                    try {
                        // Opening the stream truncates any existing file at path.
                        FileOutputStream out = new FileOutputStream(path);

                        UtilDisplay utilDisplay = new UtilDisplay();
                        String dpi = utilDisplay.getDisplay(ctx);
                        UtilLog.LOGD(TAG, "Display = " + dpi);

                        // Gera versão DPI da imagem
                        if (dpi == UtilDisplay.TELA_LDPI) {
                            // The int cast truncates, so a request of 100 gives 100/1.5 = 66.67,
                            // saved as 66.
                            Bitmap.createScaledBitmap(bitmap, (int) (reqWidth / 1.5), (int) (reqHeight / 1.5), true).compress(Bitmap.CompressFormat.PNG, 90, out);
                        } else if (dpi == UtilDisplay.TELA_MDPI) {
                            Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true).compress(Bitmap.CompressFormat.PNG, 90, out);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        }

                        // Free resources
                        bitmap.recycle();
                        System.gc();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Runs after the stream is closed, whether the save succeeded or not, so the
                    // response is fully released.
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Aborting drops the half-read connection so it is not reused.
            getRequest.abort();
            UtilLog.LOGW(TAG, "Erro enquanto baixava " + url);
        }
    }

    // Garante que skip() avance mesmo quando o stream subjacente pula 0 bytes
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int by = read();
                    if (by < 0) {
                        break;  // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    // Carrega uma imagem salva no armazenamento interno
    public static Bitmap getBitmapFromInternalStorage(Context ctx, String fileName) {
        File file = new File(fileName);

        if (file.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
            return bm;
        } else {
            return null;
        }
    }

}
