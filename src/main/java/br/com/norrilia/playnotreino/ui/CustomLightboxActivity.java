/*
 * Shows one video in a YouTubePlayerView over a full-screen backdrop that closes the activity when
 * tapped. The view is initialized with KEY and with this activity as its listener. On success, a
 * fresh player loads the requested video at its start offset; on failure, only a long toast is
 * shown.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * Plays one video over a dark backdrop; a tap on the backdrop closes it. Reads "KEY_VIDEO_ID" and
 * "KEY_VIDEO_TIME" (the start in milliseconds, sent as a String).
 */
public class CustomLightboxActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	private static final String KEY = "YOUR_YOUTUBE_API_KEY";

	private YouTubePlayerView playerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_lightbox);

		findViewById(R.id.lightbox).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		playerView = (YouTubePlayerView) findViewById(R.id.player_view);
		// Initialization is asynchronous, and its result arrives in one of the two callbacks
		// below.
		playerView.initialize(KEY, this);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		Toast.makeText(this, "Falha ao abrir o vídeo!", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A player that restored its own state keeps its position, so only a fresh player loads.
		// KEY_VIDEO_TIME must parse as a decimal integer; for example, "15000" starts 15 seconds
		// in.
		if (!wasRestored) {
			player.loadVideo(getIntent().getStringExtra("KEY_VIDEO_ID"), Integer.parseInt(getIntent().getStringExtra("KEY_VIDEO_TIME")));
		}
	}
}
