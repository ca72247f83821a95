/*
 * Preference key names for paging through YouTube videos: first run, next page token, current,
 * maximum and next page.
 */
package br.com.norrilia.playnotreino.prefs;

public class PrefYoutubeVideos {

    public static final String FIRSTTIME = "firstTime";
    public static final String NEXTPAGETOKEN = "nextPageToken";
    public static final String CURRENTPAGE = "currentPage";
    public static final String MAXPAGES = "maxPages";
    public static final String NEXTPAGE = "nextPage";
}
