/*
 * Shows a month calendar with Hebrew, Sunday-first, right-to-left day columns, and under it a list
 * of the saved events whose expiry falls in the selected month. Events are read as a JSON list of
 * CacheEntry from the "events" preferences under "MyEvents". loadEvents filters that list by
 * selectedCalendar, and refreshEventList turns the result into text rows in eventLabels, the list
 * behind eventsAdapter. Scrolling months moves selectedCalendar and refreshes the list, a day tap
 * records selectedTimeMillis and opens ChooseDateActivity, and an event tap deletes the matching
 * stored entry and rewrites the JSON. onCreateView must run before onResume or refreshEventList,
 * since they use its views and adapter.
 */
package app.holiday;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import quavavel.whenholiday.ChooseDateActivity;
import quavavel.whenholiday.R;

import com.google.gson.Gson;
import holiday.CacheEntry;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsFragment extends Fragment {
    SharedPreferences eventsPrefs;
    SharedPreferences.Editor eventsEditor;
    SharedPreferences myEventsPrefs;
    /**
     * Epoch milliseconds of the last day tapped in the calendar, set in onDayClick; public static
     * so it can be read without a reference to this fragment.
     */
    public static long selectedTimeMillis;
    String myEventsJson;
    List<CacheEntry> eventItems;
    static String selectedDateText;
    ListView eventsListView;
    TextView monthLabel;
    ArrayAdapter eventsAdapter;
    Date selectedDate;
    int selectedMonth,selectedYear,displayMonth, displayYear;
    private CompactCalendarView calendarView;
    /**
     * Row texts shown by eventsAdapter. The adapter wraps this same list, so it is cleared and
     * refilled in place and then notifyDataSetChanged is called, rather than being replaced.
     */
    final List<String> eventLabels = new ArrayList<String>();
    private Calendar todayCalendar = Calendar.getInstance(Locale.getDefault());
    /**
     * The month and year of this calendar decide which events loadEvents keeps; it starts at the
     * current time and only onMonthScroll moves it.
     */
    private Calendar selectedCalendar = Calendar.getInstance(Locale.getDefault());
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-M-yyyy hh:mm:ss a", Locale.getDefault());
    /**
     * Locale.ENGLISH keeps the list dates in dd/MM/yyyy with ASCII digits whatever the device
     * locale is.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
    Intent chooseDateIntent;
    private boolean isRefreshPending = false;
    private boolean isSelectionPending = false;

    /**
     * Returns the stored events in selectedCalendar's month and year. The JSON is deserialized
     * fresh on each call, so removals here never touch the stored data. Example: with
     * selectedCalendar in March 2024 (MONTH 2), an entry expiring 15 March 2024 is kept and one
     * expiring 28 February 2024 is removed.
     */
    private List<CacheEntry> loadEvents() {
        Type listType = new TypeToken<List<CacheEntry>>(){}.getType();

        //restore my events from SharedPreferences
        if (eventsPrefs == null)
            eventsPrefs = getActivity().getSharedPreferences("events", Context.MODE_PRIVATE);
        myEventsJson = eventsPrefs.getString("MyEvents", "");
        List<CacheEntry> cachedEventsList = new Gson().fromJson(myEventsJson, listType);

        //keep only the events of the selected month
        if (cachedEventsList != null) {
            for (int i = 0; !cachedEventsList.isEmpty() && i < cachedEventsList.size(); i++) {
                Calendar cachedCalendar = Calendar.getInstance();
                // getExpiry is treated as the event's date in epoch milliseconds, both here and
                // when the row text is formatted.
                cachedCalendar.setTimeInMillis(cachedEventsList.get(i).getExpiry());
                int eventMonth = cachedCalendar.get(Calendar.MONTH);
                int eventYear = cachedCalendar.get(Calendar.YEAR);
                selectedMonth = selectedCalendar.get(Calendar.MONTH);
                selectedYear = selectedCalendar.get(Calendar.YEAR);
                if (!(selectedMonth == eventMonth && selectedYear == eventYear)) {
                    cachedEventsList.remove(i);
                    // Removing at i shifts later entries down one slot, so i is stepped back to
                    // look at the same index again; without this, the entry after each removed one
                    // would be skipped.
                    i--;
                }
            }
        }
        // When nothing is stored, the default empty string is read and a new empty list is
        // returned instead (also kept in eventItems), so callers get a non-null list in that case.
        if(myEventsJson.equals("")) {
            eventItems = new ArrayList<>();
            cachedEventsList = eventItems;
        }
        return cachedEventsList;
    }

    /**
     * Rebuilds the rows for the current selectedCalendar month from loadEvents and tells the
     * adapter to redraw; needs eventsAdapter from onCreateView.
     */
    private void refreshEventList() {
        List<CacheEntry> cachedEventsList = loadEvents();
        if (cachedEventsList != null) {
            Log.d("EventsFragment", cachedEventsList.toString());
            eventLabels.clear();
            String holidayKey;
            String holidayLabel;
            for (CacheEntry cacheEntry : cachedEventsList) {
                holidayKey = cacheEntry.getKey();
                holidayLabel = cacheEntry.getLabel();
                // selectedDateText is static and ends up holding the date of the last event
                // listed.
                selectedDateText = dayFormat.format(cacheEntry.getExpiry());
                // Label format "key (label) בתאריך dd/MM/yyyy"; the one built in onCreateView has no space
                // before "(".
                String holidayTitle = holidayKey + " (" + holidayLabel + ") " + "בתאריך " + selectedDateText;
                eventLabels.add(holidayTitle);
            }
            eventsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses views created in onCreateView, so it relies on onCreateView having run first.
        monthLabel.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        refreshEventList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_events, container, false);
        final String LOG_TAG = "EventsFragment";
      if(getActivity()!=null)
            myEventsPrefs = getActivity().getSharedPreferences("MyEvents", Context.MODE_PRIVATE);
        //ListView Calendar Events
        eventsListView = root.findViewById(R.id.bookings_listview);
        final ImageButton prev = root.findViewById(R.id.prev_button);
        final ImageButton next = root.findViewById(R.id.next_button);

        //Set ListView to Events
        if(getContext() != null)
            eventsAdapter = new ArrayAdapter <String> (getContext(), android.R.layout.simple_list_item_1, eventLabels);
         eventsListView.setAdapter(eventsAdapter);

        //Set calendar view
        calendarView = root.findViewById(R.id.compactcalendar_view);
        calendarView.setUseThreeLetterAbbreviation(false);
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        String[] hebWeekDays = new String[]{"ראשון", "שני", "שלישי", "רביעי", "חמישי", "שישי", "שבת"};
        calendarView.setDayColumnNames(hebWeekDays);
        calendarView.setIsRtl(true);
        displayMonth = todayCalendar.get(Calendar.MONTH);
        displayYear = todayCalendar.get(Calendar.YEAR);
        // Builds the rows the same way as refreshEventList, but inline. selectedCalendar is still
        // at the current time here, so the first view shows this month's events.
        List<CacheEntry> cachedList = loadEvents();
        if (cachedList != null) {
            Log.d(LOG_TAG, cachedList.toString());
            eventLabels.clear();
            String holidayKey;
            String holidayLabel;
            for (CacheEntry cacheEntry : cachedList) {
                holidayKey = cacheEntry.getKey();
                holidayLabel = cacheEntry.getLabel();
                selectedDateText = dayFormat.format(cacheEntry.getExpiry());
                String holidayTitle = holidayKey + "(" + holidayLabel + ") " + "בתאריך " + selectedDateText;
                eventLabels.add(holidayTitle);
            }
            eventsAdapter.notifyDataSetChanged();
        }
        calendarView.invalidate();

        // Built once and reused for every day tap.
        chooseDateIntent = new Intent(getActivity(), ChooseDateActivity.class);
        monthLabel = root.findViewById(R.id.showdate);
        final TextView todayEventsText = root.findViewById(R.id.todayeventstext);
        monthLabel.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // A tap records the day in selectedDate and the static selectedTimeMillis, opens
                // ChooseDateActivity and moves the header to the tapped month; the event list is
                // not refreshed here.
                selectedDate=dateClicked;
                startActivity(chooseDateIntent);
                selectedTimeMillis = selectedDate.getTime();
                monthLabel.setText(monthFormat.format(dateClicked));
                Log.d(LOG_TAG, "inside onclick " + dateTimeFormat.format(dateClicked));

            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                monthLabel.setText(monthFormat.format(firstDayOfNewMonth));
                // format on the previous line leaves monthFormat's own Calendar set to
                // firstDayOfNewMonth, so its time is copied into selectedCalendar and loadEvents
                // then keeps that month's events. Example: scrolling to April 2024 gives
                // selectedMonth 3 and selectedYear 2024.
                selectedCalendar.setTimeInMillis(monthFormat.getCalendar().getTimeInMillis());
                selectedMonth = selectedCalendar.get(Calendar.MONTH);
                selectedYear = selectedCalendar.get(Calendar.YEAR);

                refreshEventList();

            }
        });

        // tapping an event deletes it from the stored events and from the list
        eventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView <?> adapterView, View view, int i, long l) {
                // The clicked row's text; the same object is removed from the adapter at the end.
                Object clickedLabel = eventsAdapter.getItem(i);
                if (clickedLabel != null) {
                    Type listType = new TypeToken<List<CacheEntry>>(){}.getType();

                    //restore my events from SharedPreferences
                    if(getActivity()!=null)
                       eventsPrefs = getActivity().getSharedPreferences("events", Context.MODE_PRIVATE);
                    // Reads the full stored list, not the month-filtered one from loadEvents, so
                    // the rewrite below keeps other months' events.
                    myEventsJson = eventsPrefs.getString("MyEvents", "");
                    List<CacheEntry> myEvents = new Gson().fromJson(myEventsJson, listType);
                    List<CacheEntry> toBeDeleted = new ArrayList<>();
                    // Whitespace is stripped from both sides before comparing, so a value matches
                    // a row whether or not it has the space before "(" on which the two row
                    // builders differ. An entry with a null value is compared using the previous
                    // entry's text, or "0" if none came before.
                    String myEventItem = "0";
                    for (CacheEntry cacheEntry : myEvents) {
                        if (cacheEntry == null)
                            continue;
                        if (cacheEntry.getValue() != null)
                            myEventItem = cacheEntry.getValue().toString().replaceAll("\\s+", "");
                        if (myEventItem.equals(clickedLabel.toString().replaceAll("\\s+", ""))) {
                            toBeDeleted.add(cacheEntry);
                            // Only the first matching entry is collected for deletion.
                            break;
                        }
                    }
                    myEvents.removeAll(toBeDeleted);
                    toBeDeleted.clear();

                    //Save the remaining events
                    eventsEditor = eventsPrefs.edit();
                    myEventsJson = new Gson().toJson(myEvents);
                    eventsEditor.putString("MyEvents", myEventsJson);
                    eventsEditor.apply();
                    // ArrayAdapter.remove takes the text out of eventLabels and notifies the list
                    // view, so no refresh is needed.
                    eventsAdapter.remove(clickedLabel);

                }
            }
        });

        // With the calendar set right-to-left, the prev button scrolls right and the next button
        // scrolls left.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollRight();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.scrollLeft();

            }
        });

        calendarView.setAnimationListener(new CompactCalendarView.CompactCalendarAnimationListener() {
            @Override
            public void onOpened() {
            }

            @Override
            public void onClosed() {
            }
        });

        return root;
    }
}
