/*
 * Builds a credits screen: it inflates a fixed layout, looks up its text views and buttons by id,
 * and attaches click handlers in one pass. Three buttons each hand a fixed web address to whatever
 * app handles ACTION_VIEW. The fourth button starts the MITlicense activity inside the app. All of
 * the work happens once in onCreateView, and nothing is shared with other screens.
 */
package app.holiday;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import quavavel.whenholiday.MITlicense;
import quavavel.whenholiday.R;

public class AboutAppFragment extends Fragment {

    /**
     * Each text view is assigned from the inflated layout in onCreateView and is null before that
     * method runs.
     */
    TextView photosText;
    TextView scheduleText;
    TextView devProgText;
    TextView developInText;
    TextView dannimorText;
    TextView devNumText;
    TextView devIdText;
    TextView aboutAppText;
    TextView updatedText;
    TextView mor1Text;
    TextView designText;

    /**
     * Like the text views, the clickable entries are null until onCreateView binds them, so their
     * listeners can only be attached there.
     */
    Button scheduleButton;
    Button photosButton;
    Button photosButton2;
    TextView iconText;
    Button iconsButton;

    /**
     * The layout is inflated with attachToRoot false because the fragment manager adds the
     * returned view to the container itself; attaching it here as well would add it twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_aboutapp, container, false);


        // Init texts
        devIdText = rootView.findViewById(R.id.dev_id);
        devNumText = rootView.findViewById(R.id.dev_num);
        devProgText = rootView.findViewById(R.id.dev_prog);
        dannimorText = rootView.findViewById(R.id.dannimor);
        designText = rootView.findViewById(R.id.design);
        mor1Text = rootView.findViewById(R.id.mor1);
        iconText = rootView.findViewById(R.id.icontext);
        photosText = rootView.findViewById(R.id.photostext);
        scheduleText = rootView.findViewById(R.id.scheudle);
        developInText = rootView.findViewById(R.id.develop_in);
        aboutAppText = rootView.findViewById(R.id.aboutapp_text);
        updatedText = rootView.findViewById(R.id.updated201718);

        // Init buttons
        photosButton = rootView.findViewById(R.id.photosbutton);
        iconsButton = rootView.findViewById(R.id.iconsbutton);
        photosButton2 = rootView.findViewById(R.id.photosbutton2);
        scheduleButton = rootView.findViewById(R.id.schedulebutton);

        // Open the credit links and the licence screen on click
        iconsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each browser button builds an ACTION_VIEW intent with no target class, so
                // Android picks the app; if no installed app can view the URI, startActivity
                // throws ActivityNotFoundException.
                Uri icon = Uri.parse("https://material.io/icons/");
                Intent openBrowser = new Intent(Intent.ACTION_VIEW, icon);
                startActivity(openBrowser);
            }
        });
        photosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri picture = Uri.parse("https://www.toptal.com/designers/subtlepatterns/congruent-pentagon/");
                Intent openBrowser = new Intent(Intent.ACTION_VIEW, picture);
                startActivity(openBrowser);
            }
        });
        photosButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri pexels = Uri.parse("https://www.pexels.com/photo/sea-nature-beach-sand-21859/");
                Intent openBrowser = new Intent(Intent.ACTION_VIEW, pexels);
                startActivity(openBrowser);
            }
        });
        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one uses an explicit intent with the host
                // activity as context, so it opens an in-app screen; getActivity must be non-null,
                // which needs the fragment attached.
                Intent mit = new Intent(getActivity(), MITlicense.class);
                startActivity(mit);
            }
        });


        // Return the rootView
        return rootView;

    }


}
