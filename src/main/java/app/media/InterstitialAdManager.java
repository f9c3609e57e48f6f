/*
 * Loads one interstitial ad at a time and shows it on the given Activity. load passes an anonymous
 * callback to i3.a_2.a. Its a override clears the stored ad and reports false. Its b override
 * stores the ad, reports true and attaches a further callback whose e override clears both the ad
 * and adRequested. show uses the stored ad if there is one; otherwise it reports false to the
 * callback from the last load, so nothing is reported unless load ran first.
 */
package app.media;

import android.app.Activity;

import app.config.AppConstants;
import app.listener.AdLoadListener;

import y2.AdRequest;

public class InterstitialAdManager
{
    private Activity activity;
    private String adUnitId;

    private i3.a_2 interstitialAd;

    private AdRequest lastAdRequest;
    private boolean useAlternateAd = false;

    private AdLoadListener loadCallback;
    /**
     * Set on every load call and cleared only in the e() callback of a loaded ad, so a failed
     * load leaves it true.
     */
    public boolean adRequested = false;
    /**
     * useAlternateAd only chooses between the two ad unit ids from AppConstants, and the choice
     * stays fixed for this instance.
     */
    public InterstitialAdManager(Activity activity, boolean useAlternateAd)
    {
        this.activity = activity;
        this.useAlternateAd = useAlternateAd;
        this.adUnitId = AppConstants.interstitialAdUnitId;
        if (this.useAlternateAd)
        adUnitId = AppConstants.alternateInterstitialAdUnitId;
    }

    /**
     * Stays true from a successful load until the e override or a later failed load clears the ad.
     */
    public boolean isLoaded()
    {
        return this.interstitialAd != null;
    }

    /**
     * Each call replaces the remembered callback, and show later reports to the latest one.
     */
    public void load(final AdLoadListener callback)
    {
        adRequested = true;
        AdRequest adRequest = new AdRequest.a_2().c();
        this.lastAdRequest = adRequest;
        this.loadCallback = callback;
        // The anonymous callback reports to the callback captured in this call, while show reports
        // to the loadCallback field, which a later load may have replaced.
        i3.a_2.a(this.activity, this.adUnitId, adRequest, new i3.b_2()
            {
                @Override
                public void a(y2.i_2 loadAdError)
                {
                    interstitialAd = null;
                    if(callback != null)
                    callback.onAdLoadResult(false);
                }

                @Override
                public void b(i3.a_2 ad)
                {
                    interstitialAd = ad;
                    if(callback != null)
                    callback.onAdLoadResult(true);

                    interstitialAd.b(new y2.h_2()
                        {
                            @Override
                            public void b()
                            {

                            }

                            @Override
                            public void c(y2.a_2 error)
                            {

                            }

                            @Override
                            public void e()
                            {
                                adRequested = false;
                                
                                interstitialAd = null;
                            }
                        });
                }
            });
    }

    public void show()
    {
        if (interstitialAd != null)
        {
            // The stored ad is not cleared here, so isLoaded stays true until the e override runs.
            interstitialAd.d(activity);
        }
        else
        {
            if(loadCallback != null)
            {
                loadCallback.onAdLoadResult(false);
            }
        }
    }
}
