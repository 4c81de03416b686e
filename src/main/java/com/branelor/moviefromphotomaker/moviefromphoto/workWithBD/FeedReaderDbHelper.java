/*
 * Opens the app's one SQLite database file and creates or upgrades its five tables from the names
 * in FeedReaderContract. Callers such as utilsColors obtain the shared instance through
 * getInstance and then ask it for a readable or writable database. SQLiteOpenHelper opens the file
 * on that first request, running onCreate for a new file or onUpgrade when the stored version is
 * below DATABASE_VERSION. The CREATE TABLE statements are built once as static strings, so
 * onCreate and the version 1 branch of onUpgrade run exactly the same SQL. onDowngrade is
 * overridden with an empty body, so a file with a higher version still opens.
 */
package com.branelor.moviefromphotomaker.moviefromphoto.workWithBD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FeedReaderDbHelper extends SQLiteOpenHelper {
    /**
     * Holds the one helper for the process; it is created on the first getInstance call and never
     * reset.
     */
    private static FeedReaderDbHelper sInstance;
    /**
     * Each statement is "CREATE TABLE name (", then "_id INTEGER PRIMARY KEY", then one "column
     * TYPE" per column separated by commas, then " )"; the last column has no trailing comma, and
     * adding a column means adding a comma to the one before it.
     */
    private static final String SQL_CREATE_MUSIC_TABLE =
            "CREATE TABLE " + FeedReaderContract.DBMusic.TABLE_NAME + " (" +
                    FeedReaderContract.DBMusic._ID + " INTEGER PRIMARY KEY," +
                    FeedReaderContract.DBMusic.COLUMN_PATH_TITLE + FeedReaderContract.TEXT_TYPE + "," +
                    FeedReaderContract.DBMusic.COLUMN_TYPE_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBMusic.COLUMN_START_TIME_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBMusic.COLUMN_END_TIME_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBMusic.COLUMN_ID_RPOJECT_TITLE + FeedReaderContract.INTEGER_TYPE +
                    " )";

    private static final String SQL_CREATE_TEXT_TABLE =
            "CREATE TABLE " + FeedReaderContract.DBText.TABLE_NAME + " (" +
                    FeedReaderContract.DBText._ID + " INTEGER PRIMARY KEY," +
                    FeedReaderContract.DBText.COLUMN_STRING_TITLE + FeedReaderContract.TEXT_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_FONT_TITLE + FeedReaderContract.TEXT_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_POS_X_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_POS_Y_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_SCALE_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_WIDTH_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_HEIGHT_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_COLOR_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_TRANSPARENCY_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_WITH_BACKGROUND_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_BCK_COLOR_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_BCK_TRANSPARENCY_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_SHADOW_SIZE_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_SHADOW_SHIFT_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_SHADOW_COLOR_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_SHADOW_TRANSPARENCY_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_STROKE_COLOR_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_STROKE_SIZE_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_STROKE_TRANSPARENCY_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_TEXT_SIZE_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_ANGLE_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBText.COLUMN_ID_RPOJECT_TITLE + FeedReaderContract.INTEGER_TYPE +
                    " )";

    private static final String SQL_CREATE_PHOTO_TABLE =
            "CREATE TABLE " + FeedReaderContract.DBPhotos.TABLE_NAME + " (" +
                    FeedReaderContract.DBPhotos._ID + " INTEGER PRIMARY KEY," +
                    FeedReaderContract.DBPhotos.COLUMN_PATH_TITLE + FeedReaderContract.TEXT_TYPE + "," +

                    FeedReaderContract.DBPhotos.COLUMN_TYPE_CROP_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_TRANSITION_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_CUSTOM_TIME_PHOTO_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_CUSTOM_TIME_TRANSITION_TITLE + FeedReaderContract.INTEGER_TYPE + "," +

                    FeedReaderContract.DBPhotos.COLUMN_CROP_POINT_0_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_CROP_POINT_1_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_CROP_POINT_2_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_CROP_POINT_3_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_CROP_POINT_4_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_CROP_POINT_5_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_CROP_POINT_6_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_CROP_POINT_7_TITLE + FeedReaderContract.REAL_TYPE + "," +

                    FeedReaderContract.DBPhotos.COLUMN_DEGREES_ROTATED_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_ORG_WIDTH_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_ORG_HEIGHT_TITLE + FeedReaderContract.INTEGER_TYPE + "," +

                    FeedReaderContract.DBPhotos.COLUMN_IS_FIX_ASPECT_RATIO_TITLE + FeedReaderContract.INTEGER_TYPE + "," +

                    FeedReaderContract.DBPhotos.COLUMN_ASPECT_RATIO_X_TITLE + FeedReaderContract.REAL_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_ASPECT_RATIO_Y_TITLE + FeedReaderContract.REAL_TYPE + "," +

                    FeedReaderContract.DBPhotos.COLUMN_FLIP_HORIZONTALLY_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_FLIP_VERTICALLY_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_ID_RPOJECT_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBPhotos.COLUMN_ID_TEXT_TITLE + FeedReaderContract.INTEGER_TYPE +
                    " )";

    private static final String SQL_CREATE_PROJECTS_TABLE =
            "CREATE TABLE " + FeedReaderContract.DBProjects.TABLE_NAME + " (" +
                    FeedReaderContract.DBProjects._ID + " INTEGER PRIMARY KEY," +
                    FeedReaderContract.DBProjects.COLUMN_NAME_TITLE + FeedReaderContract.TEXT_TYPE + "," +
                    FeedReaderContract.DBProjects.COLUMN_DATE_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBProjects.COLUMN_RATE_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBProjects.COLUMN_TIME_PHOTO_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBProjects.COLUMN_TIME_TRANSITION_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBProjects.COLUMN_TYPE_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBProjects.COLUMN_BCK_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBProjects.COLUMN_TYPE_SHOW_PHOTO_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBProjects.COLUMN_PARAM_SHOW_PHOTO_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.DBProjects.COLUMN_WITH_MUSIC_TITLE + FeedReaderContract.INTEGER_TYPE +
                    " )";
    /**
     * This concatenates to "CREATE TABLE user_colors (_id INTEGER PRIMARY KEY,property TEXT,date
     * INTEGER,color INTEGER )"; declaring _id INTEGER PRIMARY KEY makes it the rowid, so SQLite
     * fills it on insert.
     */
    private static final String SQL_CREATE_USER_COLORS =
            "CREATE TABLE " + FeedReaderContract.UserColors.TABLE_NAME + " (" +
                    FeedReaderContract.UserColors._ID + " INTEGER PRIMARY KEY," +
                    FeedReaderContract.UserColors.COLUMN_PROP_TITLE + FeedReaderContract.TEXT_TYPE + "," +
                    FeedReaderContract.UserColors.COLUMN_DATE_TITLE + FeedReaderContract.INTEGER_TYPE + "," +
                    FeedReaderContract.UserColors.COLUMN_COLOR_TITLE + FeedReaderContract.INTEGER_TYPE +
                    " )";

    /**
     * SQLiteOpenHelper stores the data under this file name in the app's database directory;
     * changing the name would open a new, empty database.
     */
    public static final String DATABASE_NAME = "videofromphotos.branelor.db";
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;

    /**
     * synchronized so two threads making the first call at the same time cannot create two helpers
     * for the same file.
     */
    public static synchronized FeedReaderDbHelper getInstance(Context context) {
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            // Once sInstance exists, the context passed on later calls is ignored.
            sInstance = new FeedReaderDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private FeedReaderDbHelper(Context context) {
        // Private so instances come only from getInstance; the null factory gives the default
        // cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this only for a database file with no version yet, inside a
     * transaction, so a failing statement leaves none of the tables created.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_USER_COLORS);
        db.execSQL(SQL_CREATE_MUSIC_TABLE);
        db.execSQL(SQL_CREATE_TEXT_TABLE);
        db.execSQL(SQL_CREATE_PHOTO_TABLE);
        // No statement declares a foreign key, so the order of the five CREATE statements does not
        // matter.
        db.execSQL(SQL_CREATE_PROJECTS_TABLE);
    }

    /**
     * oldVersion is the version stored in the file; newVersion is DATABASE_VERSION, here 2.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 only had the user colors table
        switch (oldVersion) {
            case 1:
                // user_colors and its stored rows are left in place while the other four tables
                // are added.
                db.execSQL(SQL_CREATE_MUSIC_TABLE);
                db.execSQL(SQL_CREATE_TEXT_TABLE);
                db.execSQL(SQL_CREATE_PHOTO_TABLE);
                db.execSQL(SQL_CREATE_PROJECTS_TABLE);
                break;
            default:
                // Any other stored version runs the full onCreate on the existing file.
                onCreate(db);
        }
    }

    /**
     * The empty body replaces SQLiteOpenHelper's default, which throws on downgrade, so opening a
     * file with a higher version than DATABASE_VERSION succeeds and leaves its tables unchanged.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
