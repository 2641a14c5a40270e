/*
 * Hosts one content area and a right-hand navigation drawer. onCreate builds the drawer rows,
 * restores the saved background, starts ad loading and shows the first screen through selectItem.
 * selectItem turns a drawer position into a new fragment, tags it with a name and pushes it onto
 * the back stack under that name. onBackPressed reads those same names back to pop the stack and
 * re-check the matching drawer row. Default preferences hold both the background drawable name and
 * the school choice, and an empty school sends every selection to the school-choice screen.
 */
package quavavel.whenholiday;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Calendar;

import app.holiday.AboutAppFragment;
import app.holiday.ChooseSchoolFragment;
import app.holiday.ContactFragment;
import app.holiday.CountHolidaysFragment;
import app.holiday.EventsFragment;
import app.holiday.HomeFragment;
import app.holiday.LearnDriveFragment;
import app.holiday.StoreFragment;
import app.holiday.TimetableFragment;

import drawer.DrawerAdapter;
import drawer.DrawerItem;

public class MainActivity extends AppCompatActivity {

	/// Data Members
	private DrawerLayout drawerLayout;
	private ListView drawerList;

    String homeLabel = "דף הבית", timeLabel = "ספירה לכל חג" , eventsLabel = "לוח שנה",
		   schoolLabel = "מערכת שעות", contactLabel = "יצירת קשר", aboutLabel = "אודות האפליקציה",
		   learnDriveLabel = "לומדים נהיגה?", designLabel = "עצב את האפליקציה";

	String memorialLabel = "מרכינים ראש לכבוד יום הזיכרון" , independenceLabel = "יום העצמאות שמח!";

	String currentFragmentTag;
	/**
	 * Read once when the activity object is built, so the year, month, day and hour fields
	 * describe that moment and are never refreshed.
	 */
	Calendar calendar = Calendar.getInstance();
	int year, month, dayOfMonth, hourOfDay, itemCount = 8;

	ImageView drawerButton;

    String currentBackground;
	/**
	 * Read for "lastBackground" and "school". selectItem needs it set before its first call, and
	 * loadLastBackground in onCreate already does that.
	 */
	SharedPreferences prefs;
	DrawerItem homeDrawerItem, initialDrawerItem;

	/**
	 * Back stack depth sampled at the start of the latest onBackPressed; it is -1 until the first
	 * back press.
	 */
	int backStackSize = -1;
	/**
	 * Set only by selectItem when no school is saved and never reset in this class, so once set it
	 * stays true for the activity's life.
	 */
	boolean firstTime = false;
	AdView adView;

	Fragment currentFragment; FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

		drawerLayout = findViewById(R.id.drawer_layout);
		drawerList = findViewById(R.id.right_drawer);
		drawerButton = findViewById(R.id.drawerButton);

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

		// For Ads
		adView = findViewById(R.id.adView);

       	// Falls back to "bg_pentagon" when nothing was saved. fixBackgroundRepeat acts on whatever
       	// drawable the view holds now, so it must run after setBackgroundResource.
       	currentBackground = loadLastBackground();
        drawerLayout.setBackgroundResource(getDrawableId(currentBackground));
		fixBackgroundRepeat(drawerLayout);

		// The banner request is built inside the completion callback, so no ad is requested before
		// the ads SDK reports that it is initialised.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				adView = findViewById(R.id.adView);

				AdRequest adRequest = new AdRequest.Builder().build();

				adView.loadAd(adRequest);
			}
		});

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// One extra drawer item on memorial and independence days
		if((year != 2024)
				|| (month != Calendar.MAY)
				|| (dayOfMonth != 6 &&
					!((dayOfMonth == 5) && calendar.get(Calendar.HOUR_OF_DAY) >= 19) &&
					!((dayOfMonth == 12) && calendar.get(Calendar.HOUR_OF_DAY) >= 19) &&
					!((dayOfMonth == 13) && (calendar.get(Calendar.HOUR_OF_DAY) < 19)) &&
					!((dayOfMonth == 14) || (dayOfMonth == 13 && calendar.get(Calendar.HOUR_OF_DAY) >= 19)))) {

			itemCount = 8;
		} else {
			itemCount = 9;
		}

		DrawerItem[] drawerItem = new DrawerItem[itemCount];

		// Row order here must match the switch in selectItem and the tag-to-row map in
		// onBackPressed, because clicks arrive as list positions.
		drawerItem[0] = new DrawerItem(R.mipmap.ic_home_black_24dp, homeLabel, true);
		homeDrawerItem = drawerItem[0];
		initialDrawerItem = homeDrawerItem;

		drawerItem[1] = new DrawerItem(R.mipmap.ic_access_time_black_24dp, timeLabel, true);

		drawerItem[2] = new DrawerItem(R.mipmap.ic_event_black_24dp,  eventsLabel, true);

		drawerItem[3] = new DrawerItem(R.mipmap.ic_school_black_24dp, schoolLabel, true);

		drawerItem[4] = new DrawerItem(R.mipmap.ic_email_black_24dp, contactLabel, true);

		drawerItem[5] = new DrawerItem(R.mipmap.ic_code_black_24dp, aboutLabel, true);

		drawerItem[6] = new DrawerItem(R.mipmap.ic_drive_eta_black_24dp, learnDriveLabel, true);

		drawerItem[7] = new DrawerItem(R.mipmap.ic_brush_black_24dp, designLabel, true);


		if((year == 2024)
				&& (month == Calendar.MAY)
				&& ((dayOfMonth == 6) ||
					((dayOfMonth == 5) && calendar.get(Calendar.HOUR_OF_DAY) >= 19) ||
					((dayOfMonth == 12) && calendar.get(Calendar.HOUR_OF_DAY) >= 19) ||
					((dayOfMonth == 13) && (calendar.get(Calendar.HOUR_OF_DAY) < 19)))) {
			drawerItem[8] = new DrawerItem(R.mipmap.memorial_candle, memorialLabel, true);
		}

		// The two windows never overlap: the first ends before hour 19 on day 13, where this one
		// begins. So index 8 is written at most once.
		if((year == 2024)
				&& (month == Calendar.MAY)
				&& ((dayOfMonth == 14) ||
					((dayOfMonth == 13) && calendar.get(Calendar.HOUR_OF_DAY) >= 19)))
		{
			drawerItem[8] = new DrawerItem(R.mipmap.israel, independenceLabel, true);
		}

		DrawerAdapter adapter = new DrawerAdapter(this, R.layout.item_row, drawerItem);

		drawerList.setAdapter(adapter);
		drawerList.setOnItemClickListener(new DrawerItemClickListener());

		drawerLayout = findViewById(R.id.drawer_layout);

		// Runs only on a fresh start. After recreation the fragment manager restores the earlier
		// fragments itself, and another selectItem would push a duplicate screen.
		if (savedInstanceState == null) {
			selectItem(0);
		}

        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// While the screen tagged "first_time" is visible, drawer-button taps are ignored,
				// so the user cannot navigate away before choosing a school.
				Fragment chooseSchoolFragment = getSupportFragmentManager().findFragmentByTag("first_time");

				if (chooseSchoolFragment == null || !chooseSchoolFragment.isVisible())
				{
					drawerLayout.openDrawer(Gravity.END);
				}
            }
        });
	}// End of onCreate

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}//End OnPostCreate


	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	private String loadLastBackground() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Restore preferences
		return prefs.getString("lastBackground", "bg_pentagon");
	}


	/**
	 * Positions 0 to 7 each map to one fragment and tag. Any other position leaves currentFragment
	 * null and reaches the log branch, unless the school check below swaps in the school-choice
	 * screen.
	 */
	private void selectItem(int position) {

		String fragmentTag = "";
		currentFragment = null;

		switch (position) {
			case 0:
				currentFragment = new HomeFragment(); fragmentTag = "home";
				currentFragmentTag = fragmentTag;
				break;
			case 1:
				currentFragment = new CountHolidaysFragment(); fragmentTag = "count";
				currentFragmentTag = fragmentTag;
				break;
			case 2:
				currentFragment = new EventsFragment(); fragmentTag = "events";
				currentFragmentTag = fragmentTag;
				break;
			case 3:
				currentFragment = new TimetableFragment(); fragmentTag = "time";
				currentFragmentTag = fragmentTag;
				break;
			case 4:
				currentFragment = new ContactFragment(); fragmentTag = "contact";
				currentFragmentTag = fragmentTag;
				break;
			case 5:
				currentFragment = new AboutAppFragment(); fragmentTag = "about";
				currentFragmentTag = fragmentTag;
				break;
			case 6:
				currentFragment = new LearnDriveFragment(); fragmentTag = "learn";
				currentFragmentTag = fragmentTag;
				break;
			case 7:
				currentFragment = new StoreFragment(); fragmentTag = "designapp";
				currentFragmentTag = fragmentTag;
				break;

		}

		// For first time
		if (prefs.getString("school", "").equals(""))
		{
			currentFragment = new ChooseSchoolFragment(); fragmentTag = "first_time";
			currentFragmentTag = fragmentTag;
			firstTime = true;
		}

		if (currentFragment != null) {
			// update selected item, then close the drawer

			Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

			// If a fragment with the same tag is already showing, nothing is pushed, so picking
			// the current row again adds no duplicate; the drawer still closes.
			if (existingFragment == null || !existingFragment.isVisible()) {

				drawerList.setItemChecked(position, true);
				drawerList.setSelection(position);

				fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame, currentFragment, fragmentTag)
						.addToBackStack(fragmentTag)
						.commit();
			}

			drawerLayout.closeDrawer(drawerList);

		} else {
			// error in creating fragment
			Log.e("עמוד הבית", "ישנה תקלה בהעלאת הדף הנבחר");
		}
	}

	@Override
	public void onBackPressed() {

		if(fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}

		// Sampled before any pop. popBackStack is asynchronous, so the count and indexes used
		// below still include the entry being popped.
		backStackSize = fragmentManager.getBackStackEntryCount();

		int item = 0;

		// Only while the first-run screens, the school choice and the home it opens, are the whole
		// stack; from any later screen back goes back.
		if(firstTime && backStackSize <= 2)
		{
			fragmentManager.beginTransaction().remove(fragmentManager.getFragments().get(0)).commit();
			Fragment chooseSchoolFragment = fragmentManager.getFragments().get(0);

			if (chooseSchoolFragment != null && chooseSchoolFragment.isVisible())
			{
				finish();
			}
		}

		if(backStackSize == 1)
		{
			finish();
		}

		if (backStackSize > 1)
		{
			// The last element of getFragments is taken as the top screen. A visible one tagged
			// "time_refreshed" is removed in its own transaction before the pop.
			Fragment topFragment = fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);

			if (topFragment != null && topFragment.isVisible())
			{
				String tag = topFragment.getTag();

				if (tag != null && tag.equals("time_refreshed"))
				{
					fragmentManager.beginTransaction().remove(fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1)).commit();
				}
			}
		}

		// With two entries or fewer, row 0 is checked. Otherwise index backStackSize - 2 is the
		// entry left on top after the pop. Example: with [home, count, events], size 3, index 1 is
		// "count", so row 1 is checked.
		if (backStackSize - 2 <= 0)
		{
			fragmentManager.popBackStack();
		}
		else
		{
			fragmentManager.popBackStack();
			FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(backStackSize - 2);

			String fragmentTag = backStackEntry.getName();

			if (fragmentTag == null)
			{
				fragmentTag = "";
			}

			switch (fragmentTag)
			{
				case "count":
					item = 1;
					break;
				case "events":
					item = 2;
					break;
				case "time":
					item = 3;
					break;
				case "contact":
					item = 4;
					break;
				case "about":
					item = 5;
					break;
				case "learn":
					item = 6;
					break;
				case "designapp":
					item = 7;
					break;
				// There is no break here: "red" and "green" remove the top fragment in an extra
				// transaction, then fall through to check the home row.
				case "red":
				case "green":
					fragmentManager.beginTransaction().remove(fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1)).commit();
				case "home":
				default:
					item = 0;
					break;
			}
		}

		drawerList.setItemChecked(item, true);
		drawerList.setSelection(item);
	}

	@Override
	protected void onPause() {
		// Cancels the pending background check while the activity is paused, then re-applies the
		// saved background.
		handler.removeCallbacks(backgroundRunnable);

        currentBackground = loadLastBackground();
        drawerLayout.setBackgroundResource(getDrawableId(currentBackground));

        super.onPause();
	}

	// Functions

	public int getDrawableId(String name) {
		// Looks up a drawable by name in this package. An unknown name yields 0, and
		// setBackgroundResource treats 0 as removing the background.
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}

    Handler handler = new Handler();
    Runnable backgroundRunnable;

    /**
     * After 10000 ms, compares the saved background's drawable id with the view's and re-applies
     * and re-tiles it when they differ. backgroundRunnable keeps the posted instance so onPause
     * can cancel it.
     */
    public void scheduleBackgroundCheck() {
        handler.postDelayed(backgroundRunnable = new Runnable() {
            @Override
            public void run() {

                String backgroundName = loadLastBackground();
                Resources resources = getResources();
                final int resourceId = resources.getIdentifier(backgroundName, "drawable", getPackageName());

                if(resources.getIdentifier(drawerLayout.getBackground().toString(), "drawable", getPackageName()) != resourceId)
                {
                    drawerLayout.setBackgroundResource(resourceId);
                    fixBackgroundRepeat(drawerLayout);
                }
				handler.postDelayed(backgroundRunnable, 10000);
				handler.removeCallbacks(backgroundRunnable);
            }
        }, 10000);
    }
    public void applyBackground(String resourceIdentifier) {
        int resourceId = getDrawableId(resourceIdentifier);
	    drawerLayout.setBackgroundResource(resourceId);
        fixBackgroundRepeat(drawerLayout);
    }

    /**
     * Only a bitmap background is tiled; any other drawable type, or no background at all, is left
     * unchanged.
     */
    public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

	public void ChooseSchool(View view) {

	}

}
