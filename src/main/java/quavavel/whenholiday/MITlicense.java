/*
 * Calls the superclass onCreate first, as AppCompat requires, then makes the licence layout the
 * activity's whole content view.
 */
package quavavel.whenholiday;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the MIT licence text (R.string.mit_license).
 */
public class MITlicense extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mit_license);
    }
}
