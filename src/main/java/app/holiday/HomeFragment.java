/*
 * Shows the home screen's countdowns: days to the end of school, to and through the next holiday
 * period, and school days left after subtracting holidays, weekend days and saved vacation events.
 * onCreateView finds the views, builds the fixed list of holiday periods and runs
 * computeHolidayCountdowns once, storing its three results in countdowns along with the next
 * holiday's name and image. onResume and each settings-menu choice call refreshCountdowns, which
 * rereads the preferences, recomputes the school-end values from a fresh now and redraws the
 * buttons. The red and green buttons save their countdown to default preferences and swap in a
 * detail fragment on the back stack.
 */
package app.holiday;

import static java.util.Calendar.APRIL;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DECEMBER;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.JUNE;
import static java.util.Calendar.MARCH;
import static java.util.Calendar.MAY;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.OCTOBER;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.SEPTEMBER;
import static java.util.Calendar.YEAR;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quavavel.whenholiday.R;
import holiday.CacheEntry;
import holiday.HolidayPeriod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomeFragment extends Fragment {
    ImageView mainImage;
    private final List<Object> listItems = new ArrayList<>();
    /**
     * Set to noon on the last school day by setSchoolEndDate, whose day depends on the school
     * preference; every school-end count measures to it.
     */
    private final Calendar schoolEndDate = Calendar.getInstance();
    /**
     * Only its year is read, by the end-of-holidays check in onCreateView.
     */
    private final Calendar schoolStartDate = Calendar.getInstance();
    TextView redLabel, greenLabel, greenSubtitle, blueLabel, turqLabel, orangeHint, orangeHint2, orangeLabel, purpleLabel;
    /**
     * Holds the list last parsed by countUpcomingEvents and is replaced on each of its calls.
     */
    List<CacheEntry> myEvents;
    /**
     * Replaced by a fresh Calendar.getInstance() on every refresh and button click, while the
     * three fields below read the first instance only, so they keep the fragment's creation date.
     */
    private Calendar now = Calendar.getInstance();
    private final int startYear = now.get(Calendar.YEAR);
    private final int currentMonth = now.get(Calendar.MONTH);
    private final int currentDay = now.get(Calendar.DAY_OF_MONTH);
    private Button redButton, greenButton, turqButton, orangeButton, blueButton, purpleButton;
    MenuItem highSchoolItem, elementaryItem;
    ImageButton settingsButton;
    Fragment contentFragment;
    /**
     * Filled once in onCreateView by computeHolidayCountdowns: index 0 is whole holiday days left,
     * 1 is milliseconds to the next holiday's start, 2 is milliseconds left in the current one.
     * updateHintVisibility may overwrite index 2.
     */
    private long[] countdowns;
    /**
     * Recomputed from now in refreshCountdowns and the button handlers; the day count is
     * truncated, so under 24 hours left reads as 0.
     */
    private long millisUntilSchoolEnd, daysUntilSchoolEnd;
    String school;
    /**
     * Set together with holidayName from the first upcoming period found by
     * computeHolidayCountdowns.
     */
    int holidayImageRes;
    /**
     * countdowns[0] cast to int and clamped at 0, then subtracted from school days for the purple
     * button.
     */
    private int holidayDaysTotal;
    Resources resources;
    /**
     * Read from the nofridays preference on each refresh; when true, Fridays are subtracted along
     * with Saturdays.
     */
    private boolean noFridays = false;
    private String holidayName;
    ImageView coinLogo;
    private int coins = 0;
    TextView coinAmount;

    /**
     * Returns {start, end}, both at 00:00, here 10 to 15 December 2023. The other date methods
     * follow the same pattern, and every call returns new Calendar instances.
     */
    static Calendar[] hanukkahDates() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(DAY_OF_MONTH, 10);
        startCal.set(MONTH, DECEMBER);
        startCal.set(YEAR, 2023);
        startCal.set(HOUR_OF_DAY, 0);
        startCal.set(MINUTE, 0);
        startCal.set(SECOND, 0);

        endCal.set(DAY_OF_MONTH, 15);
        endCal.set(MONTH, DECEMBER);
        endCal.set(YEAR, 2023);
        endCal.set(HOUR_OF_DAY, 0);
        endCal.set(MINUTE, 0);
        endCal.set(SECOND, 0);

        Calendar[] arrayDates = new Calendar[2];
        arrayDates[0] = startCal;
        arrayDates[1] = endCal;
        return arrayDates;
    }

    static Calendar[] lagBaomerDates() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(DAY_OF_MONTH, 26);
        startCal.set(MONTH, MAY);
        startCal.set(YEAR, 2024);
        startCal.set(HOUR_OF_DAY, 0);
        startCal.set(MINUTE, 0);
        startCal.set(SECOND, 0);

        endCal.set(DAY_OF_MONTH, 27);
        endCal.set(MONTH, MAY);
        endCal.set(YEAR, 2024);
        endCal.set(HOUR_OF_DAY, 0);
        endCal.set(MINUTE, 0);
        endCal.set(SECOND, 0);

        Calendar[] arrayDates = new Calendar[2];
        arrayDates[0] = startCal;
        arrayDates[1] = endCal;
        return arrayDates;
    }

    static Calendar[] pesachDates() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(DAY_OF_MONTH, 14);
        startCal.set(MONTH, APRIL);
        startCal.set(YEAR, 2024);
        startCal.set(HOUR_OF_DAY, 0);
        startCal.set(MINUTE, 0);
        startCal.set(SECOND, 0);

        endCal.set(DAY_OF_MONTH, 29);
        endCal.set(MONTH, APRIL);
        endCal.set(YEAR, 2024);
        endCal.set(HOUR_OF_DAY, 0);
        endCal.set(MINUTE, 0);
        endCal.set(SECOND, 0);

        Calendar[] arrayDates = new Calendar[2];
        arrayDates[0] = startCal;
        arrayDates[1] = endCal;
        return arrayDates;
    }

    static Calendar[] purimDates() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(DAY_OF_MONTH, 24);
        startCal.set(MONTH, MARCH);
        startCal.set(YEAR, 2024);
        startCal.set(HOUR_OF_DAY, 0);
        startCal.set(MINUTE, 0);
        startCal.set(SECOND, 0);

        endCal.set(DAY_OF_MONTH, 25);
        endCal.set(MONTH, MARCH);
        endCal.set(YEAR, 2024);
        endCal.set(HOUR_OF_DAY, 0);
        endCal.set(MINUTE, 0);
        endCal.set(SECOND, 0);

        Calendar[] arrayDates = new Calendar[2];
        arrayDates[0] = startCal;
        arrayDates[1] = endCal;
        return arrayDates;
    }

    static Calendar[] roshHashanahDates() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(DAY_OF_MONTH, 15);
        startCal.set(MONTH, SEPTEMBER);
        startCal.set(YEAR, 2023);
        startCal.set(HOUR_OF_DAY, 0);
        startCal.set(MINUTE, 0);
        startCal.set(SECOND, 0);

        endCal.set(DAY_OF_MONTH, 18);
        endCal.set(MONTH, SEPTEMBER);
        endCal.set(YEAR, 2023);
        endCal.set(HOUR_OF_DAY, 0);
        endCal.set(MINUTE, 0);
        endCal.set(SECOND, 0);

        Calendar[] arrayDates = new Calendar[2];
        arrayDates[0] = startCal;
        arrayDates[1] = endCal;
        return arrayDates;
    }

    static Calendar[] shavuotDates() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(DAY_OF_MONTH, 11);
        startCal.set(MONTH, JUNE);
        startCal.set(YEAR, 2024);
        startCal.set(HOUR_OF_DAY, 0);
        startCal.set(MINUTE, 0);
        startCal.set(SECOND, 0);

        endCal.set(DAY_OF_MONTH, 12);
        endCal.set(MONTH, JUNE);
        endCal.set(YEAR, 2024);
        endCal.set(HOUR_OF_DAY, 0);
        endCal.set(MINUTE, 0);
        endCal.set(SECOND, 0);

        Calendar[] arrayDates = new Calendar[2];
        arrayDates[0] = startCal;
        arrayDates[1] = endCal;
        return arrayDates;
    }

    /**
     * This period crosses a month boundary, from 29 September to 7 October.
     */
    static Calendar[] sukkotDates() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(DAY_OF_MONTH, 29);
        startCal.set(MONTH, SEPTEMBER);
        startCal.set(YEAR, 2023);
        startCal.set(HOUR_OF_DAY, 0);
        startCal.set(MINUTE, 0);
        startCal.set(SECOND, 0);

        endCal.set(DAY_OF_MONTH, 7);
        // The month changes between start and end, so the span comes from the millisecond values,
        // not the day fields; daysBetween of the two is 8.
        endCal.set(MONTH, OCTOBER);
        endCal.set(YEAR, 2023);
        endCal.set(HOUR_OF_DAY, 0);
        endCal.set(MINUTE, 0);
        endCal.set(SECOND, 0);

        Calendar[] arrayDates = new Calendar[2];
        arrayDates[0] = startCal;
        arrayDates[1] = endCal;
        return arrayDates;
    }

    static Calendar[] independenceDayDates() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(DAY_OF_MONTH, 14);
        startCal.set(MONTH, MAY);
        startCal.set(YEAR, 2024);
        startCal.set(HOUR_OF_DAY, 0);
        startCal.set(MINUTE, 0);
        startCal.set(SECOND, 0);

        endCal.set(DAY_OF_MONTH, 15);
        endCal.set(MONTH, MAY);
        endCal.set(YEAR, 2024);
        endCal.set(HOUR_OF_DAY, 0);
        endCal.set(MINUTE, 0);
        endCal.set(SECOND, 0);

        Calendar[] arrayDates = new Calendar[2];
        arrayDates[0] = startCal;
        arrayDates[1] = endCal;
        return arrayDates;
    }

    static Calendar[] yomKippurDates() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(DAY_OF_MONTH, 24);
        startCal.set(MONTH, SEPTEMBER);
        startCal.set(YEAR, 2023);
        startCal.set(HOUR_OF_DAY, 0);
        startCal.set(MINUTE, 0);
        startCal.set(SECOND, 0);

        endCal.set(DAY_OF_MONTH, 28);
        endCal.set(MONTH, SEPTEMBER);
        endCal.set(YEAR, 2023);
        endCal.set(HOUR_OF_DAY, 0);
        endCal.set(MINUTE, 0);
        endCal.set(SECOND, 0);

        Calendar[] arrayDates = new Calendar[2];
        arrayDates[0] = startCal;
        arrayDates[1] = endCal;
        return arrayDates;
    }

    // Codes for counting fridays and saturdays
    private int[] countFridaysSaturdays(Calendar endDate) {
        // Walks one day at a time from the current moment through endDate, counting Fridays into
        // index 0 and Saturdays into index 1. Each step keeps now's time of day, so endDate's own
        // day counts only if that time is not later than endDate's noon. Example: from a Wednesday
        // morning to a Saturday ten days later, it visits 11 days and returns {2, 2}.
        int[] fridaysSaturdays = new int[2];
        int fridays = 0;
        int saturdays = 0;
        Calendar current = Calendar.getInstance();

        while (!current.after(endDate)) {
            if (current.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                fridays++;
            }

            if (current.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                saturdays++;
            }

            current.add(Calendar.DAY_OF_MONTH, 1);
        }

        fridaysSaturdays[0] = fridays;
        fridaysSaturdays[1] = saturdays;

        return fridaysSaturdays;
    }

    private long daysBetween(Calendar a, Calendar b) {
        // Integer division truncates toward zero, so 36 hours gives 1 and minus 12 hours gives 0;
        // a period starting later today is therefore 0 days away.
        return (b.getTimeInMillis() - a.getTimeInMillis()) / (24 * 60 * 60 * 1000); // returns the difference in whole days between two dates as long
    }

    private long[] computeHolidayCountdowns(HolidayPeriod[] holidayPeriods) {

        // main function for calculating countdowns

        long[] countdowns = {0, 0, 0};
        // 0 - holiday days total
        // 1 - next holiday completely
        // 2 - current holiday days left

        for (HolidayPeriod i : holidayPeriods) {
            // The first matching period in array order wins, so the array's date order is what
            // makes it the nearest one; a period already begun fails the first test and is handled
            // by the next loop. If none match, countdowns[1] stays 0 and holidayName stays null.
            if (millisBetween(now, i.getStart()) > 0 && daysBetween(now, i.getEnd()) > 0) {
                countdowns[1] = millisBetween(now, i.getStart()); // next holiday completely in milliseconds
                holidayImageRes = i.getImageRes(); // holiday image to display ( GREEN )
                resources = this.getResources(); // resources
                holidayName = i.getName(); // name of holiday to display

                break;
            }
        }

        for (HolidayPeriod i : holidayPeriods) {
            // Picks the period that has started but not ended; with none, countdowns[2] stays 0
            // and updateHintVisibility hides the orange views.
            if (millisBetween(now, i.getStart()) <= 0 && millisBetween(now, i.getEnd()) > 0) {
                countdowns[2] = millisBetween(now, i.getEnd()); // current holiday days left in milliseconds

                break;
            }
        }

        for (HolidayPeriod i : holidayPeriods) {
            // Periods not yet started add i.getDays() in full. A period in progress adds only its
            // remaining whole days. Periods that are over add nothing.
            if (daysBetween(now, i.getStart()) > 0 && daysBetween(now, i.getEnd()) > 0) {
                countdowns[0] += i.getDays(); // holiday days total
            } else if (daysBetween(now, i.getStart()) <= 0 && (daysBetween(now, i.getEnd()) > 0)) {
                // A period starting in under 24 hours gives daysBetween 0 and so lands in this
                // branch too, e.g. start in 12 hours and end in 60 hours adds 2.
                countdowns[0] += daysBetween(now, i.getEnd()); // holiday days total
            }
        }

        return countdowns;
    }

    private long millisBetween(Calendar a, Calendar b) {
        // Positive when b is later than a; used unscaled where part of a day matters, such as the
        // green countdown under one day.
        return b.getTimeInMillis() - a.getTimeInMillis();
    }

    private int countUpcomingEvents() {
        // calculating how many upcoming events do we have for school vacations at the moment

        if (this.getActivity() == null) {
            return 0;
        }

        Type type = new TypeToken<List<CacheEntry>>() {
        }.getType();

        // Events come from the private preferences file events, key MyEvents, as a JSON list of
        // CacheEntry; an absent key or empty string gives an empty list, and the parsed list
        // replaces the myEvents field.
        SharedPreferences prefs = this.getActivity().getSharedPreferences("events", Context.MODE_PRIVATE);
        String eventsJson = prefs.getString("MyEvents", "");

        if (eventsJson.equals("")) {
            myEvents = new ArrayList<>();
        } else {
            Gson jsonConverter = new Gson();
            this.myEvents = jsonConverter.fromJson(eventsJson, type);
        }

        // Gson returns null for the JSON text null, so null and empty both give 0.
        if (myEvents == null || myEvents.isEmpty()) {
            return 0;
        } else {
            int upcomingEvents = 0;
            for (int i = 0; i < myEvents.size();
                 i++) {
                // Only entries whose getLabel() equals one of the two fixed labels count, and only if
                // getExpiry() is later than now.
                if (myEvents.get(i).getLabel() != null && (myEvents.get(i).getLabel().equals("טיול שנתי") || myEvents.get(i).getLabel().equals("יום חופש"))) { // filter vacation events only
                    if (myEvents.get(i).getExpiry() > now.getTimeInMillis()) { // if event is upcoming..
                        upcomingEvents++;
                    }
                }
            }

            return upcomingEvents;
        }

    }

    private void updateCountdownViews() {
        // %03d pads to three digits, so 7 shows as 007; the label switches at 0, which covers the
        // last under-24-hours stretch because daysBetween truncates.
        redButton.setText(String.format(Locale.getDefault(), "%03d", daysUntilSchoolEnd));

        if (daysUntilSchoolEnd == 0) { // last day of school
            redLabel.setText("יום אחרון ללימודים!");
        } else {
            redLabel.setText("ימים עד החופש הגדול");
        }

        // Whole days left in the current holiday; updateHintVisibility runs first in
        // refreshCountdowns and turns any value under two days into exactly one day, so this shows
        // 001 then.
        orangeButton.setText(String.format(Locale.getDefault(), "%03d", countdowns[2] / (24 * 60 * 60 * 1000)));

        // Unlike the other buttons, this shows 001 for any positive time under a day, e.g. 5
        // hours, reaching 000 only when no upcoming holiday was found.
        if (countdowns[1] >= (24 * 60 * 60 * 1000)) {
            greenButton.setText(String.format(Locale.getDefault(), "%03d", (countdowns[1] / (24 * 60 * 60 * 1000))));
        } else if (countdowns[1] > 0) {
            greenButton.setText(String.format(Locale.getDefault(), "%03d", 1));
        } else {
            greenButton.setText(String.format(Locale.getDefault(), "%03d", 0));
        }

        blueButton.setText(String.format(Locale.getDefault(), "%03d", countdowns[0]));

        if (!noFridays) {
            // Example: 100 days to school end, 3 upcoming vacation events and 14 Saturdays gives
            // 083; purple uses holidayDaysTotal in place of the event count.
            turqButton.setText(String.format(Locale.getDefault(), "%03d", daysUntilSchoolEnd - countUpcomingEvents() - countFridaysSaturdays(schoolEndDate)[1]));
            purpleButton.setText(String.format(Locale.getDefault(), "%03d", daysUntilSchoolEnd - holidayDaysTotal - countFridaysSaturdays(schoolEndDate)[1]));
        } else {
            // With noFridays, Fridays from index 0 are also subtracted, e.g. 100 days, 3 events,
            // 14 Fridays and 14 Saturdays gives 069.
            turqButton.setText(String.format(Locale.getDefault(), "%03d", daysUntilSchoolEnd - countUpcomingEvents() - countFridaysSaturdays(schoolEndDate)[0] - countFridaysSaturdays(schoolEndDate)[1]));
            purpleButton.setText(String.format(Locale.getDefault(), "%03d", daysUntilSchoolEnd - holidayDaysTotal - countFridaysSaturdays(schoolEndDate)[0] - countFridaysSaturdays(schoolEndDate)[1]));
        }


        // On the last day these override the weekend-adjusted values, which the subtractions above
        // could otherwise leave nonzero or negative.
        if (daysUntilSchoolEnd == 0) {
            turqButton.setText(String.format(Locale.getDefault(), "%03d", 0));
            purpleButton.setText(String.format(Locale.getDefault(), "%03d", 0));
        }
    }

    private void updateHintVisibility() {
        // No holiday in progress: hide all four orange views; the else-if below then returns early
        // so they stay hidden.
        if (countdowns[2] <= 0) {
            orangeHint.setVisibility(View.GONE);
            orangeHint2.setVisibility(View.GONE);
            orangeLabel.setVisibility(View.GONE);
            orangeButton.setVisibility(View.GONE);
        }

        // Under two whole days left (truncated day count 0 or 1) becomes exactly one day, e.g. 40
        // hours becomes 24 hours, so the orange button shows 001, and the first hint replaces the
        // second.
        if (countdowns[2] > 0 && countdowns[2] / (24 * 60 * 60 * 1000) <= 1) {
            countdowns[2] = 24 * 60 * 60 * 1000;

            orangeHint.setVisibility(View.VISIBLE);
            orangeHint2.setVisibility(View.GONE);

        } else if (countdowns[2] / (24 * 60 * 60 * 1000) <= 1) {
            return;
        } else {
            // Two or more whole days left: show the second hint.
            orangeHint2.setVisibility(View.VISIBLE);
            orangeHint.setVisibility(View.GONE);

        }


        // Reached only while a holiday is in progress, undoing any GONE set by an earlier refresh.
        orangeLabel.setVisibility(View.VISIBLE);
        orangeButton.setVisibility(View.VISIBLE);

    }

    private void setSchoolEndDate() {
        // elem, or no stored choice, ends school on day 30; any other value ends it on day 20.
        if (PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getString("school", "elem").equals("elem")) {
            schoolEndDate.set(Calendar.DAY_OF_MONTH, 30);
        } else {
            schoolEndDate.set(Calendar.DAY_OF_MONTH, 20);
        }

        schoolEndDate.set(Calendar.MONTH, Calendar.JUNE);
        schoolEndDate.set(Calendar.YEAR, 2024);
        // Noon means daysBetween from a morning on the end day truncates to 0, which triggers the
        // last-day label.
        schoolEndDate.set(Calendar.HOUR_OF_DAY, 12);
        schoolEndDate.set(Calendar.MINUTE, 0);
        schoolEndDate.set(Calendar.SECOND, 0);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (this.getActivity() == null) {
            return;
        }
        MenuInflater inflater = this.getActivity().getMenuInflater();

        // Only the settings button gets this menu; the radio items reflect the school preference,
        // with anything but high checking elementary, and the checkbox mirrors nofridays.
        if (v.getId() == R.id.settingButton) {
            inflater.inflate(R.menu.popup_menu, menu);
            MenuItem highSchoolRadio, elementaryRadio, checkBoxItem;

            elementaryRadio = menu.findItem(R.id.elementary);
            highSchoolRadio = menu.findItem(R.id.highschool);
            checkBoxItem = menu.findItem(R.id.checkboxfriday);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

            if (prefs != null) {
                String radioValue = prefs.getString("school", "elem");

                if (radioValue.equals("high")) {
                    highSchoolRadio.setChecked(true);
                } else {
                    elementaryRadio.setChecked(true);
                }

                checkBoxItem.setChecked(prefs.getBoolean("nofridays", false));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each branch writes the chosen value; the checkbox item flips the stored nofridays flag
        // rather than reading the item's checked state.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        SharedPreferences.Editor editor = prefs.edit();

        if (item.getItemId() == R.id.elementary) {
            editor.putString("school", "elem");
        }

        if (item.getItemId() == R.id.highschool) {
            editor.putString("school", "high");
        }

        if (item.getItemId() == R.id.checkboxfriday) {
            boolean checked = prefs.getBoolean("nofridays", false);

            if (checked) {
                editor.putBoolean("nofridays", false);
            }

            if (!checked) {
                editor.putBoolean("nofridays", true);
            }
        }

        // apply updates the in-memory preferences at once, so the refresh below already sees the
        // new choice while the disk write finishes in the background.
        editor.apply();

        // refresh func calculations
        refreshCountdowns();

        return true;
    }

    private void refreshCountdowns() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

        // Coins come from default preferences and are only displayed here.
        this.coins = prefs.getInt("coins", 0);
        coinAmount.setText(String.valueOf(coins));

        // Must run before the counts below, since they measure to schoolEndDate and the school
        // preference may have changed.
        setSchoolEndDate();

        // Runs before updateCountdownViews so its change to countdowns[2] reaches the orange
        // button; countdowns itself keeps the values from onCreateView.
        this.updateHintVisibility();

        // now is taken afresh on each refresh, so a resume after a long pause counts from today.
        now = Calendar.getInstance();
        millisUntilSchoolEnd = millisBetween(now, schoolEndDate);
        daysUntilSchoolEnd = daysBetween(now, schoolEndDate);
        school = prefs.getString("school", "high");
        // Casts countdowns[0] to int; the clamp keeps a negative total from raising the purple
        // count.
        holidayDaysTotal = (int) countdowns[0];

        if (holidayDaysTotal < 0) {
            holidayDaysTotal = 0;
        }
        // Read before drawing because updateCountdownViews chooses its formula by this flag.
        this.noFridays = prefs.getBoolean("nofridays", false);

        this.updateCountdownViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so the views and countdowns used by refreshCountdowns
        // already exist.
        this.refreshCountdowns();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);

        // save references for all views

        mainImage = view.findViewById(R.id.imageView);

        redLabel = view.findViewById(R.id.red_1);
        greenLabel = view.findViewById(R.id.green_1);
        greenSubtitle = view.findViewById(R.id.green_2);
        blueLabel = view.findViewById(R.id.blue_1);
        turqLabel = view.findViewById(R.id.turq_1);
        purpleLabel = view.findViewById(R.id.purple_1);
        orangeHint = view.findViewById(R.id.explainorange2);
        orangeHint2 = view.findViewById(R.id.explainorange3);
        orangeLabel = view.findViewById(R.id.orange_1);

        redButton = view.findViewById(R.id.redButton);
        greenButton = view.findViewById(R.id.greenButton);
        blueButton = view.findViewById(R.id.blueButton);
        turqButton = view.findViewById(R.id.turqButton);
        orangeButton = view.findViewById(R.id.orangeButton);
        purpleButton = view.findViewById(R.id.purpleButton);

        coinLogo = view.findViewById(R.id.coinlogo);
        coinAmount = view.findViewById(R.id.coinamount);

        // Stores the milliseconds to school end under DaysUntilEnd, measured from a fresh now,
        // then replaces content_frame with RedCountdownFragment on the back stack so Back returns
        // here.
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = preferences.edit();

                now = Calendar.getInstance();

                millisUntilSchoolEnd = millisBetween(now, schoolEndDate);

                editor.putLong("DaysUntilEnd", millisUntilSchoolEnd);

                editor.apply();

                contentFragment = new RedCountdownFragment();

                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, contentFragment, "red")
                            .addToBackStack("red")
                            .commit();
                }
            }
        });

        highSchoolItem = view.findViewById(R.id.highschool);
        elementaryItem = view.findViewById(R.id.elementary);

        settingsButton = view.findViewById(R.id.settingButton);

        schoolStartDate.set(Calendar.DAY_OF_MONTH, 1);
        schoolStartDate.set(Calendar.MONTH, Calendar.SEPTEMBER);
        schoolStartDate.set(Calendar.YEAR, 2023);

        // initialize holiday periods
        HolidayPeriod[] holidayPeriods = {
                new HolidayPeriod("ראש השנה", 3, roshHashanahDates()[0], roshHashanahDates()[1], R.drawable.roshhasahna),
                new HolidayPeriod("יום כיפור", 2, yomKippurDates()[0], yomKippurDates()[1], R.drawable.yom_kippur),
                new HolidayPeriod("סוכות", 10, sukkotDates()[0], sukkotDates()[1], R.drawable.sukkot),
                new HolidayPeriod("חנוכה", 7, hanukkahDates()[0], hanukkahDates()[1], R.drawable.ad_hofesh_hanukkah),
                new HolidayPeriod("פורים", 3, purimDates()[0], purimDates()[1], R.drawable.purim),
                new HolidayPeriod("פסח", 17, pesachDates()[0], pesachDates()[1], R.drawable.pesah),
                new HolidayPeriod("יום העצמאות", 1, independenceDayDates()[0], independenceDayDates()[1], R.drawable.atzmaut),
                new HolidayPeriod("לג' בעומר", 1, lagBaomerDates()[0], lagBaomerDates()[1], R.drawable.lgomer),
                new HolidayPeriod("שבועות", 3, shavuotDates()[0], shavuotDates()[1], R.drawable.shavuot)
        };

        // The periods are listed in date order, which the first loop of computeHolidayCountdowns
        // needs to pick the nearest upcoming one; each date method is called twice, giving
        // separate Calendar instances for start and end.
        countdowns = computeHolidayCountdowns(holidayPeriods); // main function for calculating countdowns

        // holidayName is null when no holiday lies ahead; the check below hides this label in that
        // case.
        greenLabel.setText("ימים עד " + holidayName);
        // True in the year after schoolStartDate's year from June onward, or when no upcoming
        // holiday was found; it reads the creation-time date fields, not the refreshed now.
        if (startYear == schoolStartDate.get(Calendar.YEAR) + 1 && currentMonth == Calendar.JUNE && currentDay >= 19 || ((currentMonth > Calendar.MAY && startYear == schoolStartDate.get(Calendar.YEAR) + 1)) || holidayName == null) {
            greenLabel.setVisibility(View.GONE);
            blueLabel.setText("נגמרו החופשים!");

            greenSubtitle.setVisibility(View.GONE);
            greenSubtitle.setText("נגמרו החופשים!");
        }

        // Stores the milliseconds to the next holiday and its name for GreenCountdownFragment,
        // then swaps it in the same way as the red button.
        greenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = preferences.edit();

                now = Calendar.getInstance();

                millisUntilSchoolEnd = millisBetween(now, schoolEndDate);

                editor.putLong("DaysUntilNextHoliday", countdowns[1]);
                editor.putString("NameOfHoliday", holidayName);
                editor.apply();

                contentFragment = new GreenCountdownFragment();

                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, contentFragment, "green")
                            .addToBackStack("green")
                            .commit();
                }
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration must come before openContextMenu so that onCreateContextMenu is
                // called for this view.
                registerForContextMenu(v);

                if (getActivity() != null) getActivity().openContextMenu(v);
            }
        });

        return view;
    }
}
