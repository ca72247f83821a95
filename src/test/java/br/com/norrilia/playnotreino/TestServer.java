/*
 * Gives tests a way to change and read the server the app talks to, and to wait on the main
 * looper. reset, add and set post URL-encoded forms to named hooks under one base URL, and state
 * reads the whole server data back as one JSON object. waitFor polls a condition while idling the
 * main looper.
 */
package br.com.norrilia.playnotreino;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** Test access to the stand-in server's hooks (stubs/server/server.py), and waiting for AsyncTasks. */
public final class TestServer {

	private static final String HOOKS = "http://fitness-api.example/stub/";

	private TestServer() {
	}

	public static void reset() throws Exception {
		post("reset", "");
	}

	public static void add(String collection, String item) throws Exception {
		post("add", "collection=" + enc(collection) + "&item=" + enc(item));
	}

	public static void set(String path, String value) throws Exception {
		post("set", "path=" + enc(path) + "&value=" + enc(value));
	}

	public static JSONObject state() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HOOKS + "state").openConnection();
		return new JSONObject(read(c.getInputStream()));
	}

	/** Runs the main looper until the condition holds (AsyncTask results arrive there), or fails after 30 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Deadline 30 s from now; because the condition is checked before the deadline on each
		// round, a condition met on the last round still passes.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling first runs any results posted to the main looper, so the condition sees them.
			ShadowLooper.idleMainLooper();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			// Sleeps 50 ms between rounds so background threads get time to post their results.
			Thread.sleep(50);
		}
	}

	private static String post(String hook, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HOOKS + hook).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return read(c.getInputStream());
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads 4096-byte chunks until read returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
		in.close();
		return buf.toString("UTF-8");
	}
}
