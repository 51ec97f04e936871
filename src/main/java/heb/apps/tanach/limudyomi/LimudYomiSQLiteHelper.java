/*
 * Creates and versions the SQLite file that holds one table with a date text and a read flag in
 * each row. The data source opens it through getWritableDatabase, which runs onCreate when the
 * file is first made.
 */
package heb.apps.tanach.limudyomi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LimudYomiSQLiteHelper extends SQLiteOpenHelper {
	public static final String TABLE_LIMUD_YOMI = "limud_yomi";
	public static final String COLUMN_DATE = "date", COLUMN_READ_LIMUD = "read_limud";
	
	private static final String DATABASE_NAME = "limud_yomi.db";
	/**
	 * Raising this value runs onUpgrade on the next open, which drops the table and every stored
	 * read mark before recreating it empty.
	 */
	private static final int DATABASE_VERSION = 1;
	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + TABLE_LIMUD_YOMI + "(" + 
						COLUMN_DATE + " text not null, " +
						COLUMN_READ_LIMUD + " text not null);";

	public LimudYomiSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(SQLiteOpenHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIMUD_YOMI);
		onCreate(db);
	}
}
