// Stand-in for YouTubePlayerView of the YouTube Android Player API (no registry serves it).
// Not a player: it shows the id of the video it is given as text.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.WHITE);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			@Override
			public void loadVideo(String videoId) {
				setText(videoId);
			}

			@Override
			public void loadVideo(String videoId, int timeMillis) {
				setText(videoId);
			}

			@Override
			public void cueVideo(String videoId) {
				setText(videoId);
			}
		}, false);
	}
}
