/*
 * Holds one pasuk: its chapter, its index from 0, its text, and the perushim on it in file order,
 * which BookXmlParser adds.
 */
package heb.apps.tanach.xml;

import heb.apps.tanach.TextBuilder;

import java.util.ArrayList;

public class PasukElement {

	private ChapElement parent;
	private int numOfPasuk;
	private String text;
	private ArrayList<PerushElement> perushElements = new ArrayList<PerushElement>();

	public PasukElement(ChapElement parent, int numOfPasuk, String text) {
		this.parent = parent;
		this.numOfPasuk = numOfPasuk;
		this.text = text;
	}

	public ChapElement getParent() {
		return parent;
	}

	/** The pasuk's Hebrew numeral between the bold marks of TextBuilder, e.g. "[א׳]". */
	public String getPasukName() {
		// numOfPasuk counts from 0, so index 0 is shown as the numeral for 1.
		return TextBuilder.START_RICH_TEXT + TanachFormatter.formatHebrewNumber(numOfPasuk + 1)
				+ TextBuilder.END_RICH_TEXT;
	}

	public String getText() {
		return text;
	}

	public int getNumOfPerushim() {
		return perushElements.size();
	}

	/**
	 * The index is the position in this list, not the Perush id; to find one commentator, compare
	 * getId.
	 */
	public PerushElement getPerushElement(int index) {
		return perushElements.get(index);
	}

	void addPerushElement(PerushElement perushElement) {
		perushElements.add(perushElement);
	}
}
