/*
 * Keeps a table with a single row, id 1, holding an online flag of 1 or 0 and the time in
 * milliseconds when it was last written. updateOnline and updateOffline rewrite that row with
 * INSERT OR REPLACE, so the table never grows beyond one row.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database; its one table records whether the app last reached the server.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "status.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This is the version 1 schema. onUpgrade does nothing, so raising the version keeps the
        // existing table as it is.
        db.execSQL("CREATE TABLE IF NOT EXISTS app_state (id INTEGER PRIMARY KEY, online INTEGER, updated_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateOnline() {
        setOnline(1);
    }

    public void updateOffline() {
        setOnline(0);
    }

    private void setOnline(int online) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO app_state (id, online, updated_at) VALUES (1, ?, ?)",
                new Object[]{online, System.currentTimeMillis()});
    }
}
