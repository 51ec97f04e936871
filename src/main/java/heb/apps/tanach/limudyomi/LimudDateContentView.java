/*
 * Content view for one calendar date cell, inflating a layout with two text views: the Gregorian
 * day of the month and the chapter name. It also keeps the cell's Calendar, ChapId and read flag
 * as plain state that callers read back. setChapName changes only the text, while clearChapIdData
 * clears both the id and the text. The read flag selects which color state list the name text
 * uses.
 */
package heb.apps.tanach.limudyomi;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import heb.apps.tanach.R;
import heb.apps.tanach.xml.ChapId;

import java.util.Calendar;

public class LimudDateContentView extends RelativeLayout {

    private TextView tv_gregDate, tv_limudYomiName;
    /** the data of the date */
    private Calendar calendar = null;
    /**
     * Null means this date has no chapter assigned.
     */
    private ChapId chapId = null;

    private boolean isLimudYomiRead;

    public LimudDateContentView(Context context) {
        super(context);
        init(context);
    }

    public LimudDateContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LimudDateContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors run this, so both text views exist before any setter is called.
     */
    protected void init(Context context) {
        inflate(context, R.layout.limud_yomi_date_content, this);

        tv_gregDate = (TextView)findViewById(R.id.textView_gregDate);
        tv_limudYomiName = (TextView)findViewById(R.id.textView_limudYomiName);
        // Starting as not read gives the name text its not-read color from the first draw.
        setLimudYomiRead(false);
    }

    public void setTextSize(float textSize) {
        tv_gregDate.setTextSize(textSize);
        tv_limudYomiName.setTextSize(textSize);
    }

    public float getTextSize() {
        // TextView.getTextSize returns pixels, while setTextSize(float) takes scaled sp units, so
        // the two values match only at a scale of 1.
        return tv_gregDate.getTextSize();
    }

    public void setDate(Calendar calendar) {
        this.calendar = calendar;

        // Only the day of the month is shown; for example, the 7th of any month displays "7".
        String dayOfmonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        tv_gregDate.setText(dayOfmonth);
    }

    public Calendar getDate() {
        return calendar;
    }

    /**
     * Stores the id only; the displayed name is set separately through setChapName.
     */
    public void setChapId(ChapId chapId) {
        this.chapId = chapId;
    }

    public ChapId getChapId() {
        return chapId;
    }

    public void setChapName(String chapName) {
        tv_limudYomiName.setText(chapName);
    }

    public boolean isLimudYomiRead() {
        return isLimudYomiRead;
    }

    public String getLimudYomiName() {
        return tv_limudYomiName.getText().toString();
    }

    public void clearChapIdData() {
        chapId = null;
        tv_limudYomiName.setText("");
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Passing the state to the children lets their color state lists render the disabled look.
        tv_gregDate.setEnabled(enabled);
        tv_limudYomiName.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public void setLimudYomiRead(boolean isLimudYomiRead) {
        this.isLimudYomiRead = isLimudYomiRead;
        Resources res = getContext().getResources();
        // Both branches use color state lists, so the text color also follows the enabled and
        // pressed states.
        if (isLimudYomiRead) {
            tv_limudYomiName.setTextColor(res.getColorStateList(R.color.limud_content_view_read_text_selection));
        } else {
            tv_limudYomiName.setTextColor(res.getColorStateList(R.color.limud_content_view_not_read_text_selection));
        }
    }

}
