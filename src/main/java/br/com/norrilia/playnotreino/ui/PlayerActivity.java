/*
 * Plays one YouTube video with the YouTube Android Player API. onCreate initializes the player
 * view with KEY, and the success callback then loads the video ID passed in the "VIDEO_ID" intent
 * extra. A failed initialization shows only a toast.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.widget.Toast;

import br.com.norrilia.playnotreino.R;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class PlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private static final String KEY = "YOUR_YOUTUBE_API_KEY";

    private YouTubePlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);

        playerView = (YouTubePlayerView) findViewById(R.id.player_view);
        playerView.initialize(KEY, this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, "Falha ao abrir o vídeo!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // On a restored player the API keeps its own video and position, so loading the video
        // again would restart playback.
        if (!wasRestored) {
            player.loadVideo(getIntent().getStringExtra("VIDEO_ID"));
        }
    }
}
