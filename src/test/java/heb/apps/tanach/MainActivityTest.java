/*
 * Checks under Robolectric that the home screen shows all six ImageText tiles and a date line
 * equal to today's Hebrew date, as HebrewDateFormatter formats it in Hebrew.
 */
package heb.apps.tanach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import heb.apps.widget.ImageText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void homeScreenShowsSixTilesAndTodaysHebrewDate() {
		// setup() creates, starts and resumes the activity
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		int[] tiles = {R.id.imageText_tanach, R.id.imageText_search, R.id.imageText_myPasuk,
				R.id.imageText_bookmarks, R.id.imageText_lastLocation, R.id.imageText_limudYomi};
		for (int id : tiles) {
			View tile = activity.findViewById(id);
			assertTrue(tile instanceof ImageText);
			// isShown also requires every ancestor to be visible, so a tile inside a hidden parent
			// fails this check.
			assertTrue(tile.isShown());
		}

		// The expected text is computed at test time from today's JewishCalendar, so the check
		// holds on any day. setHebrewFormat(true) selects Hebrew output.
		HebrewDateFormatter hdf = new HebrewDateFormatter();
		hdf.setHebrewFormat(true);
		TextView date = (TextView) activity.findViewById(R.id.textView_date);
		assertTrue(date.isShown());
		assertEquals(hdf.format(new JewishCalendar()), date.getText().toString());
	}
}
