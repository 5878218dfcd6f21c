/*
 * Opens the app's SQLite database at version 1 and, when the database is first created, builds the
 * user table that UserDao reads and writes.
 */
package com.sybeto.charactercamera.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String TABLE_USER = "user";

	public DBOpenHelper(Context context) {
		super(context, "charactercamera.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns match the User fields one to one, with icon as a BLOB of image bytes. platName
		// has no unique constraint, so several rows may share a platform.
		db.execSQL("CREATE TABLE " + TABLE_USER
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, platName TEXT, userName TEXT,"
				+ " userId TEXT, icon BLOB, birth TEXT, email TEXT, gender TEXT, addr TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
