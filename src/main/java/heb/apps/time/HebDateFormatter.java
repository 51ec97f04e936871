/*
 * Looks up a weekday name by using numDay as a zero-based index into the days_of_week string
 * array, which each call reloads from the context's resources.
 */
package heb.apps.time;

import android.content.Context;

import heb.apps.support.R;

public class HebDateFormatter {

    private Context context;

    public HebDateFormatter( Context context ) {
        this.context = context;
    }

    public String formatDayOfWeek( int numDay ) {

        String[] days = getDaysOfWeek();
        return days[ numDay ];
    }

    public String[] getDaysOfWeek() {

        return context.getResources().getStringArray(
                R.array.days_of_week );
    }
}
