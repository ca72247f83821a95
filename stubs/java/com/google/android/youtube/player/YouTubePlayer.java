// Stand-in for YouTubePlayer of the YouTube Android Player API (no registry serves it).
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void loadVideo(String videoId);

	void loadVideo(String videoId, int timeMillis);

	void cueVideo(String videoId);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
