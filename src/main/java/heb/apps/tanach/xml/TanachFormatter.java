package heb.apps.tanach.xml;

import android.content.Context;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;

/**
 * Display names of places in the Tanach. Numbers are 0-based and shown as Hebrew numerals, as on
 * the chapter buttons. The index is read once, so one formatter may serve several threads.
 */
public class TanachFormatter {

	private static final String CHAP = "פרק";
	private static final String PASUK = "פסוק";

	private TanachInfoXmlParser tixp;

	public TanachFormatter(Context context) {
		tixp = new TanachInfoXmlParser(context);
	}

	static String formatHebrewNumber(int number) {
		return new HebrewDateFormatter().formatHebrewNumber(number);
	}

	/** The name of the book whose id is numOfBook + 1. */
	public String formatBookName(int numOfBook) {
		for (int i = 0; i < tixp.getNumOfMainBooks(); i++) {
			for (int k = 0; k < tixp.getNumOfBooks(i); k++) {
				BookInfo bookInfo = tixp.parseBookInfo(i, k);
				if (bookInfo.getId() == numOfBook + 1)
					return bookInfo.getName();
			}
		}
		return null;
	}

	/** e.g. "פרק א׳" */
	public String formatChapName(int numOfChap) {
		return CHAP + " " + formatHebrewNumber(numOfChap + 1);
	}

	/** e.g. "פסוק א׳" */
	public String formatPasukName(int numOfPasuk) {
		return PASUK + " " + formatHebrewNumber(numOfPasuk + 1);
	}

	/** e.g. "בראשית פרק א׳ פסוק א׳" */
	public String formatPasukPath(PasukId pasukId) {
		ChapId chapId = pasukId.getChapId();
		return formatBookName(chapId.getNumOfBook()) + " " + formatChapName(chapId.getNumOfChap()) + " "
				+ formatPasukName(pasukId.getNumOfPasuk());
	}

	/** e.g. "בראשית א׳" */
	public String formatShortChapPath(ChapId chapId) {
		return formatBookName(chapId.getNumOfBook()) + " " + formatHebrewNumber(chapId.getNumOfChap() + 1);
	}
}
