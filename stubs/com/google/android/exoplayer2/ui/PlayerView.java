// Stand-in for the media player library's view (not served here): it stands in for the video
// renderer, keeps what it is given and draws nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c1.e3_2;

public class PlayerView extends View
{
    private boolean useController;
    private int resizeMode;
    private e3_2 player;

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
        this.useController = useController;
    }

    public void setResizeMode(int resizeMode)
    {
        this.resizeMode = resizeMode;
    }

    public void setPlayer(e3_2 player)
    {
        this.player = player;
    }
}
