/*
 * Checks the SummerNow screen: its settings dialog for the school type and its two store icons.
 * The school type is read and written in the default preferences. Whether the screen is left
 * afterwards depends on the current date, so that branch is decided at run time through isSummer.
 */
package quavavel.whenholiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SummerNowTest {

    private static final String DRIVING_APP = "https://play.google.com/store/apps/details?id=com.example.drivediaryapp";

    @Test
    public void settingsMenuSavesTheSchoolTypeAndLeavesWhenItIsOutOfSummer() {
        Screens.prefs().edit().putString("school", "elem").commit();
        SummerNow summer = Robolectric.buildActivity(SummerNow.class).setup().get();

        summer.findViewById(R.id.settingButton).performClick();
        // The dialog lists MenuItems. With elem saved, item 0 is checked and item 1 is not.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertTrue(((MenuItem) items.getAdapter().getItem(0)).isChecked());
        assertFalse(((MenuItem) items.getAdapter().getItem(1)).isChecked());

        // Choosing item 1 saves high. If high school is not on break, MainActivity is started;
        // otherwise nothing is.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);

        assertEquals("high", Screens.prefs().getString("school", ""));
        Intent next = Screens.started(summer);
        if (summer.isSummer()) {
            assertNull(next);
        } else {
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void storeIconsOpenTheDrivingAppAndBackStays() {
        SummerNow summer = Robolectric.buildActivity(SummerNow.class).setup().get();

        // started takes each click's intent off the queue, so the second icon is checked on its
        // own intent. Both icons open the same store page.
        for (int icon : new int[]{R.id.GoogleIconNehiga1, R.id.GoogleIconNehiga2}) {
            summer.findViewById(icon).performClick();
            Intent view = Screens.started(summer);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(DRIVING_APP, view.getDataString());
        }

        // Back is consumed here, so the activity stays open.
        summer.onBackPressed();
        assertFalse(summer.isFinishing());
    }
}
