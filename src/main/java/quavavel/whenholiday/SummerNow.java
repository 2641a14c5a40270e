/*
 * Summer-break screen. isSummer decides from the current month, the day and the saved "school"
 * preference whether the break is on, and the splash screen calls it on a bare instance to choose
 * between this screen and MainActivity. Two icons open a store page. The settings button opens a
 * context menu whose radio items save the school type and, if that type is no longer on break,
 * start MainActivity. Back presses are ignored, so the menu is this class's only route to
 * MainActivity.
 */
package quavavel.whenholiday;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class SummerNow extends AppCompatActivity {

    ImageButton settingsButton;

    TextView openAppText, driveAppText, hofeshNaimLabel;

    ImageView googleIcon1, googleIcon2;

    String schoolType;

    /**
     * Read by isSummer. The splash screen assigns it on its bare instance, and the two
     * context-menu methods here assign it before use.
     */
    SharedPreferences prefs;

    /**
     * Uses prefs, so prefs must be assigned before any call. An unset school counts as "high".
     * July and August always count, and for "high" June also counts from day 21.
     */
    public boolean isSummer()
    {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        boolean isSummer = false;

        // Example with "high": June day 20 gives false and day 21 gives true. With "elem", every
        // June day gives false. Any stored value other than "high" follows the
        // July-and-August-only rule.
        if(prefs.getString("school", "high").equals("high"))
        {
            if(month == Calendar.JULY || month == Calendar.AUGUST || ((month == Calendar.JUNE )&& (dayOfMonth >= 21))) {
                isSummer = true;
            }
        }
        else {
            if(month == Calendar.JULY || month == Calendar.AUGUST)
            {
                isSummer = true;
            }
        }

        return isSummer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summer_now);

        settingsButton = findViewById(R.id.settingButton);

        hofeshNaimLabel = findViewById(R.id.HofeshNaim);
        openAppText = findViewById(R.id.OpenApp);
        driveAppText = findViewById(R.id.DriveApp);

        googleIcon1 = findViewById(R.id.GoogleIconNehiga1);
        googleIcon2 = findViewById(R.id.GoogleIconNehiga2);

        // Both icons open the same store page through ACTION_VIEW; startActivity throws if no app
        // can handle the link.
        googleIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.drivediaryapp");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        googleIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.drivediaryapp");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is registered on the tap itself, right before openContextMenu, which
                // builds the menu through onCreateContextMenu.
                registerForContextMenu(v);
                openContextMenu(v);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Back presses are swallowed without calling super, so back never closes this screen.
        return;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();

        // Prepare the school type menu
        if (v.getId() == R.id.settingButton) {
            inflater.inflate(R.menu.summer_popup_menu, menu);

            MenuItem elementaryRadio = menu.findItem(R.id.elementary);
            MenuItem highschoolRadio = menu.findItem(R.id.highschool);

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            schoolType = prefs.getString("school", "high");

            // A stored value that is neither "elem" nor "high" leaves both radio items unchecked.
            if(schoolType.equals("elem"))
            {
                elementaryRadio.setChecked(true);
            }
            else if(schoolType.equals("high"))
            {
                highschoolRadio.setChecked(true);
            }

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Handle application events

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // apply updates the in-memory preferences at once, so the isSummer call right after
        // already sees the new type. Example: choosing elementary on June day 25 makes isSummer
        // false and starts MainActivity, while choosing highschool that day keeps this screen.
        // Both cases return true, so the super handler never sees them.
        switch (item.getItemId()) {
            case R.id.elementary: {
                SharedPreferences.Editor prefsEdit = prefs.edit();
                prefsEdit.putString("school", "elem");
                prefsEdit.apply();

                item.setChecked(true);

                if(!isSummer())
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                return true;
            }

            case R.id.highschool: {
                SharedPreferences.Editor prefsEdit = prefs.edit();
                prefsEdit.putString("school", "high");
                prefsEdit.apply();

                item.setChecked(true);

                if(!isSummer())
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        }
        // When we get here, define the event in a call to the super-class method:
        return super.onContextItemSelected(item);
    }

}
