/*
 * Preference key names for data used often while the app runs, read and written through
 * SharedUtils by the tasks.
 */
package br.com.norrilia.playnotreino.prefs;

/**
 * PrefTrainer
 *
 * - salva dados mais usados durante o uso do app
 */

public class PrefTrainer {
    public static final String LIB_NAME = "PrefAdmin";
    public static final String USER_SERVER_ID = "UserServerId";
    public static final String LOGIN = "Login";
    public static final String USER_TRAINER_ID = "UserTRainerId";
    /**
     * BuyInappTask reads this as a numeric string, defaulting to "0", to load the user.
     */
    public static final String ADMIN_ID = "AdminId";
    public static final String LEVEL = "Level";
    public static final String OLD_API_KEY = "oldUser_apiKey";
    /**
     * BuyInappTask writes false here each time its purchase sync finishes.
     */
    public static final String ISUPDATING = "isUpdating";
    public static final String FEATURED_IMAGES = "featuredImages";
}
