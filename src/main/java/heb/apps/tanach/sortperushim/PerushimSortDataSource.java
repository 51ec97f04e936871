/*
 * Keeps the user's order and visibility of the commentators in SQLite, and adds rows for
 * commentators that have none. A caller calls open, which takes the writable database from
 * PerushimSortSQLiteHelper, then getAll or deleteAll, then close. Both of those use the database
 * field, so they fail before open. getAll merges the stored rows with PerushimXmlParser's list,
 * inserting the missing commentators as shown, at the end.
 */
package heb.apps.tanach.sortperushim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import heb.apps.tanach.xml.Perush;
import heb.apps.tanach.xml.PerushimXmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Call open before any query and close afterwards.
 */
public class PerushimSortDataSource {

	private SQLiteDatabase database;
	private PerushimSortSQLiteHelper dbHelper;
	private Context context;
	/**
	 * Order matters: query reads the cursor by position, 0 for the id, 1 for the place and 2 for
	 * the flag.
	 */
	private String[] allColumns = {
			PerushimSortSQLiteHelper.COLUMN_PERUSH_ID,
			PerushimSortSQLiteHelper.COLUMN_SORT_LOCATION,
			PerushimSortSQLiteHelper.COLUMN_VISABLE };

	public PerushimSortDataSource(Context context) {
		this.context = context;
		dbHelper = new PerushimSortSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void deleteAll() {
		database.delete(PerushimSortSQLiteHelper.TABLE_PERUSHIM_SORT, null, null);
	}

	/**
	 * Every commentator of PerushimXmlParser that has no row yet (all of them on the first run and
	 * after deleteAll) gets one first: shown, at the end of the list.
	 */
	public List<PerushSortData> getAll() {
		// Rows come back in table order, not sorted by sort location.
		List<PerushSortData> psds = query();
		for (Perush perush : new PerushimXmlParser(context).parseAll()) {
			boolean found = false;
			// found becomes true once any stored row has this commentator's id, and stays true.
			for (PerushSortData psd : psds)
				found |= psd.getPerushId() == perush.getId();
			if (!found) {
				// The new place is the current list size: with 5 rows, a missing commentator gets
				// place 5 and the next one 6.
				PerushSortData psd = new PerushSortData(perush.getId(), psds.size(), true);
				ContentValues values = new ContentValues();
				values.put(PerushimSortSQLiteHelper.COLUMN_PERUSH_ID, psd.getPerushId());
				values.put(PerushimSortSQLiteHelper.COLUMN_SORT_LOCATION, psd.getSortLocation());
				values.put(PerushimSortSQLiteHelper.COLUMN_VISABLE, 1);
				database.insert(PerushimSortSQLiteHelper.TABLE_PERUSHIM_SORT, null, values);
				psds.add(psd);
			}
		}
		return psds;
	}

	private List<PerushSortData> query() {
		List<PerushSortData> psds = new ArrayList<PerushSortData>();
		Cursor cursor = database.query(PerushimSortSQLiteHelper.TABLE_PERUSHIM_SORT,
				allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// The flag is stored as an integer; any non-zero value counts as shown.
			psds.add(new PerushSortData(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2) != 0));
			cursor.moveToNext();
		}
		cursor.close();
		return psds;
	}
}
