/*
 * Collects a name and a type for an event and appends it as a CacheEntry to a JSON list kept under
 * "MyEvents" in the "events" shared preferences. The event's date is not picked here: it is read
 * at click time from the static EventsFragment.selectedTimeMillis. onCreate finds the views, caps
 * the type spinner's drop-down height, fills the spinner and registers three listeners. The close
 * button finishes, a type selection shows or hides the free-text type field, and the add button
 * validates, reads the stored list, appends the entry, writes the whole list back and finishes.
 */
package quavavel.whenholiday;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.Gson;
import app.holiday.EventsFragment;
import holiday.CacheEntry;

public class ChooseDateActivity extends AppCompatActivity {
    TextView headerText;
    EditText nameInput;
    Button addButton;
    Spinner typeSpinner;
    EditText otherTypeInput;
    int selectedIndex = -1;
    /**
     * Static, so the last submitted name is shared by every instance of this activity and outlives
     * each one.
     */
    static String eventName;
    String eventsJson;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Turns the selected millisecond value into day/month/four-digit-year text, each part
     * zero-padded, such as 05/03 followed by the year.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", java.util.Locale.ENGLISH);
    List<CacheEntry> events;
    String eventType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosedate_layout);
        headerText = findViewById(R.id.header_adddate);
        nameInput = findViewById(R.id.datename);
        addButton = findViewById(R.id.add_date);
        typeSpinner = findViewById(R.id.eventtype);
        try{
            // Reads the spinner's private popup through reflection. The cast only succeeds when
            // that popup is a ListPopupWindow; any of the four caught failures just prints a stack
            // trace and leaves the default height.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Get private mPopup member variable and try cast to ListPopupWindow
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(typeSpinner);

            // Set popupWindow height to 250px
            popupWindow.setHeight(250);
        }
        catch (NoClassDefFoundError e){
            // silently fail...
            e.printStackTrace();
        }catch (ClassCastException e) {
            // silently fail...
            e.printStackTrace();
        }catch (NoSuchFieldException e) {
            // silently fail...
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            // silently fail...
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.eventstype));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        otherTypeInput = findViewById(R.id.othertype);
        ImageButton closeActivity = findViewById(R.id.closewindow);
        closeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Works on the item's text, not its position, so the literal here must match the
                // resource entry exactly after trimming, or the free-text field never appears.
                eventType = typeSpinner.getSelectedItem().toString();
                if (eventType.trim().equals("אחר")) {
                    otherTypeInput.setVisibility(View.VISIBLE);
                }
                else {
                    otherTypeInput.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        addButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                eventName = nameInput.getText().toString();
                eventType = typeSpinner.getSelectedItem().toString();
                // The blank-name check runs first, so at most one toast is shown per click and
                // nothing is stored.
                if (eventName.trim().equals("")) {
                    Toast.makeText(v.getContext(), "עליך להקליד שם לאירוע", Toast.LENGTH_SHORT).show();
                }
                else if (eventType.trim().equals("בחר סוג אירוע")) {
                    Toast.makeText(v.getContext(), "עליך לבחור סוג אירוע", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Fetched on the first valid click and reused on later ones.
                    if (preferences == null) {
                        preferences = getSharedPreferences("events", Context.MODE_PRIVATE);
                    }
                    java.lang.reflect.Type type = new TypeToken<List<CacheEntry>>(){}.getType();
                    // The typed type replaces the spinner label only while the field is visible
                    // and holds non-blank text; otherwise the spinner label is kept.
                    if (otherTypeInput.getVisibility() == View.VISIBLE){
                        if (!otherTypeInput.getText().toString().trim().equals("")) {
                            eventType = otherTypeInput.getText().toString();
                        }
                    }
                    eventsJson = preferences.getString("MyEvents", "");
                    // An empty string is the default from the line above and means no list has
                    // been stored yet, so a new one-element list is written.
                    if (eventsJson.equals("")) {
                        preferencesEditor = preferences.edit();
                        events = new ArrayList<CacheEntry>();
                        // Every entry gets the same fixed colour. The last argument is display
                        // text: name, type in parentheses, a fixed word, then the formatted date,
                        // so name Trip and type Camp give Trip(Camp), the word and the date.
                        events.add(new CacheEntry(eventName, eventType, Color.rgb(77, 182, 172), EventsFragment.selectedTimeMillis, eventName + "(" + eventType + ")" + " בתאריך " + dateFormat.format(new Date(EventsFragment.selectedTimeMillis))));
                        eventsJson = new Gson().toJson(events);
                        preferencesEditor.putString("MyEvents", eventsJson);
                        preferencesEditor.apply();
                    } else {
                        List<CacheEntry> storedEvents = new Gson().fromJson(eventsJson, type);
                        // Gson yields null when the stored JSON holds no list, so an empty list is
                        // used instead.
                        if (storedEvents == null) {
                            storedEvents = new ArrayList<CacheEntry>();
                        }
                        storedEvents.add(new CacheEntry(eventName, eventType, Color.rgb(77, 182, 172), EventsFragment.selectedTimeMillis, eventName + "("+eventType+")" + " בתאריך " + dateFormat.format(new Date(EventsFragment.selectedTimeMillis))));
                        preferencesEditor = preferences.edit();
                        eventsJson = new Gson().toJson(storedEvents);
                        preferencesEditor.putString("MyEvents", eventsJson);
                        preferencesEditor.apply();
                        // Only this branch shows the success toast.
                        Toast.makeText(ChooseDateActivity.this, "האירוע נוסף בהצלחה!", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after either branch, so the activity closes only once an entry has been
                    // written.
                    finish();
                }
            }
        });
    }
}
