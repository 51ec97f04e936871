package heb.apps.tanach.sortperushim;

/**
 * A commentator's place (from 0) in the perushim list, and whether it is shown.
 */
public class PerushSortData {

	private int perushId;
	private int sortLocation;
	private boolean visable;

	public PerushSortData(int perushId, int sortLocation, boolean visable) {
		this.perushId = perushId;
		this.sortLocation = sortLocation;
		this.visable = visable;
	}

	public int getPerushId() {
		return perushId;
	}

	public int getSortLocation() {
		return sortLocation;
	}

	public boolean isVisable() {
		return visable;
	}
}
