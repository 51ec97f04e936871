/*
 * Holds a commentator's id and name as read by PerushimXmlParser; the id matches PerushElement ids
 * and the rows of the sort table.
 */
package heb.apps.tanach.xml;

/**
 * A commentator.
 */
public class Perush {

	private int id;
	private String rabbiName;

	public Perush(int id, String rabbiName) {
		this.id = id;
		this.rabbiName = rabbiName;
	}

	public int getId() {
		return id;
	}

	public String getRabbiName() {
		return rabbiName;
	}
}
