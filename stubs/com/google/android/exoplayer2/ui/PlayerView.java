// Stand-in for the media player library's view (not served here): an empty view in the place
// where the video shows.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c1.e3_2;

public class PlayerView extends View
{
    public PlayerView(Context context)
    {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setUseController(boolean useController)
    {
    }

    public void setResizeMode(int resizeMode)
    {
    }

    public void setPlayer(e3_2 player)
    {
    }
}
