/*
 * Shows a live countdown on the red layout, reading the remaining milliseconds from the
 * DaysUntilEnd key of the default SharedPreferences. A CountDownTimer ticking each second splits
 * the time into days, hours, minutes and seconds for four buttons. onFinish writes a fixed message
 * to the header text and zeroes the buttons. The header text is set only in onFinish, and
 * onDestroy cancels the timer.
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

public class RedCountdownFragment extends Fragment {
    TextView holidayText;

    Button daysButton;
    Button hoursButton;
    Button minutesButton;
    Button secondsButton;

    boolean finished = false;
    boolean started = false;

    long remainingMillis;

    //the countdown timer
    CountDownTimer timer;

    /**
     * Latest split of the remaining time, rewritten on each tick and zeroed in onFinish.
     */
    long days, hours, minutes, seconds;

    /**
     * The null check covers onDestroy running before onCreateView has built the timer.
     */
    void cancelTimer() {
        if(timer!=null)
            timer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_timer_red,container,false);

        holidayText = rootView.findViewById(R.id.HolidayRedText);
        daysButton = rootView.findViewById(R.id.DaysButtonRed);
        hoursButton = rootView.findViewById(R.id.HoursButtonRed);
        minutesButton = rootView.findViewById(R.id.MinutesButtonRed);
        secondsButton = rootView.findViewById(R.id.SecondsButtonrRed);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());


        // A missing key falls back to the current value of days, which is 0 on a fresh instance,
        // so the timer finishes at once.
        remainingMillis = prefs.getLong("DaysUntilEnd", days);

        // start() returns the timer itself, so the field holds the running instance that
        // cancelTimer stops.
        timer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // split the remaining time into days, hours, minutes and seconds
                days = millisUntilFinished / ((long) 1000 * 60 * 60 * 24);
                // Worked case: for 200,000 ms, days and hours are 0, minutes = 3 leaves 20,000 ms,
                // and seconds = 20.
                millisUntilFinished -= ((long) 1000 * 60 * 60 * 24) * days;

                hours = millisUntilFinished / ((long) 1000 * 60 * 60);
                millisUntilFinished -= ((long) 1000 * 60 * 60) * hours;

                minutes = millisUntilFinished / ((long) 1000 * 60);
                millisUntilFinished -= ((long) 1000 * 60) * minutes;

                // Integer division drops leftover milliseconds, so a tick at 20,999 ms still shows
                // 20 seconds.
                seconds = millisUntilFinished / (1000);

                daysButton.setText(String.format(Locale.getDefault(),"%02d ימים",days));
                hoursButton.setText(String.format(Locale.getDefault(),"%02d שעות",hours));
                minutesButton.setText(String.format(Locale.getDefault(),"%02d דקות",minutes));
                secondsButton.setText(String.format(Locale.getDefault(),"%02d שניות",seconds));

            }


            @Override
            public void onFinish() {
                // The header gets its text only here, when the countdown reaches zero.
                holidayText.setText(String.format(Locale.getDefault(), "נגמרה שנת הלימודים!"));

                remainingMillis = 0;
                days = 0;
                hours = 0;
                minutes = 0;
                seconds = 0;

                // The finished texts carry only the two-digit number, without the unit words used
                // in onTick.
                daysButton.setText(String.format(Locale.getDefault(),"%02d",days));
                hoursButton.setText(String.format(Locale.getDefault(),"%02d",hours));
                minutesButton.setText(String.format(Locale.getDefault(),"%02d",minutes));
                secondsButton.setText(String.format(Locale.getDefault(),"%02d",seconds));

            }
        }.start();


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so it does not keep updating views after the fragment is destroyed.
        cancelTimer();
    }
}
