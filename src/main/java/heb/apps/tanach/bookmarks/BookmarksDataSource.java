/*
 * Maps Bookmark objects to rows of the bookmarks SQLite table and back; each row stores an id, a
 * name and the book, chapter and verse numbers. Callers must call open before any query or change
 * and close afterwards, as the async tasks do. Every data method uses the database handle that
 * open sets.
 */
package heb.apps.tanach.bookmarks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.PasukId;

import java.util.ArrayList;
import java.util.List;

public class BookmarksDataSource {

  private SQLiteDatabase database;
  private BookmarksSQLiteHelper dbHelper;
  /**
   * The column order here fixes the cursor indexes that cursorToBookmark reads: 0 id, 1 name, 2
   * book, 3 chapter, 4 verse.
   */
  private String[] allColumns = { 
		  BookmarksSQLiteHelper.COLUMN_ID,
 		  BookmarksSQLiteHelper.COLUMN_NAME,
 		  BookmarksSQLiteHelper.COLUMN_NUM_OF_BOOK,
 		  BookmarksSQLiteHelper.COLUMN_NUM_OF_CHAP,
 		  BookmarksSQLiteHelper.COLUMN_NUM_OF_PASUK};

  public BookmarksDataSource(Context context) {
    dbHelper = new BookmarksSQLiteHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    dbHelper.close();
  }

  public void insert(Bookmark bookmark) {  
    ContentValues values = bookmarkToContentValues(bookmark);
    // The bookmark's own id is not among the values, so it is not written by insert.
    database.insert(BookmarksSQLiteHelper.TABLE_BOOKMARKS, null, values);
  }
  
  public void update(Bookmark bookmark) {
	ContentValues values = bookmarkToContentValues(bookmark);
	// Only rows whose id equals the bookmark's id change, and every mapped column is rewritten,
	// not only the name.
	database.update(BookmarksSQLiteHelper.TABLE_BOOKMARKS,
					values, BookmarksSQLiteHelper.COLUMN_ID + " = " + bookmark.getId() , null);
  }
  
  public void delete(Bookmark bookmark) {	
	database.delete(BookmarksSQLiteHelper.TABLE_BOOKMARKS,
					BookmarksSQLiteHelper.COLUMN_ID + " = " + bookmark.getId(), null);
  }
  
  public void deleteAll() {	
    database.delete(BookmarksSQLiteHelper.TABLE_BOOKMARKS, null, null);
  }

  public List<Bookmark> getAll() {
    List<Bookmark> bookmarks = new ArrayList<Bookmark>();

    Cursor cursor = database.query(BookmarksSQLiteHelper.TABLE_BOOKMARKS,
        allColumns, null, null, null, null, null);

    // On an empty table the cursor is already after the last row, so the loop is skipped and an
    // empty list is returned.
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      Bookmark bookmark = cursorToBookmark(cursor);
      bookmarks.add(bookmark);
      cursor.moveToNext();
    }
    cursor.close();
    return bookmarks;
  }
  
  private ContentValues bookmarkToContentValues(Bookmark bookmark) {
	ContentValues values = new ContentValues();
	PasukId pasukId = bookmark.getPasukId();
	// Throws if the bookmark has no PasukId, or if its PasukId has no ChapId.
	ChapId chapId = pasukId.getChapId();

	values.put(BookmarksSQLiteHelper.COLUMN_NAME, bookmark.getName());
	values.put(BookmarksSQLiteHelper.COLUMN_NUM_OF_BOOK, chapId.getNumOfBook());
	values.put(BookmarksSQLiteHelper.COLUMN_NUM_OF_CHAP, chapId.getNumOfChap());
	values.put(BookmarksSQLiteHelper.COLUMN_NUM_OF_PASUK, pasukId.getNumOfPasuk());
	
	return values;
  }

  private Bookmark cursorToBookmark(Cursor cursor) {
    Bookmark bookmark = new Bookmark();
    bookmark.setId(cursor.getLong(0));
    bookmark.setName(cursor.getString(1));
    
    // A new ChapId and PasukId are built for each row, so the returned bookmarks share no objects.
    ChapId chapId = new ChapId();
    chapId.setNumOfBook(cursor.getInt(2));
    chapId.setNumOfChap(cursor.getInt(3));    
    PasukId pasukId = new PasukId();
    pasukId.setChapId(chapId);
    pasukId.setNumOfPasuk(cursor.getInt(4));
    bookmark.setPasukId(pasukId);
    
    return bookmark;
  }
}
