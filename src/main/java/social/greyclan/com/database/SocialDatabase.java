/*
 * Wraps a SQLite database named Social that holds two tables, tbl_favorite and tbl_search_recent,
 * which are created on first open. Callers pass a table name and also an index into columnNames,
 * and the two must describe the same table. open() must run before any method that reads or writes
 * rows, because it builds the helper and the writable handle those methods use; close() releases
 * the helper.
 */
package social.greyclan.com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SocialDatabase {
    /**
     * Row 0 lists the tbl_favorite columns and row 1 the tbl_search_recent columns, in
     * create-statement order; a method's table argument picks the row, so it must agree with the
     * table name passed beside it.
     */
    public static String[][] columnNames = {
            {"sr_no", "post_id", "share_id", "receiver", "type"},
            {"sr_no", "rid", "Profile_picture", "fname", "lname", "Privacy", "vvip", "uname"},
    };
    private DatabaseHelper helper;
    private SQLiteDatabase database;
    private Context context = null;


    // ---constructor---
    public SocialDatabase(Context ctx) {
        this.context = ctx;
    }

    /**
     * Deletes every row of tbl_favorite only when table is 0; any other value does nothing.
     */
    public void clearFavorites(int table) {
        if (table == 0)
            database.delete("tbl_favorite", null, null);
    }

    // ---closes the database---
    public void close() {
        helper.close();
    }

    // ---insert a row into the database; values fill the columns after sr_no---
    public synchronized long insert(String tableName, int table, String[] values) {
        // values[i] fills column i + 1, so sr_no is skipped and SQLite assigns it. For table 0,
        // four values fill post_id, share_id, receiver and type, and a fifth would throw
        // ArrayIndexOutOfBoundsException. Returns the new row id, or -1 if the insert fails.
        ContentValues initialValues = new ContentValues();
        for (int i = 0; i < values.length; i++)
            initialValues.put(columnNames[table][i + 1], values[i]);
        return database.insert(tableName, null, initialValues);
    }

    /**
     * where is the WHERE text without the keyword and has no bound arguments; null returns every
     * row, and a failure propagates to the caller.
     */
    public synchronized Cursor query(String tableName, int table, String where) throws SQLException {
        return database.query(tableName, columnNames[table], where, null, null, null, null);
    }

    /**
     * Returns null instead of throwing when the query fails, so callers must check for null.
     */
    public synchronized Cursor queryAll(String tableName, int table) {
        try {
            return database.query(tableName, columnNames[table], null, null, null, null, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creating the helper and asking for a writable handle runs onCreate on first use; returning
     * this allows chaining after the constructor.
     */
    public synchronized SocialDatabase open() throws SQLException {
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        return this;
    }

    /**
     * Sets the one column that index picks from the table's columnNames row on the rows matching
     * where; true when at least one row changed.
     */
    public boolean update(String tableName, int table, String where, String value, int index) {
        ContentValues args = new ContentValues();
        args.put(columnNames[table][index], String.valueOf(value));
        return database.update(tableName, args, where, null) > 0;
    }


    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "Social", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table tbl_favorite (sr_no integer primary key autoincrement," +
                    "post_id text," +
                    "share_id text," +
                    "receiver text," +
                    "type text);");
            db.execSQL("create table tbl_search_recent (sr_no integer primary key autoincrement," +
                    "rid text," +
                    "Profile_picture text," +
                    "fname text," +
                    "lname text," +
                    "Privacy text," +
                    "vvip text," +
                    "uname text);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("create table tbl_favorite (sr_no integer primary key autoincrement," +
                    "post_id text," +
                    "share_id text," +
                    "receiver text," +
                    "type text);");
            db.execSQL("create table tbl_search_recent (sr_no integer primary key autoincrement," +
                    "rid text," +
                    "Profile_picture text," +
                    "fname text," +
                    "lname text," +
                    "Privacy text," +
                    "vvip text," +
                    "uname text);");
        }
    }
}
