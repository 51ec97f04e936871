/*
 * Holds one saved verse position: a database row id, a user-given name and the PasukId it points
 * to.
 */
package heb.apps.tanach.bookmarks;

import heb.apps.tanach.xml.PasukId;

public class Bookmark {
	
	private long id;
	private String name;
	private PasukId pasukId;

	public Bookmark() {
		// -1 means no id has been set yet; BookmarksDataSource sets the id from the row when
		// reading, and insert does not write it.
		id = -1L;
		name = null;
		pasukId = null;
	}
	
	public Bookmark(long id, String name, PasukId pasukId) {
		super();
		this.id = id;
		this.name = name;
		this.pasukId = pasukId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public PasukId getPasukId() {
		return pasukId;
	}

	public void setPasukId(PasukId pasukId) {
		this.pasukId = pasukId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		// Throws NullPointerException when pasukId is unset, as it is after the no-argument
		// constructor.
		String result = "id = " + String.valueOf(id) +
						", name = " + name + 
						", pasukId = (" + pasukId.toString() + ")";
		
		return result;
	}
}
