package heb.apps.tanach.xml;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Tanach files in the assets: the index, the commentators, and one file per book, named by
 * the book's id (index + 1).
 */
public class TanachFileExplorer {

	static final String TANACH_INFO_PATH = "tanach/tanach_info.xml";
	static final String PERUSHIM_PATH = "tanach/perushim.xml";
	private static final String BOOKS_DIR = "tanach/books/";
	private static final int NUM_OF_BOOKS = 39;

	public static int getNumOfBooks() {
		return NUM_OF_BOOKS;
	}

	public static InputStream openBookInputStream(Context context, int numOfBook) {
		return openAsset(context, BOOKS_DIR + (numOfBook + 1) + ".xml");
	}

	static BookElement parseBookElement(Context context, int numOfBook) {
		return new BookXmlParser(openBookInputStream(context, numOfBook)).parseBookElement();
	}

	static InputStream openAsset(Context context, String path) {
		try {
			return context.getAssets().open(path);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
