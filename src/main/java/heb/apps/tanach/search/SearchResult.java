/*
 * Holds one search hit: the text shown in the result list and the PasukId used to open that pasuk.
 */
package heb.apps.tanach.search;

import heb.apps.tanach.xml.PasukId;

public class SearchResult
{
	private CharSequence text;
	private PasukId pasukId;

	public SearchResult()
	{
		text = "";
		// Until setPasukId is called, getPasukId returns null.
		pasukId = null;
	}

	public SearchResult(CharSequence text, PasukId pasukId)
	{
		this.text = text;
		this.pasukId = pasukId;
	}

	public CharSequence getText()
	{
		return text;
	}

	public void setText(CharSequence text)
	{
		this.text = text;
	}

	public PasukId getPasukId()
	{
		return pasukId;
	}

	public void setPasukId(PasukId pasukId)
	{
		this.pasukId = pasukId;
	}
}
