package com.tallezo.videochat.Helpers;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The names list's layout manager. Without predictive animations a filter that replaces the rows
 * does not make RecyclerView look up positions that no longer exist.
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
