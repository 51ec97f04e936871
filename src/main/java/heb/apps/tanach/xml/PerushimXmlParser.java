/*
 * Reads the commentator list from the perushim asset. BookXmlParser.parseDocument parses the file
 * and closes it. Each perush element becomes a Perush built from its id and name attributes, in
 * file order. A missing or unreadable file is thrown as a RuntimeException.
 */
package heb.apps.tanach.xml;

import android.content.Context;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the commentators (perush, id, name) in their default order.
 */
public class PerushimXmlParser {

	private Context context;

	public PerushimXmlParser(Context context) {
		this.context = context;
	}

	public ArrayList<Perush> parseAll() {
		NodeList perushNodes = BookXmlParser.parseDocument(
				TanachFileExplorer.openAsset(context, TanachFileExplorer.PERUSHIM_PATH)).getElementsByTagName("perush");
		ArrayList<Perush> perushim = new ArrayList<Perush>();
		for (int i = 0; i < perushNodes.getLength(); i++) {
			Element perushNode = (Element) perushNodes.item(i);
			// An id that is not a number throws NumberFormatException; duplicate ids are kept as
			// separate entries.
			perushim.add(new Perush(Integer.parseInt(perushNode.getAttribute("id")), perushNode.getAttribute("name")));
		}
		return perushim;
	}
}
