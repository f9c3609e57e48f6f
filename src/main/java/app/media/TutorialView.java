/*
 * Builds the tutorial screen by inflating its layout, filling a ViewPager with two text pages and
 * wiring the buttons. Page selection switches between a visible next button with "SKIP" and a
 * hidden next button with "CLOSE" on the last page. A next click on the last page sends local
 * broadcasts that ask for a fragment change and, outside the first setup, a startup ad. The layout
 * is inflated with attachToRoot false, so the owner must add getView() to its own hierarchy.
 */
package app.media;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TutorialPagerAdapter;
import app.call.HomeFragment;
import app.call.LanguageFragment;

import com.killerclownvideocallandtextinggame.R;

import java.util.ArrayList;

public class TutorialView
{
    private ArrayList<String> pages = new ArrayList<String>();
    private Context context;
    private TutorialPagerAdapter adapter;
    private ViewPager pager;
    private View view;
    /**
     * Fades the tapped view from full to half opacity, with the 250 ms duration set in the
     * constructor.
     */
    private AlphaAnimation fadeAnimation = new AlphaAnimation(1,0.5f);
    private int initialPage;
    private boolean firstSetup;
    private TextView nextButton;
    public TextView closeButton;

    public TutorialView(Context context, LayoutInflater inflater, ViewGroup parent, int initialPage, boolean firstSetup)
    {
        this.context = context;
        view = inflater.inflate(R.layout.tutorial_view, parent, false);
        this.firstSetup = firstSetup;
        this.initialPage = initialPage;

        fadeAnimation.setDuration(250);

        // addPages must run before bindViews because the adapter is built from the pages list.
        addPages();
        bindViews(view);
    }
    
    private void bindViews(View view)
    {
        pager = view.findViewById(R.id.viewPagerTutorial);
        // closeButton is public and gets no click listener in this class; only its text is changed
        // here.
        closeButton = view.findViewById(R.id.textViewClose);
        nextButton = view.findViewById(R.id.textViewNext);
        adapter = new TutorialPagerAdapter(context, pages);
        pager.setAdapter(adapter);
        pager.setPageTransformer(false, new ViewPager.PageTransformer()
            {

                @Override
                public void transformPage(View view, float position)
                {
                }
            });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                }

                @Override
                public void onPageSelected(int pos)
                {
                    // With two pages getCount() is 2, so selecting index 1 gives the close state
                    // and index 0 the skip state. ViewPager does not call this for the initial
                    // page, so the first page keeps the layout's own button state until the user
                    // moves.
                    if (pos == adapter.getCount() - 1)
                    {
                        nextButton.setVisibility(View.GONE);
                        closeButton.setText("CLOSE");
                    }
                    else
                    {
                        nextButton.setVisibility(View.VISIBLE);
                        closeButton.setText("SKIP");
                    }
                }
            });
            
        nextButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view)
                {
                    view.startAnimation(fadeAnimation);
                    // With two pages this branch runs when the current item is 1 or more.
                    if(pager.getCurrentItem() >= pages.size() - 1)
                    {
                        // firstSetup leads to LanguageFragment. Otherwise HomeFragment is shown
                        // and a startup ad is requested as well.
                        if(firstSetup)
                        {
                            // The three extras ride on an Intent whose action is
                            // fragmentChangeKey, so only receivers registered for that action see
                            // the change.
                            Intent nextIntent = new Intent(IntentKeys.fragmentChangeKey);
                            nextIntent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                            nextIntent.putExtra(IntentKeys.fragmentNameKey, LanguageFragment.class.getName());
                            nextIntent.putExtra(IntentKeys.shouldReplaceKey, true);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(nextIntent);
                        }
                        else
                        {
                            Intent nextIntent = new Intent(IntentKeys.fragmentChangeKey);
                            nextIntent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                            nextIntent.putExtra(IntentKeys.fragmentNameKey, HomeFragment.class.getName());
                            nextIntent.putExtra(IntentKeys.shouldReplaceKey, true);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(nextIntent);
                            
                            // A second broadcast with action showAdsKey and the startupKey extra
                            // follows the fragment change.
                            Intent intent = new Intent(IntentKeys.showAdsKey);
                            intent.putExtra(IntentKeys.adToShowKey, IntentKeys.startupKey);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                    // Runs on every click. On the last page the index passes the end, and
                    // ViewPager clamps it to the last item, so the page stays put.
                    pager.setCurrentItem((pager.getCurrentItem() + 1), true);
                }
                
            });
    }
    
    private void addPages()
    {
        // Without a Context the first page falls back to a fixed welcome text instead of using the
        // app_name string resource.
        if(context != null)
        pages.add("Welcome to "  + context.getResources().getString(R.string.app_name) + " Simulated Call. " +
        "This game has been developed only for fun purpose's and has no intention to hurt the user feelings, and should be used only for fun.");
        else
        pages.add("Welcome to Simulated Call. " +
        "This game has been developed only for fun purpose's and has no intention to hurt the user feelings, and should be used only for fun.");
        
        pages.add("Video and audio calls are pre-recorded by professional actor. " +
        "\n All rights reserved by Example Studio.");
    }
    
    public View getView()
    {
        return view;
    }
}
