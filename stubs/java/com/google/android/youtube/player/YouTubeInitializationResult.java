// Stand-in for YouTubeInitializationResult of the YouTube Android Player API (no registry serves it).
package com.google.android.youtube.player;

/**
 * Only SUCCESS exists here; the library's enum also lists causes of failure.
 */
public enum YouTubeInitializationResult {
	SUCCESS
}
