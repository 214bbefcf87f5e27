/*
 * One shared SQLiteOpenHelper built on the application context. onCreate builds the three tables
 * when xxdd.db is first created, and the generic query, insert, update and delete methods run on
 * the readable or writable database for any table name. The two-argument query is fixed to the
 * footprint table.
 */
package com.easemob.alading.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.alading.xxdd;

/**
 * 应用本地数据库：保存过的登录账号、上课足迹和语音消息已读记录三张表，列名见 xxdd。
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "xxdd.db";
    private static final int DATABASE_VERSION = 1;

    /** 保存过的登录账号 */
    public static final String USER_NAME_TABLE = "user_name_table";
    /** 上课足迹 */
    public static final String USER_FOOT_TABLE = "user_foot_table";
    /** 语音消息已读记录 */
    public static final String USER_RECORDS = "user_records";

    private static DBHelper mInstance;

    public static synchronized DBHelper getInstance(Context context) {
        if (mInstance == null) {
            // Using the application context keeps the singleton from holding on to an activity.
            mInstance = new DBHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. ON CONFLICT REPLACE on the global id
     * makes a second insert for the same id delete the old row and add a new one with a new _id,
     * so saving an account twice leaves one row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 一个 globalId 只保留一行账号记录
        db.execSQL("CREATE TABLE " + USER_NAME_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + xxdd.USER_TABLE_PASSWORD + " TEXT, "
                + xxdd.USER_TABLE_NICKNAME + " TEXT, "
                + xxdd.USER_TABLE_IMAGEURL + " TEXT, "
                + xxdd.USER_TABLE_GLOBALID + " TEXT UNIQUE ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE " + USER_FOOT_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + xxdd.FOOT_SELF_ID + " TEXT, "
                + xxdd.FOOT_CLASS_NAME + " TEXT, "
                + xxdd.FOOT_ROOM_ID + " TEXT, "
                + xxdd.FOOT_TEACHER_NAME + " TEXT, "
                + xxdd.FOOT_CLASS_IMAGE + " TEXT, "
                + xxdd.FOOT_TRACHER_LEAVE + " TEXT, "
                + xxdd.FOOT_DAY + " INTEGER, "
                + xxdd.FOOT_CLASS_STUDENT + " TEXT)");
        db.execSQL("CREATE TABLE " + USER_RECORDS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + xxdd.RECORDER_USER_ID + " TEXT, "
                + xxdd.RECORDER_RECORDER_ID + " TEXT, "
                + xxdd.RECORDER_RECORDER_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // Passes null group-by and having clauses, and null columns select every column.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * 上课足迹中符合条件的行，空条件为全部。
     */
    public Cursor query(String selection, String[] selectionArgs) {
        // Null columns select every footprint column, and no ORDER BY is applied.
        return query(USER_FOOT_TABLE, null, selection, selectionArgs, null);
    }

    public long insert(String table, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        return getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed; a null where clause updates every row.
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // A null where clause deletes every row of the table.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
