/*
 * One server message: a title shown in bold, and its body text.
 */
package heb.apps.server.messages;

public class Message {

	private String title;
	private String text;

	public Message(String title,String text) {
		this.title=title;
		this.text=text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}
