/*
 * Loads one page of a YouTube playlist through the YouTube Data API v3, stores its videos in the
 * local video table, and keeps paging state in shared preferences. doParser makes two requests.
 * The playlistItems request fetches up to PAGE_SIZE entries of the page named by the saved token,
 * and a single videos request then fetches view counts and durations for those ids. It joins the
 * two replies by video id, writes the rows, and saves the next token, the page count and a
 * first-time flag. Each call reads the token the previous one saved, so repeated calls move
 * forward through the playlist.
 */
package br.com.norrilia.playnotreino.transaction;

import android.app.Activity;

import br.com.norrilia.playnotreino.database.TableYoutubeVideo;
import br.com.norrilia.playnotreino.objects.YoutubeVideo;
import br.com.norrilia.playnotreino.utils.AndroidUtils;
import br.com.norrilia.playnotreino.utils.JSONRequest;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeTransaction {

	private static final String TAG = YoutubeTransaction.class.getSimpleName();
	private static final String API = "https://www.googleapis.com/youtube/v3/";
	private static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	private static final String PLAYLIST_ID = "YOUR_PLAYLIST_ID";
	/**
	 * Sent as maxResults, so one call stores at most 10 videos.
	 */
	private static final int PAGE_SIZE = 10;

	private Activity eActivity;
	/**
	 * Applied only after both requests have succeeded, so a failed request throws before the
	 * stored videos are deleted.
	 */
	private boolean reset;

	public YoutubeTransaction(Activity a, boolean reset) {
		this.eActivity = a;
		this.reset = reset;
	}

	/**
	 * Stores the playlist page named by pref "nextPageToken" ("" = first page) with each video's
	 * views and duration; a reset replaces the table, otherwise the page is appended. Saves the next
	 * page token and "maxPages" for FragmentYoutube's paging.
	 */
	public void doParser() throws IOException, JSONException {

		SharedUtils shared = new SharedUtils(eActivity);
		String token = shared.getStringFromShared("nextPageToken", "");
		// Without a saved token, the pageToken parameter is left out entirely rather than sent
		// empty.
		JSONObject page = JSONRequest.getJSON(API + "playlistItems?part=snippet&maxResults=" + PAGE_SIZE + "&playlistId="
				+ PLAYLIST_ID + "&key=" + API_KEY + ("".equals(token) ? "" : "&pageToken=" + token));
		if (page == null) {
			// A null reply from JSONRequest becomes an IOException naming the request that failed.
			throw new IOException("playlistItems");
		}
		JSONArray items = page.getJSONArray("items");

		// Builds a comma-separated id list, e.g. "a1,b2,c3", so that one videos request covers the
		// whole page.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			ids.append(i > 0 ? "," : "").append(items.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId"));
		}
		JSONObject details = JSONRequest.getJSON(API + "videos?part=contentDetails,statistics&id=" + ids + "&key=" + API_KEY);
		if (details == null) {
			throw new IOException("videos");
		}
		// The details are indexed by id so that each playlist entry finds its own details whatever
		// order the videos reply lists them in.
		Map<String, JSONObject> detailById = new HashMap<String, JSONObject>();
		JSONArray detailItems = details.getJSONArray("items");
		for (int i = 0; i < detailItems.length(); i++) {
			detailById.put(detailItems.getJSONObject(i).getString("id"), detailItems.getJSONObject(i));
		}

		TableYoutubeVideo table_video = new TableYoutubeVideo(eActivity);
		if (reset) {
			table_video.deleteAllYoutubeVideo();
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
			String videoId = snippet.getJSONObject("resourceId").getString("videoId");
			JSONObject detail = detailById.get(videoId);
			// Private or deleted videos have no details and are left out.
			if (detail == null) {
				continue;
			}
			YoutubeVideo video = new YoutubeVideo();
			video.setTitulo(snippet.optString("title"));
			// The thumbnail URL is built from the video id, not read from the snippet.
			video.setThumbnail("http://img.youtube.com/vi/" + videoId + "/mqdefault.jpg");
			video.setNomecanal(snippet.optString("channelTitle"));
			video.setVizualizacao(detail.getJSONObject("statistics").optString("viewCount"));
			// Asked to read yyyy-MM-dd and to write dd/MM/yyyy, e.g. 2016-03-05 becomes
			// 05/03/2016.
			video.setData(AndroidUtils.formateDateFromstring("yyyy-MM-dd", "dd/MM/yyyy", snippet.optString("publishedAt")));
			video.setDuracao(duration(detail.getJSONObject("contentDetails").optString("duration")));
			video.setVideoID(videoId);
			table_video.addYoutubeVideo(video);
		}

		JSONObject pageInfo = page.getJSONObject("pageInfo");
		// Clamped to at least 1, so the page count below never divides by zero when resultsPerPage
		// is missing.
		int perPage = Math.max(pageInfo.optInt("resultsPerPage"), 1);
		// On the last page nextPageToken is absent, and optString saves "". The next call reads
		// that as "no token" and fetches the first page.
		shared.saveStringToShared("nextPageToken", page.optString("nextPageToken"));
		// Ceiling division: totalResults 23 with 10 per page gives (23 + 9) / 10 = 3 pages.
		shared.saveIntToShared("maxPages", (pageInfo.optInt("totalResults") + perPage - 1) / perPage);
		shared.saveBooleanToShared("firstTime", false);
		UtilLog.LOGD(TAG, items.length() + " videos, proxima pagina: " + page.optString("nextPageToken"));
	}

	/** The API's ISO 8601 duration ("PT1H4M2S") as shown in the list ("1:04:02", "4:12"). */
	private static String duration(String iso) {
		// Hours, minutes and seconds are each optional. "PT" alone matches and becomes 0:00, while
		// any other form, such as one with days, fails the match and is returned unchanged.
		Matcher m = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?").matcher(iso);
		if (!m.matches()) {
			return iso;
		}
		int h = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
		int min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
		int sec = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
		// Hours appear only when they are nonzero, and then the minutes get two digits: PT4M12S
		// gives 4:12, PT1H4M2S gives 1:04:02, PT45S gives 0:45.
		return h > 0 ? String.format("%d:%02d:%02d", h, min, sec) : String.format("%d:%02d", min, sec);
	}
}
