/*
 * Home screen: buttons and the name banner ask the host activity to switch fragments by sending
 * local broadcasts on IntentKeys.fragmentChangeKey, each naming the target fragment class plus
 * extras such as isVideo and showAd. onCreateView opens the "myName" preferences, then binds the
 * buttons, the greeting and the side menu in that order; onResume fills the name line from that
 * preference each time the screen returns. A flag image loaded from assets reflects the saved
 * language, and pause and resume toggle the host's banner through another broadcast. A video call
 * needs the camera permission, which is requested here and handled in onRequestPermissionsResult.
 */
package app.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.killerclownvideocallandtextinggame.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import app.media.IntentKeys;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class HomeFragment extends Fragment {

    private Context context;

    private RelativeLayout homeLayout;

    private Button callButton, videoCallButton, chatButton, personalizeButton;

    private ImageView sideMenuImage, flagImage;

    private LinearLayout nameLayout;

    private TextView nameText, timeText;

    private SharedPreferences namePrefs;

    private SideMenu sideMenu;

    private AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.7f);

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Upper-cases the first character and lower-cases the rest, e.g. "jOHN" becomes "John";
     * strings of length 0 or 1 come back unchanged.
     */
    private String capitalize(String str) {
        if(str.length() <= 1) return str;
        return str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
    }

    /**
     * Chosen from the device's local hour: 6 to 11 morning, 12 to 16 afternoon, 17 to 21 evening,
     * and 22 to 5 night, e.g. hour 17 gives "Good evening" and hour 3 gives "Good night". The text
     * is set once, when the view is built.
     */
    private String greeting() {
        int timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String greeting = "";

        if (timeOfDay >= 6 && timeOfDay < 12) {
            greeting = "Good morning";
        } else if (timeOfDay >= 12 && timeOfDay < 17) {
            greeting = "Good afternoon";
        } else if (timeOfDay >= 17 && timeOfDay < 22) {
            greeting = "Good evening";
        } else {
            greeting = "Good night";
        }

        return greeting;
    }

    private void bindHomeViews(View view) {
        homeLayout = view.findViewById(R.id.relativeLayoutHome);
        callButton = view.findViewById(R.id.buttonCall);
        videoCallButton = view.findViewById(R.id.buttonVideoCall);
        chatButton = view.findViewById(R.id.buttonChat);
        personalizeButton = view.findViewById(R.id.buttonPersonalize);
        sideMenuImage = view.findViewById(R.id.imageViewSideMenu);
        flagImage = view.findViewById(R.id.imageViewFlag);

        SharedPreferences preferences = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String path = "file:///android_asset/" + preferences.getString("myLanguage", "en") + ".png";
        Picasso.get().load(path).into(flagImage);

        flagImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests LanguageFragment with shouldReplace false, the value every navigation
                // request in this class uses.
                Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                intent.putExtra(IntentKeys.fragmentNameKey, LanguageFragment.class.getName());
                intent.putExtra(IntentKeys.shouldReplaceKey, false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });

        sideMenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sideMenu stays null until setupSideMenu runs, which happens after this listener
                // is attached.
                if(sideMenu != null) {
                    sideMenu.setOpen(true);
                }
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The plain call is requested with isVideo false and showAd true, without any
                 // permission check.
                 Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                 intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                 intent.putExtra(IntentKeys.fragmentNameKey, IncomingCallFragment.class.getName());
                 intent.putExtra("isVideo", false);
                 intent.putExtra("showAd", true);
                 intent.putExtra(IntentKeys.shouldReplaceKey, false);
                 LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
             }
        });

        videoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera permission comes first; if it is missing the request uses code 1, which
                // onRequestPermissionsResult matches.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                    intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                    intent.putExtra(IntentKeys.fragmentNameKey, IncomingCallFragment.class.getName());
                    intent.putExtra("isVideo", true);
                    intent.putExtra("showAd", true);
                    intent.putExtra(IntentKeys.shouldReplaceKey, false);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                intent.putExtra(IntentKeys.fragmentNameKey, ChatFragment.class.getName());
                intent.putExtra(IntentKeys.shouldReplaceKey, false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });

        // Opens the same NameFragment as a tap on the name banner.
        personalizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                intent.putExtra(IntentKeys.fragmentNameKey, NameFragment.class.getName());
                intent.putExtra(IntentKeys.shouldReplaceKey, false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    private void bindNameViews(View view) {
        nameLayout = view.findViewById(R.id.linearLayoutName);
        nameText = view.findViewById(R.id.textViewName);
        timeText = view.findViewById(R.id.textViewTime);

        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                intent.putExtra(IntentKeys.fragmentNameKey, NameFragment.class.getName());
                intent.putExtra(IntentKeys.shouldReplaceKey, false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });

        timeText.setText(greeting());
    }

    /**
     * Needs homeLayout, which bindHomeViews sets, so it must run after that; the menu view is
     * appended as the home layout's last child.
     */
    private void setupSideMenu() {
        sideMenu = new SideMenu(context, getLayoutInflater(), homeLayout);
        homeLayout.addView(sideMenu.getView());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        Intent bannerIntent = new Intent(IntentKeys.toggleBannerKey);
        bannerIntent.putExtra(IntentKeys.toggleBannerFlagKey, true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(bannerIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Acts only when the first result is a granted camera permission for request code 1; the
        // video call requested then carries no showAd extra, unlike the button path.
        if (requestCode == 1 && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.CAMERA) &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(IntentKeys.fragmentChangeKey);
            intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
            intent.putExtra(IntentKeys.fragmentNameKey, IncomingCallFragment.class.getName());
            intent.putExtra("isVideo", true);
            intent.putExtra(IntentKeys.shouldReplaceKey, false);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sends the banner flag as false here. onPause sends it as true.
        Intent intent = new Intent(IntentKeys.toggleBannerKey);
        intent.putExtra(IntentKeys.toggleBannerFlagKey, false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // nameText is null before onCreateView; a stored name that is empty or "NONE" shows just
        // "Hi ", otherwise e.g. "aNNa" shows "Hi, Anna".
        if(nameText != null) {
            if(namePrefs.getString("chosenName", "").equals("") || namePrefs.getString("chosenName", "").equals("NONE")) {
                nameText.setText("Hi ");
            } else {
                nameText.setText("Hi, " + capitalize(namePrefs.getString("chosenName", "")));
            }
        }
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

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Opened before the binders run because onResume later reads chosenName from it.
        namePrefs = context.getSharedPreferences("myName", Context.MODE_PRIVATE);

        bindHomeViews(rootView);
        bindNameViews(rootView);
        setupSideMenu();

        return rootView;
    }
}
