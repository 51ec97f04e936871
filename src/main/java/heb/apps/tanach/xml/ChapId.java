/*
 * Identifies a chapter by two zero-based indexes and loads it on demand: pasreChapElement parses
 * the whole book file through TanachFileExplorer and picks the chapter. equals and hashCode both
 * use the two indexes, so a ChapId can serve as a key in hash maps and sets.
 */
package heb.apps.tanach.xml;

import android.content.Context;

/**
 * A chapter of the Tanach: the book index (BookInfo id - 1) and the chapter index, both from 0.
 */
public class ChapId {

	private int numOfBook;
	private int numOfChap;

	/**
	 * Both indexes start at 0, which is the first chapter of the first book.
	 */
	public ChapId() {
	}

	public ChapId(int numOfBook, int numOfChap) {
		this.numOfBook = numOfBook;
		this.numOfChap = numOfChap;
	}

	public int getNumOfBook() {
		return numOfBook;
	}

	public void setNumOfBook(int numOfBook) {
		this.numOfBook = numOfBook;
	}

	public int getNumOfChap() {
		return numOfChap;
	}

	public void setNumOfChap(int numOfChap) {
		this.numOfChap = numOfChap;
	}

	public static ChapElement pasreChapElement(Context context, ChapId chapId) {
		// The whole book file is parsed on every call; nothing is cached.
		BookElement bookElement = TanachFileExplorer.parseBookElement(context, chapId.getNumOfBook());
		return bookElement.getChapElement(chapId.getNumOfChap());
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ChapId))
			return false;
		ChapId other = (ChapId) o;
		return numOfBook == other.numOfBook && numOfChap == other.numOfChap;
	}

	@Override
	public int hashCode() {
		// Book 2, chapter 5 gives 2 * 1000 + 5 = 2005.
		return numOfBook * 1000 + numOfChap;
	}
}
