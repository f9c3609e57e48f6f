/*
 * Shows a searchable list of names and handles choosing or unlocking one. Picking an owned name,
 * or "NONE", writes it to IntentKeys.searchChoice and "chosenName" and then broadcasts
 * toggleBannerKey. Picking an unowned name opens an overlay whose button requests a reward video
 * through showAdsKey. The result comes back on videoRewardKey to unlockReceiver, which onAttach
 * registers and onDestroy unregisters. A "yes" result calls applyUnlock, and onResume calls it as
 * well; the pendingUnlock flag lets only the first of these act. Any other result shows the
 * no-internet panel.
 */
package app.call;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.IntentKeys;

import com.killerclownvideocallandtextinggame.R;
import com.tallezo.videochat.Helpers.CustomLinearLayoutManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import adapters.NameAdapter;

import listeners.NameSelectListener;

public class NameFragment extends Fragment implements NameSelectListener{

    private Context context;

    private RecyclerView recyclerView;
    private NameAdapter listAdapter;
    /**
     * onCreate replaces this with the "names" argument. If the arguments lack that key, the field
     * becomes null.
     */
    private ArrayList<String> names = new ArrayList<>();

    private RelativeLayout overlayLayout;//unlock video
    private ImageView watchAdView;
    private TextView overlayText;
    private TextView cancelView;

    private RelativeLayout noInternetLayout;
    private TextView okayView;

    private SearchView searchView;
    private TextView closeView;

    private int selectedIndex = -1;
    /**
     * The name shown in the overlay. It is sent with the reward-ad request and recorded as
     * unlocked by applyUnlock, and stays empty until an unowned name is clicked.
     */
    private String selectedName = "";

    private SharedPreferences preferences;

    /**
     * Upper-cases the first character, so "bob" becomes "Bob". An empty string makes substring
     * throw, and the catch returns the text unchanged. A null input also throws inside and comes
     * back as null.
     */
    private String capitalize(String text){

        try {

            text = text.substring(0, 1).toUpperCase() + text.substring(1);

        }catch (Exception e){

        }

        return  text;

    }

    /**
     * Static, so it needs only an Activity. It does nothing when no view has focus, because the
     * window token comes from the focused view.
     */
    public static void hideKeyboard(Activity activity) {

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }

    }

    private void setupList() {

        // Passes this fragment's id, and itself as the listener, so taps on names arrive in
        // onNameClicked.
        listAdapter = new NameAdapter(context, names, this.getId(), this);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(listAdapter);
        // With no item animator, the notifyDataSetChanged call in applyUnlock redraws rows without
        // change animations.
        recyclerView.setItemAnimator(null);

    }

    private void setupSearch(View baseView) {

        // recyclerView is looked up here, before setupList uses it. setupList therefore cannot be
        // called before this method.
        recyclerView = baseView.findViewById(R.id.recyclerView);
        searchView = baseView.findViewById(R.id.searchView);
        closeView = baseView.findViewById(R.id.textViewClose);

        setupList();

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.onActionViewExpanded();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke re-filters the adapter. Returning false leaves SearchView's
                // default handling in place.
                listAdapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                listAdapter.getFilter().filter(s);
                return false;
            }

        });

        // Expands the search field as soon as the view is built, not only on tap.
        searchView.onActionViewExpanded();

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same end request as other screens use: the fragmentChangeKey receiver gets
                // endKey and this fragment's id.
                Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                intent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
                intent.putExtra(IntentKeys.fragmentIdKey, getId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });

    }

    private void setupNoInternet(View view) {

        noInternetLayout = view.findViewById(R.id.relativeLayoutNoInternet);
        okayView = view.findViewById(R.id.textViewOkay);

        okayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the panel that unlockReceiver shows after a failed ad.
                noInternetLayout.setVisibility(View.GONE);
            }
        });

    }

    private void setupAdOverlay(View view) {

        overlayLayout = view.findViewById(R.id.relativeLayoutOverlay);

        watchAdView = view.findViewById(R.id.textViewWatchAd);
        overlayText = view.findViewById(R.id.textViewText);
        cancelView = view.findViewById(R.id.textViewCancel);

        // Hidden at start. onNameClicked shows it for unowned names.
        overlayLayout.setVisibility(View.GONE);

        watchAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(IntentKeys.showAdsKey);
                intent.putExtra(IntentKeys.adToShowKey, IntentKeys.rewardVideoKey);
                // Sends selectedName under unownedNameKey along with the reward-video request.
                intent.putExtra(IntentKeys.unownedNameKey, selectedName);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                overlayLayout.setVisibility(View.GONE);

            }
        });

    }

    public static NameFragment newInstance(ArrayList<String> names) {

        NameFragment nameFragment = new NameFragment();
        Bundle args = new Bundle();
        // The "names" key must match the one read in onCreate.
        args.putStringArrayList("names", names);
        nameFragment.setArguments(args);

        return nameFragment;

    }

    /**
     * Acts only while IntentKeys.pendingUnlock is set. The flag is cleared first, so a second call
     * from the receiver or from onResume does nothing.
     */
    private void applyUnlock() {

        if (IntentKeys.pendingUnlock) {

            IntentKeys.pendingUnlock = false;

            //set name chosen to unlocked name
            IntentKeys.searchChoice = selectedName;

            //remember it
            if (preferences != null) {

                // Two keys are written: "chosenName" and the name itself as a boolean unlocked
                // marker. The ad's listener has already added one to "totalUnlocked".
                preferences.edit().putString("chosenName", selectedName).apply();

                //record the name as unlocked
                preferences.edit().putBoolean(selectedName, true).apply();

            }

            // Null when onCreateView has not run yet. The refresh makes the rows rebind after the
            // unlock is recorded.
            if (listAdapter != null) {

                listAdapter.notifyDataSetChanged();

            }

            // The same toggleBannerKey broadcast that an owned pick sends in onNameClicked.
            Intent intent = new Intent(IntentKeys.toggleBannerKey);
            intent.putExtra("changedName", true);
            intent.putExtra(IntentKeys.fragmentIdKey, this.getId());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (overlayLayout != null) {

                overlayLayout.setVisibility(View.GONE);

            }

        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregisters the receiver that onAttach registers. The two calls must stay paired.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(unlockReceiver);

    }

    @Override
    public void onResume(){

        super.onResume();

        // context is null before onAttach. The cast requires the host to be an Activity.
        if (context != null) {

            hideKeyboard((Activity) context);

        }

        // Second entry point into applyUnlock, for when pendingUnlock is still set as the fragment
        // resumes.
        applyUnlock();

    }

    @Override
    public void onNameClicked(String name, int pos, boolean unowned) {

        // Only unowned names other than "NONE" stop at the overlay; every other tap chooses the
        // name at once. This path reads preferences, so it needs onCreateView to have run.
        if (!name.equals("NONE") && unowned) {

            overlayLayout.setVisibility(View.VISIBLE);
            hideKeyboard((Activity) context);

            selectedName = name;
            selectedIndex = pos;

            overlayText.setText("Do you want to watch video ad " + "\n" + " to unlock name " + capitalize(name));

            // Only a count of exactly 3 switches to the "all remaining names" wording. At 2 or 4,
            // the text for a single name stays.
            if (preferences.getInt("totalUnlocked", 0) == 3) {

                overlayText.setText("Do you want to watch video ad " + "\n" + " to unlock all remaining names");

            }

            // Returns without touching searchChoice, so the previous choice holds until an ad
            // succeeds.
            return;

        }

        //return selected name
        IntentKeys.searchChoice = name;

        // Choosing an owned name clears any pending unlock, so a later onResume cannot unlock the name
        // last shown in the overlay.
        IntentKeys.pendingUnlock = false;//used in onResume method

        //remember the chosen name
        preferences.edit().putString("chosenName", name).apply();

        Intent intent = new Intent(IntentKeys.toggleBannerKey);
        intent.putExtra("changedName", true);
        intent.putExtra(IntentKeys.fragmentIdKey, this.getId());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    //receives the reward video result
    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {

            // Defaults to "", so a null intent or a missing "data" extra counts as failure.
            String result = "";

            if (intent != null) {

                if (intent.hasExtra("data")) {

                    result = intent.getStringExtra("data");

                }

            }

            // Any value other than "yes" shows the no-internet panel.
            if (result.equals("yes")) {//video ad successfully played

                applyUnlock();

            }else{//not played all the way through

                noInternetLayout.setVisibility(View.VISIBLE);

            }

        }
    };

    @Override
    public void onAttach(Context context){

        super.onAttach(context);

        this.context = context;

        // Cleared on attach, so a flag left set by an earlier screen cannot unlock a name here.
        IntentKeys.pendingUnlock = false;//used in onResume method

        // Registered in onAttach, before any view exists. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(unlockReceiver, new IntentFilter(IntentKeys.videoRewardKey));

    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        if (getArguments() != null){

            // getStringArrayList returns null when the key is absent, which replaces the empty
            // default.
            names = getArguments().getStringArrayList("names");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_names, container, false);

        // Set here, so onNameClicked depends on onCreateView having run. applyUnlock checks for null
        // instead.
        preferences = context.getSharedPreferences("myName", Context.MODE_PRIVATE);//normal

        // setupSearch must come first, because it assigns recyclerView before it calls setupList.
        setupSearch(view);
        setupAdOverlay(view);
        setupNoInternet(view);

        return view;

    }

}
