/*
 * Holds one chapter: its book, its index from 0, and its psukim in file order, which BookXmlParser
 * adds. The name shown to the user is built from the index plus 1.
 */
package heb.apps.tanach.xml;

import java.util.ArrayList;

public class ChapElement {

	private BookElement parent;
	private int numOfChap;
	private ArrayList<PasukElement> pasukElements = new ArrayList<PasukElement>();

	public ChapElement(BookElement parent, int numOfChap) {
		this.parent = parent;
		this.numOfChap = numOfChap;
	}

	public BookElement getParent() {
		return parent;
	}

	/** The book name and the chapter's Hebrew numeral, e.g. "בראשית א׳". */
	public String getChapName() {
		// numOfChap counts from 0, so index 0 is formatted as the numeral for 1.
		return parent.getName() + " " + TanachFormatter.formatHebrewNumber(numOfChap + 1);
	}

	public int getNumOfPsukim() {
		return pasukElements.size();
	}

	/**
	 * The index counts from 0; an index out of range throws IndexOutOfBoundsException.
	 */
	public PasukElement getPasukElement(int numOfPasuk) {
		return pasukElements.get(numOfPasuk);
	}

	void addPasukElement(PasukElement pasukElement) {
		pasukElements.add(pasukElement);
	}
}
