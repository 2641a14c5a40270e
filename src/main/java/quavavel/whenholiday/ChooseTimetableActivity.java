/*
 * Edits a weekly timetable stored as a JSON list of HolidayRecord under "MyList" in the "courses"
 * shared preferences. onCreate reads the zero-period setting into TimetableFragment.zeroMode,
 * sizes both period pickers from it, and pre-fills the form from TimetableView statics: the
 * selected course when editing, otherwise the touched cell. The send button validates, builds a
 * record, drops the edited original in edit mode, appends the record and writes the list back. The
 * delete button removes matching records and raises timetableChanged. These statics are shared
 * with TimetableView and TimetableFragment, so they must hold the intended selection when the
 * activity opens.
 */
package quavavel.whenholiday;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import app.holiday.TimetableFragment;
import holiday.HolidayRecord;

public class ChooseTimetableActivity extends AppCompatActivity {
    TextView headerText;
    TextView startText;
    TextView endText;
    EditText subjectInput;
    EditText roomInput;
    EditText teacherInput;
    NumberPicker startPicker;
    NumberPicker endPicker;
    Spinner daySpinner;
    Button sendButton;
    Button deleteButton;
    SharedPreferences preferences;
    SharedPreferences defaultPreferences;
    SharedPreferences.Editor preferencesEditor;
    String coursesJson;
    List<HolidayRecord> courses;
    /**
     * Day column index from 1 to 6, where 6 is the first spinner entry: the spinner position is 6
     * minus this value.
     */
    int dayIndex;
    Fragment fragment;
    String dayName;
    /**
     * Public static flag raised only by the delete button in this class; nothing here clears it.
     */
    public static boolean timetableChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosetimetable_layout);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ImageButton closeActivity = findViewById(R.id.closewindow);
        closeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Sets the shared zero-period mode that shifts every period number below by one.
        if (defaultPreferences.getBoolean("ZeroChecked", false)) {
            TimetableFragment.zeroMode = 1;
        } else {
            TimetableFragment.zeroMode = 0;
        }
        startPicker = findViewById(R.id.startnum);
        // With zero mode on both pickers run from 0 to 12, otherwise from 1 to 13.
        startPicker.setMaxValue(13 - TimetableFragment.zeroMode);
        startPicker.setMinValue(1 - TimetableFragment.zeroMode);
        endPicker = findViewById(R.id.endnum);
        endPicker.setMaxValue(13 - TimetableFragment.zeroMode);
        endPicker.setMinValue(1 - TimetableFragment.zeroMode);
        daySpinner = findViewById(R.id.weekof);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.weeks));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySpinner.setAdapter(adapter);
        headerText = findViewById(R.id.header_addsub);
        startText = findViewById(R.id.starttext);
        endText = findViewById(R.id.endtext);
        subjectInput = findViewById(R.id.subjectname);
        roomInput = findViewById(R.id.classroom);
        teacherInput = findViewById(R.id.teachername);
        sendButton = findViewById(R.id.sendInfo);
        deleteButton = findViewById(R.id.deleteSubj);
        fragment = new TimetableFragment();
        // A selected course pre-fills only when editingCourse is also set; with a selection but no
        // edit flag the form stays blank and the touched cell is ignored.
        if (TimetableView.selectedCourse != null) {
            if (TimetableView.editingCourse) {
                subjectInput.setText(TimetableView.selectedCourse.getName());
                // The room is kept in the record's image-URL field; the null check keeps a missing
                // room from being written into the field.
                if (TimetableView.selectedCourse.getImageUrl() != null) {
                    roomInput.setText(TimetableView.selectedCourse.getImageUrl());
                }
                teacherInput.setText(TimetableView.selectedCourse.getDescription());
                // The record keeps the start period in its year field, the end period in month and
                // the day index in duration.
                startPicker.setValue(TimetableView.selectedCourse.getYear());
                endPicker.setValue(TimetableView.selectedCourse.getMonth());
                dayIndex = TimetableView.selectedCourse.getDuration();
                // Converts the stored day index to a spinner position: 6 gives position 0, 1 gives
                // position 5.
                daySpinner.setSelection(6 - dayIndex);
            }
        } else if (TimetableView.touchColumn > 0 && TimetableView.touchRow > 0) {
            // Column 1 gives day index 2, which selects spinner position 4.
            dayIndex = (int) TimetableView.touchColumn + 1;
            daySpinner.setSelection(6 - dayIndex);
            // Row 3 becomes start period 3 in zero mode and 4 otherwise, matching the pickers'
            // shifted ranges.
            int startValue = (int) TimetableView.touchRow;
            if (TimetableFragment.zeroMode == 1) {
                startPicker.setValue(startValue);
            } else {
                startValue++;
                startPicker.setValue(startValue);
            }
            // The end is set to the start, proposing a one-period course.
            endPicker.setValue(startValue);
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                java.lang.reflect.Type type = new TypeToken<List<HolidayRecord>>() {
                }.getType();
                // Equal start and end periods are accepted. Only a start after the end or a blank
                // name is rejected, and each case shows its own message.
                if (subjectInput.getText().toString().trim().equals("") || startPicker.getValue() > endPicker.getValue()) {
                    if (subjectInput.getText().toString().trim().equals("")) {
                        Toast.makeText(v.getContext(), "חובה למלא את שם השיעור!", Toast.LENGTH_SHORT).show();
                    }
                    if (startPicker.getValue() > endPicker.getValue()) {
                        Toast.makeText(v.getContext(), "נא להזין שעות כראוי!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A label matching no case leaves dayIndex as it was, from the pre-fill or an
                    // earlier click.
                    dayName = daySpinner.getSelectedItem().toString();
                    // Map the day name to its column index
                    switch (dayName) {
                        case "ראשון":
                            dayIndex = 6;
                            break;
                        case "שני":
                            dayIndex = 5;
                            break;
                        case "שלישי":
                            dayIndex = 4;
                            break;
                        case "רביעי":
                            dayIndex = 3;
                            break;
                        case "חמישי":
                            dayIndex = 2;
                            break;
                        case "שישי":
                            dayIndex = 1;
                            break;
                    }
                    HolidayRecord c = new HolidayRecord();
                    c.setName(subjectInput.getText().toString());
                    c.setImageUrl(roomInput.getText().toString());
                    c.setDescription(teacherInput.getText().toString());
                    c.setYear(startPicker.getValue());
                    c.setMonth(endPicker.getValue());
                    // Day and hour are fixed values written into every record.
                    c.setDay(1);
                    c.setHour(52);
                    c.setDuration(dayIndex);
                    if (preferences == null) {
                        preferences = getSharedPreferences("courses", Context.MODE_PRIVATE);
                    }
                    preferencesEditor = preferences.edit();
                    coursesJson = preferences.getString("MyList", "");
                    if (coursesJson.equals("")) {
                        courses = new ArrayList<HolidayRecord>();
                    } else {
                        // The stored JSON is parsed into a mutable list that is changed and
                        // written back in full.
                        courses = new Gson().fromJson(coursesJson, type);
                    }
                    dayName = daySpinner.getSelectedItem().toString();
                    switch (dayName) {
                        case "ראשון":
                            dayIndex = 6;
                            break;
                        case "שני":
                            dayIndex = 5;
                            break;
                        case "שלישי":
                            dayIndex = 4;
                            break;
                        case "רביעי":
                            dayIndex = 3;
                            break;
                        case "חמישי":
                            dayIndex = 2;
                            break;
                        case "שישי":
                            dayIndex = 1;
                            break;
                    }
                    // In edit mode the edited course replaces its stored original.
                    if (TimetableView.selectedCourse != null && TimetableView.editingCourse) {
                        for (int i = 0; i < courses.size(); i++) {
                            HolidayRecord original = courses.get(i);
                            // Matches on the selection's values from before editing, including its
                            // name, and removes only the first match; with no match nothing is
                            // removed and the record is simply added.
                            if (original.getYear() == TimetableView.selectedCourse.getYear() && original.getMonth() == TimetableView.selectedCourse.getMonth() && original.getDuration() == TimetableView.selectedCourse.getDuration() && TimetableView.selectedCourse.getName().equals(original.getName())) {
                                courses.remove(i);
                                break;
                            }
                        }
                    }
                    // Appended at the end, so an edited course moves to the end of the stored
                    // list.
                    courses.add(c);
                    coursesJson = new Gson().toJson(courses);
                    preferencesEditor.putString("MyList", coursesJson);
                    // apply writes in the background, so finish can run at once.
                    preferencesEditor.apply();
                    finish();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete does nothing unless a course is selected and editingCourse is set.
                if (TimetableView.selectedCourse != null && TimetableView.editingCourse) {
                    java.lang.reflect.Type type = new TypeToken<List<HolidayRecord>>() {
                    }.getType();
                    if (preferences == null) {
                        preferences = getSharedPreferences("courses", Context.MODE_PRIVATE);
                    }
                    coursesJson = preferences.getString("MyList", "");
                    List<HolidayRecord> storedCourses = new Gson().fromJson(coursesJson, type);
                    preferencesEditor = preferences.edit();
                    // Every record with the same start, end and stored day as the selected course is
                    // removed, duplicates included, whatever day the spinner shows. The i-- rechecks
                    // the element that shifted into slot i.
                    for (int i = 0; i < storedCourses.size(); i++) {
                        if (storedCourses.get(i).getYear() == TimetableView.selectedCourse.getYear() && storedCourses.get(i).getMonth() == TimetableView.selectedCourse.getMonth() && storedCourses.get(i).getDuration() == TimetableView.selectedCourse.getDuration()) {
                            storedCourses.remove(i);
                            i--;
                        }
                    }
                    coursesJson = new Gson().toJson(storedCourses);
                    preferencesEditor.putString("MyList", coursesJson);
                    // Raised before the write so it is set whenever this activity closes after a
                    // delete.
                    timetableChanged = true;
                    preferencesEditor.apply();
                    finish();
                }
            }
        });
    }
}
