/*
 * Inflates the side panel without attaching it, so the caller must add getView() to its parent.
 * Each entry closes the panel before broadcasting a change request that names the fragment class
 * to show.
 */
package app.call;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.media.IntentKeys;

import com.killerclownvideocallandtextinggame.R;

/**
 * The home screen's side panel. It starts closed, setOpen(true) shows it, and a tap on it closes
 * it again. Its entries open existing screens through the fragment-change broadcast.
 */
public class SideMenu
{
    private Context context;
    private View view;

    public SideMenu(Context context, LayoutInflater inflater, RelativeLayout parent)
    {
        this.context = context;
        view = inflater.inflate(R.layout.side_menu, parent, false);
        // The entries handle their own taps, so this fires for taps elsewhere on the panel.
        view.setOnClickListener(v -> setOpen(false));
        view.findViewById(R.id.textViewMenuLanguage).setOnClickListener(v -> open(LanguageFragment.class.getName()));
        view.findViewById(R.id.textViewMenuName).setOnClickListener(v -> open(NameFragment.class.getName()));
        setOpen(false);
    }

    private void open(String fragmentName)
    {
        setOpen(false);
        Intent intent = new Intent(IntentKeys.fragmentChangeKey);
        intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
        intent.putExtra(IntentKeys.fragmentNameKey, fragmentName);
        // The request carries changeKey, the fragment's class name and a shouldReplace value of
        // false for the broadcast's receiver.
        intent.putExtra(IntentKeys.shouldReplaceKey, false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public View getView()
    {
        return view;
    }

    public void setOpen(boolean open)
    {
        // GONE rather than INVISIBLE, so the closed panel takes no space in its parent.
        view.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
