package heb.apps.tanach.xml;

import android.content.Context;

/**
 * A pasuk: its chapter and its index in the chapter, from 0.
 */
public class PasukId {

	private static final String SEPARATOR = ":";

	private ChapId chapId;
	private int numOfPasuk;

	public PasukId() {
	}

	/**
	 * The chapter is copied, so a caller may go on changing its own ChapId.
	 */
	public PasukId(ChapId chapId, int numOfPasuk) {
		this.chapId = new ChapId(chapId.getNumOfBook(), chapId.getNumOfChap());
		this.numOfPasuk = numOfPasuk;
	}

	public ChapId getChapId() {
		return chapId;
	}

	public void setChapId(ChapId chapId) {
		this.chapId = chapId;
	}

	public int getNumOfPasuk() {
		return numOfPasuk;
	}

	public void setNumOfPasuk(int numOfPasuk) {
		this.numOfPasuk = numOfPasuk;
	}

	/** {book, chapter, pasuk}, read back by parsePasukId(int[]). */
	public int[] toIntArray() {
		return new int[] { chapId.getNumOfBook(), chapId.getNumOfChap(), numOfPasuk };
	}

	public static PasukId parsePasukId(int[] pasukArray) {
		return new PasukId(new ChapId(pasukArray[0], pasukArray[1]), pasukArray[2]);
	}

	/** "book:chapter:pasuk", read back by parsePasukId(String). */
	@Override
	public String toString() {
		return chapId.getNumOfBook() + SEPARATOR + chapId.getNumOfChap() + SEPARATOR + numOfPasuk;
	}

	public static PasukId parsePasukId(String pasukIdText) {
		String[] parts = pasukIdText.split(SEPARATOR);
		int[] pasukArray = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			pasukArray[i] = Integer.parseInt(parts[i]);
		return parsePasukId(pasukArray);
	}

	/**
	 * The pasuk with its perushim. A chapter whose text is not shipped has no psukim: then an
	 * empty pasuk of that chapter is returned.
	 */
	public static PasukElement parsePasukElement(Context context, PasukId pasukId) {
		ChapElement chapElement = ChapId.pasreChapElement(context, pasukId.getChapId());
		if (pasukId.getNumOfPasuk() >= chapElement.getNumOfPsukim())
			return new PasukElement(chapElement, pasukId.getNumOfPasuk(), "");
		return chapElement.getPasukElement(pasukId.getNumOfPasuk());
	}
}
