/*
 * Drives the app through Robolectric the way a user would, so the test classes can share one set
 * of steps. It seeds the default shared preferences, starts MainActivity, opens the navigation
 * drawer and taps its rows, then reads back which fragment and texts are on screen. Time only
 * moves when idle advances the paused main looper, so every step that posts work ends with an idle
 * call. The static controller set by startMain is the one returnToMain later pauses and resumes,
 * so startMain must run first.
 */
package quavavel.whenholiday;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests do on the app's screens as a user: start, tap drawer rows, let time pass. */
final class Screens {

    /**
     * The app's default preferences, which every screen reads; tests seed values here before an
     * activity reads them.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Set by startMain and read by returnToMain, and null until startMain has run.
     */
    private static ActivityController<MainActivity> main;

    /** MainActivity as a returning user with a saved high school sees it. */
    static MainActivity startMain() {
        // With a school already saved, MainActivity skips the school chooser. commit, not apply,
        // so the value is written before the activity is built.
        prefs().edit().putString("school", "high").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        return main.get();
    }

    /** Comes back to MainActivity from an activity it started. */
    static void returnToMain() {
        main.pause().resume();
        idle(0);
    }

    /** Opens the drawer with its button and lets its slide finish. */
    static DrawerLayout openDrawer(MainActivity activity) {
        activity.findViewById(R.id.drawerButton).performClick();
        return settle(activity);
    }

    /** Runs the drawer's slide frames to the end. */
    static DrawerLayout settle(MainActivity activity) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // 40 frames of 16 ms give 640 ms of simulated time. computeScroll advances the drawer's
        // slide once per frame, because nothing draws the view here.
        for (int frame = 0; frame < 40; frame++) {
            idle(16);
            drawer.computeScroll();
        }
        return drawer;
    }

    static Fragment openRow(MainActivity activity, int position) {
        openDrawer(activity);
        ListView rows = activity.findViewById(R.id.right_drawer);
        // performItemClick needs a row view, so one is built from the adapter; position doubles as
        // the row id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        settle(activity);
        return shown(activity);
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void back(MainActivity activity) {
        activity.onBackPressed();
        idle(0);
    }

    /** The activity's next started intent, as started by the app. */
    static Intent started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Visible texts under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view is skipped with its whole subtree, so a hidden parent hides
        // all its children.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons and other TextView subclasses count; empty texts are left out.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
