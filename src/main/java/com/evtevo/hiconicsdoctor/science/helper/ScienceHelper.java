/*
 * Keeps a local record of which science entries have been read, one row per id in the "science"
 * table's numId column. It does this through a lazily created singleton that opens a writable
 * database with the application instance as context. isRead and setRead both call checkTable
 * first, which rebuilds the helper or the database handle only when that field is null.
 */
package com.evtevo.hiconicsdoctor.science.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.db.DbHelper;
import com.evtevo.hiconicsdoctor.config.app.App;

public class ScienceHelper {
    private static ScienceHelper instance;

    private SQLiteDatabase db;
    private Context mContext;
    private DbHelper dbHelper;

    private String id = "numId";


    private ScienceHelper(Context context) {
        super();
        dbHelper = new DbHelper(context);
        db = dbHelper.getWritableDatabase();
        mContext = context;
    }

    public static ScienceHelper getInstance() {
        if (instance == null) {
            instance = new ScienceHelper(App.getInstance());
        }
        return instance;
    }

    public void Close() {
        db.close();//关闭数据库
        dbHelper.close();//关闭数据库工具
    }

    public Boolean isRead(String numId){
        checkTable();
        Boolean ifExist = false;
        // A match is any row whose numId equals the given string; moveToFirst is true when at
        // least one row came back.
        Cursor cursor = db.query("science", new String[]{id}, id+"=?", new String[]{numId}, null, null, null);
        ifExist = cursor.moveToFirst();
        L.e("Database", ifExist.toString());
        cursor.close();
        return ifExist;
    }


    public Long setRead(String numId){
        checkTable();
        ContentValues values = new ContentValues();
        values.put(id, numId);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return db.insert("science", id, values);
    }


    public void checkTable(){
        if (dbHelper ==  null){
            dbHelper = new DbHelper(mContext);
        }
        if (db ==  null){
            db = dbHelper.getWritableDatabase();
        }
    }
}
