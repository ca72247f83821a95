// Stand-in for YouTubeBaseActivity of the YouTube Android Player API (no registry serves it).
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
