/*
 * Opens the one SQLite database shared by the download DAOs, creates its Gensee, CC and Subject
 * tables and two unique indexes when the file is new, and turns an entity into ContentValues by
 * calling a public getter for each declared field. getInstance gives every caller the same lazily
 * built helper, so GenseeDao and SubjectDao work on the same database object. SubjectDao.save
 * builds every row it inserts with toContentValues, whose keys are field names, so those names
 * must match the column names created in onCreate.
 */
package com.norvador.ksx.modules.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;

/**
 * 数据库帮助类，负责建表，并把实体的字段通过getter转换为ContentValues
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ksx.db";
    /**
     * Stored in the database file; onCreate runs only when the file is new, and raising this
     * number makes SQLiteOpenHelper call onUpgrade for an older file.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Built on the first getInstance call and kept, together with that call's Context, for the
     * life of the process.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Makes one entry per declared field of info's runtime class, keyed by the field name; for a
     * field videoTitle it invokes getVideoTitle(). getMethod finds only public methods, so a field
     * without a public getter of that name raises NoSuchMethodException and the whole conversion
     * fails. Inherited fields are not visited, because getDeclaredFields returns only the class's
     * own fields.
     */
    public static <T> ContentValues toContentValues(T info) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ContentValues values = new ContentValues();
        Class<?> aClass = info.getClass();
        Field[] fields = aClass.getDeclaredFields();
        for (Field field : fields) {
            String name = field.getName();
            // id is left out so that SQLite assigns the autoincrement primary key on insert.
            if(!"$change".equals(name) && !"serialVersionUID".equals(name) && !"id".equals(name)) {
                Method method = aClass.getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
                Object value = method.invoke(info);
                // Only String, Long, Float, Integer and Timestamp values are written; a null or
                // any other type leaves the key out, so an insert falls back to the column
                // default, e.g. a null videoTitle becomes ''.
                if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Timestamp) {
                    // Stored as Timestamp.toString text in the form yyyy-mm-dd hh:mm:ss.fffffffff,
                    // which Timestamp.valueOf in GenseeDao.cursorToInfo parses back when the row
                    // is read.
                    values.put(name, value.toString());
                }
            }
        }

        return values;
    }

    /**
     * Synchronized so two threads calling at once cannot each build a helper; every later call
     * ignores its context argument.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // GenseeDao.cursorToInfo looks up each of these columns by name, so a renamed column must
        // be renamed there as well.
        db.execSQL("create table if not exists Gensee (" +
                "id integer primary key autoincrement," +
                "classHourID varchar(40) not null," + //课时ID
                "videoID varchar(40)," +//视频ID
                "videoTitle varchar(100) default ''," +//视频标题
                "videoImg varchar(40) default ''," +//视频的封面图片
                "videoTime int default 0," +//课程播放总时长
                "videoLength bigint default 0," +//视频的总长度
                "playTime int default 0," +//课程的播放时长
                "number int default 0," +//课时的顺序，用于排序
                "startTime datetime default (datetime('now', 'localtime'))," +//保存的时间
                "moduleID varchar(40)," +//课时所属课程ID
                "chapterID varchar(40)," +//课时所属章节ID
                "partID varchar(40)," +//课时所属卷ID
                "downLength bigint default 0," +//已下载的长度
                "state int default 0," +    //课时的下载状态，4已下载
                "videoPath varchar(100)," +//下载的视频路径
                "userID varchar(40) not null," +//根据用户ID来显示课时数据
                "domain varchar(40) not null," +//域名
                "roomNumber varchar(40) not null," +//房间ID
                "vodPassword varchar(40)," +//密码
                "serviceType varchar(10) not null," +//视频的services类型
                "progress float" +//进度值
                ")");

        db.execSQL("create table if not exists CC (" +
                "id integer primary key autoincrement," +
                "classHourID varchar(40) not null," + //课时ID
                "videoID varchar(40) not null," +//视频ID
                "videoTitle varchar(100) default ''," +//视频标题
                "videoImg varchar(100) default ''," +//视频的封面图片
                "videoTime int default 0," +//课程播放总时长
                "videoLength bigint default 0," +//视频的总长度
                "playTime int default 0," +//课程的播放时长
                "number int default 0," +//课时的顺序，用于排序
                "startTime datetime default (datetime('now', 'localtime'))," +//保存的时间
                "moduleID varchar(40)," +//课时所属课程ID
                "chapterID varchar(40)," +//课时所属章节ID
                "partID varchar(40)," +//课时所属卷ID
                "downLength bigint default 0," +//已下载的长度
                "state int default 0," +  //课时的下载状态，4已下载
                "userID varchar(40) not null," + //根据用户ID来显示课时数据
                "playUrl varchar(100)," +//播放地址
                "videoPath varchar(100)," +//下载的视频路径
                "definition int," +//清晰度
                "desp varchar(10)," +//清晰度描述
                "progress float" +//进度值
                ")");

        db.execSQL("create table if not exists Subject (" +
                "id integer primary key autoincrement," +
                "subjectID varchar(40)," + //课程ID
                "chapterSeq int default 0," +//章节的顺序
                "partSeq int default 0," +//卷的顺序
                "subjectType varchar(40)," +//课程类型
                "subjectName varchar(40)," +//课程名称
                "moduleID varchar(40)," +//课程所属分类ID
                "moduleName varchar(40)," +//课程所属分类名称
                "moduleImg varchar(100)," +//课程的封面图片
                "moduleCount int default 0," +//课程所总课时数
                "moduleDownloadCount int default 0," +//已下载的课时数
                "chapterID varchar(40)," +//课时所属章节ID
                "chapterName varchar(40)," +//课时所属章节称
                "partID varchar(20)," +//课时所属卷ID
                "partName varchar(40)," +//课时所属卷名称
                "vodType int default 0," +//视频类型 1 CC 2 Gensee 其他 CCLive
                "userID varchar(40)," +//根据用户ID来显示课时数据
                "updateTime TIMESTAMP default (datetime('now', 'localtime'))" +//更新时间
                ")");

        // Allows one Gensee row per classHourID and userID pair; a duplicate insert makes
        // SQLiteDatabase.insert return -1, which SubjectDao.save treats as failure and rolls back.
        db.execSQL("create unique index g_index on Gensee (classHourID, userID)");
        db.execSQL("create unique index c_index on CC (classHourID, userID)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
