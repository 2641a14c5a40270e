/*
 * Checks the right-hand drawer of MainActivity: its eight rows, which fragment each row shows, the
 * checked row after back navigation, and the tiled background chosen from preferences.
 * Screens.openRow, back and shown do the driving, and each result is compared with SCREENS by
 * drawer position.
 */
package quavavel.whenholiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.holiday.AboutAppFragment;
import app.holiday.ContactFragment;
import app.holiday.CountHolidaysFragment;
import app.holiday.EventsFragment;
import app.holiday.HomeFragment;
import app.holiday.LearnDriveFragment;
import app.holiday.StoreFragment;
import app.holiday.TimetableFragment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Order matters: the index is the drawer row, with HomeFragment at 0.
     */
    private static final List<Class<?>> SCREENS = Arrays.asList(HomeFragment.class, CountHolidaysFragment.class,
            EventsFragment.class, TimetableFragment.class, ContactFragment.class, AboutAppFragment.class,
            LearnDriveFragment.class, StoreFragment.class);

    @Test
    public void drawerRowsOpenTheirScreens() {
        MainActivity main = Screens.startMain();
        assertTrue(Screens.shown(main) instanceof HomeFragment);

        DrawerLayout drawer = Screens.openDrawer(main);
        // The drawer opens from the end edge, which is the right side in a left-to-right layout.
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        ListView rows = main.findViewById(R.id.right_drawer);
        assertEquals(8, rows.getCount());
        // Builds row 7 with a fresh view to check that it gets both a name and an icon drawable.
        View storeRow = rows.getAdapter().getView(7, null, rows);
        assertEquals("עצב את האפליקציה", Screens.text(storeRow, R.id.textViewName));
        assertTrue(((ImageView) storeRow.findViewById(R.id.imageViewIcon)).getDrawable() != null);

        // Starts at 1 because row 0, home, is already shown; each row must also become the checked
        // item and close the drawer.
        for (int position = 1; position < 8; position++) {
            Fragment screen = Screens.openRow(main, position);
            assertSame(SCREENS.get(position), screen.getClass());
            assertEquals(position, rows.getCheckedItemPosition());
            assertFalse(drawer.isDrawerOpen(Gravity.END));
        }
    }

    @Test
    public void tappingTheShownScreensRowOnlyClosesTheDrawer() {
        MainActivity main = Screens.startMain();
        Fragment contact = Screens.openRow(main, 4);
        // Counting back-stack entries before the repeat tap shows that the second tap adds no
        // transaction.
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();

        // assertSame: the very same fragment instance stays shown, not a new one of the same
        // class.
        assertSame(contact, Screens.openRow(main, 4));
        assertEquals(entries, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.END));
    }

    @Test
    public void backReturnsToThePreviousScreenAndMarksItsRow() {
        MainActivity main = Screens.startMain();
        ListView rows = main.findViewById(R.id.right_drawer);
        Screens.openRow(main, 7);
        Screens.openRow(main, 2);
        Screens.openRow(main, 5);

        // Back pops in reverse order, from row 5 to 2 to 7 and then home, and the drawer's checked
        // row follows the shown screen each time.
        Screens.back(main);
        assertTrue(Screens.shown(main) instanceof EventsFragment);
        assertEquals(2, rows.getCheckedItemPosition());

        Screens.back(main);
        assertTrue(Screens.shown(main) instanceof StoreFragment);
        assertEquals(7, rows.getCheckedItemPosition());

        Screens.back(main);
        assertTrue(Screens.shown(main) instanceof HomeFragment);
        assertEquals(0, rows.getCheckedItemPosition());

        // With only home left, back finishes the activity instead of popping.
        Screens.back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenTilesTheSavedBackground() {
        MainActivity first = Screens.startMain();
        BitmapDrawable pentagon = (BitmapDrawable) first.findViewById(R.id.drawer_layout).getBackground();
        // Pixel (0, 0) tells which bitmap was loaded; with no saved choice the default one is
        // used.
        assertEquals(0xFFECEFF1, pentagon.getBitmap().getPixel(0, 0));
        assertEquals(Shader.TileMode.REPEAT, pentagon.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, pentagon.getTileModeY());

        // Saving "bg_letbe" under "lastBackground" before a new MainActivity starts makes that
        // drawable the background.
        Screens.prefs().edit().putString("lastBackground", "bg_letbe").commit();
        MainActivity next = Screens.startMain();
        BitmapDrawable letbe = (BitmapDrawable) next.findViewById(R.id.drawer_layout).getBackground();
        assertEquals(0xFFFFF3C4, letbe.getBitmap().getPixel(0, 0));
        assertEquals(Shader.TileMode.REPEAT, letbe.getTileModeX());
    }
}
