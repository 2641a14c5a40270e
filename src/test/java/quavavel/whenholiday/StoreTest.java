/*
 * Exercises the coin store reached through drawer row 7: its texts, the nine background items,
 * earning a coin by watching an ad, buying at ten coins, switching to an owned background and a
 * timed preview. Coins and owned backgrounds live in the default preferences, so each test seeds
 * coins there before startMain. The applied background is checked by reading the top-left pixel of
 * the drawer layout's bitmap background and comparing it with the colour constants.
 */
package quavavel.whenholiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Expected top-left pixel colours: PENTAGON is what a fresh start shows, LETBE comes from
     * store item 0 and BEIGE_TILES from item 1.
     */
    private static final int PENTAGON = 0xFFECEFF1, LETBE = 0xFFFFF3C4, BEIGE_TILES = 0xFFEFE2C8;

    private static View openStore(MainActivity main) {
        return Screens.openRow(main, 7).getView();
    }

    private static View item(View store, int position) {
        RecyclerView list = store.findViewById(R.id.storeList);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // on-screen positions can be used.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int background(MainActivity main) {
        return ((BitmapDrawable) main.findViewById(R.id.drawer_layout).getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void storeShowsCoinsAdButtonAndTheNineBackgrounds() {
        Screens.prefs().edit().putInt("coins", 7).commit();
        MainActivity main = Screens.startMain();
        View store = openStore(main);

        assertTrue(Screens.text(store, R.id.explainList).contains("פרסומת אחת תעניק לכם מטבע אחד"));
        assertEquals("7", Screens.text(store, R.id.coinamount));
        assertEquals("צפה בפרסומת", Screens.text(store, R.id.watchad));
        assertEquals(9, ((RecyclerView) store.findViewById(R.id.storeList)).getAdapter().getItemCount());
        View first = item(store, 0);
        assertEquals("שינוי רקע - 'שמשי'", Screens.text(first, R.id.name));
        assertEquals("10 מטבעות", Screens.text(first, R.id.price));
        assertEquals("רכשו את המוצר", Screens.text(first, R.id.pay));
        assertEquals("תצוגה מקדימה", Screens.text(first, R.id.preview));

        // Leaving for row 0 and pressing back brings the store fragment back with its list rebuilt
        // at nine items.
        Screens.openRow(main, 0);
        Screens.back(main);
        assertEquals(9, ((RecyclerView) Screens.shown(main).getView().findViewById(R.id.storeList)).getAdapter().getItemCount());
    }

    @Test
    public void watchingTheAdEarnsOneCoinAndLoadsTheNext() {
        Screens.prefs().edit().putInt("coins", 7).commit();
        View store = openStore(Screens.startMain());

        // One ad watch adds exactly one coin, 7 to 8, both in the preferences and in the label.
        // The button shows the loading text until the next ad loads on idle.
        store.findViewById(R.id.watchad).performClick();

        assertEquals(8, Screens.prefs().getInt("coins", 0));
        assertEquals("8", Screens.text(store, R.id.coinamount));
        assertEquals("הרווחת 1 מטבע!", ShadowToast.getTextOfLatestToast());
        assertEquals("טוען פרסומת", Screens.text(store, R.id.watchad));
        Screens.idle(0);
        assertEquals("צפה בפרסומת", Screens.text(store, R.id.watchad));
    }

    @Test
    public void buyingNeedsTenCoinsAndKeepsTheBackground() {
        Screens.prefs().edit().putInt("coins", 9).commit();
        MainActivity main = Screens.startMain();
        View store = openStore(main);
        Button pay = item(store, 0).findViewById(R.id.pay);

        // 9 coins is one short of the price of 10, so nothing is charged or owned and the button
        // text stays.
        pay.performClick();
        assertEquals("אין מספיק מטבעות", ShadowToast.getTextOfLatestToast());
        assertEquals(9, Screens.prefs().getInt("coins", 0));
        assertFalse(Screens.prefs().contains("myBackgrounds"));
        assertEquals("רכשו את המוצר", pay.getText().toString());

        // With 25 coins the purchase takes 10, leaving 15. It records letbe as owned and turns the
        // button into the change-background action.
        Screens.prefs().edit().putInt("coins", 25).commit();
        pay.performClick();
        assertEquals("נרכש בהצלחה", ShadowToast.getTextOfLatestToast());
        assertEquals(15, Screens.prefs().getInt("coins", 0));
        assertEquals("15", Screens.text(store, R.id.coinamount));
        assertTrue(Screens.prefs().getString("myBackgrounds", "").contains("letbe"));
        assertEquals("שנה רקע", pay.getText().toString());

        // Leaving and reopening rebuilds the list from the preferences: item 0 is owned and item 1
        // is not.
        Screens.openRow(main, 0);
        store = openStore(main);
        assertEquals("שנה רקע", Screens.text(item(store, 0), R.id.pay));
        assertEquals("רכשו את המוצר", Screens.text(item(store, 1), R.id.pay));
    }

    @Test
    public void changingToAnOwnedBackgroundAppliesAndSavesIt() {
        Screens.prefs().edit().putInt("coins", 10).commit();
        MainActivity main = Screens.startMain();
        Button pay = item(openStore(main), 0).findViewById(R.id.pay);
        pay.performClick();
        // Buying alone leaves the start background in place.
        assertEquals(PENTAGON, background(main));

        // The second click on an owned item applies it and saves its drawable name under
        // lastBackground.
        pay.performClick();

        assertEquals(LETBE, background(main));
        assertEquals("bg_letbe", Screens.prefs().getString("lastBackground", ""));
    }

    @Test
    public void previewShowsABackgroundForTenSecondsWithoutBuyingIt() {
        MainActivity main = Screens.startMain();
        View store = openStore(main);

        // Preview changes only the screen; neither lastBackground nor myBackgrounds is written.
        item(store, 1).findViewById(R.id.preview).performClick();
        assertEquals(BEIGE_TILES, background(main));
        assertFalse(Screens.prefs().contains("lastBackground"));
        assertFalse(Screens.prefs().contains("myBackgrounds"));

        // At 9000 ms the preview is still on. The next 1000 ms, 10 s in all, puts the start
        // background back.
        Screens.idle(9000);
        assertEquals(BEIGE_TILES, background(main));
        Screens.idle(1000);
        assertEquals(PENTAGON, background(main));
    }

    @Test
    public void mainScreenLoadsTheBannerOnceAdsAreInitialised() {
        MainActivity main = Screens.startMain();

        // The banner is already loading right after startMain's idle(0).
        assertTrue(((AdView) main.findViewById(R.id.adView)).isLoading());
    }
}
