/*
 * Creates and upgrades an SQLite file named test.db at schema version 2. A fresh install gets the
 * person table from onCreate. An install still on version 1 gets an account column added by
 * onUpgrade.
 */
package com.galrovio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBOpenHelper extends SQLiteOpenHelper
{

	public MyDBOpenHelper(Context context)
	{
		super(context, "test.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The if-not-exists guard makes this call harmless when the table is already there.
		db.execSQL("create table if not exists person("
				+ "personid integer primary key autoincrement,"
				+ " name varchar(20),"
				+ " password VARCHAR(12))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Runs once for any older version, with no check of oldVersion, so it assumes the only
		// earlier schema is the one without account.
		db.execSQL("ALTER TABLE person ADD account INTEGER NULL ");

	}

}
