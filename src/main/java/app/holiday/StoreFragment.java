/*
 * Runs a small in-app store made of a RecyclerView of nine background ShopItems shown through
 * BackgroundShopAdapter, the coin balance, and a button that shows a rewarded ad. The balance
 * lives in the default SharedPreferences under "coins" and is reread in onResume and whenever an
 * ad loads. Ads cycle: onCreateView builds a G-rated AdRequest and calls loadRewardedAd, and
 * onAdLoaded stores the ad and sets the button text. A tap then calls showRewardedAd, the reward
 * adds its amount to coins and saves it, and the reward and dismissal callbacks clear rewardedAd
 * and load the next ad. onCreateView must set prefsEditor, context, adRequest and the views before
 * any of these run.
 */
package app.holiday;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import quavavel.whenholiday.R;
import shop.BackgroundShopAdapter;
import shop.ShopItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Design app store: coins earned by watching rewarded ads are kept in the default
 * SharedPreferences under "coins" and shown in coinsText.
 */
public class StoreFragment extends Fragment {
    private static final String LOG_TAG = "ContentValues";
    private List<ShopItem> storeItems = new ArrayList<>();
    BackgroundShopAdapter storeAdapter;
    RecyclerView storeRecycler;
    TextView explainText;
    public TextView coinsText;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * In-memory balance, loaded in loadCoins and onAdLoaded and written back after each reward.
     */
    private int coins = 0;
    private Button watchAdButton;
    /**
     * The ad ready to show, or null while one is loading, after a failed load, or once one has
     * been shown; showRewardedAd only logs while it is null.
     */
    private RewardedAd rewardedAd;
    private FullScreenContentCallback adCallback;
    private String videoAdUnitId;
    String testAdUnitId;
    AdRequest adRequest;
    Context context;


    /**
     * Load rewarded ad (video ad that gives reward for watching)
     */
    private void loadRewardedAd() {
            // The load is asynchronous, so the callbacks arrive after this method returns. It
            // needs context, videoAdUnitId and adRequest, which onCreateView sets before its first
            // call.
            RewardedAd.load(context,
                videoAdUnitId, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(LOG_TAG, loadAdError.getMessage());
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        // Each newly loaded ad gets the shared adCallback, so closing it starts
                        // the next load.
                        rewardedAd.setFullScreenContentCallback(adCallback);
                        Log.d(LOG_TAG, "Ad was loaded.");
                        watchAdButton.setText("צפה בפרסומת");
                        // Rereads the stored balance so the next reward is added to the saved
                        // total.
                        coins = prefs.getInt("coins", 0);

                    }
                });
    }

    /**
     * Function that shows rewarded ad to user and gives reward afterwards
     */
    private void showRewardedAd() {
        if (rewardedAd != null) {
            FragmentActivity activityContext = getActivity();
            // Without an attached activity the ad cannot be shown, so the tap is dropped and the
            // ad is kept for a later tap.
            if (activityContext == null) {
                return;
            }
            rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Adds the reward's amount, saves it through the editor made in onCreateView
                    // and shows it. Example: a balance of 4 and an amount of 1 store and show 5.
                    coins += rewardItem.getAmount();
                    prefsEditor.putInt("coins", coins);
                    prefsEditor.apply();
                    coinsText.setText(String.valueOf(coins));
                    Toast.makeText(context, "הרווחת 1 מטבע!", Toast.LENGTH_SHORT).show();
                    // The shown ad is cleared, and a fresh request with the same G rating is built
                    // before the next one loads.
                    rewardedAd = null;
                    Bundle extras = new Bundle();
                    extras.putString("max_ad_content_rating", "G");
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                    watchAdButton.setText("טוען פרסומת");
                    loadRewardedAd();
                }
            });
        } else {
            Log.d(LOG_TAG, "Ad isn't loaded yet.");
        }
    }

    /**
     * Function that loads coins amount from SharedPreferences.
     */
    private void loadCoins (){
        // Needs coinsText to be inflated already, so it must only run after onCreateView has
        // found the views.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        coins = prefs.getInt("coins",0);
        coinsText.setText(String.valueOf(coins));
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshes the shown balance each time the fragment resumes, picking up any change to the
        // stored value made while it was paused.
        loadCoins();
    }

    /**
     * Function that adds the items to the store list shown by storeAdapter
     */
    public void populateStoreItems (){
        // The list the adapter already holds is refilled in place, so no new list is passed to
        // it; a recreated view shows the nine entries once.
        context = getActivity();
        storeItems.clear();

        //Add more items here
        ShopItem store1 = new ShopItem("שינוי רקע - 'שמשי'", "10 מטבעות","letbe",context);
        storeItems.add(store1);

        ShopItem store2 = new ShopItem("שינוי רקע - 'סטייל בז''", "10 מטבעות","beigetiles",context);
        storeItems.add(store2);

        ShopItem store3 = new ShopItem("שינוי רקע - 'שלג כחול' ", "10 מטבעות","bluesnow",context);
        storeItems.add(store3);

        ShopItem store4 = new ShopItem("שינוי רקע - 'מזג האוויר' ", "10 מטבעות","weather",context);
        storeItems.add(store4);

        ShopItem store5 = new ShopItem("שינוי רקע - 'זכוכית' ", "10 מטבעות","greyter",context);
        storeItems.add(store5);

        ShopItem store6 = new ShopItem("שינוי רקע - 'קשקושים' ", "10 מטבעות","colorful",context);
        storeItems.add(store6);

        ShopItem store7 = new ShopItem("שינוי רקע - 'יהלומים' ", "10 מטבעות","embosseddiamond",context);
        storeItems.add(store7);

        ShopItem store8 = new ShopItem("שינוי רקע - 'אווירה יוונית' ", "10 מטבעות","greekvase",context);
        storeItems.add(store8);

        ShopItem store9 = new ShopItem("שינוי רקע - 'ריבועים קטנים' ", "10 מטבעות","tinysquares",context);
        storeItems.add(store9);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_designapp, container, false);
        storeRecycler = root.findViewById(R.id.storeList);
        explainText = root.findViewById(R.id.explainList);
        coinsText = root.findViewById(R.id.coinamount);
        watchAdButton=root.findViewById(R.id.watchad);
        videoAdUnitId= getString(R.string.video_ad_unit_id);
        testAdUnitId = "ca-app-pub-0000000000000000/0000000000";

        //initialize new BackgroundShopAdapter with the store items
        storeAdapter = new BackgroundShopAdapter(storeItems);

        //populate the storeList layout with the items
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity().getApplicationContext());

        storeRecycler.setLayoutManager(layoutManager);
        storeRecycler.setItemAnimator(new DefaultItemAnimator());
        // Declares that the RecyclerView's own size does not depend on its content, which lets it
        // skip a full relayout when items change.
        storeRecycler.setHasFixedSize(true);
        storeRecycler.setAdapter(storeAdapter);

        // Restore preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // One editor is kept and reused for every reward write.
        prefsEditor = prefs.edit();
        loadCoins();

        // Runs after the adapter is attached and fills the list the adapter already holds.
        populateStoreItems(); //populate items

        explainText.setText("בחנות תוכלו 'לקנות מוצרים' וירטואלים ולעצב את האפליקציה כרצונכם! בכדי להרוויח כסף, עליכם ללחוץ 'צפה בפרסומת'.  הקליק יקפיץ פרסומת למספר שניות, ובסוף הצפייה תרוויחו מטבעות וירטואליים שישמשו אתכם לקניית המוצר הרצוי.  שימו לב, פרסומת אחת תעניק לכם מטבע אחד. ");

        context = getActivity();

        // The extras ask for ads rated G; the same extras are rebuilt for each new request after a
        // reward.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        watchAdButton.setText("טוען פרסומת");
        // rewardedAd is a fragment field, so if the view is recreated while an ad is still held,
        // no new load is started.
        if (rewardedAd == null) {
            loadRewardedAd();
        }
        // The callback is kept for each ad that loadRewardedAd delivers, and attached here to an
        // ad already set when the view is created.
        adCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // After the ad closes it is cleared and the next one loads, so the button can work
                // again without leaving the fragment.
                rewardedAd = null;
                watchAdButton.setText("טוען פרסומת");
                Log.d(LOG_TAG, "Ad was dismissed.");
                loadRewardedAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d(LOG_TAG, "Ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                Log.d(LOG_TAG, "Ad was shown.");
                // Clearing the ad here means a second tap while the ad is on screen only logs that
                // no ad is loaded.
                rewardedAd = null;
            }
        };
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(adCallback);
        }

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardedAd();
            }
        });

        return root;
    }

}
