/*
 * Browses a tree of numbered asset folders as a stacked list. Each folder holds a sort.data file
 * whose lines become its list items, and the item at position p maps to the child named p+1. A
 * click first tries to open that child plus the file suffix as an asset. If that works, the path
 * goes to onOpenFile. Otherwise the child is treated as a folder: its number is pushed onto
 * positions and its list is shown. pop keeps positions and the list stack at the same depth.
 */
package heb.apps.navigator;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import heb.apps.io.TextFileReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

public class AssetNavigatorActivity extends NavigatorActivity implements
OnOpenFileListener{
	protected AssetManager am;
	private String assetFileType;
	/**
	 * 1-based child numbers of the folders entered, root first; getCurrentDir joins them into the
	 * path.
	 */
	protected Stack<Integer> positions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		am = getAssets();
		positions = new Stack<Integer>();
	}
	
	@Override
	public void pop() {
		positions.pop();
		super.pop();
	}
	
	protected void navigateTo(String dir, String title){
		// Lines are split on \n only, and each one becomes one list item in file order.
		String[] names = TextFileReader.readAssetFile(getApplicationContext(), dir+"/sort.data").split("\n");
		ArrayList<String> navigateTextList = new ArrayList<String>();
		for(String name : names){
			navigateTextList.add(name);
		}
		NavigateData nd = new NavigateData(title, navigateTextList);
		push(nd);
	}
		//currentDir MUST NOT start with '/'
	protected String getCurrentDir(){
		String currentDir = "";
		for(int i=0; i<positions.size(); i++)
			currentDir += "/"+positions.get(i);
		// For positions [2, 5] the loop builds "/2/5", and cutting the first character gives
		// "2/5".
		return currentDir.substring(1);
	}



	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NavigateData lastND = stack.lastElement();
		String itemName = lastND.getNavigateTextList().get(position);
		int itemNumber = position+1;
		// With positions [2, 5] and position 0 clicked, nextDir is "2/5/1".
		String nextDir = getCurrentDir()+"/"+String.valueOf(itemNumber);
		try {
			String filePath = nextDir+assetFileType;
			// opening succeeds only if the item is a file; otherwise it is a directory
			am.open(filePath).close();
			onOpenFile(filePath);
		} catch (IOException e) {
			positions.push(itemNumber);
			navigateTo(nextDir, itemName);
		}
	}

	@Override
	public void onOpenFile(String filePath) {
		
	}



	public String getAssetFileType() {
		return assetFileType;
	}



	public void setAssetFileType(String assetFileType) {
		this.assetFileType = assetFileType;
	}
}
