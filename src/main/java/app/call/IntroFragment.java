/*
 * Shows a tutorial view and, when it is closed, asks the host by local broadcast to replace this
 * screen. onCreateView reads the "firstSetup" flag from the "Language" preferences, true when
 * absent, before building the tutorial, since the flag is passed to TutorialView and also picks
 * where closing leads. On first setup closing opens the language picker; otherwise it opens the
 * home screen and also requests the startup ad.
 */
package app.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.killerclownvideocallandtextinggame.R;

import app.media.IntentKeys;
import app.media.TutorialView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class IntroFragment extends Fragment {

    private Context context;

    private RelativeLayout tutorialLayout;

    private TutorialView tutorial;

    private SharedPreferences prefs;

    /**
     * The default of true only matters until onCreateView reads the stored value.
     */
    private boolean isFirstSetup = true;

    private void setupTutorial(View view) {
        tutorialLayout = view.findViewById(R.id.relativeLayoutTutorialParent);
        // The tutorial receives the root of the inflated hierarchy as its parent group, this
        // fragment's container id and the setup flag.
        tutorial = new TutorialView(context, getLayoutInflater(), (ViewGroup) tutorialLayout.getRootView(), getId(), isFirstSetup);
        tutorialLayout.addView(tutorial.getView());

        tutorial.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both paths send shouldReplace true; only the path taken after first setup also
                // requests the startup ad.
                if(isFirstSetup) {
                    Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                    intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                    intent.putExtra(IntentKeys.fragmentNameKey, LanguageFragment.class.getName());
                    intent.putExtra(IntentKeys.shouldReplaceKey, true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                    intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                    intent.putExtra(IntentKeys.fragmentNameKey, HomeFragment.class.getName());
                    intent.putExtra(IntentKeys.shouldReplaceKey, true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    Intent showAdsIntent = new Intent(IntentKeys.showAdsKey);
                    showAdsIntent.putExtra(IntentKeys.adToShowKey, IntentKeys.startupKey);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(showAdsIntent);
                }
            }
        });
    }

    public static IntroFragment newInstance() {
        return new IntroFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_introduce, container, false);

        prefs = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
        // Read before setupTutorial because TutorialView and the close handler both depend on it.
        isFirstSetup = prefs.getBoolean("firstSetup", true);

        setupTutorial(rootView);

        return rootView;
    }
}
