/*
 * Reads and writes rows of the CC download table through one shared DatabaseHelper. A single
 * lazily created instance is handed out by getInstance. Every query and update is synchronized on
 * that instance, so calls from different threads run one at a time. Full-row queries turn each row
 * into a CCInfo through cursorToCCInfo. Progress, length and path updates find rows by videoID and
 * userID, while state reads, state changes, lookups and deletes use classHourID and userID. Rows
 * whose state is 4 are left out of listByUserID, and updateState will not change them.
 */
package com.norvador.ksx.modules.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvador.ksx.model.db.CCInfo;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * CC下载信息表
 */
public class CCInfoDao {
    /**
     * Created by the first getInstance call and reused by every later call.
     */
    private static CCInfoDao instance;
    /**
     * Obtained once in the constructor from DatabaseHelper.getInstance and used for every read and
     * write.
     */
    private final SQLiteOpenHelper dbHelper;
    /**
     * Table name passed to every query, update and delete in this class.
     */
    private final String tableName = "CC";

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private CCInfoDao(Context context) {
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Copies the row the cursor is on into a new CCInfo. The caller must have moved the cursor
     * onto a row and queried all columns (a null projection), because each field is looked up by
     * column name.
     */
    private CCInfo cursorToCCInfo(Cursor cursor) {
        CCInfo ccInfo = new CCInfo();
        ccInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        ccInfo.setClassHourID(cursor.getString(cursor.getColumnIndex("classHourID")));
        ccInfo.setVideoID(cursor.getString(cursor.getColumnIndex("videoID")));
        ccInfo.setVideoTitle(cursor.getString(cursor.getColumnIndex("videoTitle")));
        ccInfo.setVideoImg(cursor.getString(cursor.getColumnIndex("videoImg")));
        ccInfo.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));
        ccInfo.setVideoLength(cursor.getLong(cursor.getColumnIndex("videoLength")));
        ccInfo.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
        ccInfo.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
        // The stored startTime text must be in the JDBC timestamp format, such as 2000-01-01
        // 08:00:00. Otherwise Timestamp.valueOf throws IllegalArgumentException and the whole read
        // fails.
        ccInfo.setStartTime(Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("startTime"))));
        ccInfo.setModuleID(cursor.getString(cursor.getColumnIndex("moduleID")));
        ccInfo.setChapterID(cursor.getString(cursor.getColumnIndex("chapterID")));
        ccInfo.setPartID(cursor.getString(cursor.getColumnIndex("partID")));
        ccInfo.setDownLength(cursor.getLong(cursor.getColumnIndex("downLength")));
        ccInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
        ccInfo.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
        ccInfo.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));
        ccInfo.setVideoPath(cursor.getString(cursor.getColumnIndex("videoPath")));
        ccInfo.setDefinition(cursor.getInt(cursor.getColumnIndex("definition")));
        ccInfo.setDesp(cursor.getString(cursor.getColumnIndex("desp")));
        ccInfo.setProgress(cursor.getFloat(cursor.getColumnIndex("progress")));
        return ccInfo;
    }

    /**
     * 获取instance
     *
     * @return CCInfoDao
     */
    public synchronized static CCInfoDao getInstance(Context context) {
        if (null == instance) {
            instance = new CCInfoDao(context);
        }
        return instance;
    }

    /**
     * 根据userID查询下载数据
     *
     * @param userID 用户ID
     * @return List<CCInfo>
     */
    public synchronized List<CCInfo> listByUserID(String userID) {
        List<CCInfo> ccInfos = new ArrayList<CCInfo>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database.isOpen()) {
            String where = "state!=4 and userID=?";
            String[] selectionArgs = new String[]{userID};
            String orderBy = "number";
            Cursor cursor = database.query(tableName, null, where, selectionArgs, null, null, orderBy);
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ccInfos.add(cursorToCCInfo(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return ccInfos;
    }

    /**
     * 根据videoID更新进度
     *
     * @param progress 进度
     * @param videoID  视频ID
     * @param userID   用户ID
     * @return boolean 成功或者失败
     */
    public synchronized boolean updateProgress(float progress, String videoID, String userID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("progress", progress);
            String whereClause = "videoID=? and userID=?";
            String[] whereArgs = new String[]{videoID, userID};
            if (database.update(tableName, values, whereClause, whereArgs) > 0)
                return true;
        }
        return false;
    }

    /**
     * 根据classHourID更新状态
     *
     * @param state       下载状态
     * @param classHourID 课时id
     * @param userID      用户ID
     * @return boolean 状态
     */
    public synchronized boolean updateState(int state, String classHourID, String userID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen()) {
            String[] column = new String[]{"state"};
            String selection = "classHourID=? and userID=?";
            String[] selectionArgs = new String[]{classHourID, userID};
            // Only the state column is fetched, because the check reads nothing else.
            Cursor cursor = database.query(tableName, column, selection, selectionArgs, null, null, null);
            // 只有记录存在且状态不为4时才更新
            boolean isSuccess = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("state")) != 4;
            // The cursor is closed before the update so it is not left open when the method
            // returns early.
            cursor.close();
            if (isSuccess) {
                ContentValues values = new ContentValues();
                values.put("state", state);
                String whereClause = "classHourID=? and userID=?";
                String[] whereArgs = new String[]{classHourID, userID};
                // The check reads only the first matching row, but this update changes every row
                // that matches classHourID and userID.
                if (database.update(tableName, values, whereClause, whereArgs) > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * 根据videoID更新视频总长度
     *
     * @param videoLength 视频总长度
     * @param videoID     视频ID
     * @param userID      用户ID
     * @return boolean 成功或者失败
     */
    public synchronized boolean updateVideoLength(long videoLength, String videoID, String userID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("videoLength", videoLength);
            String whereClause = "videoID=? and userID=?";
            String[] whereArgs = new String[]{videoID, userID};
            if (database.update(tableName, values, whereClause, whereArgs) > 0)
                return true;
        }
        return false;
    }

    /**
     * 根据课时ID及用户ID查询点播信息
     *
     * @param classHourID 课时ID
     * @param userID      用户ID
     * @return 点播信息
     */
    public synchronized CCInfo findByClassHourID(String classHourID, String userID) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database.isOpen()) {
            CCInfo ccInfo = null;
            String selection = "classHourID=? and userID=?";
            String[] selectionArgs = new String[]{classHourID, userID};
            Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst())
                ccInfo = cursorToCCInfo(cursor);
            cursor.close();
            return ccInfo;
        }
        return null;
    }

    /**
     * 根据课时ID及用户ID删除点播信息
     *
     * @param classHourID 课时ID
     * @return 删除结果
     */
    public synchronized boolean deleteByClassHourID(String classHourID, String userID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen()) {
            String whereClause = "classHourID=? and userID=?";
            String[] whereArgs = new String[]{classHourID, userID};
            if (database.delete(tableName, whereClause, whereArgs) > 0)
                return true;
        }
        return false;
    }

    /**
     * 根据videoID及userID更新视频存放路径
     *
     * @param videoPath 视频存放路径
     * @param videoID   视频ID
     * @param userID    用户ID
     * @return 更新状态
     */
    public synchronized boolean updateVideoPath(String videoPath, String videoID, String userID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("videoPath", videoPath);
            String whereClause = "videoID=? and userID=?";
            String[] whereArgs = new String[]{videoID, userID};
            if (database.update(tableName, values, whereClause, whereArgs) > 0)
                return true;
        }
        return false;
    }

    /**
     * 根据moduleID及userID查询CC信息
     *
     * @param moduleID 模块ID
     * @param userID   用户ID
     * @return CC信息列表
     */
    public synchronized List<CCInfo> listByModuleID(String moduleID, String userID) {
        List<CCInfo> ccInfos = new ArrayList<CCInfo>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database.isOpen()) {
            String selection = "moduleID=? and userID=?";
            String[] selectionArgs = new String[]{moduleID, userID};
            String orderBy = "number";
            Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, orderBy);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ccInfos.add(cursorToCCInfo(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return ccInfos;
    }

    /**
     * 根据videoID及userID更新下载总长度
     *
     * @param downLength 下载总长度
     * @param videoID    视频ID
     * @param userID     用户ID
     * @return 更新状态
     */
    public synchronized boolean updateDownLength(long downLength, String videoID, String userID) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("downLength", downLength);
            String whereClause = "videoID=? and userID=?";
            String[] whereArgs = new String[]{videoID, userID};
            if (database.update(tableName, values, whereClause, whereArgs) > 0)
                return true;
        }
        return false;
    }

    /**
     * 获取下载状态
     *
     * @param classHourID 课时ID
     * @param userID      用户ID
     * @return 下载状态
     */
    public synchronized int getState(String classHourID, String userID) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database.isOpen()) {
            int state = -1;
            String[] columns = new String[]{"state"};
            String selection = "classHourID=? and userID=?";
            String[] selectionArgs = new String[]{classHourID, userID};
            Cursor cursor = database.query(tableName, columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst())
                state = cursor.getInt(cursor.getColumnIndex("state"));
            cursor.close();
            return state;
        }
        return -1;
    }
}
