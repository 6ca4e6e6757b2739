/*
 * Stand-in for LitePal's org.litepal.LitePal (the LitePal library is served by no registry here).
 * Holds the application context and the app's one SQLite database, which DataSupport reads and writes.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

    private static final String DB_NAME = "voicefix.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    /**
     * Called from Application.onCreate: keeps the context and opens (creating if needed) the database
     * file. A second call, as with a new Application, closes the earlier database first.
     */
    public static synchronized void initialize(Context context) {
        sContext = context;
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = null;
        getDatabase();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            sDatabase = sContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }
}
