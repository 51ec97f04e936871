package heb.apps.tanach.settings;

import android.graphics.Typeface;

/**
 * Font is a font of the assets with its name (e.g "David") and its Typeface
 */
public class Font {
    private String name;
    private Typeface typeface;

    public Font(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    /** Return the name of the font, as saved by {@link MemorySettings#setFont(String)} */
    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
