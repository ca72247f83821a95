/*
 * Owns the SQLite database behind the app's tables and builds or rebuilds its schema through the
 * SQLiteOpenHelper callbacks. On first open the framework calls onCreate, which runs each table
 * class's CREATE statement. When DATABASE_VERSION is raised above the stored version, the
 * framework calls onUpgrade instead. That method resets stored preference values, passes
 * image-cache directories to ImageUtils.delete, drops every table and re-runs onCreate, so the
 * rows in these tables are lost on upgrade. Table classes such as TableClassSchedule reach the
 * database through getWritable and getReadable.
 */
package br.com.norrilia.playnotreino.database;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.norrilia.playnotreino.utils.ImageUtils;
import br.com.norrilia.playnotreino.utils.SharedUtils;
import br.com.norrilia.playnotreino.utils.UtilDisplay;
import br.com.norrilia.playnotreino.utils.UtilLog;

/**
 * Every instance opens the same file named by DATABASE_NAME, so the separate instances made by
 * each table class and by the provider share one set of tables.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // TAG LOG
    private static final String TAG = "DatabaseHandler";
    // DATABASE VERSION
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "mobitrainerplaynotreino";
    /**
     * Set only by the Activity constructor; onUpgrade reads it for the preference stores and for
     * the files directory.
     */
    private Activity mActivity;

    /**
     * Keeps no Activity; this is the form ProviderBlog uses, since a provider has only a Context.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DatabaseHandler(Activity ac) {
        super(ac, DATABASE_NAME, null, DATABASE_VERSION);
        mActivity = ac;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	/**CRIAR TABELAS DA VERSÃO 1*/
        UtilLog.LOGI(TAG, "Create tables | version " + DATABASE_VERSION);
        // Each CREATE here needs a matching DROP in onUpgrade, because upgrades rebuild the schema
        // by dropping tables and then re-running this method; the 21 statements in both lists pair
        // one to one.
        db.execSQL(TableUser.CREATE_TABLE_USER);
        db.execSQL(TableHistory.CREATE_TABLE_HISTORY);
        db.execSQL(TableDesign.CREATE_TABLE_DESIGN);
        db.execSQL(TableSerie.CREATE_TABLE_SERIE);
        db.execSQL(TableExercise.CREATE_TABLE_EXERCISE);
        db.execSQL(TableFeatured.CREATE_TABLE_FEATURED);
        db.execSQL(TableTrainee.CREATE_TABLE_TRAINEE);
        db.execSQL(TableTrainerInfo.CREATE_TABLE_TRAINER_INFO);
        db.execSQL(TableUpdate.CREATE_TABLE_UPDATE);
        db.execSQL(TableFeedBlog.CREATE_TABLE_FEEDBLOG);
        db.execSQL(TableProfile.CREATE_TABLE_PROFILE);
        db.execSQL(TableMessage.CREATE_TABLE_MESSAGE);
        db.execSQL(TableNote.CREATE_TABLE_NOTE);
        db.execSQL(TableClassSchedule.CREATE_TABLE_CLASSSCHEDULE);
        db.execSQL(TableYoutubeVideo.CREATE_TABLE_YOUTUBEVIDEO);
        db.execSQL(TableInappTraining.CREATE_TABLE_INAPPTRAINING);
        db.execSQL(TableInappPurchase.CREATE_TABLE_INAPPPURCHASE);
        db.execSQL(TableDemoSerie.CREATE_TABLE_DEMOSERIES);
        db.execSQL(TableDemoExercise.CREATE_TABLE_DEMOEXERCISE);
        db.execSQL(TableQuestionario.CREATE_TABLE_QUESTIONARIO);
        db.execSQL(TableResposta.CREATE_TABLE_RESPOSTA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        UtilLog.LOGI(TAG, "Upgrade database version | old=" + oldVersion + " new=" + newVersion);

        //Apagar informacao do usuario
        SharedUtils mSharedUtils = new SharedUtils(mActivity);
        // Writes zero, empty or false values under these keys in the default store, and an empty
        // registration_id in the store named gcm.
        mSharedUtils.saveIntToShared("BlogHas", 0);
        mSharedUtils.saveStringToShared("BlogUrl", "");
        mSharedUtils.saveIntToShared("ChatHas", 0);
        mSharedUtils.saveIntToShared("ClassScheduleHas", 0);
        mSharedUtils.saveBooleanToShared("Login", false);
        mSharedUtils.saveStringToShared("AdminId", String.valueOf(0));
        SharedUtils mSharedUtilsPush = new SharedUtils(mActivity, "gcm");
        mSharedUtilsPush.saveStringToShared("registration_id", "");

        //Apagar cache de imagens
        UtilDisplay mUtilsDisplay = new UtilDisplay();
        ImageUtils mImageUtils = new ImageUtils();
        // The folder name ends in whatever UtilDisplay.getDisplay returns for this Activity, so
        // the path passed on depends on the device display.
        String mResolucao = "/destaques/android_" + mUtilsDisplay.getDisplay(mActivity);
        mImageUtils.delete(mActivity.getFilesDir().getPath() + mResolucao);
        mImageUtils.delete(mActivity.getFilesDir().getPath() + "/exercises_cache");
        mImageUtils.delete(mActivity.getFilesDir().getPath() + "/profile_cache");

        // IF EXISTS lets the upgrade proceed even when a table was never created under the older
        // schema.
        db.execSQL("DROP TABLE IF EXISTS " + TableUser.TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TableHistory.TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TableDesign.TABLE_DESIGN);
        db.execSQL("DROP TABLE IF EXISTS " + TableSerie.TABLE_SERIE);
        db.execSQL("DROP TABLE IF EXISTS " + TableExercise.TABLE_EXERCISE);
        db.execSQL("DROP TABLE IF EXISTS " + TableFeatured.TABLE_FEATURED);
        db.execSQL("DROP TABLE IF EXISTS " + TableTrainee.TABLE_TRAINEE);
        db.execSQL("DROP TABLE IF EXISTS " + TableTrainerInfo.TABLE_TRAINER_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TableUpdate.TABLE_UPDATE);
        db.execSQL("DROP TABLE IF EXISTS " + TableFeedBlog.TABLE_FEEDBLOG);
        db.execSQL("DROP TABLE IF EXISTS " + TableProfile.TABLE_PROFILE);
        db.execSQL("DROP TABLE IF EXISTS " + TableMessage.TABLE_MESSAGE);
        db.execSQL("DROP TABLE IF EXISTS " + TableNote.TABLE_NOTE);
        db.execSQL("DROP TABLE IF EXISTS " + TableClassSchedule.TABLE_CLASSSCHEDULE);
        db.execSQL("DROP TABLE IF EXISTS " + TableYoutubeVideo.TABLE_YOUTUBEVIDEO);
        db.execSQL("DROP TABLE IF EXISTS " + TableInappTraining.TABLE_INAPPTRAINING);
        db.execSQL("DROP TABLE IF EXISTS " + TableInappPurchase.TABLE_INAPPPURCHASE);
        db.execSQL("DROP TABLE IF EXISTS " + TableDemoSerie.TABLE_DEMOSERIES);
        db.execSQL("DROP TABLE IF EXISTS " + TableDemoExercise.TABLE_DEMOEXERCISE);
        db.execSQL("DROP TABLE IF EXISTS " + TableQuestionario.TABLE_QUESTIONARIO);
        db.execSQL("DROP TABLE IF EXISTS " + TableResposta.TABLE_RESPOSTA);
        // Recreates the full current schema on the now empty database.
        onCreate(db);
    }

    /**
     * Thin wrappers over the SQLiteOpenHelper getters; the helper keeps the opened database and
     * returns it again until it is closed.
     */
    public SQLiteDatabase getWritable() {
        return this.getWritableDatabase();
    }

    public SQLiteDatabase getReadable() {
        return this.getReadableDatabase();
    }

}
