/*
 * Defines the SQLite database file and its schema at version 4, used by the table managers in this
 * package. Each manager builds its own DBHelper and opens the writable database. That open is when
 * Android runs onCreate for a new file, or onUpgrade for an older one.
 */
package com.zenvoza.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Raising this number makes Android call onUpgrade on devices whose stored database has a
	 * lower version; fresh installs go straight to onCreate.
	 */
	private final static int DATABASE_VERSION = 4;
	private final static String DATABASE_NAME = "ECUP_DB.db"; 
	public DBHelper(Context context ){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String msgsql = "CREATE TABLE message (id VARCHAR PRIMARY KEY, title VARCHAR, content VARCHAR,url VARCHAR," +
				"state int,createTime VARCHAR,productCode VARCHAR,productName VARCHAR)";
		db.execSQL(msgsql);
		String usersql = "CREATE TABLE EucpUser (userID VARCHAR PRIMARY KEY,userName VARCHAR,userMobile VARCHAR,userPwd VARCHAR,userKey VARCHAR,userState int,verCode VARCHAR(20))";
		db.execSQL(usersql);
		String setsql = "CREATE TABLE SetTable (ID VARCHAR PRIMARY KEY,IsSound int,IsVibrate int,IsReceive int,IsDownLoad int,F1 int,F2 int)";
		db.execSQL(setsql);
		String mmsql = "CREATE TABLE MemberMessage (ID VARCHAR PRIMARY KEY, QuestionContent VARCHAR(500), CreateTime VARCHAR,MobilePhone VARCHAR,State int,UniqueFlag VARCHAR,AnswerContent VARCHAR(500),AnswerTime VARCHAR,F1 VARCHAR,F2 VARCHAR)";
		db.execSQL(mmsql);
		
		
		
	}
	/**
	 * Each statement has its own try so a failing one does not stop the other: if verCode already
	 * exists, the ALTER throws a duplicate-column error that is caught, and the MemberMessage
	 * CREATE still runs. The CREATE text must match onCreate so upgraded and fresh databases end
	 * up with the same table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			String usersql = "ALTER TABLE EucpUser ADD verCode VARCHAR(20)";
			db.execSQL(usersql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String mmsql = "CREATE TABLE MemberMessage (ID VARCHAR PRIMARY KEY, QuestionContent VARCHAR(500), CreateTime VARCHAR,MobilePhone VARCHAR,State int,UniqueFlag VARCHAR,AnswerContent VARCHAR(500),AnswerTime VARCHAR,F1 VARCHAR,F2 VARCHAR)";
			db.execSQL(mmsql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		
		
		
	}

}
