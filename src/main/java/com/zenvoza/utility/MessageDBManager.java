/*
 * Stores message records in the message table and serves them by product code. add writes a batch
 * in one transaction, and query and queryTheCursor list messages in descending id order.
 * updatestate marks one message as state 1, and GetNum counts state-0 messages for a product, so
 * marking a message lowers that count.
 */
package com.zenvoza.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvoza.entity.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	private String table = "message";

	public MessageDBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * The VALUES list is positional, so the array order must match the column order in DBHelper's
	 * CREATE TABLE. Any exception, such as a duplicate id, skips setTransactionSuccessful, and
	 * endTransaction then rolls back the whole batch: if the second of three messages repeats an
	 * id, none of the three is saved.
	 */
	public void add(List<Message> msgs) {
		db.beginTransaction(); // 开始事务
		try {
			for (Message msg : msgs) {
				db.execSQL("INSERT INTO " + table + " VALUES(?, ?, ?, ?, ?, ?, ?, ?)",
								new Object[] { msg.id, msg.title, msg.content, msg.url, msg.state,
										msg.createTime, msg.productCode, msg.productName });
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} catch (Exception e) {
		} finally {
			db.endTransaction(); // 结束事务
		}

	}

	/**
	 * Setting state to 1 takes the message out of the state=0 count returned by GetNum.
	 */
	public void updatestate(String id) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("state", 1);
			db.update(table, cv, "id = ?", new String[] { id });
		} catch (Exception e) {
		}

	}

	/**
	 * The cursor is closed inside try, and again in finally only if still open, so it is closed
	 * whether or not reading throws.
	 */
	public List<Message> query(String productcode) {
		ArrayList<Message> msgs = new ArrayList<Message>();
		Cursor c = null;
		try {
			c = queryTheCursor(productcode);
			while (c.moveToNext()) {
				Message msg = new Message();
				msg.id = c.getString(c.getColumnIndex("id"));
				msg.title = c.getString(c.getColumnIndex("title"));
				msg.content = c.getString(c.getColumnIndex("content"));
				msg.url = c.getString(c.getColumnIndex("url"));
				msg.state = c.getInt(c.getColumnIndex("state"));
				msg.createTime = c.getString(c.getColumnIndex("createTime"));
				msg.productCode = c.getString(c.getColumnIndex("productCode"));
				msg.productName = c.getString(c.getColumnIndex("productName"));
				msgs.add(msg);
			}
			c.close();
		} catch (Exception e) {
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return msgs;
	}

	/**
	 * An empty product code selects all rows; any other value is bound as a parameter, and
	 * String.valueOf turns a null code into the text "null", which matches only that literal. The
	 * VARCHAR id column has text affinity, so ids sort as text and "9" comes before "10" in
	 * descending order.
	 */
	public Cursor queryTheCursor(String productcode) {
		String sqlString = "";
		String[] selectionArgs = null;
		if ("".equals(productcode)) {
			sqlString = "SELECT * FROM " + table + " order by id desc";
		} else {
			sqlString = "SELECT * FROM " + table + " where productCode=? order by id desc";
			selectionArgs = new String[] { String.valueOf(productcode) };
		}
		Cursor c = db.rawQuery(sqlString, selectionArgs);
		return c;
	}

	public void delete() {
		try {
			db.delete(table, "", null);
		} catch (Exception e) {

		}
	}

	/**
	 * The null rule from queryTheCursor applies here too. The count comes back as a string, or as
	 * an empty string for zero rows or a failed query.
	 */
	public String GetNum(String productCode) {
		String Num = "";
		Cursor c = null;
		try {
			String sqlString = "SELECT * FROM " + table
					+ " where state=0 and productCode=?";
			c = db.rawQuery(sqlString, new String[] { String.valueOf(productCode) });
			if (c.getCount() != 0) {
				Num = Integer.toString(c.getCount());
			}
		} catch (Exception e) {
			return Num;
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return Num;
	}

	public void closeDB() {
		db.close();

	}
}
