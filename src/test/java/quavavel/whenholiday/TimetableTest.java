/*
 * Tests the weekly timetable reached through drawer row 3 and its lesson editor,
 * ChooseTimetableActivity. Lessons are kept as a Gson list of HolidayRecord under MyList in the
 * courses preferences, and the record's fields are reused: year holds the first period, month the
 * last period and duration the day. Day 6 is the rightmost column, shown as Sunday, and day 4 is
 * shown as Tuesday. Tests seed that list, open the timetable, tap it to launch the editor and
 * build the editor from the intent it started. After the editor finishes they call returnToMain so
 * the timetable reloads from preferences.
 */
package quavavel.whenholiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import holiday.HolidayRecord;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    private static SharedPreferences courses() {
        // The timetable's own preferences file, separate from the default one that holds the
        // school and ZeroChecked.
        return RuntimeEnvironment.getApplication().getSharedPreferences("courses", Context.MODE_PRIVATE);
    }

    private static List<HolidayRecord> stored() {
        // Gson reads an empty string as null, so this returns null when MyList is missing.
        return new Gson().fromJson(courses().getString("MyList", ""), new TypeToken<List<HolidayRecord>>() {}.getType());
    }

    /**
     * Builds a lesson in the stored layout: start and end periods go into year and month, and the
     * day into duration. Room, teacher, day and hour are fixed values that the tests compare only
     * through the label text.
     */
    private static HolidayRecord lesson(String name, int start, int end, int day) {
        HolidayRecord lesson = new HolidayRecord();
        lesson.setName(name);
        lesson.setImageUrl("חדר 5");
        lesson.setDescription("המורה");
        lesson.setYear(start);
        lesson.setMonth(end);
        lesson.setDay(1);
        lesson.setHour(52);
        lesson.setDuration(day);
        return lesson;
    }

    private static void save(HolidayRecord... lessons) {
        courses().edit().putString("MyList", new Gson().toJson(Arrays.asList(lessons))).commit();
    }

    private static TimetableView timetable(MainActivity main) {
        return Screens.shown(main).getView().findViewById(R.id.main_timetable);
    }

    private static MainActivity startTimetable() {
        MainActivity main = Screens.startMain();
        Screens.openRow(main, 3);
        return main;
    }

    /**
     * Every child of the timetable view is taken as one lesson label, and the cast fails if any
     * other kind of view is a child.
     */
    private static List<TextView> lessons(TimetableView view) {
        List<TextView> out = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            out.add((TextView) view.getChildAt(i));
        }
        return out;
    }

    private static int colour(TextView lesson) {
        return ((ColorDrawable) lesson.getBackground()).getColor();
    }

    /**
     * A down and an up at the same point 50 ms apart make one tap; idle(0) lets any activity start
     * be recorded.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(0);
    }

    private static ChooseTimetableActivity open(Intent intent) {
        assertEquals(ChooseTimetableActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChooseTimetableActivity.class, intent).setup().get();
    }

    @Test
    public void timetableDrawsEachStoredLessonInItsDayAndRows() {
        // Saved order is day-6 math periods 2–3, English day 1 period 1, then math day 1 period 5.
        // The view's children come out as English, day-1 math, day-6 math.
        save(lesson("מתמטיקה", 2, 3, 6), lesson("אנגלית", 1, 1, 1), lesson("מתמטיקה", 5, 5, 1));
        TimetableView view = timetable(startTimetable());

        List<TextView> shown = lessons(view);
        assertEquals(3, shown.size());
        TextView english = shown.get(0), fridayMath = shown.get(1), sundayMath = shown.get(2);
        // A label's text is name, room and teacher joined by newlines.
        assertEquals("מתמטיקה\nחדר 5\nהמורה", sundayMath.getText().toString());
        // Day 6 is drawn right of day 1, and both day-1 lessons share a column. Tops follow the
        // periods 1, 2 and 5.
        assertTrue(sundayMath.getLeft() > fridayMath.getLeft());
        assertEquals(english.getLeft(), fridayMath.getLeft());
        assertTrue(fridayMath.getTop() > sundayMath.getTop() && sundayMath.getTop() > english.getTop());
        // Periods 2 to 3 span two rows, so the label is twice a one-period label's height plus 2
        // px.
        assertEquals(2 * english.getHeight() + 2, sundayMath.getHeight());
        // Colour follows the subject name: both math lessons match and English differs.
        assertEquals(colour(sundayMath), colour(fridayMath));
        assertNotEquals(colour(english), colour(sundayMath));
    }

    @Test
    public void tappingAnEmptySpotAddsALessonThere() {
        MainActivity main = startTimetable();
        TimetableView view = timetable(main);
        // 10 px left of a 20 dp strip at the right edge lands in the rightmost, Sunday, column.
        float sundayColumn = view.getWidth() - view.dpToPx(20) - 10;
        // Below a 30 dp header the rest is split into 13 rows. 2.5 rows down is the middle of row
        // 3, so start and end both read 3.
        float thirdRow = view.dpToPx(30) + 2.5f * (view.getHeight() - view.dpToPx(30)) / 13;
        tap(view, sundayColumn, thirdRow);

        ChooseTimetableActivity chooser = open(Screens.started(main));
        assertEquals("ראשון", ((Spinner) chooser.findViewById(R.id.weekof)).getSelectedItem());
        NumberPicker start = chooser.findViewById(R.id.startnum);
        NumberPicker end = chooser.findViewById(R.id.endnum);
        assertEquals(3, start.getValue());
        assertEquals(3, end.getValue());
        // Without zero-hour mode, periods run from 1 to 13.
        assertEquals(1, start.getMinValue());
        assertEquals(13, start.getMaxValue());

        // Two saves are refused: this one with no subject name, and the next with end 2 before
        // start 3. Both show a toast and keep the editor open.
        chooser.findViewById(R.id.sendInfo).performClick();
        ((EditText) chooser.findViewById(R.id.subjectname)).setText("היסטוריה");
        end.setValue(2);
        chooser.findViewById(R.id.sendInfo).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("נא להזין שעות כראוי!", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());

        end.setValue(4);
        ((EditText) chooser.findViewById(R.id.classroom)).setText("מעבדה");
        // Valid input saves and finishes: periods 3 and 4 go to year and month, and the Sunday
        // column becomes duration 6.
        chooser.findViewById(R.id.sendInfo).performClick();
        assertTrue(chooser.isFinishing());
        HolidayRecord saved = stored().get(0);
        assertEquals("היסטוריה", saved.getName());
        assertEquals("מעבדה", saved.getImageUrl());
        assertEquals(3, saved.getYear());
        assertEquals(4, saved.getMonth());
        assertEquals(6, saved.getDuration());

        Screens.returnToMain();
        // An empty teacher still leaves the trailing newline in the label.
        assertTrue(lessons(timetable(main)).stream().anyMatch(t -> t.getText().toString().equals("היסטוריה\nמעבדה\n")));
    }

    @Test
    public void tappingALessonEditsItAndDeleteRemovesEveryCopy() {
        // Two identical day-4 copies and one day-5 lesson are saved. The first label is a day-4
        // one, so the editor opens on Tuesday.
        save(lesson("ספרות", 2, 3, 4), lesson("ספרות", 2, 3, 4), lesson("ספרות", 2, 3, 5));
        MainActivity main = startTimetable();
        TextView lesson = lessons(timetable(main)).get(0);
        lesson.performClick();

        ChooseTimetableActivity chooser = open(Screens.started(main));
        assertEquals("ספרות", ((EditText) chooser.findViewById(R.id.subjectname)).getText().toString());
        assertEquals("חדר 5", ((EditText) chooser.findViewById(R.id.classroom)).getText().toString());
        assertEquals("המורה", ((EditText) chooser.findViewById(R.id.teachername)).getText().toString());
        assertEquals(2, ((NumberPicker) chooser.findViewById(R.id.startnum)).getValue());
        assertEquals(3, ((NumberPicker) chooser.findViewById(R.id.endnum)).getValue());
        Spinner day = chooser.findViewById(R.id.weekof);
        assertEquals("שלישי", day.getSelectedItem());

        // Moving the day spinner before deleting does not change what is removed: both day-4
        // copies go and only the day-5 lesson stays.
        day.setSelection(1);
        chooser.findViewById(R.id.deleteSubj).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(1, stored().size());
        assertEquals(5, stored().get(0).getDuration());

        Screens.returnToMain();
        assertEquals(1, lessons(timetable(main)).size());
    }

    @Test
    public void editingALessonReplacesIt() {
        save(lesson("ספרות", 2, 3, 4));
        MainActivity main = startTimetable();
        lessons(timetable(main)).get(0).performClick();
        ChooseTimetableActivity chooser = open(Screens.started(main));

        ((EditText) chooser.findViewById(R.id.subjectname)).setText("שירה");
        // Saving an opened lesson replaces it instead of adding a second one.
        chooser.findViewById(R.id.sendInfo).performClick();

        assertEquals(1, stored().size());
        assertEquals("שירה", stored().get(0).getName());
        Screens.returnToMain();
        assertEquals(1, lessons(timetable(main)).size());
        assertEquals("שירה\nחדר 5\nהמורה", lessons(timetable(main)).get(0).getText().toString());
    }

    @Test
    public void thirtyOneSubjectsStayShownOnceAfterAReload() {
        HolidayRecord[] subjects = new HolidayRecord[31];
        for (int i = 0; i < subjects.length; i++) {
            // i % 13 + 1 cycles periods 1–13 and i / 13 + 1 steps the day, so 31 lessons fill days
            // 1 and 2 and periods 1–5 of day 3 with no overlap.
            subjects[i] = lesson("מקצוע " + i, i % 13 + 1, i % 13 + 1, i / 13 + 1);
        }
        save(subjects);
        MainActivity main = startTimetable();
        assertEquals(31, lessons(timetable(main)).size());

        // A resume reloads the list, and the count must not grow from views added again.
        Screens.returnToMain();
        assertEquals(31, lessons(timetable(main)).size());
    }

    @Test
    public void zeroHourModeRenumbersThePeriodsAndDropsLessonsItCannotShow() {
        save(lesson("שעה אפס", 0, 0, 3), lesson("תגבור", 12, 13, 3), lesson("ספורט", 2, 3, 3));
        MainActivity main = startTimetable();
        // Opening the timetable already rewrites the stored list: one of the three saved lessons
        // is dropped.
        assertEquals(2, stored().size());

        // Ticking zero-hour mode saves ZeroChecked, shifts the periods and drops lessons it cannot
        // show, leaving only the 2–3 lesson.
        Screens.shown(main).getView().findViewById(R.id.if_too_early).performClick();
        Screens.idle(0);

        assertTrue(Screens.prefs().getBoolean("ZeroChecked", false));
        assertTrue(((CheckBox) Screens.shown(main).getView().findViewById(R.id.if_too_early)).isChecked());
        assertEquals("ספורט", stored().get(0).getName());
        assertEquals(1, stored().size());
        assertEquals(1, lessons(timetable(main)).size());

        // An editor built without an intent picks up the saved mode, so periods now run from 0 to
        // 12.
        ChooseTimetableActivity chooser = Robolectric.buildActivity(ChooseTimetableActivity.class).setup().get();
        NumberPicker start = chooser.findViewById(R.id.startnum);
        assertEquals(0, start.getMinValue());
        assertEquals(12, start.getMaxValue());
    }

    @Test
    public void deleteAllAsksFirstAndClearsOnYes() {
        save(lesson("ספורט", 2, 3, 3), lesson("תנ\"ך", 4, 4, 1));
        MainActivity main = startTimetable();
        View deleteAll = Screens.shown(main).getView().findViewById(R.id.deleteall);

        deleteAll.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("אזהרה!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The negative button closes the warning and keeps both lessons.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(0);
        assertFalse(dialog.isShowing());
        assertEquals(2, stored().size());

        deleteAll.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button empties both the stored list and the timetable.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(0);

        assertEquals(0, stored().size());
        assertEquals(0, lessons(timetable(main)).size());
    }
}
