/*
 * Checks the home screen's counters and settings menu, the red and green countdown screens opened
 * from it, and the holiday list screen, all inside MainActivity. Expected counts are computed on
 * their own: daysToSchoolEnd gives whole days and count pads them the way the buttons show them.
 * Values reach the app through Screens.prefs and the "events" preferences, and the countdowns are
 * advanced with Screens.idle.
 */
package quavavel.whenholiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.holiday.CountHolidaysFragment;
import app.holiday.GreenCountdownFragment;
import app.holiday.HomeFragment;
import app.holiday.RedCountdownFragment;
import holiday.CacheEntry;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Whole days from now to noon on the given day of June 2024, the school year's end. */
    private static long daysToSchoolEnd(int dayOfJune) {
        Calendar end = Calendar.getInstance();
        end.set(2024, Calendar.JUNE, dayOfJune, 12, 0, 0);
        // Integer division truncates toward zero and drops any partial day: 2.6 days left gives 2,
        // and 2.6 days past gives -2.
        return (end.getTimeInMillis() - System.currentTimeMillis()) / DAY;
    }

    private static String count(long days) {
        // Zero-pads to at least three digits in the default locale: 7 becomes "007" and 123 stays
        // "123".
        return String.format(Locale.getDefault(), "%03d", days);
    }

    private static ListView openSettings(View home) {
        home.findViewById(R.id.settingButton).performClick();
        // The settings button is expected to open an AlertDialog whose list holds the menu items;
        // getLatestDialog picks the dialog just shown.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void choose(ListView menu, int position) {
        // The position is passed as both the position and the id; idle then lets the choice take
        // effect before anything is asserted.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        Screens.idle(0);
    }

    @Test
    public void homeShowsTheCountersThatTodayGives() throws Exception {
        // commit writes synchronously, so MainActivity reads 23 coins when it starts.
        Screens.prefs().edit().putInt("coins", 23).commit();
        long now = System.currentTimeMillis();
        // Seeds four events in the "events" store before the screen starts, one of them already
        // past.
        CacheEntry trip = new CacheEntry("טיול", "טיול שנתי", 0, now + 5 * DAY, "טיול");
        CacheEntry dayOff = new CacheEntry("גשר", "יום חופש", 0, now + 9 * DAY, "גשר");
        CacheEntry pastDayOff = new CacheEntry("ישן", "יום חופש", 0, now - 9 * DAY, "ישן");
        CacheEntry party = new CacheEntry("מסיבה", "אחר", 0, now + 3 * DAY, "מסיבה");
        RuntimeEnvironment.getApplication().getSharedPreferences("events", Context.MODE_PRIVATE).edit()
                .putString("MyEvents", new Gson().toJson(Arrays.asList(trip, dayOff, pastDayOff, party))).commit();

        MainActivity main = Screens.startMain();
        View home = Screens.shown(main).getView();
        // The expected counts come from the 20th, the default school end; the settings test shows
        // that menu row 0 moves it to the 30th.
        long days = daysToSchoolEnd(20);

        assertEquals(count(days), Screens.text(home, R.id.redButton));
        assertEquals("ימים עד החופש הגדול", Screens.text(home, R.id.red_1));
        assertEquals("000", Screens.text(home, R.id.greenButton));
        assertEquals(View.GONE, home.findViewById(R.id.green_1).getVisibility());
        assertEquals("000", Screens.text(home, R.id.blueButton));
        assertEquals("נגמרו החופשים!", Screens.text(home, R.id.blue_1));
        for (int orange : new int[]{R.id.orangeButton, R.id.orange_1, R.id.explainorange2, R.id.explainorange3}) {
            assertEquals(View.GONE, home.findViewById(orange).getVisibility());
        }
        assertEquals(count(days - 2), Screens.text(home, R.id.turqButton));
        assertEquals(count(days), Screens.text(home, R.id.purpleButton));
        assertEquals("23", Screens.text(home, R.id.coinamount));

        // Left in the background for two days, then resumed without a tap: counts from today.
        Field created = HomeFragment.class.getDeclaredField("now");
        // setAccessible is needed because "now" is private; the Calendar is then shifted in place,
        // not replaced.
        created.setAccessible(true);
        ((Calendar) created.get(Screens.shown(main))).add(Calendar.DAY_OF_MONTH, -2);
        Screens.returnToMain();
        assertEquals(count(days), Screens.text(home, R.id.redButton));
        assertEquals(count(days - 2), Screens.text(home, R.id.turqButton));
    }

    @Test
    public void settingsMenuMirrorsAndSavesTheChoicesAndRecounts() {
        MainActivity main = Screens.startMain();
        View home = Screens.shown(main).getView();

        ListView menu = openSettings(home);
        // Menu rows 0 to 2 are MenuItems whose checked state mirrors the stored choices; by
        // default only row 1 is checked.
        assertFalse(((MenuItem) menu.getAdapter().getItem(0)).isChecked());
        assertTrue(((MenuItem) menu.getAdapter().getItem(1)).isChecked());
        assertFalse(((MenuItem) menu.getAdapter().getItem(2)).isChecked());
        choose(menu, 0);

        // Row 0 stores "elem" under "school", and the red counter at once counts to the 30th
        // instead of the 20th.
        assertEquals("elem", Screens.prefs().getString("school", ""));
        assertEquals(count(daysToSchoolEnd(30)), Screens.text(home, R.id.redButton));

        menu = openSettings(home);
        assertTrue(((MenuItem) menu.getAdapter().getItem(0)).isChecked());
        // Row 2 toggles "nofridays": chosen once it becomes true, chosen again it becomes false;
        // the opposite defaults in the two getBoolean calls make each check fail if the key is
        // missing.
        choose(menu, 2);
        assertTrue(Screens.prefs().getBoolean("nofridays", false));

        menu = openSettings(home);
        assertTrue(((MenuItem) menu.getAdapter().getItem(2)).isChecked());
        choose(menu, 2);
        assertFalse(Screens.prefs().getBoolean("nofridays", true));
    }

    @Test
    public void redButtonCountsDownToTheEndOfTheSchoolYear() {
        MainActivity main = Screens.startMain();
        Screens.shown(main).getView().findViewById(R.id.redButton).performClick();
        Screens.idle(0);

        Fragment red = Screens.shown(main);
        assertTrue(red instanceof RedCountdownFragment);
        // The default of 1 shows whether the key was written; the value is in milliseconds, so
        // dividing by DAY compares it in whole days with the expected count.
        long saved = Screens.prefs().getLong("DaysUntilEnd", 1);
        assertEquals(daysToSchoolEnd(20), saved / DAY);
        assertEquals("נגמרה שנת הלימודים!", Screens.text(red.getView(), R.id.HolidayRedText));
        assertEquals("00", Screens.text(red.getView(), R.id.DaysButtonRed));
        assertEquals("00", Screens.text(red.getView(), R.id.SecondsButtonrRed));

        Screens.back(main);
        assertTrue(Screens.shown(main) instanceof HomeFragment);
    }

    @Test
    public void greenButtonOpensTheNextHolidaysCountdown() {
        MainActivity main = Screens.startMain();
        Screens.shown(main).getView().findViewById(R.id.greenButton).performClick();
        Screens.idle(0);

        Fragment green = Screens.shown(main);
        assertTrue(green instanceof GreenCountdownFragment);
        // With no upcoming holiday the saved time is 0 rather than the default 1, and the screen
        // shows the ended text.
        assertEquals(0, Screens.prefs().getLong("DaysUntilNextHoliday", 1));
        assertEquals("נגמרו החופשים!", Screens.text(green.getView(), R.id.HolidayGreenText));
        assertEquals("00", Screens.text(green.getView(), R.id.MinutesButtonGreen));

        Screens.back(main);
        assertTrue(Screens.shown(main) instanceof HomeFragment);
    }

    /**
     * Opens a countdown in the main content frame as a back-stack transaction, so back returns
     * home; idle lets the commit run, because commit is asynchronous.
     */
    private static Fragment open(MainActivity main, Fragment countdown) {
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, countdown).addToBackStack(null).commit();
        Screens.idle(0);
        return countdown;
    }

    @Test
    public void countdownsTickEverySecondAndStopWhenDestroyed() {
        MainActivity main = Screens.startMain();
        // 90,061,500 ms = 86,400,000 + 3,600,000 + 60,000 + 1,500, that is one day, hour and
        // minute and 1.5 s, so every field reads 01; one second later 0.5 s is left and seconds
        // read 00.
        Screens.prefs().edit().putLong("DaysUntilEnd", 90061500L).commit();
        View red = open(main, new RedCountdownFragment()).getView();

        assertEquals("01 ימים", Screens.text(red, R.id.DaysButtonRed));
        assertEquals("01 שעות", Screens.text(red, R.id.HoursButtonRed));
        assertEquals("01 דקות", Screens.text(red, R.id.MinutesButtonRed));
        assertEquals("01 שניות", Screens.text(red, R.id.SecondsButtonrRed));
        Screens.idle(1000);
        assertEquals("00 שניות", Screens.text(red, R.id.SecondsButtonrRed));

        // After back removes the fragment, the kept view still reads the same seconds text five
        // seconds on, so no later tick or finish rewrote it.
        Screens.back(main);
        Screens.idle(5000);
        assertEquals("00 שניות", Screens.text(red, R.id.SecondsButtonrRed));
    }

    @Test
    public void greenCountdownNamesTheHolidayUntilItEnds() {
        MainActivity main = Screens.startMain();
        // 2,500 ms shows as 02 seconds, with the half second cut off; after 3,000 ms it has run
        // out, and the screen switches to the ended text and a bare "00".
        Screens.prefs().edit().putLong("DaysUntilNextHoliday", 2500L).putString("NameOfHoliday", "חנוכה").commit();
        View green = open(main, new GreenCountdownFragment()).getView();

        assertEquals("ספירה לאחור עד חנוכה", Screens.text(green, R.id.HolidayGreenText));
        assertEquals("02 שניות", Screens.text(green, R.id.SecondsButtonGreen));

        Screens.idle(3000);
        assertEquals("נגמרו החופשים!", Screens.text(green, R.id.HolidayGreenText));
        assertEquals("00", Screens.text(green, R.id.SecondsButtonGreen));
    }

    @Test
    public void holidaysWhoseDateHasPassedAreHidden() {
        MainActivity main = Screens.startMain();
        // Drawer row 1 is the holiday list; every holiday button is expected hidden because its
        // date has passed, leaving only the placeholder text.
        View count = Screens.openRow(main, 1).getView();

        for (int holiday : new int[]{R.id.roshhashanabtn, R.id.kippurbtn, R.id.sukkotbtn, R.id.hanukkahbtn, R.id.purimbtn,
                R.id.pesahbtn, R.id.atzmautbtn, R.id.omerbtn, R.id.shavuotbtn}) {
            assertEquals(View.GONE, count.findViewById(holiday).getVisibility());
        }
        assertEquals("נגמרו החופשים!", Screens.text(count, R.id.countholidayplaceholder));
    }
}
