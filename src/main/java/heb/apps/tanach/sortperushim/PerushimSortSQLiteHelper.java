/*
 * Defines the SQLite database behind PerushimSortDataSource: one table holding each commentator's
 * id, list place and shown flag. onCreate runs the create statement for a new database. onUpgrade
 * drops the table and creates it again, so raising DATABASE_VERSION loses every saved order;
 * getAll then refills the rows with defaults.
 */
package heb.apps.tanach.sortperushim;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * One row for each commentator: its place in the perushim list and whether it is shown (1) or
 * hidden (0).
 */
public class PerushimSortSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_PERUSHIM_SORT = "perushim_sort";
	/**
	 * Primary key, so each commentator has at most one row; inserting the same id a second time
	 * fails.
	 */
	public static final String COLUMN_PERUSH_ID = "perush_id";
	public static final String COLUMN_SORT_LOCATION = "sort_location";
	public static final String COLUMN_VISABLE = "visable";

	private static final String DATABASE_NAME = "perushim_sort.db";
	/**
	 * Changing this number makes onUpgrade run on the next open.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + TABLE_PERUSHIM_SORT +
			"(" + COLUMN_PERUSH_ID + " integer primary key, " +
			COLUMN_SORT_LOCATION + " integer not null, " + COLUMN_VISABLE + " integer not null);";

	public PerushimSortSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(PerushimSortSQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERUSHIM_SORT);
		onCreate(db);
	}
}
