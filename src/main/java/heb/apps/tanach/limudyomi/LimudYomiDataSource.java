/*
 * Stores and reads per-day read flags in a SQLite table, keyed by the Gregorian date of a
 * JewishDate written as dd/MM/yyyy text. Call open before any query, insert, update or delete,
 * because only open assigns the database field. Call close to release the helper's connection. A
 * lookup for a date with no row returns an unread record rather than null. An update falls back to
 * an insert when no row matches, so updateLimudYomiData both creates and changes records.
 */
package heb.apps.tanach.limudyomi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

public class LimudYomiDataSource {
	public static final String DATE_TEMPLATE = "dd/MM/yyyy";
	// Database fields
	private SQLiteDatabase database;
	private LimudYomiSQLiteHelper dbHelper;
	/**
	 * The same formatter builds stored keys and query arguments, so both match. It follows the
	 * device's default locale.
	 */
	private SimpleDateFormat sdf;
	private String[] allColumns = { LimudYomiSQLiteHelper.COLUMN_DATE, LimudYomiSQLiteHelper.COLUMN_READ_LIMUD };

	public LimudYomiDataSource(Context context) {
		dbHelper = new LimudYomiSQLiteHelper(context);
		sdf = new SimpleDateFormat(DATE_TEMPLATE, Locale.getDefault());
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	public ArrayList<LimudYomiData> getAllLimudYomiData(){
		ArrayList<LimudYomiData> arrayLimudYomiData = new ArrayList<LimudYomiData>();
		// No ordering is requested, so rows come back in whatever order SQLite returns them.
		Cursor cursor = database.query(LimudYomiSQLiteHelper.TABLE_LIMUD_YOMI, allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LimudYomiData lyd = cursorToLimudYomiData(cursor);
			arrayLimudYomiData.add(lyd);
			cursor.moveToNext();
		}
		cursor.close();
		return arrayLimudYomiData;
	}
	
	public LimudYomiData getLimudYomiData(JewishDate jewishDate){
		LimudYomiData limudYomiData = new LimudYomiData();
		String dateFormat = sdf.format(jewishDate.getGregorianCalendar().getTime());
		Cursor cursor = database.query(LimudYomiSQLiteHelper.TABLE_LIMUD_YOMI, allColumns, LimudYomiSQLiteHelper.COLUMN_DATE+"=?", new String[] { dateFormat }, null, null, null);
		// moveToFirst returns false on an empty result, which is how a date with no row is
		// detected.
		boolean hasRow = cursor.moveToFirst();
		if(!hasRow){
			//in this case, the data is empty -> return not read with given date!
			limudYomiData = new LimudYomiData(jewishDate, false);
		}else{
			limudYomiData = cursorToLimudYomiData(cursor);
		}
		cursor.close();
		return limudYomiData;
	}
	
	public void updateLimudYomiData(LimudYomiData limudYomiData){
		ContentValues values = limudYomiDataToContentValues(limudYomiData);
		String dateFormat = sdf.format(limudYomiData.getJewishDate().getGregorianCalendar().getTime());
		// update returns how many rows had this date text. Zero means the day has no row yet.
		int rowsAffected = database.update(LimudYomiSQLiteHelper.TABLE_LIMUD_YOMI, values, LimudYomiSQLiteHelper.COLUMN_DATE + "=?", new String[] { dateFormat });
		if(rowsAffected == 0){
			//in this case, the data is'nt exist -> we need to insert
			insert(limudYomiData);
		}
	}
	
	public void deleteAll(){
		database.delete(LimudYomiSQLiteHelper.TABLE_LIMUD_YOMI, null, null);
	}
	
	private void insert(LimudYomiData limudYomiData){
		ContentValues values = limudYomiDataToContentValues(limudYomiData);
		database.insert(LimudYomiSQLiteHelper.TABLE_LIMUD_YOMI, null, values);
	}
	
	private ContentValues limudYomiDataToContentValues(LimudYomiData limudYomiData){
		ContentValues values = new ContentValues();
		String dateFormat = formatJewishDate(limudYomiData.getJewishDate());
		values.put(LimudYomiSQLiteHelper.COLUMN_DATE, dateFormat);
		// The boolean goes into a column declared as text. cursorToLimudYomiData reads it back
		// with getInt and counts only 1 as read.
		values.put(LimudYomiSQLiteHelper.COLUMN_READ_LIMUD, limudYomiData.isReadLimud());
		return values;
	}
	
	private LimudYomiData cursorToLimudYomiData(Cursor cursor) {
		LimudYomiData limudYomiData = new LimudYomiData();
		// Indexes follow allColumns: 0 is the date text and 1 is the read flag.
		JewishDate jd = parseJewishDate(cursor.getString(0));
		limudYomiData.setJewishDate(jd);
		limudYomiData.setReadLimud(cursor.getInt(1) == 1);
		return limudYomiData;
	}
	
	private JewishDate parseJewishDate(String dateFormat){
		JewishDate jewishDate = null;
		try {
			Date date = sdf.parse(dateFormat);
			jewishDate = new JewishDate(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return jewishDate;
	}
	
	private String formatJewishDate(JewishDate jewishDate){
		return sdf.format(jewishDate.getGregorianCalendar().getTime());
	}
}
