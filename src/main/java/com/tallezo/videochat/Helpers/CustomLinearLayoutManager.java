package com.tallezo.videochat.Helpers;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The names list's layout manager, a vertical list without predictive item animations.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager
{
    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations()
    {
        return false;
    }
}
