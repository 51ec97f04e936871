/*
 * Loads the help-topics XML asset into a DOM document once, at construction, and then turns each
 * "topic" element into a HelpTopic built from its "name" and "file" attributes. If opening or
 * parsing fails, the exception is only printed and the document stays null. parseHelpTopics
 * therefore needs a constructor call that succeeded.
 */
package heb.apps.tanach.help;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HelpTopicsXmlParser {

    private static final String HELP_TOPICS_ASSET_FILE_PATH = "text/help/help_topics.xml";
    public static final String HELP_TOPICS_DIR_PATH = "text/help";

    private Document doc = null;

    private static final String ELEMENT_TOPIC = "topic";

    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_FILE_PATH = "file";

    public HelpTopicsXmlParser(Context context) {
        // The try-with-resources block closes the asset stream whether or not parsing succeeds.
        try (InputStream is = context.getAssets().open(HELP_TOPICS_ASSET_FILE_PATH)) {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    public HelpTopic[] parseHelpTopics() {
        // getElementsByTagName matches "topic" elements at any depth, in document order, so the
        // array order follows the order of topics in the file.
        NodeList topicsNodeList = doc.getElementsByTagName(ELEMENT_TOPIC);
        int numOfTopics = topicsNodeList.getLength();
        HelpTopic[] hts = new HelpTopic[numOfTopics];
        for (int i = 0; i < numOfTopics; i++) {
            // The cast cannot fail, because getElementsByTagName returns only Element nodes.
            Element topicElement = (Element) topicsNodeList.item(i);
            // DOM's getAttribute returns an empty string rather than null when the attribute is
            // absent.
            String topic = topicElement.getAttribute(ATTRIBUTE_NAME);
            String filePath = topicElement.getAttribute(ATTRIBUTE_FILE_PATH);
            hts[i] = new HelpTopic(topic, filePath);
        }
        return hts;
    }

}
