/*
 * Records unpacked material files in a SQLite table, one row per folder entry, filed under the
 * name of the folder it sits in. initialize opens the database and must run before updateDatabase,
 * which rescans the resource folder; uninitialize closes the helper.
 */
package com.ixtanex.hz.selfportrait.material;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtanex.hz.selfportrait.AppConfig;

import java.io.File;

/**
 * The material database: one row for each material file unpacked under AppConfig.RES_PATH,
 * filed under the folder it lies in.
 */
public class MaterialDataSource {
	private SQLiteOpenHelper mHelper = null;
	private SQLiteDatabase mDatabase = null;

	public void initialize() {
		mHelper = new SQLiteOpenHelper(AppConfig.getInstance().appContext, "material.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE material (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "category TEXT, name TEXT, path TEXT UNIQUE)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		// On first use this runs onCreate, which creates the material table.
		mDatabase = mHelper.getWritableDatabase();
	}

	public void updateDatabase() {
		File[] folders = new File(AppConfig.RES_PATH).listFiles();
		if (folders == null)
			return;
		for (File folder : folders) {
			File[] files = folder.listFiles();
			// listFiles gives null for a plain file, so only folders directly under RES_PATH are
			// scanned.
			if (files == null)
				continue;
			for (File file : files) {
				ContentValues values = new ContentValues();
				values.put("category", folder.getName());
				values.put("name", file.getName());
				values.put("path", file.getAbsolutePath());
				// With path UNIQUE and conflicts ignored, a rescan adds only new paths and leaves
				// existing rows unchanged.
				mDatabase.insertWithOnConflict("material", null, values,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
	}

	public void uninitialize() {
		if (mHelper != null) {
			mHelper.close();
		}
	}
}
