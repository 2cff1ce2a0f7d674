/*
 * Reads and updates the download rows of the Gensee table, one row per lesson identified by
 * classHourID plus userID. A single lazily built instance uses the DatabaseHelper singleton, and
 * every public method is synchronized on that instance, so its calls run one at a time. Reads go
 * through cursorToInfo, which maps each column by name into a GenseeInfo. Writes change one
 * column, keyed either by classHourID and userID or by videoID and userID; rows are inserted by
 * SubjectDao.save, not here.
 */
package com.norvador.ksx.modules.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvador.ksx.model.db.GenseeInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Gensee视频的Dao
 */
public class GenseeDao {

    /**
     * Declared as SQLiteOpenHelper but set only from DatabaseHelper.getInstance, so this DAO works
     * on the same database object as SubjectDao.
     */
    private final SQLiteOpenHelper helper;
    private static GenseeDao instance;
    private final String tableName = "Gensee";

    private GenseeDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /**
     * Expects a cursor positioned on a row that carries every Gensee column, which the null
     * projection in listByUser, listByModule and find provides. startTime goes through
     * Timestamp.valueOf, which accepts both the yyyy-MM-dd HH:mm:ss text of the column default and
     * the Timestamp.toString text that DatabaseHelper.toContentValues stores.
     */
    private GenseeInfo cursorToInfo(Cursor cursor) {
        GenseeInfo genseeInfo = new GenseeInfo();
        genseeInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        genseeInfo.setClassHourID(cursor.getString(cursor.getColumnIndex("classHourID")));
        genseeInfo.setVideoID(cursor.getString(cursor.getColumnIndex("videoID")));
        genseeInfo.setVideoTitle(cursor.getString(cursor.getColumnIndex("videoTitle")));
        genseeInfo.setVideoImg(cursor.getString(cursor.getColumnIndex("videoImg")));
        genseeInfo.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));
        genseeInfo.setVideoLength(cursor.getLong(cursor.getColumnIndex("videoLength")));
        genseeInfo.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
        genseeInfo.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
        genseeInfo.setStartTime(Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("startTime"))));
        genseeInfo.setModuleID(cursor.getString(cursor.getColumnIndex("moduleID")));
        genseeInfo.setChapterID(cursor.getString(cursor.getColumnIndex("chapterID")));
        genseeInfo.setPartID(cursor.getString(cursor.getColumnIndex("partID")));
        genseeInfo.setDownLength(cursor.getLong(cursor.getColumnIndex("downLength")));
        genseeInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
        genseeInfo.setVideoPath(cursor.getString(cursor.getColumnIndex("videoPath")));
        genseeInfo.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
        genseeInfo.setDomain(cursor.getString(cursor.getColumnIndex("domain")));
        genseeInfo.setRoomNumber(cursor.getString(cursor.getColumnIndex("roomNumber")));
        genseeInfo.setVodPassword(cursor.getString(cursor.getColumnIndex("vodPassword")));
        genseeInfo.setServiceType(cursor.getString(cursor.getColumnIndex("serviceType")));
        genseeInfo.setProgress(cursor.getFloat(cursor.getColumnIndex("progress")));
        return genseeInfo;
    }

    /**
     * The context from the first call builds the DAO; every later call returns that same instance.
     */
    public static synchronized GenseeDao getInstance(Context context) {
        if (instance == null) {
            instance = new GenseeDao(context);
        }
        return instance;
    }

    /**
     * Returns this user's lessons whose state is not 4, sorted by number ascending, e.g. rows
     * numbered 3, 1, 2 come back as 1, 2, 3; the list is empty when nothing matches or the
     * database is not open.
     */
    public synchronized List<GenseeInfo> listByUser(String userID) {
        List<GenseeInfo> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query(tableName, null, "state!=4 and userID=?", new String[]{userID}, null,
                    null, "number");
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(cursorToInfo(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Keyed by videoID rather than classHourID, so every row of this user with that videoID gets
     * the progress; returns true when at least one row changed.
     */
    public synchronized boolean updateProgress(float progress, String videoID, String userID) {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("progress", progress);
            result = db.update(tableName, values, "videoID=? and userID=?",
                    new String[]{videoID, userID}) > 0;
        }
        return result;
    }

    /**
     * Changes state only on an existing row whose current state is not 4, so 4 is final here:
     * updateState(0, ...) on a row at 4 returns false and leaves it at 4, and a lesson with no row
     * also returns false.
     */
    public synchronized boolean updateState(int state, String classHourID, String userID) {
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean result = false;
        if (db.isOpen()) {
            Cursor cursor = db.query(tableName, new String[]{"state"}, "classHourID=? and userID=?",
                    new String[]{classHourID, userID}, null, null, null);
            if (cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("state")) != 4) {
                    ContentValues values = new ContentValues();
                    values.put("state", state);
                    result = db.update(tableName, values, "classHourID=? and userID=?",
                            new String[]{classHourID, userID}) > 0;
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Uses the same videoID and userID key as updateProgress, so all matching rows get the new
     * length.
     */
    public synchronized boolean updateVideoLength(long length, String videoID, String userID) {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("videoLength", length);
            result = db.update(tableName, values, "videoID=? and userID=?",
                    new String[]{videoID, userID}) > 0;
        }
        return result;
    }

    /**
     * The && short-circuits, so nothing is deleted when the database is not open; the unique index
     * on classHourID and userID means at most one row matches.
     */
    public synchronized boolean delete(String classHourID, String userID) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.isOpen() && db.delete(tableName, "classHourID=? and userID=?", new String[]{classHourID, userID}) > 0;
    }

    public synchronized boolean updateVideoPath(String path, String videoID, String userID) {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("videoPath", path);
            result = db.update(tableName, values, "videoID=? and userID=?",
                    new String[]{videoID, userID}) > 0;
        }
        return result;
    }

    /**
     * Unlike listByUser, includes downloaded lessons too, limited to one module and sorted by
     * number.
     */
    public synchronized List<GenseeInfo> listByModule(String moduleID, String userID) {
        List<GenseeInfo> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query(tableName, null, "moduleID=? and userID=?", new String[]{moduleID, userID}, null, null, "number");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(cursorToInfo(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Keyed by videoID and userID like the other progress updates; true when at least one row
     * changed.
     */
    public synchronized boolean updateDownLength(long length, String videoID, String userID) {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("downLength", length);
            result = db.update(tableName, values, "videoID=? and userID=?",
                    new String[]{videoID, userID}) > 0;
        }
        return result;
    }

    /**
     * Keyed by the unique classHourID and userID pair, so videoID changes on at most one row, and
     * later videoID-keyed updates find that row under the new id.
     */
    public synchronized boolean updateVideoId(String classHourID, String videoID, String userID) {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("videoID", videoID);
            result = db.update(tableName, values, "classHourID=? and userID=?",
                    new String[]{classHourID, userID}) > 0;
        }
        return result;
    }

    /**
     * Returns -1 when the lesson has no row for this user or the database is not open, which
     * callers can tell apart from the column default 0.
     */
    public synchronized int getState(String classHourID, String userID) {
        int result = -1;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query(tableName, new String[]{"state"}, "classHourID=? and userID=?",
                    new String[]{classHourID, userID}, null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("state"));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns null, not an empty GenseeInfo, when no row matches.
     */
    public synchronized GenseeInfo find(String classHourID, String userID) {
        GenseeInfo genseeInfo = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query(tableName, null, "classHourID=? and userID=?", new String[]{classHourID, userID}, null, null, null);
            if (cursor.moveToFirst()) {
                genseeInfo = cursorToInfo(cursor);
            }
            cursor.close();
        }
        return genseeInfo;
    }
}
