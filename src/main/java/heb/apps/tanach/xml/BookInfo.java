package heb.apps.tanach.xml;

/**
 * A book's entry in the Tanach index. Ids start from 1 and run in the order of the index.
 */
public class BookInfo {

	private int id;
	private String name;
	private int numOfChaps;

	public BookInfo(int id, String name, int numOfChaps) {
		this.id = id;
		this.name = name;
		this.numOfChaps = numOfChaps;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNumOfChaps() {
		return numOfChaps;
	}
}
