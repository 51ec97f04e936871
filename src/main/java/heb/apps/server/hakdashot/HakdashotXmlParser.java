/*
 * Collects the trimmed text of every hakdasha element. On a parse error it logs the error and
 * returns the list as it stands, which is empty because the parse fails before the loop runs.
 */
package heb.apps.server.hakdashot;

import android.util.Log;

import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads &lt;hakdashot&gt;&lt;hakdasha&gt;text&lt;/hakdasha&gt;...&lt;/hakdashot&gt; in document order.
 * Never returns null: an unreadable file gives an empty list.
 */
public class HakdashotXmlParser {

	private static final String TAG="HakdashotXmlParser";
	private File file;

	public HakdashotXmlParser(File file) {
		this.file=file;
	}

	public ArrayList<String> getHakdashot(){
		ArrayList<String> hakdashot=new ArrayList<String>();
		try{
			NodeList nl=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("hakdasha");
			for (int i = 0; i < nl.getLength(); i++) {
				// trim drops the whitespace and line breaks around each text in the file's layout.
				hakdashot.add(nl.item(i).getTextContent().trim());
			}
		}catch (Exception e) {
			Log.e(TAG, "can't read "+file+": "+e);
		}
		return hakdashot;
	}
}
