/*
 * Holds one navigation level: the title shown in the path bar and the item texts shown in the
 * list. The constructor and setters keep the given list itself, not a copy.
 */
package heb.apps.navigator;

import java.util.ArrayList;

public class NavigateData {
	private String navigateTitle;
	private ArrayList<String> navigateTextList;
	
	public NavigateData(){
		
	}
	
	public NavigateData(String navigateTitle, ArrayList<String> navigateTextList){
		this.navigateTitle = navigateTitle;
		this.navigateTextList = navigateTextList;
	}

	public String getNavigateTitle() {
		return navigateTitle;
	}

	public void setNavigateTitle(String navigateTitle) {
		this.navigateTitle = navigateTitle;
	}

	public ArrayList<String> getNavigateTextList() {
		return navigateTextList;
	}

	public void setNavigateTextList(ArrayList<String> navigateTextList) {
		this.navigateTextList = navigateTextList;
	}


}
