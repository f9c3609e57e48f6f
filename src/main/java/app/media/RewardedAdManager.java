/*
 * Loads a rewarded ad into rewardedAd and shows it, sending load results to loadCallback and an
 * earned reward to rewardCallback. show does nothing when no ad is stored. Otherwise it attaches a
 * callback whose e override clears the ad, then presents the ad, so a new load is needed after
 * that before the next show can do anything.
 */
package app.media;

import android.app.Activity;
import android.content.Context;

import app.config.AppConstants;
import app.listener.AdLoadListener;
import app.listener.RewardListener;

import y2.AdRequest;
import y2.m_2;

/**
 * Callbacks are fixed at construction, and each load call just refills rewardedAd.
 */
public class RewardedAdManager
{
    private Activity activity;
    private Context context;
    private AdRequest adRequest;
    private p3.b_2 rewardedAd;
    private AdLoadListener loadCallback;
    private RewardListener rewardCallback;

    public RewardedAdManager(Context context, Activity activity, AdLoadListener loadCallback, RewardListener rewardCallback)
    {
        this.context = context;
        this.activity = activity;
        this.loadCallback = loadCallback;
        this.rewardCallback = rewardCallback;
    }
    
    public void load()
    {
        // Each call builds a fresh AdRequest and a new callback, and a failed load drops any ad
        // stored earlier.
        adRequest = new AdRequest.a_2().c();
        p3.b_2.a(this.context, AppConstants.rewardedAdUnitId, adRequest, new p3.RewardedAdLoadCallback()
            {
                @Override
                public void a(y2.i_2 loadAdError)
                {
                    rewardedAd = null;
                    if(loadCallback != null)
                    loadCallback.onAdLoadResult(false);
                }

                @Override
                public void b(p3.b_2 ad)
                {
                    rewardedAd = ad;
                    if (loadCallback != null)
                    loadCallback.onAdLoadResult(true);
                }
            });
    }
    
    public void show()
    {
        if (rewardedAd != null)
        {
            rewardedAd.b(new y2.h_2()
                {

                    @Override
                    public void c(y2.a_2 error)
                    {

                    }
                    
                    @Override
                    public void e()
                    {
                        rewardedAd = null;
                    }

                    @Override
                    public void b()
                    {

                    }
                });
            // The context given to the constructor must be an Activity here, or the cast throws
            // ClassCastException.
            rewardedAd.c((Activity) context, new m_2()
                {
                    @Override
                    public void a(p3.a_2 reward)
                    {
                        // rewardCallback is not null-checked, so it must be non-null whenever this
                        // reward handler runs.
                        rewardCallback.onRewardResult(true);
                    }
                });
        }
    }
}
