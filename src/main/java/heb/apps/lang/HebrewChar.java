package heb.apps.lang;

/**
 * Tests and converts the letters of the Hebrew alphabet (U+05D0 to U+05EA, final letters included).
 */
public class HebrewChar
{
	private static final String FINAL_CHARS = "ךםןףץ";
	private static final String START_CHARS = "כמנפצ";

	public static boolean isHebrewChar(char c)
	{
		return c >= '\u05D0' && c <= '\u05EA';
	}

	public static boolean containHebrewChars(String str)
	{
		for (char c : str.toCharArray())
		{
			if (isHebrewChar(c))
				return true;
		}

		return false;
	}

	/**
	 * Replaces each final letter with its start form, for example ך with כ.
	 */
	public static String toHebrewStartChars(String str)
	{
		String result = str;

		for (int i = 0; i < FINAL_CHARS.length(); i++)
			result = result.replace(FINAL_CHARS.charAt(i), START_CHARS.charAt(i));

		return result;
	}
}
