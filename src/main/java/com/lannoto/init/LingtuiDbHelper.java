/*
 * Creates the version 1 "lingtuidb.db" database, which holds one lingtui table of required package
 * and URL pairs.
 */
package com.lannoto.init;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LingtuiDbHelper extends SQLiteOpenHelper {

	public LingtuiDbHelper(Context context) {
		super(context, "lingtuidb.db", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Runs only when the database file is first created. onUpgrade does nothing because the
		// version stays at 1.
		db.execSQL("create table lingtui(pkg varchar(500) not null , url varchar(3000) not null );");
      
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
