/*
 * Records the courses a user has lesson downloads under and stores each lesson's own row in CC,
 * Gensee or CCLive along with that record. save finds the Subject row by the non-empty identifiers
 * of the DownLoadInfo's SubjectInfo: if one exists it refreshes updateTime for the module,
 * otherwise it inserts a new Subject row. In both cases the lesson is inserted in the same
 * transaction, so the Subject change is kept only when the lesson insert succeeds. listByUser
 * reads the records back one per module, most recently updated first.
 */
package com.norvador.ksx.modules.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.norvador.ksx.model.db.DownLoadInfo;
import com.norvador.ksx.model.db.SubjectInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 课程专辑的Dao
 */
public class SubjectDao {

    private final SQLiteOpenHelper helper;
    private static SubjectDao instance;
    private final String tableName = "Subject";

    /**
     * getWritableDatabase runs DatabaseHelper.onCreate first on a new file, so Gensee exists
     * before CCLive is copied from it; where 0 copies no rows, and if not exists makes the
     * statement do nothing on later launches. As with any SQLite CREATE TABLE ... AS SELECT, the
     * copy keeps Gensee's column names but not its defaults, primary key or unique index.
     */
    private SubjectDao(Context context) {
        helper = DatabaseHelper.getInstance(context);
        // save() writes CC live lessons (vodType 3) to CCLive, which has the Gensee row's columns.
        helper.getWritableDatabase().execSQL("create table if not exists CCLive as select * from Gensee where 0");
    }

    /**
     * Reads every Subject column except updateTime by name, so the cursor must include them all,
     * as the SELECT * in listByUser does.
     */
    private SubjectInfo cursorToInfo(Cursor cursor){
        SubjectInfo subjectInfo = new SubjectInfo();
        subjectInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        subjectInfo.setSubjectID(cursor.getString(cursor.getColumnIndex("subjectID")));
        subjectInfo.setSubjectType(cursor.getString(cursor.getColumnIndex("subjectType")));
        subjectInfo.setChapterSeq(cursor.getInt(cursor.getColumnIndex("chapterSeq")));
        subjectInfo.setPartSeq(cursor.getInt(cursor.getColumnIndex("partSeq")));
        subjectInfo.setSubjectName(cursor.getString(cursor.getColumnIndex("subjectName")));
        subjectInfo.setModuleID(cursor.getString(cursor.getColumnIndex("moduleID")));
        subjectInfo.setModuleName(cursor.getString(cursor.getColumnIndex("moduleName")));
        subjectInfo.setModuleImg(cursor.getString(cursor.getColumnIndex("moduleImg")));
        subjectInfo.setModuleCount(cursor.getInt(cursor.getColumnIndex("moduleCount")));
        subjectInfo.setModuleDownloadCount(cursor.getInt(cursor.getColumnIndex("moduleDownloadCount")));
        subjectInfo.setChapterID(cursor.getString(cursor.getColumnIndex("chapterID")));
        subjectInfo.setChapterName(cursor.getString(cursor.getColumnIndex("chapterName")));
        subjectInfo.setPartID(cursor.getString(cursor.getColumnIndex("partID")));
        subjectInfo.setPartName(cursor.getString(cursor.getColumnIndex("partName")));
        subjectInfo.setVodType(cursor.getInt(cursor.getColumnIndex("vodType")));
        subjectInfo.setUserID(cursor.getString(cursor.getColumnIndex("userID")));
        return subjectInfo;
    }
    public static synchronized SubjectDao getInstance(Context context) {
        if (instance == null) {
            instance = new SubjectDao(context);
        }
        return instance;
    }

    /**
     * GROUP BY moduleID collapses a user's Subject rows to one per module, with SQLite taking the
     * other columns from one row of each group; ORDER BY updateTime DESC then puts more recently
     * updated modules first. Text order equals time order here because updateTime always holds
     * yyyy-MM-dd HH:mm:ss text.
     */
    public synchronized List<SubjectInfo> listByUser(String userID) {
        List<SubjectInfo> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " where userID=? GROUP BY moduleID ORDER BY updateTime DESC", new String[]{userID});
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(cursorToInfo(cursor));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns false when downLoadInfo is null, the database is not open, or the lesson row cannot
     * be built or inserted; true only once the Subject change and the lesson insert are committed
     * together.
     */
    public synchronized boolean save(DownLoadInfo downLoadInfo) {
        boolean res = false;
        if (downLoadInfo == null) {
            return res;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()) {
            // Each non-empty identifier appends a clause and its parameter in the same order,
            // keeping placeholders and param aligned.
            StringBuilder sqlWhere = new StringBuilder();
            List<String> param = new ArrayList<>();
            SubjectInfo subjectInfo = downLoadInfo.getSubjectInfo();
            if (!TextUtils.isEmpty(subjectInfo.getUserID())) {
                sqlWhere.append("userID=? and ");
                param.add(subjectInfo.getUserID());
            }
            if (!TextUtils.isEmpty(subjectInfo.getSubjectID())) {
                sqlWhere.append("subjectID=? and ");
                param.add(subjectInfo.getSubjectID());
            }
            if (!TextUtils.isEmpty(subjectInfo.getModuleID())) {
                sqlWhere.append("moduleID=? and ");
                param.add(subjectInfo.getModuleID());
            }
            if (!TextUtils.isEmpty(subjectInfo.getChapterID())) {
                sqlWhere.append("chapterID=? and ");
                param.add(subjectInfo.getChapterID());
            }
            if (!TextUtils.isEmpty(subjectInfo.getPartID())) {
                sqlWhere.append("partID=?");
                param.add(subjectInfo.getPartID());
            }
            String sql = sqlWhere.toString();
            // Strips the separator left behind when partID is empty, e.g. only userID u1 and
            // moduleID m1 give "userID=? and moduleID=? and ", trimmed to "userID=? and
            // moduleID=?" with params u1, m1.
            if (sql.endsWith(" and ")) {
                sql = sql.substring(0, sql.lastIndexOf(" and "));
            }

            Cursor cursor = db.query(tableName,
                    null,
                    sql,
                    param.toArray(new String[param.size()]), null, null, null);

            // The course is already recorded, so only its updateTime is refreshed before the
            // lesson is added.
            if (cursor.moveToFirst()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                // Same text form and local time as the column default, so inserted and refreshed
                // rows sort together correctly in listByUser.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                values.put("updateTime", df.format(new Date()));

                // Updates every Subject row of this module and user, not only the row found above;
                // if none changes, no lesson is inserted and the transaction ends without success.
                if (db.update(tableName, values, "moduleID=? and userID=?", new String[]{subjectInfo.getModuleID(), subjectInfo.getUserID()}) > 0) {
                    int vodType = subjectInfo.getVodType();
                    // vodType 1 goes to CC and 2 to Gensee; any other value goes to CCLive.
                    if (vodType == 1) {
                        ContentValues ccValue = null;
                        // A reflection failure leaves ccValue null, so nothing is inserted and
                        // save returns false.
                        try {
                            ccValue = DatabaseHelper.toContentValues(downLoadInfo.getCcInfo());
                        } catch (Exception e) {

                        }
                        // A duplicate classHourID and userID hits CC's unique index and insert
                        // returns -1, so setTransactionSuccessful is skipped and endTransaction
                        // discards the updateTime change.
                        if (ccValue != null && db.insert("CC", null, ccValue) != -1) {
                            res = true;
                            db.setTransactionSuccessful();
                        }
                    } else if (vodType == 2) {
                        ContentValues genseeValue = null;
                        try {
                            genseeValue = DatabaseHelper.toContentValues(downLoadInfo.getGenseeInfo());
                        } catch (Exception e) {

                        }
                        if (genseeValue != null && db.insert("Gensee", null, genseeValue) != -1) {
                            res = true;
                            db.setTransactionSuccessful();
                        }
                    } else {
                        ContentValues ccLiveValue = null;
                        try {
                            ccLiveValue = DatabaseHelper.toContentValues(downLoadInfo.getCCLiveInfo());
                        } catch (Exception e) {

                        }
                        if (ccLiveValue != null && db.insert("CCLive", null, ccLiveValue) != -1) {
                            res = true;
                            db.setTransactionSuccessful();
                        }
                    }
                }
                db.endTransaction();
            } else {
                // No Subject row matched, so the record is built from subjectInfo; toContentValues
                // leaves out id, letting SQLite assign it.
                ContentValues values = null;
                try {
                    values = DatabaseHelper.toContentValues(subjectInfo);
                } catch (Exception e) {

                }
                db.beginTransaction();
                // The Subject insert and the lesson insert share this transaction, so if the
                // lesson cannot be inserted the new Subject row is rolled back too and this path
                // leaves no record without its lesson.
                if (values != null && db.insert(tableName, null, values) != -1) {
                    int vodType = subjectInfo.getVodType();
                    if (vodType == 1) {
                        ContentValues ccValue = null;
                        try {
                            ccValue = DatabaseHelper.toContentValues(downLoadInfo.getCcInfo());
                        } catch (Exception e) {

                        }
                        if (ccValue != null && db.insert("CC", null, ccValue) != -1) {
                            res = true;
                            db.setTransactionSuccessful();
                        }
                    } else if (vodType == 2) {
                        ContentValues genseeValue = null;
                        try {
                            genseeValue = DatabaseHelper.toContentValues(downLoadInfo.getGenseeInfo());
                        } catch (Exception e) {

                        }
                        if (genseeValue != null && db.insert("Gensee", null, genseeValue) != -1) {
                            res = true;
                            db.setTransactionSuccessful();
                        }
                    } else {
                        ContentValues ccLiveValue = null;
                        try {
                            ccLiveValue = DatabaseHelper.toContentValues(downLoadInfo.getCCLiveInfo());
                        } catch (Exception e) {

                        }
                        if (ccLiveValue != null && db.insert("CCLive", null, ccLiveValue) != -1) {
                            res = true;
                            db.setTransactionSuccessful();
                        }
                    }

                }
                db.endTransaction();
            }
            cursor.close();
        }
        return res;
    }


    /**
     * Removes only the Subject rows of this module and user; lesson rows in CC, Gensee and CCLive
     * are left as they are.
     */
    public synchronized boolean delete(String moduleID, String userID) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.isOpen() && db.delete(tableName, "moduleID=? and userID=?", new String[]{moduleID, userID}) > 0;
    }
}
