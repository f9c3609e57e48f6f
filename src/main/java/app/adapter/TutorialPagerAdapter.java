/*
 * Builds each ViewPager page on demand as a centered TextView holding the matching string. The
 * page view itself is the key object: isViewFromObject compares it by identity and destroyItem
 * removes it from the container.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * One page of text per entry of pages.
 */
public class TutorialPagerAdapter extends PagerAdapter
{
    private Context context;
    private ArrayList<String> pages;

    public TutorialPagerAdapter(Context context, ArrayList<String> pages)
    {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount()
    {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        TextView page = new TextView(context);
        page.setText(pages.get(position));
        // The size 18 is taken in sp and the padding of 48 in raw pixels, as these TextView
        // setters interpret them.
        page.setTextSize(18);
        page.setGravity(Gravity.CENTER);
        page.setPadding(48, 48, 48, 48);
        container.addView(page);
        // Returning the view itself is what lets isViewFromObject use a plain identity check.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
}
