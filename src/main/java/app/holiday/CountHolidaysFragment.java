/*
 * Shows a button for each of nine holidays, labelled with the number of days left until it, and
 * hides the button once that date is no longer in the future. Each date is the first Calendar
 * returned by the matching static HomeFragment method. It is compared in milliseconds against a
 * Calendar captured when this fragment object was built. The same test and label format repeat for
 * every holiday; only the Shavuot branch also replaces the header text once its date has passed.
 */
package app.holiday;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Locale;

import quavavel.whenholiday.R;

public class CountHolidaysFragment extends Fragment{

    TextView countText;
    Button roshHashanaButton;
    Button kippurButton;
    Button sukkotButton;
    Button hanukkahButton;
    Button purimButton;
    Button pesahButton;
    Button atzmautButton;
    Button omerButton;
    Button shavuotButton;
    /**
     * Because this is captured at construction rather than in onCreateView, a fragment instance
     * that rebuilds its view later still counts from its construction time.
     */
    Calendar today = Calendar.getInstance();
    Fragment homeFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_count_holidays, container, false);

        // Setting views
        countText = rootView.findViewById(R.id.countholidayplaceholder);
        roshHashanaButton = rootView.findViewById(R.id.roshhashanabtn);
        kippurButton = rootView.findViewById(R.id.kippurbtn);
        sukkotButton = rootView.findViewById(R.id.sukkotbtn);
        hanukkahButton = rootView.findViewById(R.id.hanukkahbtn);
        purimButton = rootView.findViewById(R.id.purimbtn);
        pesahButton = rootView.findViewById(R.id.pesahbtn);
        atzmautButton = rootView.findViewById(R.id.atzmautbtn);
        omerButton = rootView.findViewById(R.id.omerbtn);
        shavuotButton = rootView.findViewById(R.id.shavuotbtn);

        homeFragment = new HomeFragment();

        // Each HomeFragment method returns an array of Calendars, and only element 0 is read here;
        // an empty array would throw ArrayIndexOutOfBoundsException.
        long roshHashanaDate = HomeFragment.roshHashanahDates()[0].getTimeInMillis();
        long kippurDate = HomeFragment.yomKippurDates()[0].getTimeInMillis();
        long sukkotDate = HomeFragment.sukkotDates()[0].getTimeInMillis();
        long hanukkahDate = HomeFragment.hanukkahDates()[0].getTimeInMillis();
        long purimDate = HomeFragment.purimDates()[0].getTimeInMillis();
        long pesahDate = HomeFragment.pesachDates()[0].getTimeInMillis();
        long atzmautDate = HomeFragment.independenceDayDates()[0].getTimeInMillis();
        long omerDate = HomeFragment.lagBaomerDates()[0].getTimeInMillis();
        long shavuotDate = HomeFragment.shavuotDates()[0].getTimeInMillis();

        long todayDate = today.getTimeInMillis();

        // The comparison is strictly greater, so a holiday whose timestamp equals or precedes now
        // is hidden with GONE and takes up no layout space.
        if (roshHashanaDate > todayDate) {
            roshHashanaButton.setVisibility(View.VISIBLE);
            // 86400000 is the number of milliseconds in a day, and long division truncates, so 1.9
            // days left shows as 001 and less than a day shows as 000. %03d pads to three digits,
            // so 45 becomes 045, while wider values print in full. Locale.getDefault() may render
            // the digits in the device's numbering system.
            roshHashanaButton.setText(String.format(Locale.getDefault(), "%03d ימים עד ראש השנה", (roshHashanaDate - todayDate) / 86400000));
        } else roshHashanaButton.setVisibility(View.GONE);

        if (kippurDate > todayDate) {
            kippurButton.setVisibility(View.VISIBLE);
            kippurButton.setText(String.format(Locale.getDefault(), "%03d ימים עד כיפור", (kippurDate - todayDate) / 86400000));
        } else kippurButton.setVisibility(View.GONE);
        if (sukkotDate > todayDate) {
            sukkotButton.setVisibility(View.VISIBLE);
            sukkotButton.setText(String.format(Locale.getDefault(), "%03d ימים עד סוכות", (sukkotDate - todayDate) / 86400000));
        } else sukkotButton.setVisibility(View.GONE);
        if (hanukkahDate > todayDate) {
            hanukkahButton.setVisibility(View.VISIBLE);
            hanukkahButton.setText(String.format(Locale.getDefault(), "%03d ימים עד חנוכה", (hanukkahDate - todayDate) / 86400000));
        } else hanukkahButton.setVisibility(View.GONE);
        if (purimDate > todayDate) {
            purimButton.setVisibility(View.VISIBLE);
            purimButton.setText(String.format(Locale.getDefault(), "%03d ימים עד פורים", (purimDate - todayDate) / 86400000));
        } else purimButton.setVisibility(View.GONE);

        if (pesahDate > todayDate) {
            pesahButton.setVisibility(View.VISIBLE);
            pesahButton.setText(String.format(Locale.getDefault(), "%03d ימים עד פסח", (pesahDate - todayDate) / 86400000));
        } else pesahButton.setVisibility(View.GONE);

        if (atzmautDate > todayDate) {
            atzmautButton.setVisibility(View.VISIBLE);
            atzmautButton.setText(String.format(Locale.getDefault(), "%03d ימים עד יום העצמאות", (atzmautDate - todayDate) / 86400000));
        } else atzmautButton.setVisibility(View.GONE);

        // The two single quotes in this label are literal characters of the Hebrew abbreviation;
        // String.format treats only % specially.
        if (omerDate > todayDate) {
            omerButton.setVisibility(View.VISIBLE);
            omerButton.setText(String.format(Locale.getDefault(), "%03d ימים עד ל''ג בעומר", (omerDate - todayDate) / 86400000));
        } else omerButton.setVisibility(View.GONE);

        if (shavuotDate > todayDate) {
            shavuotButton.setVisibility(View.VISIBLE);
            shavuotButton.setText(String.format(Locale.getDefault(), "%03d ימים עד שבועות", (shavuotDate - todayDate) / 86400000));
        } else {
            shavuotButton.setVisibility(View.GONE);
            countText.setText("נגמרו החופשים!");
            countText.setTextSize(50);
            countText.setGravity(Gravity.CENTER);
        }

        return rootView;
    }
}
