/*
 * Opens the app database through DatabaseHelper, either directly with init or by handing
 * DatabaseHelper an instance whose context it uses when it first builds its singleton; hasData
 * then asks that singleton whether the sites table holds any rows.
 */
package com.cy.browser.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Sets up the app database. init opens it (creating its tables on the first run) with the given
 * context; an instance, given to DatabaseHelper.setCallback, supplies the context the database is
 * opened with when nothing opened it yet. The home-site table starts empty: the home screen shows
 * its built-in sites until the server's sites are stored.
 */
public class DataInitializer {

    /**
     * Package-private so DatabaseHelper.getInstance can read it; the constructor always stores an
     * application context here.
     */
    final Context context;

    public DataInitializer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        DatabaseHelper.open(context);
    }

    /** Whether the home-site table holds any row. */
    public boolean hasData() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        return db != null && DatabaseUtils.queryNumEntries(db, "sites") > 0;
    }
}
