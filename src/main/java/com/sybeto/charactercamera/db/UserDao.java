/*
 * Wraps DBOpenHelper with insert, delete and existence checks on the user table, keyed by platform
 * name. Each call gets the database from the helper when it runs, so constructing the object is
 * the only setup.
 */
package com.sybeto.charactercamera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 平台用户资料的数据库操作
 */
public class UserDao {

	private DBOpenHelper helper;

	public UserDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * Inserts a new row on every call, so calling it twice for one platform leaves two rows;
	 * deleteByPlatName removes both.
	 */
	public void insertInfo(User user) {
		ContentValues values = new ContentValues();
		values.put("platName", user.platName);
		values.put("userName", user.userName);
		values.put("userId", user.userId);
		values.put("icon", user.icon);
		values.put("birth", user.birth);
		values.put("email", user.email);
		values.put("gender", user.gender);
		values.put("addr", user.addr);
		helper.getWritableDatabase().insert(DBOpenHelper.TABLE_USER, null, values);
	}

	public void deleteByPlatName(String platName) {
		// Deletes every row whose platName matches; no match is not an error.
		helper.getWritableDatabase().delete(DBOpenHelper.TABLE_USER, "platName=?",
				new String[] { platName });
	}

	/** 是否已有该平台的资料 */
	public boolean checkdataByPlatName(String platName) {
		// Null columns select all columns, but only the row count is used.
		Cursor cursor = helper.getReadableDatabase().query(DBOpenHelper.TABLE_USER, null,
				"platName=?", new String[] { platName }, null, null, null);
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}
}
