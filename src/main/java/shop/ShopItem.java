/*
 * Plain holder for one shop entry: display name, price text, background id and the Context the
 * adapter later uses for preferences and activity calls. The no-argument constructor leaves every
 * field null.
 */
package shop;

import android.content.Context;

public class ShopItem {

    private String name;
    private String price;
    private String background;
    private Context context;

    public ShopItem() {
    }

    public ShopItem(String name, String price, String background, Context context) {
        this.name = name;
        this.price = price;
        this.background = background;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getBackground() {
        return background;
    }

    public String getName() {
        return name;
    }

    public  String getPrice() {
        return price;
    }
}
