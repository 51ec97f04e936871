/*
 * Fetches the messages asynchronously and holds them in a field until a listener is registered.
 * Whichever of the two comes last, the answer or the listener, triggers deliverMessages. Delivery
 * clears the field, so each batch reaches the listener once, and an empty batch is never
 * delivered.
 */
package heb.apps.server.messages;

import android.content.Context;
import android.util.Log;

import heb.apps.server.connection.HebAppsRequestTask;
import heb.apps.server.connection.ServerRequestTask;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * Twin of HakdashotManager for the maker's messages: initilaze asks the server for them, and
 * requestLoadMessages hands them over once, only when there are some.
 */
public class MessagesManager {

	private static final String TAG="MessagesManager";

	public static final String SERVER_FILE_GET_MESSAGES="get_messages.php";
	private static final String MESSAGES_FILE="messages.xml";

	private Context context;
	private ArrayList<Message> messages=null;
	private OnLoadMessages olm=null;

	public MessagesManager(Context context) {
		this.context=context;
	}

	public void initilaze(){
		// Drops any batch not yet delivered, so only the answer to this request can be handed
		// over.
		messages=null;
		HebAppsRequestTask hart=new HebAppsRequestTask();
		hart.sendRequest(context, SERVER_FILE_GET_MESSAGES, MESSAGES_FILE, false, new ServerRequestTask.ResultListener() {
			
			@Override
			public void onResult(Element result) {
				ArrayList<Message> list=new ArrayList<Message>();
				NodeList nl=result.getElementsByTagName("message");
				for (int i = 0; i < nl.getLength(); i++) {
					Element e=(Element) nl.item(i);
					// The title comes from the title attribute and the body from the trimmed text
					// content of the message element.
					list.add(new Message(e.getAttribute("title"),e.getTextContent().trim()));
				}
				messages=list;
				deliverMessages();
			}
			
			@Override
			public void onError(String errorMessage) {
				// Errors are only logged; messages stays null, so nothing is delivered.
				Log.e(TAG, "can't load messages: "+errorMessage);
			}
		});
	}

	public interface OnLoadMessages{
		public void onLoadMessages(ArrayList<Message> messages);
	}

	public void requestLoadMessages(OnLoadMessages olm){
		this.olm=olm;
		deliverMessages();
	}

	private void deliverMessages(){
		// Delivery needs both a registered listener and a non-empty batch.
		if(olm!=null && messages!=null && messages.size()>0){
			olm.onLoadMessages(messages);
			messages=null;
		}
	}
}
