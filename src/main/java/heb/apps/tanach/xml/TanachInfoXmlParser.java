package heb.apps.tanach.xml;

import android.content.Context;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the Tanach index: main groups (main, name) of books (book, id, name, chaps). Groups and
 * books are taken by their 0-based position in the index.
 */
public class TanachInfoXmlParser {

	private ArrayList<String> mainBooksNames = new ArrayList<String>();
	private ArrayList<ArrayList<BookInfo>> booksInfo = new ArrayList<ArrayList<BookInfo>>();

	/** The whole index is read here, so the getters only read lists. */
	public TanachInfoXmlParser(Context context) {
		Element tanachNode = BookXmlParser.parseDocument(
				TanachFileExplorer.openAsset(context, TanachFileExplorer.TANACH_INFO_PATH)).getDocumentElement();
		NodeList mainNodes = tanachNode.getElementsByTagName("main");
		for (int i = 0; i < mainNodes.getLength(); i++) {
			Element mainNode = (Element) mainNodes.item(i);
			mainBooksNames.add(mainNode.getAttribute("name"));
			ArrayList<BookInfo> books = new ArrayList<BookInfo>();
			NodeList bookNodes = mainNode.getElementsByTagName("book");
			for (int k = 0; k < bookNodes.getLength(); k++) {
				Element bookNode = (Element) bookNodes.item(k);
				books.add(new BookInfo(Integer.parseInt(bookNode.getAttribute("id")),
						bookNode.getAttribute("name"), Integer.parseInt(bookNode.getAttribute("chaps"))));
			}
			booksInfo.add(books);
		}
	}

	public ArrayList<String> parseMainBooksNames() {
		return new ArrayList<String>(mainBooksNames);
	}

	public ArrayList<String> parseBooksNames(int numOfMainBook) {
		ArrayList<String> names = new ArrayList<String>();
		for (BookInfo bookInfo : booksInfo.get(numOfMainBook))
			names.add(bookInfo.getName());
		return names;
	}

	public BookInfo parseBookInfo(int numOfMainBook, int numOfBook) {
		return booksInfo.get(numOfMainBook).get(numOfBook);
	}

	public int getNumOfMainBooks() {
		return mainBooksNames.size();
	}

	public int getNumOfBooks(int numOfMainBook) {
		return booksInfo.get(numOfMainBook).size();
	}
}
