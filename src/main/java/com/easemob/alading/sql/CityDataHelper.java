/*
 * getInstance creates one shared helper and fixes DATABASES_DIR from the context. copyFile must
 * put city.db there before any query, since openDataBase opens that file read-only and reuses the
 * handle. Each query returns a cursor that the caller must close.
 */
package com.easemob.alading.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 城市数据库：把随应用发布的 raw/city 数据库复制到应用的数据库目录，
 * 并给城市选择框查询省 province(id,name)、市 city(id,name,province_id)、区 district(id,name,city_id)。
 */
public class CityDataHelper {
    public static final String DATABASE_NAME = "city.db";
    /** 应用的数据库目录，getInstance 时按 Context 确定 */
    public static String DATABASES_DIR;

    private static CityDataHelper mInstance;
    private SQLiteDatabase mDatabase;

    public static synchronized CityDataHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CityDataHelper();
            // The directory is set only on the first call, and later contexts do not change it.
            DATABASES_DIR = context.getApplicationContext().getDatabasePath(DATABASE_NAME).getParent();
        }
        return mInstance;
    }

    /**
     * 目标文件不存在时把输入流复制到 dir/name，并关闭输入流。
     */
    public void copyFile(InputStream in, String name, String dir) {
        File file = new File(dir, name);
        try {
            // An existing file is never overwritten, so an old copy stays until it is deleted.
            if (!file.exists()) {
                // mkdirs creates the target directory when it is not there yet, since the output
                // stream cannot create it.
                new File(dir).mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy deletes the partial file, so the next call copies again instead of
            // skipping it.
            file.delete();
        } finally {
            // The input stream is closed on every path, including when the file already exists.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized SQLiteDatabase openDataBase() {
        // Reopens when the handle was never opened or has been closed.
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = SQLiteDatabase.openDatabase(new File(DATABASES_DIR, DATABASE_NAME).getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        return mDatabase;
    }

    /** 全部省份，列 id、name */
    public Cursor queryProvinces() {
        return openDataBase().rawQuery("SELECT id, name FROM province ORDER BY id", null);
    }

    /** 某省的城市，列 id、name */
    public Cursor queryCities(String provinceId) {
        // The id is bound as a selection argument rather than joined into the SQL.
        return openDataBase().rawQuery("SELECT id, name FROM city WHERE province_id=? ORDER BY id",
                new String[]{provinceId});
    }

    /** 某市的区县，列 id、name */
    public Cursor queryDistricts(String cityId) {
        return openDataBase().rawQuery("SELECT id, name FROM district WHERE city_id=? ORDER BY id",
                new String[]{cityId});
    }
}
