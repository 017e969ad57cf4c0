package com.pridefen.ads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.vo.TrackVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is a helper class that manages all of the database actions.
 */

public class CTDbHelper extends SQLiteOpenHelper {

    // Database Info
    private static final String DATABASE_NAME = "ct_db";

    // Database Versioning
    private static final int DATABASE_VERSION = 1;

    // Table Names
    private static final String TABLE_TRACK_URL = "trakcurls";

    // Trackurl Table Columns
    private static final String KEY_URL_ID = "id";
    private static final String KEY_URL = "trackUrl";
    private static final String KEY_URL_TRIED_TIMES = "triedTimes";
    private static final String KEY_URL_CREATED_AT = "createdAt";

    public static final String TABLE_PACKAGE_TRACKURL_MAPPING = "package_track_mapping";

    /**
     * Single shared helper for the process; getInstance is synchronized, so concurrent first calls
     * still create only one instance.
     */
    private static CTDbHelper sInstance;

    public static synchronized CTDbHelper getInstance(Context context) {
        // Use application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new CTDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private CTDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Called when the database connection is being configured.
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Enable foreign key constraints
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setForeignKeyConstraintsEnabled exists only from API 16, so older devices skip the
            // call.
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite fills it when an insert omits it. trackUrl has no
        // UNIQUE constraint, so the same url can be stored more than once. A row inserted without
        // triedTimes gets 0.
        String CREATE_TRACK_URL_TABLE = "CREATE TABLE " + TABLE_TRACK_URL +
                "(" +
                KEY_URL_ID + " INTEGER PRIMARY KEY," + // Define a primary key
                KEY_URL + " TEXT," +
                KEY_URL_TRIED_TIMES + " INTEGER DEFAULT 0,"+
                KEY_URL_CREATED_AT + " LONG"+
                ")";

        db.execSQL(CREATE_TRACK_URL_TABLE);

    }

    // Called when the database needs to be upgraded.
    // This method will only be called if a database already exists on disk with the same
    // DATABASE_NAME, but the DATABASE_VERSION is different than the version
    // of the database that exists on disk.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every queued track url; only this table is dropped and
        // recreated.
        if (oldVersion != newVersion) {
            // Simplest implementation is to drop all old tables and recreate them
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACK_URL);
            onCreate(db);
        }
    }

    public TrackVO findTrackUrl(String url) {
        // sqlEscapeString wraps the value in single quotes and doubles any inner quote.
        // String.valueOf turns a null url into the text "null", which is then matched literally.
        String SELECT_QUERY =
                String.format("SELECT * FROM %s WHERE %s=%s", TABLE_TRACK_URL, KEY_URL,
                        DatabaseUtils.sqlEscapeString(String.valueOf(url)));

        List<TrackVO> trackUrls = getAllTrackUrl(SELECT_QUERY);
        // Duplicate rows for one url are possible, so only the first returned row is used. Returns
        // null when nothing matches.
        if(trackUrls.size()>0){
            return trackUrls.get(0);
        }

        return null;
    }

    /**
     * There is no ORDER BY, so the row order is whatever SQLite returns.
     */
    public List<TrackVO> findAllTrack() {
        String SELECT_QUERY =
                String.format("SELECT * FROM %s", TABLE_TRACK_URL);

        return getAllTrackUrl(SELECT_QUERY);
    }

    /**
     * Runs any SELECT on the track table and maps url, triedTimes and createdAt; id is not read.
     * rawQuery sits outside the try, so a failing query throws. An error while reading rows is
     * only logged, and the rows read so far are returned, possibly an empty list.
     */
    private List<TrackVO> getAllTrackUrl(String querySql){
        List<TrackVO> trackUrls = new ArrayList<>();
        // "getReadableDatabase()" and "getWriteableDatabase()" return the same object (except under low
        // disk space scenarios)
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(querySql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    TrackVO trackUrl = new TrackVO();
                    trackUrl.setTrackUrl(cursor.getString(cursor.getColumnIndex(KEY_URL)));
                    trackUrl.setTriedTimes(cursor.getInt(cursor.getColumnIndex(KEY_URL_TRIED_TIMES)));
                    trackUrl.setCreateAt(cursor.getLong(cursor.getColumnIndex(KEY_URL_CREATED_AT)));
                    trackUrls.add(trackUrl);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            YeLog.e("Error while trying to getAllTrack from database");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return trackUrls;
    }
    // Insert a track url into the database
    public void addTrackUrl(TrackVO trackVO) {
        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();

        // It's a good idea to wrap our insert in a transaction. This helps with performance and ensures
        // consistency of the database.
        db.beginTransaction();
        // A failed insert is logged and swallowed. endTransaction without setTransactionSuccessful
        // rolls it back, so no partial row is left.
        try {

            ContentValues values = new ContentValues();
            values.put(KEY_URL, trackVO.getTrackUrl());
            values.put(KEY_URL_TRIED_TIMES, trackVO.getTriedTimes());
            values.put(KEY_URL_CREATED_AT,trackVO.getCreateAt());
            // Notice how we haven't specified the primary key. SQLite auto increments the primary key column.
            db.insertOrThrow(TABLE_TRACK_URL, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YeLog.e("Error while trying to add trackurl  to database");
        } finally {
            db.endTransaction();
        }
    }

    // Update the tried times of a track url
    public int updateTrackUrl(TrackVO trackUrl) {

        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();

            // Only triedTimes changes, on every row with this url, duplicates included. There is
            // no try here, so database errors reach the caller. Returns the number of rows
            // updated.
            ContentValues values = new ContentValues();
            values.put(KEY_URL_TRIED_TIMES, trackUrl.getTriedTimes());

            // Updating rows with this url
            return db.update(TABLE_TRACK_URL, values, KEY_URL + " = ?",
                    new String[] { trackUrl.getTrackUrl()});

    }

    // Delete the track urls created before the expire limit
    public void deleteExpiredTrackUrl(long expireLimit) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Example: with expireLimit 86,400,000 and a current time of 100,000,000, rows with
            // createdAt below 13,600,000 are deleted. The comparison is strict, so a row exactly
            // at the cutoff stays.
            long timeLimit = new Date().getTime() - expireLimit;

            db.delete(TABLE_TRACK_URL, KEY_URL_CREATED_AT + " < ?",
                    new String[] {String.valueOf(timeLimit)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YeLog.d("Error while trying to delete all posts and users");
        } finally {
            db.endTransaction();
        }
    }


    // Delete the given track url from the database
    public void deleteTrackUrl(String url) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Removes every row with this url, duplicates included. Errors are logged and the
            // transaction is rolled back.
            db.delete(TABLE_TRACK_URL, KEY_URL + " = ?",
                    new String[] {url});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YeLog.d("Error while trying to delete all posts and users");
        } finally {
            db.endTransaction();
        }
    }


}
