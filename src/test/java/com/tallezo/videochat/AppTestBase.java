package com.tallezo.videochat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.killerclownvideocallandtextinggame.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.media.IntentKeys;

/** Starts the app as AppStart does and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    protected Context context;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception
    {
        ContentServer.ensureRunning();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.setupContentProvider(PicassoProvider.class);
        context = RuntimeEnvironment.getApplication();
    }

    protected MainActivity launch()
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Launches after the first run, so the intro's close leads home. */
    protected MainActivity launchHome()
    {
        context.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putBoolean("firstSetup", false).apply();
        launch();
        click(R.id.textViewClose);
        return activity;
    }

    protected void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's clock run, so media plays on. */
    protected void run(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for worker threads, running the main looper meanwhile. */
    protected void waitFor(String what, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end)
        {
            idle();
            if (condition.getAsBoolean()) return;
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    protected Fragment top()
    {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutHolder);
    }

    protected <T extends View> T view(int id)
    {
        return top().requireView().findViewById(id);
    }

    protected void click(int id)
    {
        view(id).performClick();
        idle();
    }

    protected void broadcast(Intent intent)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        idle();
    }

    protected void open(Class<? extends Fragment> screen, boolean replace)
    {
        Intent intent = new Intent(IntentKeys.fragmentChangeKey);
        intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
        intent.putExtra(IntentKeys.fragmentNameKey, screen.getName());
        intent.putExtra(IntentKeys.shouldReplaceKey, replace);
        broadcast(intent);
    }
}
