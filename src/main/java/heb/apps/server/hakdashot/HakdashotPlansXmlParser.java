/*
 * Turns a saved plans file into HakdashaPlan objects, one for each plan element anywhere in the
 * document, in document order.
 */
package heb.apps.server.hakdashot;

import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads &lt;plans&gt;&lt;plan sku="..." name="..." price="..."/&gt;...&lt;/plans&gt;; null if the file can't be
 * read.
 */
public class HakdashotPlansXmlParser {

	private static final String TAG="HakdashotPlansXmlParser";
	private File file;

	public HakdashotPlansXmlParser(File file) {
		this.file=file;
	}

	/**
	 * Returning null sets a failed read apart from a file with no plans, which gives an empty
	 * list; callers must check for null before use.
	 */
	public ArrayList<HakdashaPlan> getHakdashotPlans(){
		try{
			NodeList nl=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("plan");
			ArrayList<HakdashaPlan> plans=new ArrayList<HakdashaPlan>();
			for (int i = 0; i < nl.getLength(); i++) {
				Element e=(Element) nl.item(i);
				plans.add(new HakdashaPlan(e.getAttribute("sku"),e.getAttribute("name"),e.getAttribute("price")));
			}
			return plans;
		}catch (Exception e) {
			Log.e(TAG, "can't read "+file+": "+e);
			return null;
		}
	}
}
