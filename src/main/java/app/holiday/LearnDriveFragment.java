/*
 * Shows two buttons that both open the same app store page through an ACTION_VIEW intent, letting
 * the system choose the app that handles the link.
 */
package app.holiday;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import quavavel.whenholiday.R;

public class LearnDriveFragment extends Fragment {
    Button englishPlayButton, hebrewPlayButton;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_learndrive, container, false);

        hebrewPlayButton = v.findViewById(R.id.iw_google);
        englishPlayButton = v.findViewById(R.id.en_google);

        hebrewPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException if no installed app can handle
                // the intent.
                Uri uri =
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.drivingapp");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

        englishPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same link and action as the other button, so both lead to one page.
                Uri uri =
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.drivingapp");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });
        return v;
    }
}
