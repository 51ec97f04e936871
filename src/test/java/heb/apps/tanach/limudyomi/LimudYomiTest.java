/*
 * Tests a cycle of 929 chapters, one a day, counted from a start date kept in LimudYomiMemory. It
 * covers the start and end dialogs of LimudYomiActivity, the calendar table whose read marks are
 * stored in LimudYomiDataSource, and the statistics screen with its share text. It also covers
 * month lists in HebrewDatePicker and the day counting in LimudYomi and StatisticsInfoCalc. Dates
 * are built relative to the real today, so expected chapters follow from day offsets; only the
 * time-zone tests pin zones and dates. Screens that load in the background show a dialog while
 * loading, and awaitLoaded waits until it closes.
 */
package heb.apps.tanach.limudyomi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import heb.apps.hebrewcalendar.DateCellView;
import heb.apps.hebrewcalendar.HebrewCalendarView;
import heb.apps.tanach.R;
import heb.apps.tanach.xml.ChapId;
import heb.apps.tanach.xml.TanachFormatter;
import heb.apps.widget.HebrewDatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LimudYomiTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the background tasks and the main looper until the condition holds. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls about 4 seconds at most, sleeping for background work and idling for its posted
		// results; the assert fails the test if the condition never held.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void awaitLoaded() throws InterruptedException {
		// Loading counts as done once the latest dialog, the loading one, is no longer showing.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static AlertDialog latestDialog() {
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static JewishDate daysFromToday(int days) {
		// Today is taken in the default time zone, and adding days moves by calendar date.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, days);
		return new JewishDate(calendar);
	}

	private static void startCycle(int daysFromToday) {
		LimudYomiMemory lym = new LimudYomiMemory(app());
		// Writing the start date and clearing the first-time flag makes the activities treat the
		// cycle as already begun from that day.
		lym.setStartLimudJD(daysFromToday(daysFromToday));
		lym.setAsNotFirstTime();
	}

	/** Picks a date in the Hebrew date picker dialog now showing and presses its select button. */
	private static void pickDate(int daysFromToday) {
		AlertDialog picker = latestDialog();
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, daysFromToday);
		// The date is set through the picker view found in the dialog's tree, then the select
		// button confirms it.
		findPicker(picker.getWindow().getDecorView()).setDate(calendar);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static HebrewDatePicker findPicker(View view) {
		if (view instanceof HebrewDatePicker)
			return (HebrewDatePicker) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			HebrewDatePicker hdp = findPicker(((ViewGroup) view).getChildAt(i));
			if (hdp != null)
				return hdp;
		}
		return null;
	}

	private static int[] openedPasuk(Activity activity) {
		idle();
		// A chapter opens with a "pasukId" extra of book, chapter and pasuk, all 0-based.
		return shadowOf(activity).getNextStartedActivity().getIntArrayExtra("pasukId");
	}

	@Test
	public void startTodayThenTodaysChapterIsBereshit1() {
		LimudYomiActivity lya = Robolectric.buildActivity(LimudYomiActivity.class).setup().get();
		// On first run the start dialog's positive button starts the cycle today, so today's
		// chapter is book 0, chapter 0.
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertFalse(new LimudYomiMemory(app()).isFirstTime());
		View todaysChapter = lya.findViewById(R.id.linearLayout_limudYomi);
		assertTrue(todaysChapter.isEnabled());
		todaysChapter.performClick();
		assertArrayEquals(new int[] { 0, 0, 0 }, openedPasuk(lya));
	}

	@Test
	public void startLaterClosesAndStartOnAPickedDateCountsFromIt() {
		LimudYomiActivity later = Robolectric.buildActivity(LimudYomiActivity.class).setup().get();
		// Neutral closes the screen without starting, so the first-time flag stays set; negative
		// on a second screen asks for a start date.
		latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(later.isFinishing());
		assertTrue(new LimudYomiMemory(app()).isFirstTime());

		LimudYomiActivity lya = Robolectric.buildActivity(LimudYomiActivity.class).setup().get();
		latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		pickDate(-5);
		assertEquals(daysFromToday(-5).getAbsDate(), new LimudYomiMemory(app()).getStartLimudJD().getAbsDate());
		lya.findViewById(R.id.linearLayout_limudYomi).performClick();
		// A start 5 days ago makes today day 6, which is book 0 at chapter index 5.
		assertArrayEquals(new int[] { 0, 5, 0 }, openedPasuk(lya));
	}

	@Test
	public void pastTheEndOffersANewStart() {
		// A start 929 days ago puts today on day 930, past the last chapter, so the end dialog
		// shows and today's chapter row is disabled.
		startCycle(-929);
		LimudYomiActivity lya = Robolectric.buildActivity(LimudYomiActivity.class).setup().get();
		AlertDialog end = latestDialog();
		TextView message = (TextView) end.findViewById(android.R.id.message);
		assertEquals(lya.getString(R.string.end_limud_yomi_message), message.getText().toString());
		assertFalse(lya.findViewById(R.id.linearLayout_limudYomi).isEnabled());

		// The end dialog's positive button offers a new start; picking today enables the row again
		// and stores today as the start.
		end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pickDate(0);
		assertTrue(lya.findViewById(R.id.linearLayout_limudYomi).isEnabled());
		assertEquals(daysFromToday(0).getAbsDate(), new LimudYomiMemory(app()).getStartLimudJD().getAbsDate());
	}

	@Test
	public void tableShowsChaptersMarksReadAndMovesOneLoadAtATime() throws Exception {
		// A start 60 days ago makes today day 61; Bereshit's 50 chapters come first, so today is
		// book 1, index 10.
		startCycle(-60);
		LimudYomiTableActivity lyta = Robolectric.buildActivity(LimudYomiTableActivity.class).setup().get();
		final HebrewCalendarView hcv = (HebrewCalendarView) lyta.findViewById(R.id.hebrewCalendarView_limudYomi);
		awaitLoaded();

		// Day 61 of the cycle is chapter 61: Shemot 11.
		DateCellView today = hcv.getDateCellView(hcv.getSelectedDateCellViewIndex());
		final LimudDateContentView ldcv = (LimudDateContentView) today.getContentView();
		ChapId shemot11 = new ChapId(1, 10);
		assertEquals(shemot11, ldcv.getChapId());
		assertEquals(new TanachFormatter(app()).formatShortChapPath(shemot11), ldcv.getLimudYomiName());
		TextView gregDay = (TextView) ldcv.findViewById(R.id.textView_gregDate);
		// The cell also shows today's Gregorian day of the month.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), gregDay.getText().toString());

		TextView name = (TextView) ldcv.findViewById(R.id.textView_limudYomiName);
		// The unread colour is kept so that marking the chapter read can be shown to change it.
		int unreadColor = name.getCurrentTextColor();
		today.performClick();
		AlertDialog info = latestDialog();
		((CheckBox) info.findViewById(R.id.checkBox_limudRead)).performClick();
		// The read mark is saved in the background, so the test waits for it and then checks
		// today's row in the database.
		await(ldcv::isLimudYomiRead);
		assertNotEquals(unreadColor, name.getCurrentTextColor());
		LimudYomiDataSource lyds = new LimudYomiDataSource(app());
		lyds.open();
		assertTrue(lyds.getLimudYomiData(daysFromToday(0)).isReadLimud());
		lyds.close();
		info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The info dialog's positive button opens today's chapter.
		assertArrayEquals(new int[] { 1, 10, 0 }, openedPasuk(lyta));

		// Moving a month shows exactly one more dialog, the loading one.
		int dialogs = ShadowDialog.getShownDialogs().size();
		hcv.findViewById(R.id.button_previousMonth).performClick();
		idle();
		assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
		awaitLoaded();
		JewishDate shown = hcv.getDateCellView(hcv.getSelectedDateCellViewIndex()).getJewishDate();
		// After moving back a month, the selected cell lies in another Jewish month.
		assertNotEquals(daysFromToday(0).getJewishMonth(), shown.getJewishMonth());

		shadowOf(lyta).clickMenuItem(R.id.item_moveTodayDate);
		idle();
		awaitLoaded();
		shown = hcv.getDateCellView(hcv.getSelectedDateCellViewIndex()).getJewishDate();
		// Move to today puts the selection back on today.
		assertEquals(daysFromToday(0).getAbsDate(), shown.getAbsDate());

		shadowOf(lyta).clickMenuItem(R.id.item_moveToDate);
		pickDate(-55);
		idle();
		awaitLoaded();
		shown = hcv.getDateCellView(hcv.getSelectedDateCellViewIndex()).getJewishDate();
		// Move to date selects the picked day, here 55 days ago.
		assertEquals(daysFromToday(-55).getAbsDate(), shown.getAbsDate());
	}

	@Test
	public void datePickerMonthsFollowTheShownYear() {
		// 5787 is a leap year with an Adar II; 5786 is not.
		HebrewDatePicker hdp = new HebrewDatePicker(app());
		// The picker starts on 1 Adar II 5787; moving it to 5786 turns the month into Adar and
		// brings the month picker's top value to 11.
		hdp.setDate(new JewishDate(5787, JewishDate.ADAR_II, 1).getGregorianCalendar());
		hdp.initHebrewYears(5786, 5, 0);
		assertEquals(JewishDate.ADAR, hdp.getJewishDate().getJewishMonth());
		assertEquals(11, ((NumberPicker) hdp.getChildAt(1)).getMaxValue());
	}

	@Test
	public void statisticsShowTheCycleAndReadChaptersAndShareThem() throws Exception {
		// A start 9 days ago makes today day 10; days -9 to -7 are marked read and day -6 is
		// stored unread, so 3 of 929 chapters count as read.
		startCycle(-9);
		LimudYomiDataSource lyds = new LimudYomiDataSource(app());
		lyds.open();
		for (int day = -9; day < -6; day++)
			lyds.updateLimudYomiData(new LimudYomiData(daysFromToday(day), true));
		lyds.updateLimudYomiData(new LimudYomiData(daysFromToday(-6), false));
		lyds.close();

		StatisticsActivity sa = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		awaitLoaded();
		HebrewDateFormatter hdf = new HebrewDateFormatter();
		hdf.setHebrewFormat(true);
		assertEquals(hdf.format(daysFromToday(-9)), ((TextView) sa.findViewById(R.id.textView_startLimud)).getText().toString());
		// The end date is day 929, which is -9 + 928 = 919 days from today, matching the 919 days
		// the text says remain.
		assertEquals(hdf.format(daysFromToday(919)), ((TextView) sa.findViewById(R.id.textView_endLimud)).getText().toString());
		String info = ((TextView) sa.findViewById(R.id.textView_statisticsInfo)).getText().toString();
		assertEquals("* למדת עד כה 3 מתוך 929 פרקים\n* נותרו לך עוד 919 ימי לימוד עד לסיום התנ\"ך", info);

		shadowOf(sa).clickMenuItem(R.id.item_share);
		Intent chooser = shadowOf(sa).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text must contain the statistics text together with the Play link for this
		// package.
		assertTrue(shared, shared.contains(info));
		assertTrue(shared, shared.contains(sa.getString(R.string.google_play_app) + sa.getPackageName()));
	}

	@Test
	public void cycleRunsFromStartDayToDay929() {
		JewishDate start = daysFromToday(-100);
		LimudYomi limudYomi = new LimudYomi(app(), start);
		// Day 1 is book 0, chapter 0; day 929 is -100 + 928 = 828 days from today and is the last
		// chapter, while the day after it and the day before the start both give null.
		assertEquals(new ChapId(0, 0), limudYomi.getLimudYomi(daysFromToday(-100)));
		// The 929th day is the last chapter of Divrei Hayamim B.
		assertEquals(new ChapId(38, 35), limudYomi.getLimudYomi(daysFromToday(828)));
		assertNull(limudYomi.getLimudYomi(daysFromToday(829)));
		assertNull(limudYomi.getLimudYomi(daysFromToday(-101)));
	}

	@Test
	public void daysCountAcrossADaylightSavingChangeAndALeapYear() {
		TimeZone timeZone = TimeZone.getDefault();
		// Pinning the zone puts a summer-time change inside the counted span, so one day between
		// the dates is only 23 hours long.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jerusalem"));
		try {
			// Summer time begins on 29 March 2024: 1 April is still day 32.
			LimudYomi march = new LimudYomi(app(), new JewishDate(new GregorianCalendar(2024, Calendar.MARCH, 1)));
			// From 1 March to 1 April is 31 days, so 1 April is day 32, book 0 at index 31,
			// despite the hour lost.
			assertEquals(new ChapId(0, 31), march.getLimudYomi(new JewishDate(new GregorianCalendar(2024, Calendar.APRIL, 1))));
			// 5784 is a leap year: Adar I (30 days) and Adar II (29 days) lie between these dates.
			LimudYomi adar = new LimudYomi(app(), new JewishDate(5784, JewishDate.ADAR, 1));
			assertEquals(new ChapId(1, 9), adar.getLimudYomi(new JewishDate(5784, JewishDate.NISSAN, 1)));
		} finally {
			TimeZone.setDefault(timeZone);
		}
	}

	@Test
	public void daysRemainingCountsToTheLastDay() {
		TimeZone timeZone = TimeZone.getDefault();
		// Today and tomorrow are read in UTC, matching the zero offset of the zone built next.
		Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Calendar tomorrow = (Calendar) today.clone();
		tomorrow.add(Calendar.DATE, 1);
		// Summer time from tomorrow to today a year on: the cycle's end is an hour ahead of today.
		TimeZone.setDefault(new SimpleTimeZone(0, "summer", tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), 0, 0,
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0));
		try {
			startCycle(0);
			// A start today leaves 928 days after today; a start 928 days ago makes today the last
			// day, giving 0; a start 929 days ago is past the end, giving -1.
			assertEquals(928, StatisticsInfoCalc.calcNumDaysFinishLimud(app()));
			startCycle(-928);
			assertEquals(0, StatisticsInfoCalc.calcNumDaysFinishLimud(app()));
			startCycle(-929);
			assertEquals(-1, StatisticsInfoCalc.calcNumDaysFinishLimud(app()));
		} finally {
			TimeZone.setDefault(timeZone);
		}
	}
}
