/*
 * Displays a push message's text from the "MSG" extra under a hidden action bar. The close button
 * and back both go through onBackPressed, which first opens MainActivity when this screen is the
 * only one in its task, so leaving it lands in the app.
 */
package br.com.norrilia.playnotreino.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.MainActivity;
import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.utils.DesignUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

/**
 * Shows the text of a push message (extra "MSG"), opened from its notification.
 */
public class ActivityNotificacao extends AppCompatActivity {

	private static final String TAG = ActivityNotificacao.class.getSimpleName();

	private ImageView btn_close;
	private TextView txt_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificacao);

		getSupportActionBar().hide();
		DesignUtils.setStatusBarColor(this, "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar)), true);

		String msg = getIntent().getStringExtra("MSG");
		UtilLog.LOGD(TAG, "MSG: " + msg);

		txt_msg = (TextView) findViewById(R.id.txt_msg);
		txt_msg.setText(msg);

		btn_close = (ImageView) findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Routed through onBackPressed instead of finish, so the task-root check also
				// covers the close button.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Opened from a notification the screen is alone in its task, so leaving it opens the app.
		if (isTaskRoot()) {
			// Started before super.onBackPressed finishes this activity, so the next screen is in
			// place as this one leaves.
			startActivity(new Intent(this, MainActivity.class));
		}
		super.onBackPressed();
	}
}
