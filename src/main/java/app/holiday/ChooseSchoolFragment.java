/*
 * Lets the user pick a school level and whether Fridays are off, saves both choices to the default
 * shared preferences, then swaps in HomeFragment. The high-school option starts checked. The
 * accept handler writes the school string, then the Friday flag, and only then runs the fragment
 * transaction. The close button ends the host activity without saving anything.
 */
package app.holiday;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import quavavel.whenholiday.R;

public class ChooseSchoolFragment extends Fragment{

    ImageButton closeButton;
    CheckBox noFridaysCheckBox;
    Button acceptButton;

    RadioButton highSchoolRadio;
    RadioButton elementaryRadio;

    /**
     * These are the app-wide default preferences; the keys written here are school, set to "high"
     * or "elem", and nofridays.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.choose_school, container, false);

        // This needs the fragment to be attached, because getActivity() returns null otherwise and
        // this line would throw.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        noFridaysCheckBox = rootView.findViewById(R.id.no_fridays_checkbox);
        // if user choose high school
        highSchoolRadio = rootView.findViewById(R.id.highschool_radioButton);

        // if user choose elementary
        elementaryRadio = rootView.findViewById(R.id.elementary_radioButton);
        acceptButton = rootView.findViewById(R.id.acceptButton);
        // put the button on
        highSchoolRadio.setChecked(true);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (highSchoolRadio.isChecked()) {
                    // Save settings to preferences
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("school", "high");
                    prefsEditor.apply();
                } else if (elementaryRadio.isChecked()) {
                    // Save settings to preferences
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("school", "elem");
                    prefsEditor.apply();
                }

                // The Friday flag is saved on every accept, whichever school branch ran; apply()
                // queues the write asynchronously instead of blocking the click.
                prefsEditor = prefs.edit();
                prefsEditor.putBoolean("nofridays", noFridaysCheckBox.isChecked());
                prefsEditor.apply();

                // Open the home fragment

                fragmentManager = getFragmentManager();
                // getFragmentManager() returns null when the fragment is not attached; in that
                // case the settings are still saved, but no navigation happens.
                if (fragmentManager != null) {
                    // replace removes this chooser from content_frame, and addToBackStack lets
                    // Back undo the swap and show the chooser again.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, new HomeFragment(), "home")
                            .addToBackStack("home")
                            .commit();
                }
            }
        });

        closeButton = rootView.findViewById(R.id.close_choose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireNonNull turns a detached fragment into an immediate NullPointerException;
                // finish closes the whole host activity, not just this fragment.
                Objects.requireNonNull(getActivity()).finish();
            }
        });

        return rootView;
    }
}
