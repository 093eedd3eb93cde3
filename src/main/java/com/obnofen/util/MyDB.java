/*
 * Thin wrapper over one app-private SQLite file, MyDB.db. Each call opens the database, runs one
 * statement or query and closes it again, so no connection is held between calls. getData turns
 * every result row into a MyRow keyed by column name.
 */
package com.obnofen.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地 SQLite 库(搜索历史等)
 */
public class MyDB {
	private final Context context;

	public MyDB(Context context) {
		this.context = context;
	}

	private SQLiteDatabase open() {
		return context.openOrCreateDatabase("MyDB.db", Context.MODE_PRIVATE, null);
	}

	public void exec(String sql) {
		SQLiteDatabase db = open();
		try {
			db.execSQL(sql);
		} finally {
			// finally closes the database even when execSQL throws.
			db.close();
		}
	}

	public long insert(String table, ContentValues cv) {
		SQLiteDatabase db = open();
		// insert returns the new row id, or -1 when SQLite reports an error.
		long id = db.insert(table, null, cv);
		db.close();
		return id;
	}

	// 查询结果,每行的列值为字符串
	public MyData getData(String sql) {
		MyData data = new MyData();
		SQLiteDatabase db = open();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			MyRow row = new MyRow();
			for (int i = 0; i < c.getColumnCount(); i++)
				row.put(c.getColumnName(i), c.getString(i));
			data.add(row);
		}
		c.close();
		db.close();
		return data;
	}
}
