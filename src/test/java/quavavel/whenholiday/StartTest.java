/*
 * Checks how the app starts: the splash screen's toast, animation and timed hand-off, then the
 * first-run school chooser in MainActivity. It also checks what choosing or closing that chooser
 * leaves in the default preferences. Each test starts from empty preferences, so MainActivity
 * opens with the chooser unless a school is saved first.
 */
package quavavel.whenholiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.holiday.ChooseSchoolFragment;
import app.holiday.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartReachesMainActivityWithTheSchoolChoice() {
        ActivityController<SplashActivity> launch = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = launch.get();
        // The toast and the animation on sp_img are already set after create alone, before start
        // or resume.
        assertEquals("נטען...", ShadowToast.getTextOfLatestToast());
        assertNotNull(splash.findViewById(R.id.sp_img).getAnimation());
        launch.start().postCreate(null).resume().visible();

        // Nothing moves on until 1200 ms of looper time pass; only then is MainActivity started
        // and the splash finished.
        assertFalse(splash.isFinishing());
        Screens.idle(1200);
        Intent next = Screens.started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent. With no saved school, content_frame shows the
        // chooser fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.idle(0);
        assertTrue(Screens.shown(main) instanceof ChooseSchoolFragment);
        assertTrue(Screens.texts(main.findViewById(R.id.content_frame)).contains("באיזו מסגרת אתם לומדים?"));
    }

    @Test
    public void splashHandsOverToTheSummerScreenWhenTheSavedSchoolIsOnItsBreak() {
        // Whether elem is on break depends on today's date. So the test asks its own SummerNow,
        // which reads the same preferences, which screen to expect, instead of fixing one.
        Screens.prefs().edit().putString("school", "elem").commit();
        SummerNow summer = new SummerNow();
        summer.prefs = Screens.prefs();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.idle(1200);

        Class<?> expected = summer.isSummer() ? SummerNow.class : MainActivity.class;
        assertEquals(expected.getName(), Screens.started(splash).getComponent().getClassName());
    }

    @Test
    public void firstRunSavesTheChosenSchoolAndOpensHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(0);

        // While the chooser is shown, the drawer button does not open the end-side drawer.
        DrawerLayout drawer = Screens.openDrawer(main);
        assertFalse(drawer.isDrawerOpen(Gravity.END));

        RadioButton high = main.findViewById(R.id.highschool_radioButton);
        // High school is preselected; the two clicks that follow switch to elementary and tick the
        // no-Fridays box.
        assertTrue(high.isChecked());
        ((RadioButton) main.findViewById(R.id.elementary_radioButton)).performClick();
        ((CheckBox) main.findViewById(R.id.no_fridays_checkbox)).performClick();
        main.findViewById(R.id.acceptButton).performClick();
        Screens.idle(0);

        assertEquals("elem", Screens.prefs().getString("school", ""));
        assertTrue(Screens.prefs().getBoolean("nofridays", false));
        assertTrue(Screens.shown(main) instanceof HomeFragment);

        // Opening drawer row 1 and pressing back returns to HomeFragment; a second back on Home
        // finishes the activity.
        Screens.openRow(main, 1);
        Screens.back(main);
        assertTrue(Screens.shown(main) instanceof HomeFragment);
        assertFalse(main.isFinishing());
        Screens.back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void closingTheSchoolChoiceFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle(0);

        // Closing the chooser finishes MainActivity without saving any school.
        main.findViewById(R.id.close_choose).performClick();

        assertTrue(main.isFinishing());
        assertEquals("", Screens.prefs().getString("school", ""));
    }
}
