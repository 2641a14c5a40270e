/*
 * Shows a timetable of HolidayRecord entries, stored as a Gson JSON list under MyList in the
 * private courses preferences, along with a checkbox for a mode flag and a button that erases the
 * list. onCreateView wires the views and listeners and, when nothing is stored yet, writes an
 * empty list. onResume then reads the flag from the default preferences into the static zeroMode
 * and passes the result of loadCourses() to the TimetableView. loadCourses filters the list
 * according to zeroMode and saves the filtered list back. Changing the checkbox, clearing the
 * list, or a set ChooseTimetableActivity.timetableChanged flag each rebuilds the screen through
 * reloadFragment.
 */
package app.holiday;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import quavavel.whenholiday.ChooseTimetableActivity;
import quavavel.whenholiday.R;
import quavavel.whenholiday.TimetableView;
import holiday.HolidayRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TimetableFragment extends Fragment {
    /**
     * Static, so every instance shares it; onResume sets it from the saved checkbox state, and
     * loadCourses branches on it.
     */
    public static int zeroMode; //0 means this setting is disabled and 1 means enabled

    TimetableView timetableView;
    CheckBox zeroCheckBox;
    ImageButton deleteAllButton;
    TextView scheduleText,headerExplain,learnOnZeroText;
    boolean zeroChecked;
    Context context;
    SharedPreferences defaultPrefs;
    SharedPreferences.Editor editor;
    String coursesJson;
    Type courseListType;
    SharedPreferences coursesPrefs;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so the replacement fragment's own onResume sees it
        // as false and does not reload again.
        if(ChooseTimetableActivity.timetableChanged) {
            ChooseTimetableActivity.timetableChanged = false;
            reloadFragment();
        }

        // Rereads the saved state on every resume, so the checkbox and zeroMode match storage
        // after a reload.
        zeroChecked = defaultPrefs.getBoolean("ZeroChecked",false);
        zeroCheckBox.setChecked(zeroChecked);

        if (zeroChecked) zeroMode = 1;
        else zeroMode = 0;

        if (coursesPrefs == null) coursesPrefs = context.getSharedPreferences("courses", Context.MODE_PRIVATE);
        if (coursesPrefs != null) {
            // Any exception while loading is printed, and setCourses is skipped for this resume.
            try {
                timetableView.setCourses(loadCourses());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void bindDeleteAllButton() {
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing happens only through the positive button; setCancelable(false) keeps
                // back presses and outside taps from dismissing the dialog, so one of the two
                // buttons must be chosen.
                AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppTheme_myDialog);
                builder.setMessage("האם את/ה בטוח/ה שברצונך למחוק את כל המערכת?")
                .setCancelable(false)
                .setNegativeButton("לא", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                }).setPositiveButton("כן", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clearCourses();
                    }
                });


                AlertDialog dialog = builder.create();
                dialog.setTitle("אזהרה!");
                dialog.show();
            }
        });
    }

    /**
     * Both branches parse MyList, drop records by a rule that depends on zeroMode, write the
     * remaining list back and return it. With zeroMode 0, a record whose year or month is 0 is
     * dropped; with zeroMode 1, one whose year or month is 13. Because the result is saved,
     * dropped records are removed from storage, not just hidden.
     */
    public List<HolidayRecord> loadCourses() {
        if (zeroMode==0) {
            editor = coursesPrefs.edit();

            Type listType = new TypeToken<List<HolidayRecord>>() {
            }.getType();

            if (coursesPrefs == null)
                coursesPrefs = context.getSharedPreferences("courses", Context.MODE_PRIVATE);
            coursesJson = coursesPrefs.getString("MyList", "");

            List<HolidayRecord> courses = new Gson().fromJson(coursesJson, listType);


            //Remove invalid data from HolidayList
            List<HolidayRecord> toRemove = new ArrayList<>();
            // Matches are collected first and removed after the loop, so removal does not shift
            // the indexes being walked.
            for (int i = 0; i < courses.size(); i++) {
                if (courses.get(i).getYear() == 0 || courses.get(i).getMonth() == 0)
                    toRemove.add(courses.get(i));
            }

            courses.removeAll(toRemove);

            coursesJson = new Gson().toJson(courses);
            // apply() writes asynchronously, so the method returns before the filtered list
            // reaches disk.
            editor.putString("MyList", coursesJson).apply();

            return courses;
        }
        else {
            editor = coursesPrefs.edit();

            Type listType = new TypeToken<List<HolidayRecord>>() {
            }.getType();

            if (coursesPrefs == null)
                coursesPrefs = context.getSharedPreferences("courses", Context.MODE_PRIVATE);
            coursesJson = coursesPrefs.getString("MyList", "");

            List<HolidayRecord> courses = new Gson().fromJson(coursesJson, listType);


            //Remove invalid data from HolidayList
            List<HolidayRecord> toRemove = new ArrayList<>();
            for (int i = 0; i < courses.size(); i++) {
                // A record with month 13 is removed here but kept when zeroMode is 0; a record
                // with month 0 is the reverse.
                if (courses.get(i).getYear() == 13 || courses.get(i).getMonth() == 13)
                    toRemove.add(courses.get(i));
            }

            courses.removeAll(toRemove);

            coursesJson = new Gson().toJson(courses);
            editor.putString("MyList", coursesJson).apply();

            return courses;
        }
    }

    /**
     * Rebuilds this screen by swapping in a new instance, whose onCreateView and onResume pick up
     * the current preferences.
     */
    public void reloadFragment() {
        TimetableFragment fragment = new TimetableFragment();
        FragmentManager fragmentManager = getFragmentManager();

        if (fragmentManager != null) {
            // Removes whichever fragment the manager lists last, then places the new instance in
            // content_frame under the tag time_refreshed; the two transactions are committed
            // separately, and nothing happens if getFragmentManager() returns null.
            fragmentManager.beginTransaction().remove(fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1)).commit();
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, "time_refreshed").commit();
        }
    }

    /**
     * Overwrites MyList with an empty JSON array, so later parses yield an empty list instead of
     * nothing, then reloads the screen.
     */
    public void clearCourses() {
        editor = coursesPrefs.edit();

        List<HolidayRecord> clearList = new ArrayList<>();

        coursesJson = new Gson().toJson(clearList);
        editor.putString("MyList", coursesJson);
        editor.apply();

        reloadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        View view = inflater.inflate(R.layout.fragment_timetable,container,false);
        courseListType = new TypeToken<List<HolidayRecord>>() {}.getType();

        if (getActivity() != null)
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        timetableView = view.findViewById(R.id.main_timetable);
        deleteAllButton = view.findViewById(R.id.deleteall);
        zeroCheckBox = view.findViewById(R.id.if_too_early);
        scheduleText = view.findViewById(R.id.schedule_text);
        headerExplain = view.findViewById(R.id.header_explain);
        learnOnZeroText = view.findViewById(R.id.learonzero);

        // Installs the listener that asks before clearing, so the first tap already asks.
        bindDeleteAllButton();

        // Saves the checkbox state under ZeroChecked and reloads, so the next instance sets
        // zeroMode from it and filters with the other rule.
        zeroCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor zeroEditor;
                boolean checked;
                if (zeroCheckBox.isChecked()) {
                    zeroEditor = defaultPrefs.edit();
                    checked = true;
                } else {
                    zeroEditor = defaultPrefs.edit();
                    checked = false;
                }
                zeroEditor.putBoolean("ZeroChecked", checked);
                zeroEditor.apply();

                reloadFragment();
            }
        });

        // A MyList value of "" means no list has been saved yet; writing an empty list here gives
        // loadCourses something it can parse, and clearCourses also reloads the screen.
        coursesPrefs = context.getSharedPreferences("courses", Context.MODE_PRIVATE);

        if (coursesPrefs == null) Toast.makeText(context, "שגיאה", Toast.LENGTH_SHORT).show();
        else if (coursesPrefs.getString("MyList", "").equals(""))
            clearCourses();

        return view;
    }
}
