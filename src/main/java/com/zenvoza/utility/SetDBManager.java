/*
 * Persists the app's integer setting flags in SetTable, keyed by ID. add inserts a row, and update
 * rewrites every column of the row with the same ID. query reads all rows, and queryone returns
 * the first one or null.
 */
package com.zenvoza.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvoza.entity.SetInfo;

import java.util.ArrayList;
import java.util.List;

public class SetDBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	private String table = "SetTable";

	public SetDBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Errors are ignored; a duplicate ID makes insert return -1, so the existing row is kept.
	 */
	public void add(SetInfo setInfo) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("ID", setInfo.ID);
			cv.put("IsSound", setInfo.IsSound);
			cv.put("IsDownLoad", setInfo.IsDownLoad);
			cv.put("IsReceive", setInfo.IsReceive);
			cv.put("IsVibrate", setInfo.IsVibrate);
			cv.put("F1", setInfo.F1);
			cv.put("F2", setInfo.F2);
			db.insert(table, null, cv);
		} catch (Exception e) {
		}
	}

	/**
	 * Changes only an existing row: if add has not run for this ID, zero rows change and the
	 * settings are not stored.
	 */
	public void update(SetInfo setInfo) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("ID", setInfo.ID);
			cv.put("IsSound", setInfo.IsSound);
			cv.put("IsDownLoad", setInfo.IsDownLoad);
			cv.put("IsReceive", setInfo.IsReceive);
			cv.put("IsVibrate", setInfo.IsVibrate);
			cv.put("F1", setInfo.F1);
			cv.put("F2", setInfo.F2);
			db.update(table, cv, "ID = ?", new String[] { setInfo.ID });
		} catch (Exception e) {
		}
	}

	/**
	 * Any failure while reading is swallowed and yields the rows gathered so far, possibly none.
	 */
	public List<SetInfo> query() {
		ArrayList<SetInfo> setInfos = new ArrayList<SetInfo>();
		Cursor c = null;
		try {
			c = queryTheCursor();
			while (c.moveToNext()) {
				SetInfo setInfo = new SetInfo();
				setInfo.ID = c.getString(c.getColumnIndex("ID"));
				setInfo.IsDownLoad = c.getInt(c.getColumnIndex("IsDownLoad"));
				setInfo.IsReceive = c.getInt(c.getColumnIndex("IsReceive"));
				setInfo.IsSound = c.getInt(c.getColumnIndex("IsSound"));
				setInfo.IsVibrate = c.getInt(c.getColumnIndex("IsVibrate"));
				setInfo.F1 = c.getInt(c.getColumnIndex("F1"));
				setInfo.F2 = c.getInt(c.getColumnIndex("F2"));
				setInfos.add(setInfo);
			}
		} catch (Exception e) {
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return setInfos;
	}

	/**
	 * Returns null when the table is empty, so callers must handle a missing settings row. With
	 * several rows, which one comes first depends on SQLite's scan order.
	 */
	public SetInfo queryone() {
		List<SetInfo> setInfos = query();
		return setInfos.size() == 0 ? null : setInfos.get(0);
	}
	/**
	 * The caller must close the returned cursor.
	 */
	public Cursor queryTheCursor() {

		String sqlString = "SELECT * FROM " + table;
		Cursor c = db.rawQuery(sqlString, null);
		return c;
	}
	/**
	 * Call after the last read or write; this manager never reopens the handle.
	 */
	public void closeDB() {
		db.close();

	}

}
