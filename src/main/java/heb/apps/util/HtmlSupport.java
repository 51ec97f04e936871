/*
 * Parses an HTML string into a Spanned, using the mode-taking Html.fromHtml with legacy mode from
 * Android N on and the single-argument form before it.
 */
package heb.apps.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlSupport {

    public static Spanned fromHtml( String htmlStr ) {

        Spanned htmlText;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
            htmlText = Html.fromHtml( htmlStr, Html.FROM_HTML_MODE_LEGACY );
        else
            htmlText = Html.fromHtml( htmlStr );

        return htmlText;
    }
}
