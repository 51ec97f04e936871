package heb.apps.tanach.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses a book file: book (name), then chap elements, each with pasuk elements holding a text
 * element and perush elements (id = the commentator's id). Chapters and psukim are numbered by
 * their order in the file.
 */
public class BookXmlParser {

	private InputStream is;

	public BookXmlParser(InputStream is) {
		this.is = is;
	}

	public BookElement parseBookElement() {
		Element bookNode = parseDocument(is).getDocumentElement();
		BookElement bookElement = new BookElement(bookNode.getAttribute("name"));
		NodeList chapNodes = bookNode.getElementsByTagName("chap");
		for (int c = 0; c < chapNodes.getLength(); c++) {
			ChapElement chapElement = new ChapElement(bookElement, c);
			bookElement.addChapElement(chapElement);
			NodeList pasukNodes = ((Element) chapNodes.item(c)).getElementsByTagName("pasuk");
			for (int p = 0; p < pasukNodes.getLength(); p++) {
				Element pasukNode = (Element) pasukNodes.item(p);
				String text = pasukNode.getElementsByTagName("text").item(0).getTextContent();
				PasukElement pasukElement = new PasukElement(chapElement, p, text);
				chapElement.addPasukElement(pasukElement);
				NodeList perushNodes = pasukNode.getElementsByTagName("perush");
				for (int k = 0; k < perushNodes.getLength(); k++) {
					Element perushNode = (Element) perushNodes.item(k);
					int id = Integer.parseInt(perushNode.getAttribute("id"));
					pasukElement.addPerushElement(new PerushElement(id, perushNode.getTextContent()));
				}
			}
		}
		return bookElement;
	}

	/**
	 * Parses and closes the stream. A failure is thrown as a RuntimeException, so callers need no
	 * try.
	 */
	static Document parseDocument(InputStream is) {
		try {
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
