package heb.apps.tanach.help;

/**
 * A help topic: its name and its file name under text/help/ in the assets.
 */
public class HelpTopic {

	private String topic;
	private String filePath;

	public HelpTopic(String topic, String filePath) {
		this.topic = topic;
		this.filePath = filePath;
	}

	public String getTopic() {
		return topic;
	}

	public String getFilePath() {
		return filePath;
	}
}
