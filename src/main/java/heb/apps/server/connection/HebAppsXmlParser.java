/*
 * Parses a saved server answer file into a HebAppsResult, using the first result element and the
 * first error element found anywhere under the root. A parse failure becomes a failed result
 * instead of an exception.
 */
package heb.apps.server.connection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the maker's envelope:
 * &lt;hebApps status="ok"&gt;&lt;result&gt;payload&lt;/result&gt;&lt;/hebApps&gt; or
 * &lt;hebApps status="error"&gt;&lt;error&gt;message for the user&lt;/error&gt;&lt;/hebApps&gt;.
 */
public class HebAppsXmlParser {

	private File file;

	public HebAppsXmlParser(File file) {
		this.file=file;
	}

	public HebAppsResult getResult(){
		try{
			Element root=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			// Any status other than exactly "ok" counts as failure, and so does a missing status
			// attribute.
			boolean ok="ok".equals(root.getAttribute("status"));
			Element result=firstElement(root,"result");
			Element error=firstElement(root,"error");
			String errorMessage=(error!=null) ? error.getTextContent() : "";
			// Success needs both the ok status and a result element, so an ok answer without a
			// result element still fails.
			return new HebAppsResult(ok && result!=null,result,errorMessage);
		}catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" instead of
			// passing null on.
			return new HebAppsResult(false,null,String.valueOf(e.getMessage()));
		}
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children.
	 */
	private static Element firstElement(Element parent,String tag){
		NodeList nl=parent.getElementsByTagName(tag);
		return (nl.getLength()>0) ? (Element) nl.item(0) : null;
	}
}
