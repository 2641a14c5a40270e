/*
 * Shows a live countdown to the next holiday. onCreateView inflates the green layout, reads the
 * remaining milliseconds and the holiday name from the default SharedPreferences, and starts a
 * CountDownTimer that ticks once per second. Each tick splits the remaining time into days, hours,
 * minutes and seconds and writes them into four buttons; onFinish shows a fixed message and zeroes
 * them. onDestroy cancels the timer so ticks stop once the fragment is gone.
 */
package app.holiday;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import quavavel.whenholiday.R;

import java.util.Locale;

public class GreenCountdownFragment extends Fragment {
    /**
     * Holds the latest split of the remaining time and is rewritten on each tick; days also serves
     * as the fallback value read in onCreateView.
     */
    long days, hours, minutes, seconds;

    //the countdown timer
    CountDownTimer timer;
    /**
     * Milliseconds the timer was started with; set to 0 when the countdown finishes.
     */
    long remainingMillis;

    TextView holidayText;

    Button daysButton;
    Button hoursButton;
    Button minutesButton;
    Button secondsButton;


    /**
     * The null check covers onDestroy running before onCreateView has built the timer.
     */
    void cancelTimer() {
        if(timer!=null)
            timer.cancel();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Links the countdown fragment to the layout
        View rootView = inflater.inflate(R.layout.fragment_timer_green,container,false);


        holidayText = rootView.findViewById(R.id.HolidayGreenText);
        daysButton = rootView.findViewById(R.id.DaysButtonGreen);
        hoursButton = rootView.findViewById(R.id.HoursButtonGreen);
        minutesButton = rootView.findViewById(R.id.MinutesButtonGreen);
        secondsButton = rootView.findViewById(R.id.SecondsButtonGreen);



        // If the millis key is missing, the count starts from the current value of days, which is
        // 0 on a fresh instance, so the timer finishes at once.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // read the next holiday name and the time until it from sharedprefs

        remainingMillis = prefs.getLong("DaysUntilNextHoliday", days);
        String nextHolidayName = prefs.getString("NameOfHoliday", "פורים");

        holidayText.setText(getString(R.string.closeholiday, nextHolidayName));
        // Counts down remainingMillis with a 1000 ms interval; callbacks arrive on the thread that
        // created the timer, here the main thread, so the buttons can be updated directly.
        timer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // split the remaining time into days, hours, minutes and seconds
                days = millisUntilFinished / ((long) 1000 * 60 * 60 * 24);
                // Each step removes the whole units just taken: for 90,061,000 ms, days = 1 leaves
                // 3,661,000 ms, then hours = 1, minutes = 1 and seconds = 1.
                millisUntilFinished -= ((long) 1000 * 60 * 60 * 24) * days;

                hours = millisUntilFinished / ((long) 1000 * 60 * 60);
                millisUntilFinished -= ((long) 1000 * 60 * 60) * hours;

                minutes = millisUntilFinished / ((long) 1000 * 60);
                millisUntilFinished -= ((long) 1000 * 60) * minutes;

                seconds = millisUntilFinished / (1000);

                // %02d pads to at least two digits, so 5 days shows as 05, while more than 99 days
                // prints in full.
                daysButton.setText(String.format(Locale.getDefault(),"%02d ימים",days));
                hoursButton.setText(String.format(Locale.getDefault(),"%02d שעות",hours));
                minutesButton.setText(String.format(Locale.getDefault(),"%02d דקות",minutes));
                secondsButton.setText(String.format(Locale.getDefault(),"%02d שניות",seconds));
            }

            @Override
            public void onFinish() {
                holidayText.setText(String.format(Locale.getDefault(), "נגמרו החופשים!"));

                // Zeroes the stored state so the fields match what is displayed after the end.
                remainingMillis = 0;
                days = 0;
                hours = 0;
                minutes = 0;
                seconds = 0;

                // Unlike onTick, the finished texts carry only the number, without a unit word.
                daysButton.setText(String.format(Locale.getDefault(),"%02d",days));
                hoursButton.setText(String.format(Locale.getDefault(),"%02d",hours));
                minutesButton.setText(String.format(Locale.getDefault(),"%02d",minutes));
                secondsButton.setText(String.format(Locale.getDefault(),"%02d",seconds));
            }
        };

        // Started on every view creation, so the countdown restarts from the stored value each
        // time the view is rebuilt.
        timer.start();

        return rootView;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the timer would keep running and updating views after the fragment is
        // destroyed.
        cancelTimer();

    }

}
