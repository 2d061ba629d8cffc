/*
 * Reads and writes rows of the MemberMessage table through one writable database opened in the
 * constructor. add inserts a whole message and update later fills in the answer and state by ID.
 * query and queryTheCursor read every row, and GetNum counts rows with State 1. Call closeDB last,
 * since every method uses the same db handle.
 */
package com.zenvoza.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvoza.entity.MemberMessage;

import java.util.ArrayList;
import java.util.List;

public class MemberMessageDBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	private String table = "MemberMessage";

	public MemberMessageDBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * F1 and F2 are not set, so they stay null. SQLiteDatabase.insert reports errors such as a
	 * duplicate ID by returning -1 rather than throwing, so a repeated add leaves the first row
	 * unchanged without notice.
	 */
	public void add(MemberMessage memberMessage) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("ID", memberMessage.ID);
			cv.put("QuestionContent", memberMessage.QuestionContent);
			cv.put("CreateTime", memberMessage.CreateTime);
			cv.put("MobilePhone", memberMessage.MobilePhone);
			cv.put("UniqueFlag", memberMessage.UniqueFlag);
			cv.put("AnswerContent", memberMessage.AnswerContent);
			cv.put("AnswerTime", memberMessage.AnswerTime);
			cv.put("State", memberMessage.State);
			db.insert(table, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	/**
	 * Only the answer fields and State change; ID is rewritten with its own value. If no row has
	 * this ID, nothing is updated and no error is raised.
	 */
	public void update(MemberMessage memberMessage) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("ID", memberMessage.ID);
			cv.put("AnswerContent", memberMessage.AnswerContent);
			cv.put("AnswerTime", memberMessage.AnswerTime);
			cv.put("State", memberMessage.State);
			db.update(table, cv, "ID = ?", new String[] {memberMessage.ID });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Rows come back in SQLite's scan order because the SELECT has no ORDER BY. If reading fails
	 * midway, the rows read so far are returned and the cursor is still closed in finally.
	 */
	public List<MemberMessage> query() {
		ArrayList<MemberMessage> memberMessages = new ArrayList<MemberMessage>();
		Cursor c = null;
		try {
			c=queryTheCursor();
			while (c.moveToNext()) {
				MemberMessage memberMessage= new MemberMessage();
				memberMessage.ID= c.getString(c.getColumnIndex("ID"));
				memberMessage.QuestionContent = c.getString(c
						.getColumnIndex("QuestionContent"));
				memberMessage.CreateTime = c.getString(c
						.getColumnIndex("CreateTime"));
				memberMessage.MobilePhone = c.getString(c
						.getColumnIndex("MobilePhone"));
				memberMessage.UniqueFlag = c.getString(c
						.getColumnIndex("UniqueFlag"));
				memberMessage.State = c.getInt(c.getColumnIndex("State"));
				memberMessage.AnswerContent = c.getString(c
						.getColumnIndex("AnswerContent"));
				memberMessage.AnswerTime = c.getString(c
						.getColumnIndex("AnswerTime"));
				memberMessages.add(memberMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null && !c.isClosed()){
				c.close();
			}
			
		}
		return memberMessages;
	}

	/**
	 * Returns the number of State=1 rows as text, or an empty string when there are none or the
	 * query fails. For example, three such rows give "3", while zero rows give "" rather than "0".
	 */
	public String GetNum() {
		String Num = "";
		Cursor c =null;
		try {
			String sqlString = "SELECT * FROM " + table + " where State=1";
			c= db.rawQuery(sqlString, null);
			if (c.getCount() != 0) {
				Num = Integer.toString(c.getCount());
			}
		} catch (Exception e) {
			return Num;
		}finally{
			if(c != null && !c.isClosed()){
				c.close();
			}
			
		}
		
		return Num;
	}
	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryTheCursor() {
		String sqlString = "SELECT * FROM " + table ;
		Cursor c = db.rawQuery(sqlString, null);
		return c;
	}

	public void delete() {
		try {
			db.delete(table, "", null);
		} catch (Exception e) {

		}

	}

	/**
	 * Closes the shared handle; later calls on this manager then work on a closed database.
	 */
	public void closeDB() {
		db.close();

	}
}
