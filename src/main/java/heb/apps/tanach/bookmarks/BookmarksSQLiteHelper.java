/*
 * Opens the SQLite file that holds bookmarks and, on first use, creates one table in which each
 * row has an auto-numbered id, a name, and num_of_book, num_of_chap and num_of_pasuk values, all
 * stored as text. Any change of the database version drops that table and recreates it empty.
 */
package heb.apps.tanach.bookmarks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BookmarksSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_NUM_OF_BOOK = "num_of_book";
	public static final String COLUMN_NUM_OF_CHAP = "num_of_chap";
	public static final String COLUMN_NUM_OF_PASUK = "num_of_pasuk";

	private static final String DATABASE_NAME = "bookmarks.db";
	/**
	 * Raising this number makes the framework call onUpgrade on existing installs, and onUpgrade
	 * deletes every stored bookmark.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + TABLE_BOOKMARKS + 
			"(" + COLUMN_ID + " integer primary key autoincrement, " + 
			COLUMN_NAME + " text not null, " + COLUMN_NUM_OF_BOOK +
			" text not null, " + COLUMN_NUM_OF_CHAP + " text not null, " + COLUMN_NUM_OF_PASUK + " text not null);";

	public BookmarksSQLiteHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database){
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.w(BookmarksSQLiteHelper.class.getName(),"Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");
		// The table is dropped before onCreate runs because the create statement has no "if not
		// exists" clause and would fail on a table that already exists.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARKS);
		onCreate(db);
	}
}
