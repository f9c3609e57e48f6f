/*
 * Shows a list of LanguageModel items and turns a tap into local broadcasts. newInstance stores
 * the list under "lang", and onCreate reads it back. onCreateView builds the views and loads the
 * "firstSetup" flag from the "Language" preferences. A language pick through onLanguageSelected
 * and a tap on the close label both go to broadcastLanguageResult. On the first run it swaps in
 * HomeFragment and requests a startup ad; on later runs it asks for this fragment to be ended. A
 * pick also saves "myLanguage" and sends a language-change broadcast.
 */
package app.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.IntentKeys;

import com.killerclownvideocallandtextinggame.R;
import com.tallezo.videochat.Helpers.Models.LanguageModel;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import adapters.LanguageAdapter;

import listeners.LanguageSelectListener;

/**
 * Shows the language list passed to newInstance. A pick or a close is reported by sending intents
 * through LocalBroadcastManager.
 */
public class LanguageFragment extends Fragment implements LanguageSelectListener{

    /**
     * Set in onAttach. Every broadcast and the preferences lookup go through it, so they need the
     * fragment to be attached.
     */
    private Context context;

    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private TextView closeView;
    private ArrayList<LanguageModel> languages;

    /**
     * The "Language" preferences file, opened in onCreateView. It holds "firstSetup" and
     * "myLanguage", and broadcastLanguageResult writes to it, so onCreateView must have run before
     * any click.
     */
    private SharedPreferences preferences;

    /**
     * Defaults to true, but onCreateView replaces it with the stored value, so the stored flag decides the
     * path in broadcastLanguageResult.
     */
    private boolean firstSetup = true;

    /**
     * Set by onLanguageSelected just before broadcastLanguageResult(true) stores it. It stays
     * empty until a pick is made.
     */
    private String selectedLanguage = "";

    public LanguageFragment() {

    }

    /**
     * The two ifs are independent. A first-run pick sends three broadcasts in order: the
     * HomeFragment replace, the startup ad request, then the language change. A later close sends
     * only the end request.
     */
    private void broadcastLanguageResult(boolean changedLanguage) {

        if (firstSetup) {

            // Clearing the stored flag makes the next LanguageFragment's onCreateView read false,
            // so that fragment takes the end path instead.
            preferences.edit().putBoolean("firstSetup", false).apply();

            //open home fragment
            Intent intent = new Intent(IntentKeys.fragmentChangeKey);
            intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
            intent.putExtra(IntentKeys.fragmentNameKey, HomeFragment.class.getName());
            intent.putExtra(IntentKeys.shouldReplaceKey, true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            //show ads
            Intent intentAds = new Intent(IntentKeys.showAdsKey);
            intentAds.putExtra(IntentKeys.adToShowKey, IntentKeys.startupKey);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentAds);

        } else {

            //close this fragment
            Intent intent = new Intent(IntentKeys.fragmentChangeKey);
            intent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
            // The fragment id lets the fragmentChangeKey receiver tell which fragment to end.
            intent.putExtra(IntentKeys.fragmentIdKey, getId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

        // Only a pick reaches this step. The close label passes false, so closing leaves the
        // stored language unchanged.
        if (changedLanguage) {

            //save the new language and announce the change
            preferences.edit().putString("myLanguage", selectedLanguage).apply();

            // Carries only the method extra. The new value is already in "myLanguage", because
            // apply updates the in-memory preferences at once.
            Intent languageIntent = new Intent(IntentKeys.fragmentChangeKey);
            languageIntent.putExtra(IntentKeys.methodKey, IntentKeys.languageMethodKey);
            LocalBroadcastManager.getInstance(context).sendBroadcast(languageIntent);

        }

    }

    /**
     * Needs context from onAttach and languages from onCreate, because the adapter is built from
     * both.
     */
    private void setupViews(View baseView) {

        recyclerView = baseView.findViewById(R.id.recyclerView);
        closeView = baseView.findViewById(R.id.textViewClose);

        // languages comes from the "lang" argument read in onCreate and stays null when there were no
        // arguments.
        adapter = new LanguageAdapter(context, languages, this);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without a pick still navigates through the same routing, but saves no
                // language.
                broadcastLanguageResult(false);
            }
        });

    }

    //receives language list
    public static LanguageFragment newInstance(ArrayList<LanguageModel> languages) {

        LanguageFragment languageFragment = new LanguageFragment();
        Bundle args = new Bundle();
        // The "lang" key must match the one read back in onCreate.
        args.putParcelableArrayList("lang", languages);
        // The list travels in the arguments bundle, so it is restored with the fragment.
        languageFragment.setArguments(args);

        return languageFragment;

    }

    @Override
    public void onDestroy(){

        super.onDestroy();

    }

    @Override
    public void onLanguageSelected(String language) {

        selectedLanguage = language;

        broadcastLanguageResult(true);

    }

    @Override
    public void onAttach(Context context){

        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        // Without arguments, languages stays null and is passed as null to LanguageAdapter.
        if (getArguments() != null){

            languages = getArguments().getParcelableArrayList("lang");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_language, container, false);

        setupViews(view);

        preferences = context.getSharedPreferences("Language", Context.MODE_PRIVATE);//normal
        // A missing key defaults to true, so a fresh install takes the first-run path.
        firstSetup = preferences.getBoolean("firstSetup", true);

        return view;

    }

}
