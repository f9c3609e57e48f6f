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

    /** Gives the placeholder a light grey background and a minimum height, unless set in XML. */
    private void init() {
        if (getBackground() == null) {
            setBackgroundColor(Color.LTGRAY);
        }
        if (getMinimumHeight() == 0) {
            float density = getResources().getDisplayMetrics().density;
            setMinimumHeight((int) (MIN_HEIGHT_DP * density + 0.5f));
        }
    }

    /** Loads nothing: there is no ad network. */
    public void b(AdRequest request) {
    }
}
