/*
 * Keeps a dictionary SQLite database that is bundled as a raw resource, copied out to a file in
 * the device's downloads directory, and answers lookups from it. getRegionFile fixes the one path
 * every method uses, and cacheNativeSqLite performs the copy under a class lock.
 * getReadableDatabase and getSQLiteDatabase make sure a copy exists before use; the former also
 * re-copies files whose version is below 1. The query methods open a fresh connection each time
 * and close it before returning.
 */
package com.zentafen.library.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;

import com.zentafen.library.BuildConfig;
import com.zentafen.library.R;
import com.zentafen.library.application.App;
import com.zentafen.library.entity.KeyValue;
import com.zentafen.library.utils.SDCard;
import com.zentafen.library.utils.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppDataManager {
    public static final String DB_FILE_NAME = "app.sqlite";
    private static volatile AppDataManager instance;

    /**
     * Lazily creates the single instance with double-checked locking; the volatile field makes the
     * fully built object visible to other threads.
     */
    public static AppDataManager Instance() {
        if (instance == null) {
            synchronized (AppDataManager.class) {
                if (instance == null) {
                    instance = new AppDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取可读数据库
     */
    public void getReadableDatabase() {
        // Returns nothing despite its name and only makes sure a usable copy exists. A fresh copy
        // is stamped version 1. An existing file below version 1 is overwritten from the resource
        // and then stamped, so a file at version 0 is replaced while one at 1 is left alone.
        File dbFile = getRegionFile();
        boolean exist = true;
        if (!dbFile.exists()) {
            exist = false;
            cacheNativeSqLite(false);
        }
        // Checked again because the copy can fail and leave no file behind, in which case nothing
        // is opened.
        if (dbFile.exists()) {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            if (!exist && database != null) {
                database.setVersion(1);
                database.close();
            } else if (database != null) {
                if (database.getVersion() < 1) {
                    database.close();
                    cacheNativeSqLite(true);
                    database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                    if (database != null) {
                        database.setVersion(1);
                        database.close();
                    }
                }
            }
        }
    }

    public File getRegionFile() {
        // The path is built under SDCard.getFilePath for the downloads directory, so every method
        // in this class works on the same "app.sqlite" file.
        String downFileAbPath = SDCard.getFilePath(Environment.DIRECTORY_DOWNLOADS) + "/" + DB_FILE_NAME;
        File dbFile = new File(downFileAbPath);
        return dbFile;
    }

    /**
     * 绑定本地省市区数据库到sdcard中;动态升级
     * overwrite = true;覆盖后再次绑定
     *
     * @param overwrite
     */
    public void cacheNativeSqLite(boolean overwrite) {
        //数据库初始化
        synchronized (AppDataManager.class) {
            // Copies only when the file is missing or overwrite is set, so an existing file is
            // kept when overwrite is false. The lock is the class object, the same one Instance
            // uses, so two callers cannot write the file at once.
            InputStream in = null;
            FileOutputStream os = null;
            try {
                File dbFile = getRegionFile();
                if (!dbFile.exists() || overwrite) {
                    in = App.mContext.getResources().openRawResource(R.raw.app);
                    os = new FileOutputStream(dbFile);
                    // Copies in 1 MiB chunks; read returns -1 at the end of the resource, which
                    // ends the loop.
                    byte[] buffer = new byte[1024 * 1024];
                    int len = -1;
                    while ((len = in.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
            } catch (Exception e) {
                UIHelper.log("复制数据库失败了." + e.getMessage());
                // A copy that stopped midway is removed, so that the next call copies it again.
                if (os != null) {
                    getRegionFile().delete();
                }
            } finally {
                // Both streams are closed even after a failed copy; errors while closing are only
                // logged.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        UIHelper.log("关闭读取流失败了." + e.getMessage());
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        UIHelper.log("关闭写入流失败了." + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Restores the file from the resource if it is missing, then opens it read-write; the caller
     * owns the returned connection and must close it.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        File dbfile = getRegionFile();
        if (!dbfile.exists()) {
            cacheNativeSqLite(true);
        }
        return SQLiteDatabase.openDatabase(dbfile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * One id looks up the row with that keyid, and two ids look up code equal to the first and
     * type equal to the second. With three or more ids only the first is used, through the keyid
     * query, and at least one id is required.
     */
    public KeyValue findDataById(int... id) {
        String tableName = "DictionaryTable";
        // When ALLOW_GLOBAL is set and the first default locale's country is JP, the _JP table is
        // queried instead.
        if (BuildConfig.ALLOW_GLOBAL) {
            Locale locale = Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
            String countryCode = locale.getCountry();
            if (countryCode.equalsIgnoreCase("jp")) {
                tableName = tableName + "_JP";
            }
        }

        String[] whereParams = {String.valueOf(id[0])};
        String sql = "select * from " + tableName + " where keyid = ?";

        if (id.length == 2) {
            sql = "select * from " + tableName + " where code = ? and type = ?";
            whereParams = new String[]{String.valueOf(id[0]), String.valueOf(id[1])};
        }
        SQLiteDatabase database = getSQLiteDatabase();
        Cursor cursor = null;
        List<KeyValue> result = new ArrayList<>();
        if (database != null) {
            cursor = database.rawQuery(sql, whereParams);
            if (cursor != null) {
                // Columns are read by position, 0 as keyid, 1 as key and 2 as value, so with
                // select * the table's column order matters. Only the first matching row is
                // returned, and null when nothing matches.
                while (cursor.moveToNext()) {
                    KeyValue keyValue = new KeyValue();
                    int keyid = cursor.getInt(0);
                    String keyStr = cursor.getString(1);
                    String valueStr = cursor.getString(2);
                    keyValue.setKey(keyStr);
                    keyValue.setValue(valueStr);
                    keyValue.setKeyId(keyid);
                    result.add(keyValue);
                }
                cursor.close();
            }
            database.close();
        }
        return result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Every row of that dictionary type under the given parent row (0 for the top level), in keyid
     * order.
     */
    public List<KeyValue> findDataByParent(int type, int parentId) {
        // Unlike findDataById, this always reads the base DictionaryTable with no locale suffix,
        // and it names the columns so their positions are fixed by the query.
        List<KeyValue> result = new ArrayList<>();
        SQLiteDatabase database = getSQLiteDatabase();
        Cursor cursor = database.rawQuery("select keyid, key, value from DictionaryTable where type = ? and parentid = ? order by keyid",
                new String[]{String.valueOf(type), String.valueOf(parentId)});
        while (cursor.moveToNext()) {
            KeyValue keyValue = new KeyValue();
            keyValue.setKeyId(cursor.getInt(0));
            keyValue.setKey(cursor.getString(1));
            keyValue.setValue(cursor.getString(2));
            result.add(keyValue);
        }
        cursor.close();
        database.close();
        return result;
    }
}
