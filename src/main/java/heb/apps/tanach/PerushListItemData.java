package heb.apps.tanach;

/**
 * Data for one perush row: the rabbi's name, the text, and whether the row is open.
 */
public class PerushListItemData
{
	private String rabbiName;
	private CharSequence text;
	private boolean isOpen;

	/**
	 * Leaves the name and text null and isOpen false.
	 */
	public PerushListItemData()
	{
	}

	public PerushListItemData(String rabbiName, CharSequence text, boolean isOpen)
	{
		this.rabbiName = rabbiName;
		this.text = text;
		this.isOpen = isOpen;
	}

	/**
	 * @return the text
	 */
	public CharSequence getText()
	{
		return text;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public void setText(CharSequence text)
	{
		this.text = text;
	}

	/**
	 * @return the isOpen
	 */
	public boolean isOpen()
	{
		return isOpen;
	}

	/**
	 * @param isOpen
	 *            the isOpen to set
	 */
	public void setOpen(boolean isOpen)
	{
		this.isOpen = isOpen;
	}

	/**
	 * @return the rabbiName
	 */
	public String getRabbiName()
	{
		return rabbiName;
	}

	/**
	 * @param rabbiName
	 *            the rabbiName to set
	 */
	public void setRabbiName(String rabbiName)
	{
		this.rabbiName = rabbiName;
	}
}
