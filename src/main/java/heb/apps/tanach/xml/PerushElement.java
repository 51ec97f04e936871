package heb.apps.tanach.xml;

/**
 * One commentator's perush on a pasuk. The id is the commentator's Perush id; the text is HTML,
 * where {{x}} shows bold.
 */
public class PerushElement {

	private int id;
	private String text;

	public PerushElement(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}
}
