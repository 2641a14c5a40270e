/*
 * Drives the events screen (drawer row 2) and ChooseDateActivity end to end. Each test seeds or
 * reads the "events" SharedPreferences, where "MyEvents" holds a Gson JSON list of CacheEntry,
 * then works the UI. It compares the list's rows with strings built by listed, and compares the
 * stored list with what it expects.
 */
package quavavel.whenholiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.holiday.EventsFragment;
import holiday.CacheEntry;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private static SharedPreferences events() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("events", Context.MODE_PRIVATE);
    }

    private static List<CacheEntry> stored() {
        // An absent key yields "", and Gson turns that into null rather than an empty list, so
        // this is only called after something was saved.
        return new Gson().fromJson(events().getString("MyEvents", ""), new TypeToken<List<CacheEntry>>() {}.getType());
    }

    /**
     * The key is the name, the label is the type and the expiry is the date in milliseconds; the
     * last argument is the name, the type in parentheses and the day as dd/MM/yyyy.
     */
    private static CacheEntry event(String name, String type, Calendar date) {
        String day = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(date.getTime());
        return new CacheEntry(name, type, 0, date.getTimeInMillis(), name + "(" + type + ")" + " בתאריך " + day);
    }

    /**
     * Rebuilds the expected row text: key, a space, label in parentheses, the fixed Hebrew
     * connective and the expiry day; the English locale keeps the digits ASCII whatever the
     * default locale is.
     */
    private static String listed(CacheEntry entry) {
        String day = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(entry.getExpiry());
        return entry.getKey() + " (" + entry.getLabel() + ") בתאריך " + day;
    }

    private static List<String> rows(View screen) {
        ListView list = screen.findViewById(R.id.bookings_listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.add(list.getItemAtPosition(i).toString());
        }
        return out;
    }

    private static String month(Calendar date) {
        return new SimpleDateFormat("MMM - yyyy", Locale.getDefault()).format(date.getTime());
    }

    private static Calendar monthsFromNow(int months) {
        Calendar date = Calendar.getInstance();
        // Fixing the day at 10 keeps every test date well inside its month, away from the month's
        // ends.
        date.set(Calendar.DAY_OF_MONTH, 10);
        date.add(Calendar.MONTH, months);
        return date;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the event is dispatched straight to
        // the view rather than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void save(CacheEntry... entries) {
        // commit rather than apply, so the write has finished before the screen under test reads
        // it.
        events().edit().putString("MyEvents", new Gson().toJson(Arrays.asList(entries))).commit();
    }

    @Test
    public void calendarListsTheShownMonthsEvents() {
        CacheEntry now = event("טיול", "טיול שנתי", monthsFromNow(0));
        CacheEntry later = event("חופש", "יום חופש", monthsFromNow(1));
        save(now, later);

        // The screen opens on the current month and lists only that month's event, so next month's
        // entry is left out.
        View screen = Screens.openRow(Screens.startMain(), 2).getView();

        assertEquals(month(Calendar.getInstance()), Screens.text(screen, R.id.showdate));
        assertEquals(Arrays.asList(listed(now)), rows(screen));
    }

    @Test
    public void tappingADayAddsAnEventOnIt() {
        MainActivity main = Screens.startMain();
        View screen = Screens.openRow(main, 2).getView();
        View calendar = screen.findViewById(R.id.compactcalendar_view);
        // A tap in the middle of the calendar lands on some day of the shown month; only the month
        // of the chosen time is checked below.
        touch(calendar, MotionEvent.ACTION_DOWN, calendar.getWidth() / 2f, calendar.getHeight() / 2f);
        touch(calendar, MotionEvent.ACTION_UP, calendar.getWidth() / 2f, calendar.getHeight() / 2f);
        Screens.idle(0);

        Intent add = Screens.started(main);
        assertEquals(ChooseDateActivity.class.getName(), add.getComponent().getClassName());
        Calendar tapped = Calendar.getInstance();
        // selectedTimeMillis is static; it is compared later with the saved expiry, which shows
        // that the tapped day reaches ChooseDateActivity.
        tapped.setTimeInMillis(EventsFragment.selectedTimeMillis);
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), tapped.get(Calendar.MONTH));

        ChooseDateActivity chooser = Robolectric.buildActivity(ChooseDateActivity.class, add).setup().get();
        ((EditText) chooser.findViewById(R.id.datename)).setText("טיול");
        ((Spinner) chooser.findViewById(R.id.eventtype)).setSelection(1);
        // Lets the spinner's selection callback run before the click reads the chosen type.
        Screens.idle(0);
        chooser.findViewById(R.id.add_date).performClick();

        assertTrue(chooser.isFinishing());
        CacheEntry saved = stored().get(0);
        assertEquals("טיול", saved.getKey());
        assertEquals("טיול שנתי", saved.getLabel());
        assertEquals(EventsFragment.selectedTimeMillis, saved.getExpiry());

        // Returning to main must reload the list from storage so that the new event shows as the
        // only row.
        Screens.returnToMain();
        assertEquals(Arrays.asList(listed(saved)), rows(Screens.shown(main).getView()));
    }

    @Test
    public void addingRequiresANameAndATypeAndTakesAnotherType() {
        CacheEntry first = event("טיול", "טיול שנתי", monthsFromNow(0));
        save(first);
        ChooseDateActivity chooser = Robolectric.buildActivity(ChooseDateActivity.class).setup().get();
        EditText name = chooser.findViewById(R.id.datename);
        Spinner type = chooser.findViewById(R.id.eventtype);
        View other = chooser.findViewById(R.id.othertype);

        // A name made only of spaces is rejected with the name toast.
        name.setText("  ");
        chooser.findViewById(R.id.add_date).performClick();
        assertEquals("עליך להקליד שם לאירוע", ShadowToast.getTextOfLatestToast());

        name.setText("מסיבה");
        chooser.findViewById(R.id.add_date).performClick();
        // With a name but the spinner still at position 0, the type toast shows, the screen stays
        // open and storage keeps only its one seeded event.
        assertEquals("עליך לבחור סוג אירוע", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
        assertEquals(1, stored().size());

        // The free-text type field stays hidden until position 3 is chosen; idle lets the
        // selection listener reveal it, and its text then becomes the saved label.
        assertEquals(View.GONE, other.getVisibility());
        type.setSelection(3);
        Screens.idle(0);
        assertEquals(View.VISIBLE, other.getVisibility());
        ((EditText) other).setText("מסיבת כיתה");
        chooser.findViewById(R.id.add_date).performClick();

        assertEquals("האירוע נוסף בהצלחה!", ShadowToast.getTextOfLatestToast());
        assertTrue(chooser.isFinishing());
        // A new event is appended after the existing one, so it sits at index 1.
        assertEquals(2, stored().size());
        assertEquals("מסיבת כיתה", stored().get(1).getLabel());
    }

    @Test
    public void closingTheAddScreenSavesNothing() {
        ChooseDateActivity chooser = Robolectric.buildActivity(ChooseDateActivity.class).setup().get();
        ((EditText) chooser.findViewById(R.id.datename)).setText("טיול");

        chooser.findViewById(R.id.closewindow).performClick();

        assertTrue(chooser.isFinishing());
        // Nothing was saved in this test, so the key is still absent and the default "" comes
        // back.
        assertEquals("", events().getString("MyEvents", ""));
    }

    @Test
    public void monthButtonsAndSwipesMoveTheMonthAndTheList() {
        CacheEntry last = event("חנוכה", "יום חופש", monthsFromNow(-1));
        CacheEntry next = event("טיול", "טיול שנתי", monthsFromNow(1));
        save(last, next);
        View screen = Screens.openRow(Screens.startMain(), 2).getView();
        // Neither event falls in the current month, so the list starts empty.
        assertEquals(new ArrayList<String>(), rows(screen));

        screen.findViewById(R.id.prev_button).performClick();
        assertEquals(month(monthsFromNow(-1)), Screens.text(screen, R.id.showdate));
        assertEquals(Arrays.asList(listed(last)), rows(screen));

        // Two clicks: one back to the current month, then one on to the next.
        screen.findViewById(R.id.next_button).performClick();
        screen.findViewById(R.id.next_button).performClick();
        assertEquals(month(monthsFromNow(1)), Screens.text(screen, R.id.showdate));
        assertEquals(Arrays.asList(listed(next)), rows(screen));

        View calendar = screen.findViewById(R.id.compactcalendar_view);
        float y = calendar.getHeight() / 2f;
        // A right-to-left drag from 90% to 10% of the width in ten moves of 8% each; the test
        // expects it to step back one month, to the current one.
        touch(calendar, MotionEvent.ACTION_DOWN, calendar.getWidth() * 0.9f, y);
        for (int step = 1; step <= 10; step++) {
            Screens.idle(10);
            touch(calendar, MotionEvent.ACTION_MOVE, calendar.getWidth() * (0.9f - 0.08f * step), y);
        }
        touch(calendar, MotionEvent.ACTION_UP, calendar.getWidth() * 0.1f, y);
        assertEquals(month(monthsFromNow(0)), Screens.text(screen, R.id.showdate));
        assertEquals(new ArrayList<String>(), rows(screen));
    }

    @Test
    public void tappingAListedEventDeletesIt() {
        CacheEntry trip = event("טיול", "טיול שנתי", monthsFromNow(0));
        CacheEntry dayOff = event("חופש", "יום חופש", monthsFromNow(0));
        CacheEntry later = event("מסיבה", "אחר", monthsFromNow(2));
        save(trip, dayOff, later);
        View screen = Screens.openRow(Screens.startMain(), 2).getView();
        ListView list = screen.findViewById(R.id.bookings_listview);

        // performItemClick takes a view, so one is built from the adapter for position 0, the trip
        // entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(Arrays.asList(listed(dayOff)), rows(screen));
        // Deleting also removes the trip from storage, while the later month's event survives and
        // the list keeps only the current month's other entry.
        assertEquals(Arrays.asList(dayOff, later), stored());
    }
}
