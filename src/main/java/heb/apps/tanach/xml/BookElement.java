/*
 * Holds one parsed book: its name and its chapters in file order, which BookXmlParser adds through
 * the package-private addChapElement.
 */
package heb.apps.tanach.xml;

import java.util.ArrayList;

public class BookElement {

	private String name;
	private ArrayList<ChapElement> chapElements = new ArrayList<ChapElement>();

	public BookElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getNumOfChaps() {
		return chapElements.size();
	}

	/**
	 * The index counts from 0; an index out of range throws IndexOutOfBoundsException.
	 */
	public ChapElement getChapElement(int numOfChap) {
		return chapElements.get(numOfChap);
	}

	void addChapElement(ChapElement chapElement) {
		chapElements.add(chapElement);
	}
}
