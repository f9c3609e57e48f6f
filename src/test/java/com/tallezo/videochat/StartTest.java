/*
 * Checks a first start: the intro tutorial shows above a loading screen, and once loading ends and
 * the default videos are in the cache, closing the intro leads to the language screen.
 */
package com.tallezo.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.killerclownvideocallandtextinggame.R;

import org.junit.Test;

import java.io.File;

import app.call.IntroFragment;
import app.call.LanguageFragment;

public class StartTest extends AppTestBase
{
    /**
     * True when path exists under the app cache's videos folder, where the default videos are
     * expected.
     */
    private boolean cached(String path)
    {
        return new File(context.getCacheDir(), "videos/" + path).exists();
    }

    @Test
    public void firstStartShowsLoadingScreenAndIntroThenLanguages()
    {
        launch();
        assertTrue(top() instanceof IntroFragment);
        View loading = activity.findViewById(R.id.loadingScreen);
        assertEquals(View.VISIBLE, loading.getVisibility());

        ViewPager pager = view(R.id.viewPagerTutorial);
        TextView next = view(R.id.textViewNext);
        TextView close = view(R.id.textViewClose);
        assertEquals(2, pager.getAdapter().getCount());
        // Next moves to the second and last page, which hides next and labels close CLOSE.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals("CLOSE", close.getText().toString());

        // The intro is closed only after loading has ended and all three default videos are
        // cached.
        waitFor("the loading screen to close", () -> loading.getVisibility() == View.GONE);
        waitFor("the default videos", () -> cached("no-name.mp4") && cached("idle/i0.mp4") && cached("chat/q0.mp4"));
        close.performClick();
        idle();
        assertTrue(top() instanceof LanguageFragment);
    }
}
