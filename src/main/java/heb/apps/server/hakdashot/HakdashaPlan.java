/*
 * One dedication plan as read from a plan element: the store sku used for the purchase, and the
 * name and price text to display.
 */
package heb.apps.server.hakdashot;

public class HakdashaPlan {

	private String sku;
	private String name;
	private String price;

	public HakdashaPlan(String sku,String name,String price) {
		this.sku=sku;
		this.name=name;
		this.price=price;
	}

	public String getSku() {
		return sku;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
