/*
 * RecyclerView adapter for a background shop in which each row lets the user buy, apply or preview
 * a background. onBindViewHolder fills a row, records the item's background under its name, parses
 * the coin price and picks the pay button label from the owned set. Owned backgrounds and the coin
 * balance live in default SharedPreferences, with owned backgrounds kept as Gson JSON under
 * "myBackgrounds". Click handlers and purchase read the context captured at bind time, so they
 * depend on at least one row having been bound.
 */
package shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quavavel.whenholiday.MainActivity;
import quavavel.whenholiday.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackgroundShopAdapter extends RecyclerView.Adapter<BackgroundShopAdapter.ShopViewHolder>{

    private SharedPreferences.Editor preferencesEditor;
    private SharedPreferences preferences;
    private List<ShopItem> items;
    private Context context;
    /**
     * Maps item name to background id for purchased items. It is reloaded from preferences on each
     * bind and after each successful purchase.
     */
    HashMap<String, String> ownedBackgrounds = new HashMap<>();
    /**
     * Names of bound items, each added at most once.
     */
    ArrayList<String> boundNames = new ArrayList<>();
    private int coins = 0;
    /**
     * Overwritten on every bind with the digits of that item's price. The initial 10 applies only
     * before any bind.
     */
    private int coinCost = 10;
    /**
     * Name to background id for every bound item, owned or not. Preview and purchase look up the
     * background here.
     */
    private HashMap<String, String> backgroundsByName = new HashMap<>();
    TextView coinsView;
    String selectedBackground;
    String selectedName;
    String serializedBackgrounds;



    public BackgroundShopAdapter(List<ShopItem> items) {
        this.items = items;
    }

    /**
     * Inner (non-static) holder, so its click handlers read and write the adapter's shared fields
     * and call its private methods.
     */
    public class ShopViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public TextView priceView;
        public Button payButton;
        public Button previewButton;

        public ShopViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            priceView = itemView.findViewById(R.id.price);
            payButton = itemView.findViewById(R.id.pay);
            previewButton = itemView.findViewById(R.id.preview);

            // Runs before any bind. Both click handlers therefore read the name view again at
            // click time instead of relying on these values.
            selectedName = nameView.getText().toString();
            selectedBackground = backgroundsByName.get(selectedName);
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The button text acts as the row's state. The label set at 432 for unowned
                    // items leads to purchase, and the label set at 341 and 430 for owned items
                    // leads to applying the background.
                    if (payButton.getText().toString().contains("רכשו")) {
                        selectedName = nameView.getText().toString();

                        if (purchase(selectedName)) {
                            // Reloads the owned map from preferences, so the change branch can
                            // find the newly bought background.
                            ownedBackgrounds = loadOwnedBackgrounds();
                            payButton.setText("שנה רקע");
                        }
                    }else if (payButton.getText().toString().contains("שנה")) {
                        selectedName = nameView.getText().toString();
                        // Looks the background up in the owned map, so only purchased backgrounds
                        // can be applied through this branch.
                        selectedBackground = ownedBackgrounds.get(selectedName);
                        ((MainActivity) context).applyBackground("bg_" + selectedBackground);
                        preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        preferencesEditor = preferences.edit();
                        // Saves the applied background under "lastBackground" with the same "bg_"
                        // prefix that is passed to MainActivity.
                        preferencesEditor.putString("lastBackground", "bg_" + selectedBackground);
                        preferencesEditor.apply();
                    }
                }


            });

            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedName = nameView.getText().toString();
                    // Preview reads the full catalogue map, so unowned backgrounds can be tried
                    // without buying them.
                    selectedBackground = backgroundsByName.get(selectedName);
                    ((MainActivity) context).applyBackground("bg_" + selectedBackground);
                    ((MainActivity) context).scheduleBackgroundCheck();

                }
            });
        }

    }

    /**
     * Reads the coin balance from preferences (0 if absent), charges coinCost and records the item
     * as owned. On success it writes both the new balance and the updated JSON map in one apply,
     * then refreshes the coin label. It returns false and changes nothing when coins < coinCost;
     * for example, 7 coins against a cost of 10 shows the toast and stops.
     */
    private boolean purchase(String selectedName) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferencesEditor = preferences.edit();
        coins = preferences.getInt("coins", 0);

        selectedBackground = backgroundsByName.get(selectedName);

        if (coins < coinCost) {
            Toast.makeText(context, "אין מספיק מטבעות", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            coins = coins - coinCost;
            // Starts from the stored map rather than the field, so entries saved earlier are kept
            // when the new one is added.
            HashMap<String, String> myBackgrounds = loadOwnedBackgrounds();
            myBackgrounds.put(selectedName, selectedBackground);
            Gson serializer = new Gson();
            serializedBackgrounds = serializer.toJson(myBackgrounds);
            Toast.makeText(context, "נרכש בהצלחה", Toast.LENGTH_SHORT).show();
            preferencesEditor.putInt("coins", coins);
            preferencesEditor.putString("myBackgrounds", serializedBackgrounds);
            preferencesEditor.apply();

            // Reaches into the fragment tagged "designapp" for its coin TextView. This needs the
            // context to be a FragmentActivity with that fragment currently attached and showing a
            // view.
            coinsView = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("designapp").getView().findViewById(R.id.coinamount);
            coinsView.setText(String.valueOf(coins));
            return true;
        }

    }

    /**
     * Returns a fresh map each call. An empty string (no key stored) or "{}" gives an empty map.
     * Anything else is parsed by Gson as a String-to-String map.
     */
    private HashMap<String, String> loadOwnedBackgrounds() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String storedBackgrounds = preferences.getString("myBackgrounds", "");
        if (storedBackgrounds.equals("") || storedBackgrounds.equals("{}")) {
            return new HashMap<>();
        } else {

            // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type,
            // which Gson needs in order to build a correctly typed map.
            Type mapType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            Gson deserializer = new Gson();
            return deserializer.fromJson(storedBackgrounds, mapType);
        }
    }


    @Override
    public void onBindViewHolder(ShopViewHolder holder, int position) {

        ShopItem item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.priceView.setText(item.getPrice());
        // Strips every non-digit, so a price of "15 coins" gives 15. A price with no digits leaves
        // an empty string, and Integer.valueOf then throws NumberFormatException.
        coinCost = Integer.valueOf(item.getPrice().replaceAll("\\D+", ""));
        backgroundsByName.put(item.getName(), item.getBackground());
        if (!boundNames.contains(item.getName())) {
            boundNames.add(item.getName());
        }

        // Every row's item supplies the context. It is used later by clicks, purchase and
        // preference access.
        context = item.getContext();

        ownedBackgrounds = loadOwnedBackgrounds();
        // Ownership is tested by background id among the map's values, not by item name.
        if (ownedBackgrounds.containsValue(item.getBackground())) {
            holder.payButton.setText("שנה רקע");
        } else {
            holder.payButton.setText("רכשו את המוצר");
        }

    }

    @Override
    public BackgroundShopAdapter.ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_coin_item, parent, false);
        return new ShopViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
