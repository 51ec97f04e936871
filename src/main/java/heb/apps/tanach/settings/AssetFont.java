package heb.apps.tanach.settings;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import heb.apps.graphics.Typefaces;

import java.io.IOException;

/**
 * AssetFont is the class to manage the fonts in this application
 * 
 */
public class AssetFont {
    private static final String ASSET_FONTS_DIR = "fonts";
    private static final String FONT_TYPE = ".ttf";

    /**
     * return a String array with the names of all install fonts in this application
     */
    public static String[] getFontNames(Context context) {
        AssetManager am = context.getAssets();
        String fontNames[] = null;

        try {
            fontNames = am.list(ASSET_FONTS_DIR);

            for(int i=0 ; i<fontNames.length ; i++) {
                // replaceAll treats the pattern as a regex, with '.' matching any character.
                // "David.ttf" becomes "David".
                fontNames[i] = fontNames[i].replaceAll(FONT_TYPE, "");
            }

        } catch(IOException e) {
            e.printStackTrace();
        }

        // Returns null when the fonts folder cannot be listed.
        return fontNames;
    }

    /**
     * @param fontName
     *            - the name of the font (e.g "David")
     * @return the Typeface of the font from the assets in this application
     */
    public static Typeface getFont(Context context, String fontName) {
        String assetPath = ASSET_FONTS_DIR+"/"+fontName+FONT_TYPE;

        Typeface typeface = Typefaces.get(context, assetPath);
        // Falls back to the default typeface when the asset cannot be loaded.
        if (typeface == null) {
            typeface = Typeface.create("", Typeface.NORMAL);
        }

        return typeface;
    }
}
