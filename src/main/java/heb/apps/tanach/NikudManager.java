/*
 * Strips marks from text, turning U+05BE into a space and deleting U+0591–U+05C7.
 */
package heb.apps.tanach;

public class NikudManager
{
	public static  String removeNikud(String str)
	{
		// U+05BE lies inside the deleted range, so it must be replaced first or the joined words
		// would merge.
		String result = str;
		
		//replace maf
		result = result.replaceAll("\u05be", " ");
		
		// replace all nikud
		result = result.replaceAll("[\u0591-\u05C7]", "");
		
		return result;
	}
}
