/*
 * Opens the app's local SQLite database, creating the science table with its single text column
 * numId on first use.
 */
package com.evtevo.hiconicsdoctor.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，science 表记下已读的健康科普文章编号
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "hiconicsdoctor.db";
	private static final int DB_VERSION = 1;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps the statement from failing when the table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS science (numId TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
