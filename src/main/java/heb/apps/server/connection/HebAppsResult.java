/*
 * Holds one parsed server answer. resultOk tells whether result holds a payload element, and
 * errorMessage carries the text to show when it does not.
 */
package heb.apps.server.connection;

import org.w3c.dom.Element;

public class HebAppsResult {

	private boolean resultOk;
	private Element result;
	private String errorMessage;

	public HebAppsResult(boolean resultOk,Element result,String errorMessage) {
		this.resultOk=resultOk;
		this.result=result;
		this.errorMessage=errorMessage;
	}

	public boolean isResultOk() {
		return resultOk;
	}

	public Element getResult() {
		return result;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
