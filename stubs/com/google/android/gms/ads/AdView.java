// Stand-in for the ad SDK's banner view (no ad network exists here): a plain grey placeholder
// that loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import y2.AdRequest;

public class AdView extends FrameLayout {

    private static final int MIN_HEIGHT_DP = 50;

    public AdView(Context context) {
        super(context);
        init();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** Gives the placeholder a light grey background and a banner's height. */
    private void init() {
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (MIN_HEIGHT_DP * getResources().getDisplayMetrics().density));
    }

    /** Loads nothing: there is no ad network. */
    public void b(AdRequest request) {
    }
}
