package br.com.norrilia.playnotreino.prefs;

/**
 * PrefConfig
 *
 * - salva tudo relativo as configs do app
 */

public class PrefConfig {
    /**
     * These are key names for shared preferences, so renaming a value loses whatever was already
     * stored under the old one.
     */
    public static final String FIRSTTIME = "FirstTime";
    public static final String CLASSSCHEDULE_HAS = "ClassScheduleHas";
    public static final String BLOG_HAS = "BlogHas";
    public static final String CHAT_HAS = "ChatHas";
    public static final String BLOG_URL = "BlogUrl";
}
