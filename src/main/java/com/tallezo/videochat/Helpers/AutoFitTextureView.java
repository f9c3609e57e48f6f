package com.tallezo.videochat.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The texture view that shows the user's own camera during a video call.
 */
public class AutoFitTextureView extends TextureView
{
    public AutoFitTextureView(Context context)
    {
        super(context);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
