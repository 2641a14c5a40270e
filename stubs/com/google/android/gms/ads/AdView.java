/*
 * Stand-in for Google Mobile Ads' banner AdView (an ad service: not rebuilt). It shows an empty
 * banner; a loaded request stays loading, since no ad server is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the real loadAd, needs no size or unit ID.
     */
    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    public boolean isLoading() {
        return request != null;
    }
}
