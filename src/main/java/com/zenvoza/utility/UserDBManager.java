/*
 * Keeps user records in the EucpUser table, keyed by userID, on a writable database opened at
 * construction. add and update write all seven columns. query maps every row back to an EucpUser,
 * and queryone returns the first one or null.
 */
package com.zenvoza.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvoza.entity.EucpUser;

import java.util.ArrayList;
import java.util.List;

public class UserDBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	private String table = "EucpUser";

	public UserDBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * verCode is present because onCreate defines it and onUpgrade adds it to older tables. Insert
	 * failures, including a duplicate userID, make insert return -1 and are not reported.
	 */
	public void add(EucpUser user) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("userID", user.userID);
			cv.put("userName", user.userName);
			cv.put("userMobile", user.userMobile);
			cv.put("userPwd", user.userPwd);
			cv.put("userKey", user.userKey);
			cv.put("userState", user.userState);
			cv.put("verCode", user.verCode);
			db.insert(table, null, cv);
		} catch (Exception e) {

		}
	}

	/**
	 * Rows are matched on userID, so this cannot change a user's ID; with no matching row nothing
	 * is written.
	 */
	public void update(EucpUser user) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("userID", user.userID);
			cv.put("userName", user.userName);
			cv.put("userMobile", user.userMobile);
			cv.put("userPwd", user.userPwd);
			cv.put("userKey", user.userKey);
			cv.put("userState", user.userState);
			cv.put("verCode", user.verCode);
			db.update(table, cv, "userID = ?", new String[] { user.userID });
		} catch (Exception e) {
		}
	}

	/**
	 * On a read error the stack trace is printed and the partial list is returned; the cursor is
	 * closed in finally either way.
	 */
	public List<EucpUser> query() {
		ArrayList<EucpUser> eucpUsers = new ArrayList<EucpUser>();
		Cursor c = null;
		try {
			c = queryTheCursor();
			while (c.moveToNext()) {
				EucpUser eucpUser = new EucpUser();
				eucpUser.userID = c.getString(c.getColumnIndex("userID"));
				eucpUser.userName = c.getString(c.getColumnIndex("userName"));
				eucpUser.userPwd = c.getString(c.getColumnIndex("userPwd"));
				eucpUser.userKey = c.getString(c.getColumnIndex("userKey"));
				eucpUser.userState = c.getInt(c.getColumnIndex("userState"));
				eucpUser.userMobile = c.getString(c.getColumnIndex("userMobile"));
				eucpUser.verCode = c.getString(c.getColumnIndex("verCode"));
				eucpUsers.add(eucpUser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return eucpUsers;
	}

	/**
	 * Null when no user is stored; with several rows, the first in scan order is returned.
	 */
	public EucpUser queryone() {
		List<EucpUser> eucpUsers = query();
		return eucpUsers.size() == 0 ? null : eucpUsers.get(0);
	}

	/**
	 * Rows are unordered, and the caller must close the cursor.
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM " + table, null);
		return c;
	}

	/**
	 * Closes the handle shared by all methods of this instance.
	 */
	public void closeDB() {
		db.close();

	}
}
