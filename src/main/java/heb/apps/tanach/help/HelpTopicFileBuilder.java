/*
 * Reads a help topic's HTML from assets, at the help topics directory plus "/" plus the given file
 * name, and returns it converted to styled text by Html.fromHtml.
 */
package heb.apps.tanach.help;

import android.content.Context;
import android.text.Html;

import heb.apps.io.TextFileReader;

public class HelpTopicFileBuilder {
	
	public static CharSequence buildText(Context context, String fileName){
		
		String filePath = HelpTopicsXmlParser.HELP_TOPICS_DIR_PATH + "/" + fileName;
		
		String data = TextFileReader.readAssetFile(context, filePath);
		CharSequence text = Html.fromHtml(data);
		
		return text;
	}
}
