package heb.apps.tanach.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import heb.apps.graphics.CustomTypefaceSpan;
import heb.apps.tanach.R;

/**
 * FontOptionsDialog is a dialog box that ask the user to set the font to use in Tanach
 */
public class FontOptionsDialog extends AlertDialog.Builder {
    private OnFontSelectListener onFontSelectListener = null;

    /**
     * Marks the first font as current, so fonts must not be empty.
     */
    public FontOptionsDialog(Context context, Font[] fonts) {
        super(context);

        init(fonts, 0);
    }

    public FontOptionsDialog(Context context, Font[] fonts, int currentFontIndex) {
        super(context);

        init(fonts, currentFontIndex);
    }

    /** Initiate the Dialog object */
    protected void init(final Font[] fonts, int currentFontIndex) {
        Context context = getContext();

        setTitle(R.string.text_font);
        setIcon(R.drawable.ic_hebrew_text_font);

        // currentFontIndex must be a valid index into fonts, or the bold step after the loop
        // throws. Bold covers only the font name, not the ": " after it.
        Spannable[] fontsSpn = new Spannable[fonts.length];
        String dottedText = context.getString(R.string.dotted_text);

        for(int i=0 ; i<fonts.length ; i++) {
            Font font = fonts[i];
            // The typeface span starts after this prefix, so only the sample text is drawn in the
            // font. "David: " is 7 characters, so the span runs from 7 to the end.
            String fontStr = font.getName()+": ";

            // build the spannable string: it starts with the name of the font
            //      and then the dotted text shown in the font
            fontsSpn[i] = new SpannableString(fontStr+dottedText);

            // give the font for the dottedText String
            fontsSpn[i].setSpan(new CustomTypefaceSpan("", font.getTypeface()), fontStr.length(), fontsSpn[i].length(), 0);
        }
        
        // bold the name of the current font (the string selected)
        fontsSpn[currentFontIndex].setSpan(new StyleSpan(Typeface.BOLD), 0, fonts[currentFontIndex].getName().length(), 0);

        setSingleChoiceItems(fontsSpn, currentFontIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int index) {
                if (onFontSelectListener != null) {
                    // Items are built in the same order as fonts, so the dialog index is the array
                    // index.
                    Font selectedFont = fonts[index];
                    onFontSelectListener.onFontSelected(selectedFont);
                }

                // The dialog closes after any choice, whether or not a listener is set.
                di.dismiss();
            }
        });
    }

    /** Set a {@link OnFontSelectListener}*/
    public void setOnFontSelectListener(OnFontSelectListener onFontSelectListener) {
        this.onFontSelectListener = onFontSelectListener;
    }

    /**
     * {@link OnFontSelectListener} is an interface listener to select font in the {@link FontOptionsDialog}.
     */
    public interface OnFontSelectListener {
        /** called when user selected the font (by pressing on it) */
        void onFontSelected(Font font);
    }

}
