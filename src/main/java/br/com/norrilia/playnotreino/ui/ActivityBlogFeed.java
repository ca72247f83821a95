/*
 * Displays a blog post that arrives entirely through intent extras. The title and date go into
 * text views, the body HTML is wrapped in a styled page inside a WebView, and the post link is
 * handed to an outside viewer on click. This screen makes no database query or server request of
 * its own, and the close button just finishes it.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

/**
 * One blog post from the home list: title, date and the HTML content, with a link to the post on
 * the site.
 */
public class ActivityBlogFeed extends AppCompatActivity {

	private static final String TAG = ActivityBlogFeed.class.getSimpleName();

	private ImageView btn_close;
	private TextView txt_titulo, txt_data, txt_link;
	private WebView web_conteudo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blogfeed);

		getSupportActionBar().hide();
		// The status bar color is passed as "#" plus the hex text of the ARGB int, e.g. 0xFF202020
		// gives "#ff202020".
		DesignUtils.setStatusBarColor(this, "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar)), true);

		Bundle extras = getIntent().getExtras();
		// Declared final so the link's click listener below can capture it.
		final String link = extras.getString("feed_link");
		UtilLog.LOGD(TAG, "feed_link: " + link);

		txt_titulo = (TextView) findViewById(R.id.txt_titulo);
		txt_data = (TextView) findViewById(R.id.txt_data);
		txt_link = (TextView) findViewById(R.id.txt_link);
		web_conteudo = (WebView) findViewById(R.id.web_conteudo);

		txt_titulo.setText(extras.getString("feed_titulo"));
		txt_data.setText(extras.getString("feed_data"));

		// Same page style as the biography in FragmentAbout.
		String html = String.format("<html><body style='text-align:justify;color:rgba(%s);font-size:16px;margin: 5px 8px 0px 8px;'>%s</body></html>",
				DesignUtils.getTextColor(ContextCompat.getColor(this, R.color.text1)),
				extras.getString("feed_conteudo"));
		// loadDataWithBaseURL takes the HTML as is, without the percent-encoding of characters
		// such as # and % that loadData needs.
		web_conteudo.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		// Made transparent so the layout's background shows behind the text.
		web_conteudo.setBackgroundColor(Color.TRANSPARENT);

		txt_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_VIEW lets whichever installed app handles the link's scheme open it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});

		btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
