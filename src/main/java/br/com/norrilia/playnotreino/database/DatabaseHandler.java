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
 * Opens the single app database and owns its schema. Every table is created in onCreate and
 * dropped in onUpgrade.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // TAG LOG
    private static final String TAG = "DatabaseHandler";
    // DATABASE VERSION
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "mobitrainerplaynotreino";
    private Activity mActivity;

    /**
     * Takes a plain Context and leaves mActivity unset.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This constructor keeps the Activity, which onUpgrade uses for preferences and for the files
     * directory.
     */
    public DatabaseHandler(Activity ac) {
        super(ac, DATABASE_NAME, null, DATABASE_VERSION);
        mActivity = ac;
    }

    /**
     * Called once, when the database file does not exist yet. Every table the app uses must be
     * created here, because onUpgrade calls this again after dropping them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	/**CRIAR TABELAS DA VERSÃO 1*/
        UtilLog.LOGI(TAG, "Create tables | version " + DATABASE_VERSION);
        // User and Profile both declare email UNIQUE NOT NULL, so an insert with no email, or a
        // second row with the same email, fails.
        db.execSQL("CREATE TABLE User(_id INTEGER PRIMARY KEY AUTOINCREMENT, apiKey TEXT, createdAt TEXT, email TEXT UNIQUE NOT NULL, firstName TEXT, lastName TEXT, level INTEGER, serverid INTEGER, trainerid INTEGER )");
        db.execSQL("CREATE TABLE History(_id INTEGER PRIMARY KEY AUTOINCREMENT, endDate TEXT, isSync INTEGER, historyId INTEGER, trainingId INTEGER, trainingName TEXT, userDescription TEXT, isClass INTEGER, traineeId INTEGER )");
        db.execSQL("CREATE TABLE Design(_id INTEGER PRIMARY KEY AUTOINCREMENT, lastUpdate TEXT, blackStatusBar TEXT, navColor TEXT, navTint TEXT, navTitleColor TEXT )");
        db.execSQL("CREATE TABLE Serie(_id INTEGER PRIMARY KEY AUTOINCREMENT, expireDate TEXT, fullDescription TEXT, lastUpdate TEXT, mName TEXT, mOrder INTEGER, difficulty INTEGER, traineeId INTEGER, isHistory INTEGER, serieDateInit TEXT, serieDateEnd TEXT, serieId INTEGER, seriePublickey TEXT, serieStatus INTEGER, treinoId INTEGER, treinoIsNormal INTEGER )");
        db.execSQL("CREATE TABLE Exercise(_id INTEGER PRIMARY KEY AUTOINCREMENT, instruction TEXT, exerciseId INTEGER, fullDescription TEXT, fullExecution TEXT, icon TEXT, isCircuit INTEGER, circuitId INTEGER, isDone INTEGER, muscle TEXT, mName TEXT, mOrder INTEGER, trainingId INTEGER, traineeId INTEGER, type TEXT, image1 TEXT, image2 TEXT, load TEXT, rest TEXT, serie TEXT, repeat TEXT, isHistory INTEGER, video TEXT )");
        db.execSQL("CREATE TABLE Featured( _id INTEGER PRIMARY KEY AUTOINCREMENT, lastUpdate TEXT, imagesCount INTEGER, isVerified INTEGER )");
        db.execSQL("CREATE TABLE PersonalTrainees( _id INTEGER PRIMARY KEY AUTOINCREMENT, email TEXT, firstName TEXT, lastName TEXT, traineeId INTEGER, trainerId INTEGER, unreadMessages INTEGER, lasMessageDate TEXT, lastupdaetraining TEXT, treineeImage TEXT )");
        db.execSQL("CREATE TABLE TrainerInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, biography TEXT, birthday TEXT, email TEXT, facebook TEXT, firstName TEXT, gender TEXT, image TEXT, lastName TEXT, lastUpdate TEXT, phone TEXT, twitter TEXT, website TEXT )");
        db.execSQL("CREATE TABLE Dates( _id INTEGER PRIMARY KEY AUTOINCREMENT, desing TEXT, blog TEXT, chat TEXT, featured TEXT, trainerInfo TEXT, training TEXT, trainee TEXT, profile TEXT, classschedule TEXT )");
        db.execSQL("CREATE TABLE FeedBlog( _id INTEGER PRIMARY KEY AUTOINCREMENT, blog_data TEXT, blog_titulo TEXT, blog_descricao TEXT, blog_conteudo TEXT, blog_link TEXT )");
        db.execSQL("CREATE TABLE Profile(_id INTEGER PRIMARY KEY AUTOINCREMENT, userId_fk INTEGER, firstName TEXT, lastName TEXT, email TEXT UNIQUE NOT NULL, birthday TEXT, height TEXT, weight TEXT, gender TEXT, photo TEXT )");
        db.execSQL("CREATE TABLE Message(_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER, sender_id INTEGER, recipient_id INTEGER, created TEXT, text TEXT, confirmed INTEGER, read INTEGER, status INTEGER )");
        db.execSQL("CREATE TABLE Note(_id INTEGER PRIMARY KEY AUTOINCREMENT, exerciseID INTEGER, trainingID INTEGER, userID INTEGER, note TEXT )");
        // The class schedule table is created from the statement kept in TableClassSchedule, so
        // its columns are defined only there.
        db.execSQL(TableClassSchedule.CREATE_TABLE_CLASSSCHEDULE);
        db.execSQL("CREATE TABLE YoutubeVideo(_id INTEGER PRIMARY KEY AUTOINCREMENT, titulo TEXT, thumbnail TEXT, nomecanal TEXT, vizualizacao TEXT, data TEXT, duracao TEXT, videoID TEXT )");
        db.execSQL("CREATE TABLE InappTraining(_id INTEGER PRIMARY KEY AUTOINCREMENT, trainingid INTEGER, publickey TEXT, inappid TEXT, name TEXT, description TEXT, price TEXT, video TEXT, isonlineadvisor INTEGER, status INTEGER, image TEXT, image2 TEXT, days INTEGER )");
        db.execSQL("CREATE TABLE InappPurchase(_id INTEGER PRIMARY KEY AUTOINCREMENT, trainingid INTEGER, transactionid TEXT, purchasedate TEXT, price TEXT, inappid TEXT, name TEXT, description TEXT, video TEXT, isonlineadvisor TEXT, welcomevideo INTEGER, isnormaltraining TEXT, expiration INTEGER, image TEXT, image2 TEXT, days INTEGER, showanamnese INTEGER, sync INTEGER )");
        db.execSQL("CREATE TABLE DemoSeries(_id INTEGER PRIMARY KEY AUTOINCREMENT, training_id INTEGER, serie_id INTEGER, serie_name TEXT, serie_publickey TEXT, serie_order INTEGER, serie_description TEXT, serie_difficulty INTEGER, serie_islock INTEGER )");
        db.execSQL("CREATE TABLE DemoExercise(_id INTEGER PRIMARY KEY AUTOINCREMENT, serie_id INTEGER, exercise_id INTEGER, exercise_execution TEXT, exercise_circuit_id INTEGER, exercise_order INTEGER, exercise_name TEXT, exercise_type TEXT, exercise_video TEXT, exercise_instruction TEXT, exercise_description TEXT, exercise_muscle TEXT, exercise_icon TEXT, exercise_rel_exerciseid INTEGER, exercise_iscrircuit INTEGER, exercise_image1 TEXT, exercise_image2 TEXT )");
        db.execSQL("CREATE TABLE Questionario(_id INTEGER PRIMARY KEY AUTOINCREMENT, assessoriaId INTEGER, q1 INTEGER, q2 INTEGER, q3 INTEGER, q4 INTEGER )");
        db.execSQL("CREATE TABLE Resposta(_id INTEGER PRIMARY KEY AUTOINCREMENT, assessoriaId INTEGER, questionaryId INTEGER, questionId TEXT, value TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when DATABASE_VERSION is raised above the version stored on the device. Every
        // branch ends in a full wipe and rebuild.
        UtilLog.LOGI(TAG, "Upgrade database version | old=" + oldVersion + " new=" + newVersion);

        //Apagar informacao do usuario
        SharedUtils mSharedUtils = new SharedUtils(mActivity);
        mSharedUtils.saveIntToShared("BlogHas", 0);
        mSharedUtils.saveStringToShared("BlogUrl", "");
        mSharedUtils.saveIntToShared("ChatHas", 0);
        mSharedUtils.saveIntToShared("ClassScheduleHas", 0);
        mSharedUtils.saveBooleanToShared("Login", false);
        mSharedUtils.saveStringToShared("AdminId", String.valueOf(0));
        SharedUtils mSharedUtilsPush = new SharedUtils(mActivity, "gcm");
        // The push registration id lives in its own "gcm" preferences file. Clearing it here means
        // it is requested again after the upgrade.
        mSharedUtilsPush.saveStringToShared("registration_id", "");

        //Apagar cache de imagens
        UtilDisplay mUtilsDisplay = new UtilDisplay();
        ImageUtils mImageUtils = new ImageUtils();
        // The cached featured images sit in a folder named after the display size reported by
        // UtilDisplay, so only the current display's folder is deleted here.
        String mResolucao = "/destaques/android_" + mUtilsDisplay.getDisplay(mActivity);
        mImageUtils.delete(mActivity.getFilesDir().getPath() + mResolucao);
        mImageUtils.delete(mActivity.getFilesDir().getPath() + "/exercises_cache");
        mImageUtils.delete(mActivity.getFilesDir().getPath() + "/profile_cache");

        // Each drop uses IF EXISTS, so an upgrade still completes when a table was never created
        // on this install.
        db.execSQL("DROP TABLE IF EXISTS User");
        db.execSQL("DROP TABLE IF EXISTS History");
        db.execSQL("DROP TABLE IF EXISTS Design");
        db.execSQL("DROP TABLE IF EXISTS Serie");
        db.execSQL("DROP TABLE IF EXISTS Exercise");
        db.execSQL("DROP TABLE IF EXISTS Featured");
        db.execSQL("DROP TABLE IF EXISTS PersonalTrainees");
        db.execSQL("DROP TABLE IF EXISTS TrainerInfo");
        db.execSQL("DROP TABLE IF EXISTS Dates");
        db.execSQL("DROP TABLE IF EXISTS FeedBlog");
        db.execSQL("DROP TABLE IF EXISTS Profile");
        db.execSQL("DROP TABLE IF EXISTS Message");
        db.execSQL("DROP TABLE IF EXISTS Note");
        // The class schedule table name comes from TableClassSchedule, the same constant its
        // create statement uses, so both stay in step.
        db.execSQL("DROP TABLE IF EXISTS " + TableClassSchedule.TABLE_CLASSSCHEDULE);
        db.execSQL("DROP TABLE IF EXISTS YoutubeVideo");
        db.execSQL("DROP TABLE IF EXISTS InappTraining");
        db.execSQL("DROP TABLE IF EXISTS InappPurchase");
        db.execSQL("DROP TABLE IF EXISTS DemoSeries");
        db.execSQL("DROP TABLE IF EXISTS DemoExercise");
        db.execSQL("DROP TABLE IF EXISTS Questionario");
        db.execSQL("DROP TABLE IF EXISTS Resposta");
        // Recreating every table after the drops leaves the schema exactly as a fresh install
        // builds it, so the data is rebuilt from scratch rather than migrated.
        onCreate(db);
    }

    public SQLiteDatabase getWritable() {
        return this.getWritableDatabase();
    }

    public SQLiteDatabase getReadable() {
        return this.getReadableDatabase();
    }

}
