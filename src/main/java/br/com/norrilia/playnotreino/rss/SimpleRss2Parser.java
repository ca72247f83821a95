package br.com.norrilia.playnotreino.rss;

import android.app.Activity;
import android.util.Xml;

import br.com.norrilia.playnotreino.utils.UtilBlog;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an RSS 2.0 feed (title, link, description, content:encoded, pubDate of each item) and
 * stores it in the FeedBlog table through UtilBlog.
 */
public class SimpleRss2Parser implements FeedParser {

	private static final String TAG = SimpleRss2Parser.class.getSimpleName();

	private Activity eActivity;
	private String feedUrl;

	public SimpleRss2Parser(Activity activity, String feedUrl) {
		this.eActivity = activity;
		this.feedUrl = feedUrl;
	}

	/**
	 * Any failure (network, HTTP status, XML) is thrown as a RuntimeException, as FeedParser
	 * declares no checked exception.
	 */
	public List<RSSItem> parse() {
		List<RSSItem> items = new ArrayList<RSSItem>();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Sets a 10000 ms (10 s) limit only on opening the connection.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpResponse response = client.execute(new HttpGet(feedUrl));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}

			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			// A null encoding lets the pull parser take the charset from the XML declaration.
			parser.setInput(response.getEntity().getContent(), null);
			// item is null outside an item element. This skips channel-level title, link and
			// description.
			RSSItem item = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("item")) {
						item = new RSSItem();
					} else if (item != null) {
						// Namespaces are processed, so content:encoded is reported by its local name.
						if (name.equals("title")) item.setTitle(parser.nextText());
						else if (name.equals("link")) item.setLink(parser.nextText().trim());
						else if (name.equals("description")) item.setDescription(parser.nextText());
						else if (name.equals("encoded")) item.setContent(parser.nextText());
						else if (name.equals("pubDate")) item.setDate(parser.nextText().trim());
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("item") && item != null) {
					// An item is added only when its closing tag is reached. An item still open at
					// END_DOCUMENT is dropped.
					items.add(item);
					item = null;
				}
			}
		} catch (Exception e) {
			UtilLog.LOGE(TAG, "Erro ao ler o feed " + feedUrl, e);
			// Nothing partial is returned. The caller gets either the whole list or this
			// exception.
			throw new RuntimeException(e);
		}
		UtilLog.LOGD(TAG, items.size() + " feeds em " + feedUrl);
		return items;
	}

	/**
	 * Replaces the stored feed with the parsed items (UtilBlog keeps the old rows when the feed is
	 * empty); a failure reaches the caller as an IOException.
	 */
	public void doParser() throws IOException {
		try {
			UtilBlog.updateTable(eActivity, parse());
		} catch (RuntimeException e) {
			// Wraps so callers of doParser deal only with IOException. parse() itself stays free
			// of checked exceptions.
			throw new IOException(e);
		}
	}
}
