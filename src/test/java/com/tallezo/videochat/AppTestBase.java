/*
 * Before each test, the base makes sure the content server is up, maps asset file descriptors back
 * to asset names, and records every medium that MediaPlayer is given. Subclasses then launch
 * MainActivity and drive it with clicks and broadcasts on the fragment in the holder container.
 * The main-looper helpers run UI work in three ways: all at once with idle, on the virtual clock
 * with run, or one task at a time while worker threads finish with waitFor. close undoes what
 * recordAdRequests and launch set up.
 */
package com.tallezo.videochat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.killerclownvideocallandtextinggame.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        context = RuntimeEnvironment.getApplication();
        Map<Long, String> assets = new HashMap<>();
        // The shadow player sees only a descriptor and an offset for an asset. Keying each asset
        // by its start offset lets the transform turn that offset back into "asset:<name>".
        // Compressed assets cannot be opened as descriptors, so openFd throws for them and they
        // are skipped.
        for (String name : context.getAssets().list(""))
        {
            try (AssetFileDescriptor fd = context.getAssets().openFd(name))
            {
                assets.put(fd.getStartOffset(), name);
            }
            catch (IOException compressed)
            {
            }
        }
        // An offset that is not in the map yields "asset:null".
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset:" + assets.get(offset));
        // Records each data source and reports every medium as 1000 ms long with no preparation
        // delay, so run(1100) always takes a clip past its end.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Creates Picasso's content provider for the test application.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Every medium handed to MediaPlayer, in order: "asset:<name>", a path or a url. */
    protected final List<DataSource> played = new ArrayList<>();

    protected boolean played(String medium)
    {
        // Compares DataSource values, so a path, URL or asset string must be written exactly as
        // the player received it.
        return played.contains(DataSource.toDataSource(medium));
    }

    /**
     * Returns the first candidate equal to the most recent medium, or null if the latest is none
     * of them. For example, after a call clip ends, lastPlayed("asset:busy_sound.mp3") returns
     * that same string. An empty played list throws IndexOutOfBoundsException.
     */
    protected String lastPlayed(String... candidates)
    {
        DataSource last = played.get(played.size() - 1);
        for (String candidate : candidates)
        {
            if (last.equals(DataSource.toDataSource(candidate))) return candidate;
        }
        return null;
    }

    /** Records the ad requests that the screens send. */
    protected List<String> recordAdRequests()
    {
        List<String> requests = new ArrayList<>();
        // The list fills as broadcasts arrive, so it holds only requests sent after this call, not
        // those sent before it.
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent intent)
            {
                requests.add(intent.getStringExtra(IntentKeys.adToShowKey));
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(IntentKeys.showAdsKey));
        return requests;
    }

    private BroadcastReceiver receiver;

    /** The broadcast manager outlives a test: the app and the test stop listening. */
    @After
    public void close()
    {
        // Each is null-checked because a test may never record ads or never launch.
        if (receiver != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        if (controller != null) controller.pause().stop().destroy();
    }

    protected MainActivity launch()
    {
        // Uses the package's launcher intent, as the system would to start the app.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, resume and visible before the looper
        // is drained.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Launches after the first run, so the intro's close leads home. */
    protected MainActivity launchHome()
    {
        // apply updates the in-memory preferences at once, so the launch right after already reads
        // firstSetup as false.
        context.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putBoolean("firstSetup", false).apply();
        launch();
        // The intro's close leads home only because firstSetup is false; on a first run it opens
        // the language list, as LanguageTest shows.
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

    /** Waits for worker threads, running the main looper's tasks one by one meanwhile. */
    protected void waitFor(String what, BooleanSupplier condition)
    {
        // Wall-clock budget of ten seconds; when it runs out, the failure message names what was
        // awaited.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            // Queued main tasks run first, one per check, so the condition is re-tested after
            // each. Only when the looper is idle does it sleep 10 ms to let worker threads
            // progress.
            if (!shadowOf(Looper.getMainLooper()).isIdle())
            {
                shadowOf(Looper.getMainLooper()).runOneTask();
                continue;
            }
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name)
    {
        try
        {
            // Finds only fields declared on the object's own class, not inherited ones. A missing
            // name fails the test, and a wrong T surfaces as a ClassCastException where the caller
            // uses the value.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    protected Fragment top()
    {
        // Every screen lives in frameLayoutHolder, so this is the visible screen; it is null
        // before any fragment is added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutHolder);
    }

    protected <T extends View> T view(int id)
    {
        // requireView throws if the top fragment has no view. The search covers only that screen,
        // so the activity's own views need activity.findViewById.
        return top().requireView().findViewById(id);
    }

    protected void click(int id)
    {
        view(id).performClick();
        // Idles after the click so the transactions and broadcasts it starts are done before the
        // caller checks anything.
        idle();
    }

    protected void broadcast(Intent intent)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        idle();
    }

    protected void open(Class<? extends Fragment> screen, boolean replace)
    {
        // Asks the activity, by broadcast, to change screen to the named fragment class; replace
        // is passed along as the should-replace flag.
        Intent intent = new Intent(IntentKeys.fragmentChangeKey);
        intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
        intent.putExtra(IntentKeys.fragmentNameKey, screen.getName());
        intent.putExtra(IntentKeys.shouldReplaceKey, replace);
        broadcast(intent);
    }
}
