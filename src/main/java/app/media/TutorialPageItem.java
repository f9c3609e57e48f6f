/*
 * Abstract base that holds a Fragment and an int position through setters, and each subclass
 * supplies its own update.
 */
package app.media;

import androidx.fragment.app.Fragment;

public abstract class TutorialPageItem
{
    private Fragment fragment;
    private int position;

    public Fragment getFragment()
    {
        return fragment;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public void setFragment(Fragment fragment)
    {
        this.fragment = fragment;
    }

    public abstract void update();
}
