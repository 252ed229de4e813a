/*
 * Shares one writable SQLite database among callers through a process-wide singleton. initialize
 * stores the helper once and getInstance hands out the instance. openDatabase and closeDatabase
 * count current users, so the connection opens on the first open and closes when the count drops
 * back to zero. Each openDatabase call must therefore be matched by exactly one closeDatabase
 * call.
 */
package com.lannoto.init;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

	/**
	 * Number of openDatabase calls not yet matched by a closeDatabase call.
	 */
	private AtomicInteger refCount = new AtomicInteger();
	private static DatabaseManager instance;
	private static SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	/**
	 * Only the first call has any effect; later helpers are ignored, so the first caller fixes the
	 * database file for the whole process.
	 */
	public static synchronized void initialize(SQLiteOpenHelper helper) {
		if (DatabaseManager.instance == null) {
			DatabaseManager.instance = new DatabaseManager();
			DatabaseManager.helper = helper;
		}
	}

	/**
	 * Throws until initialize has run at least once.
	 */
	public static synchronized DatabaseManager getInstance() {
		if (DatabaseManager.instance == null) {
			throw new IllegalStateException(
					DatabaseManager.class.getSimpleName()
							+ " is not initialized, call initializeInstance(..) method first.");
		}
		return DatabaseManager.instance;
	}

	public final synchronized SQLiteDatabase openDatabase() {
		// Only the 0 to 1 step opens the connection. For example, a second caller moves the count
		// to 2 and gets the database the first caller already opened.
		if (refCount.incrementAndGet() == 1) {
			database = DatabaseManager.helper.getWritableDatabase();
			return database;
		}
		return database;
	}

	public final synchronized void closeDatabase() {
		// Only the close that brings the count from 1 back to 0 closes the shared connection.
		if (refCount.decrementAndGet() == 0) {
			database.close();
		}
	}
}
