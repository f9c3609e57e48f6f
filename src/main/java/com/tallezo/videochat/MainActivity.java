/*
 * Hosts the app's screens as fragments in one container, driven by local broadcasts that fragments
 * send to change, close or reload screens and to request ads. On create it starts loading the
 * name, content and language JSON, runs a timed loading screen, sets up banner, interstitial and
 * rewarded ads, and prefetches default videos. Network checks and downloads share a single-thread
 * executor, so they run one after another. Fragment changes asked for while the activity is paused
 * are queued in pendingActions and replayed in onPostResume. When a name is chosen, its video is
 * looked up in the cache or downloaded, and the waiting fragment is closed by an end broadcast
 * once the video is available.
 */
package com.tallezo.videochat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.call.ActionFragment;
import app.call.AudioChatFragment;
import app.call.ChatFragment;
import app.call.HomeFragment;
import app.call.IncomingCallFragment;
import app.call.IntroFragment;
import app.call.LanguageFragment;
import app.call.NameFragment;
import app.call.VideoChatFragment;
import app.media.AssetPicker;
import app.media.IntentKeys;
import app.media.InterstitialAdManager;
import app.media.RewardedAdManager;
import app.media.TutorialPageItem;

import com.google.android.gms.ads.AdView;
import com.killerclownvideocallandtextinggame.R;
import com.tallezo.videochat.Helpers.HttpRequests.AppDownloader;
import com.tallezo.videochat.Helpers.Models.DataModel;
import com.tallezo.videochat.Helpers.Models.LanguageModel;
import com.tallezo.videochat.Helpers.Models.NameDataModel;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConstants;

import y2.AdRequest;
import y2.k_2;

import loaders.JsonCallback;
import loaders.JsonLoader;

public class MainActivity extends AppCompatActivity {

    private InterstitialAdManager interstitialAd;
    /**
     * Filled by loadNames from the bundled names.json asset.
     */
    private ArrayList<String> names;
    /**
     * Package-private so the ad listeners can hide it; it is shown while an ad is loading or about
     * to play.
     */
    RelativeLayout overlayLayout;
    /**
     * Package-private; it is shown while a name video is checked or downloaded and hidden by
     * DownloadProgressRunnable and the ad listeners.
     */
    RelativeLayout nameLoadingLayout;
    private RelativeLayout loadingLayout;
    private ProgressBar progressBar;
    private AdView adView;
    private JsonLoader dataLoader, nameLoader, languageLoader;
    private JsonCallback dataCallback, nameCallback;
    private DataModel dataModel;
    private NameDataModel nameDataModel;
    private RewardedAdManager rewardedAd;
    /**
     * Holds the "myName" preferences: chosenName, totalUnlocked and one boolean per unlocked name
     * keyed by the name itself.
     */
    SharedPreferences prefs;
    private boolean isActive = true;
    private int unlockCount = 0;
    /**
     * Copy-on-write because downloadFile adds listeners from the executor thread while onDestroy
     * iterates on the main thread.
     */
    private List<y0.b_2> downloadListeners = new CopyOnWriteArrayList<>();
    /**
     * One worker thread with an unbounded queue, so downloads and reachability checks run one at a
     * time in submission order. The 5 second keep-alive applies only from onDestroy on, so the idle
     * thread then ends.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            1,
            1,
            5,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>()
    );
    /**
     * False from onPause until onResume; while false, replaceFragment and showFragmentById queue
     * their work instead of running it.
     */
    private boolean resumed = true;
    /**
     * Replayed first-in, first-out in onPostResume.
     */
    Queue<TutorialPageItem> pendingActions = new ArrayDeque<>();
    /**
     * The name waiting for a rewarded-ad unlock: set by setChosenName and reset to empty once the
     * reward is stored.
     */
    String pendingName = "";
    /**
     * Stays empty until language.json is parsed, so a LanguageFragment created before then gets an
     * empty list.
     */
    private ArrayList<LanguageModel> languages =new ArrayList<>();
    @Override
    protected void onResume() {
        super.onResume();
        // The static flag is shared with code outside this activity.
        IntentKeys.isInForeground=true;
        resumed=true;
        // Clears an overlay left visible by an ad that covered the activity.
        if(overlayLayout!=null)overlayLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IntentKeys.isInForeground=false;
        isActive=false;
        resumed=false;

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // run the fragment changes that arrived while the activity was paused
        while(!pendingActions.isEmpty())pendingActions.remove().update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers were registered in onCreate, so they are dropped here to stop broadcasts
        // reaching a destroyed activity.
        unregisterReceivers();
        for (int i = 0; i < downloadListeners.size(); i++) {
            AppDownloader.getCache(this).r(downloadListeners.get(i));
        }
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);
        // This store is separate from the "Language" preferences read by loadData.
        prefs=getSharedPreferences("myName", Context.MODE_PRIVATE);
        k_2.a(this,new d3.c_2(){
            @Override
            public void a(d3.b_2 status){}
        });
        loadNames();
        loadingLayout=findViewById(R.id.loadingScreen);
        overlayLayout=findViewById(R.id.relativeLayoutOverlay);
        nameLoadingLayout=findViewById(R.id.relativeLayoutLoadingName);
        progressBar=findViewById(R.id.progressBar);
        // The loading thread raises the progress once every 100 ms, so a maximum of 50 corresponds
        // to about five seconds.
        progressBar.setMax(50);
        progressBar.setProgress(0);
        hideSystemUi();
        registerReceivers();
        Fragment f=IntroFragment.newInstance();
        // Passing true pops the empty back stack and adds the intro as the first entry, so
        // pressing back on it finishes the activity.
        replaceFragment(f,true);
        initUnityAds();
        startLoadingScreen();
        initBanner();
        initRewardedAds();
        // Starts the asynchronous JSON loads; createFragment copes with models that have not
        // arrived yet.
        loadContentData();
        // Only queues a reachability check on the executor, so onCreate does not wait on the
        // network.
        prefetchContent();
    }

    private void loadContentData(){
        loadData();
        nameCallback=new JsonCallback() {
            @Override
            public void onResult(String jsonString) {
                nameDataModel= nameLoader.parseObject(jsonString,NameDataModel.class);
                // "NONE" at index 0 gives the name picker a no-name choice; createFragment and
                // adResultReceiver map it to "no-name".
                if(nameDataModel!=null)nameDataModel.names.add(0,"NONE");
            }
        };
        nameLoader=new JsonLoader(this, nameCallback);
        nameLoader.setUrl(AppConstants.namesJsonUrl);
        nameLoader.execute();
        JsonCallback languageCallback=new JsonCallback() {
            @Override
            public void onResult(String jsonString) {
               languages= languageLoader.parseList(jsonString, LanguageModel.class);
            }
        };
        languageLoader=new JsonLoader(this, languageCallback);
        languageLoader.setAssetFile("language.json");
        languageLoader.execute();

    }
    private void loadData(){
        // An empty default means English when no language has been chosen.
        String langCode=getSharedPreferences("Language",MODE_PRIVATE).getString("myLanguage","");
        String suffix="";
        // For example, "fr" gives "_fr", turning data.json into data_fr.json in the URL, while
        // "en" or an unset value keep data.json.
        if(!langCode.equals("en")&&!langCode.equals("")){
            suffix="_"+langCode;
        }
         // The callback is rebuilt on each call because the languageMethodKey broadcast calls
         // loadData again to reload content in the new language.
         dataCallback=new JsonCallback() {
            @Override
            public void onResult(String jsonString) {
                dataModel= dataLoader.parseObject(jsonString,DataModel.class);
            }
        };

        dataLoader=new JsonLoader(this, dataCallback);
        dataLoader.setUrl(AppConstants.dataJsonUrl.replace("data.json", "data"+suffix+".json"));
        dataLoader.execute();


    }
    private void initRewardedAds() {

        // Hands the manager showRewardedAd and onRewardUnlocked as its two callbacks.
        rewardedAd=new RewardedAdManager(this, this, this::showRewardedAd, this::onRewardUnlocked);
    }
    private void initUnityAds(){
        // Initialization is guarded so that recreating the activity does not initialize the SDK
        // twice.
        if(!UnityAds.isInitialized()) UnityAds.initialize(this,AppConstants.unityGameId,AppConstants.unityTestMode);
    }
    /**
     * When status is true the loaded rewarded ad is shown; when false, a Unity rewarded placement
     * is shown instead and NameAdListener handles its outcome.
     */
    private void showRewardedAd(boolean status){
        if(status){
            rewardedAd.show();
        }else{
            UnityAds.show(this,AppConstants.unityRewardedPlacementId,new NameAdListener(this));
        }
    }
    /**
     * Stores pendingName as the chosen name, marks it unlocked under its own key and raises
     * totalUnlocked, for example from 2 to 3. This is the same bookkeeping NameAdListener does for
     * a completed Unity view.
     */
    private void onRewardUnlocked(boolean status){
        if(overlayLayout!=null)overlayLayout.setVisibility(View.GONE);
        IntentKeys.pendingUnlock=true;
        prefs.edit().putString("chosenName", pendingName).apply();
        prefs.edit().putBoolean(pendingName, true).apply();
        prefs.edit().putInt("totalUnlocked", prefs.getInt("totalUnlocked", 0)+1).apply();
        pendingName="";
        nameLoadingLayout.setVisibility(View.GONE);
    }
    private void startLoadingScreen() {
        interstitialAd=new InterstitialAdManager(this,true);
        // Only the startup interstitial is loaded here; its result goes to a no-op, and the
        // startupKey broadcast later shows it through resetInterstitial if it is ready.
        interstitialAd.load(MainActivity::onAdStateChanged);
        new Thread(new Runnable() {
            int progress = 0;

            @Override
            public void run() {
                // The counter passes the check for the values 0 through 50, so the loop runs 51
                // times at 100 ms each, about 5.1 seconds.
                while (progress <= 50) {
                    progress++;
                    progressBar.setProgress(progress);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The layout can only be hidden on the UI thread, so the final step is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }
    private static void onAdStateChanged(boolean status) {}
    private void initBanner(){
        adView=findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.a_2().c();
        adView.b(adRequest);
        // The banner starts hidden; adResultReceiver shows or hides it later.
        adView.setVisibility(View.GONE);
    }
    @Override
    public void onBackPressed() {
        IntentKeys.backPressed=true;
        // Entries beyond the first are popped, while with a single entry the activity finishes
        // instead of leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_fragment,R.anim.exit_fragment);
            FragmentManager manager = getSupportFragmentManager();
            manager.popBackStack();
        } else {
            finish();
        }
    }
    /**
     * Removes the fragment found by id and pops the back stack. If the activity is paused, the
     * same steps are deferred to onPostResume and the lookup happens only then. Nothing happens
     * when no fragment matches.
     */
    private void showFragmentById(int id){
        if(!resumed){

            TutorialPageItem item=new TutorialPageItem() {
                @Override
                public void update() {
                    FragmentManager manager = getSupportFragmentManager();
                    Fragment f=manager.findFragmentById(id);
                    if(f==null) return;
                    manager.beginTransaction().setCustomAnimations(R.anim.enter_fragment,R.anim.exit_fragment).remove(f).commit();
                    manager.popBackStack();
                }
            };
            pendingActions.add(item);

        }else{
            FragmentManager manager = getSupportFragmentManager();
            Fragment f=manager.findFragmentById(id);
            if(f==null) return;
            manager.beginTransaction().setCustomAnimations(R.anim.enter_fragment,R.anim.exit_fragment).remove(f).commit();
            manager.popBackStack();
        }
    }
    /**
     * When paused, the fragment and target container are stored in a queued item, which later
     * commits whatever getFragment returns with the same empty flag.
     */
    public void replaceFragment(Fragment fragment, boolean empty) {
        if(!resumed){

            TutorialPageItem item=new TutorialPageItem() {
                @Override
                public void update() {
                    commitFragment(getFragment(),empty);
                }
            };
            item.setPosition(R.id.frameLayoutHolder);
            item.setFragment(fragment);
            pendingActions.add(item);
        }else{
            commitFragment(fragment,empty);
        }
    }
    /**
     * With empty true, the top back-stack entry is popped first so the new fragment takes the
     * place of the current screen rather than stacking on it. With false, a new entry is pushed
     * under the fragment's tag and committed allowing state loss.
     */
    private void commitFragment(final Fragment fragment, boolean empty){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_fragment,R.anim.exit_fragment);
        if(empty){
            manager.popBackStack();
            transaction.addToBackStack(null).replace(R.id.frameLayoutHolder,fragment).commit();
        }else{
            transaction.add(fragment,fragment.toString()).addToBackStack(fragment.getTag()).replace(R.id.frameLayoutHolder,fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Maps the class name in fragmentNameKey to that fragment's factory, reading the extras it
     * needs. An unrecognized name returns null.
     */
    private Fragment createFragment(Intent data){
        String fName = data.getStringExtra(IntentKeys.fragmentNameKey);
         if(fName.equals(VideoChatFragment.class.getName())){
            boolean showAd=data.getBooleanExtra("showAd",false);
            String nextFile=data.getStringExtra("nextFile");
            return VideoChatFragment.newInstance(nextFile,showAd);
        }else if(fName.equals(AudioChatFragment.class.getName())){
            boolean showAd=data.getBooleanExtra("showAd",false);
            String nextFile=data.getStringExtra("nextFile");
            return AudioChatFragment.newInstance(nextFile,showAd);
        }else if(fName.equals(IncomingCallFragment.class.getName())){
            boolean isVideo=data.getBooleanExtra("isVideo",false);
            boolean showAd=data.getBooleanExtra("showAd",false);
            return IncomingCallFragment.newInstance(isVideo,showAd);
        }else if(fName.equals(ChatFragment.class.getName())){
            return ChatFragment.newInstance();
        }else if(fName.equals(HomeFragment.class.getName())){
            return  HomeFragment.newInstance();
        }else if(fName.equals(NameFragment.class.getName())){
             // The name list is loaded asynchronously, so an empty list is passed until it
             // arrives.
             if(nameDataModel==null)return NameFragment.newInstance(new ArrayList<>());
            return NameFragment.newInstance(nameDataModel.names);
        }else if(fName.equals(ActionFragment.class.getName())){
            String chosenName=prefs.getString("chosenName","");
            // An unset name or the "NONE" choice both fall back to the "no-name" video.
            if(chosenName.equals("")||chosenName.equals("NONE")){
                chosenName="no-name";
            }
            boolean showAd=data.getBooleanExtra("showAd",false);
            // Until the content data model has loaded, a video chat with the next picked asset is
            // shown instead of the action screen.
            if(dataModel==null) return VideoChatFragment.newInstance(AssetPicker.getVideoPicker(this).nextFile(), showAd);
            return ActionFragment.newInstance(chosenName,dataModel.actions,showAd);
        }else if(fName.equals(LanguageFragment.class.getName())){
            return LanguageFragment.newInstance(languages);
        }
        return null;
    }
    /**
     * Remembers the name to unlock, covers the screen and starts the rewarded load, whose result
     * goes to showRewardedAd.
     */
    private void setChosenName(String name){
        pendingName=name;
        overlayLayout.setVisibility(View.VISIBLE);
        rewardedAd.load();
    }
    /**
     * Shows the startup interstitial only if it finished loading, then swaps in a new manager that
     * showInterstitial will load on demand.
     */
    private void resetInterstitial() {
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
            overlayLayout.setVisibility(View.VISIBLE);
        }
        interstitialAd=new InterstitialAdManager(this,false);
    }
    /**
     * The overlay stays up until the ad shows or its listener hides it.
     */
    private void showInterstitial() {
        overlayLayout.setVisibility(View.VISIBLE);
        interstitialAd.load(this::onInterstitialClosed);
    }
    /**
     * Receives the load result: true shows the loaded interstitial, and false falls back to a
     * Unity interstitial whose OverlayAdListener hides the overlay.
     */
    private void onInterstitialClosed(boolean status){
        if(status){
            if(nameLoadingLayout!=null)nameLoadingLayout.setVisibility(View.GONE);
            interstitialAd.show();
        }else{
            UnityAds.show(this,AppConstants.unityInterstitialPlacementId,new OverlayAdListener(this));
        }
    }
    private String readAssetJson() {
        String json = null;
        try {
            // Returns null on any read error.
            InputStream is = getAssets().open("names.json");
            // The buffer is sized from available() and filled with a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * Collects the "name" field of each entry in the "names" array. If parsing fails partway, the
     * names read up to that point are kept.
     */
    private void loadNames() {
        names = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(readAssetJson());
            JSONArray namesArray = obj.getJSONArray("names");
            for (int i = 0; i < namesArray.length(); i++) {
                JSONObject nameObj = namesArray.getJSONObject(i);
                String username=nameObj.getString("name");
                names.add(username);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void downloadIfMissing(String file, int fragmentId){
        // Checking before queuing keeps a cached file from taking a slot on the single worker
        // thread.
        if(isCached(file)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadFile(file,fragmentId);
            }
        });
    }
    /**
     * The cache file name is the url with every fileNameRegex match removed, placed under the app
     * cache directory after videoCacheFolder.
     */
    private boolean isCached(String fileName) {
        String path=fileName.replaceAll(AppConstants.fileNameRegex,"");
        return new File(getCacheDir().getAbsolutePath()+AppConstants.videoCacheFolder+path).exists();
    }

    /**
     * Queues the no-name video, the first chat video and the first idle video, skipping any
     * already cached. The id of -1 means completion only hides the name-loading layout.
     */
    private void downloadDefaults(){
        ArrayList<String> values=new ArrayList<>();
        values.add(AppConstants.videoBasePath+"no-name.mp4");
        values.add(AppConstants.chatVideosUrl+"q0.mp4");
        values.add(AppConstants.idleVideosUrl+"i0.mp4");
        for(int i=0;i<values.size();i++) {
            if(isCached(values.get(i)))continue;
            // A final copy of the index is captured by the queued runnable.
            int i2=i;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    downloadFile(values.get(i2),-1);
                }
            });
        }
    }
    /**
     * Because the executor has one thread, the default downloads queued inside this task start
     * only after the reachability check returns.
     */
    private void prefetchContent(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if(isReachable(AppConstants.dataJsonUrl)) downloadDefaults();
            }
        });
    }

private void downloadFile(final String url, int fragmentId) {
    // This one-element array is shared by the listener and DownloadProgressRunnable, so the id can
    // be cleared once the end broadcast has been sent.
    final int[] id = new int[]{fragmentId};
    y0.b_2 listener = (file, downloadUrl, progress) -> {
        onDownloadProgress(id, file, downloadUrl, progress);

    };
    AppDownloader.getCache(this).o(listener,url);
    // Recorded so onDestroy can pass each listener back to the downloader.
    downloadListeners.add(listener);
    AppDownloader.baseUrl=url;
    // reading the whole stream through the proxy fills the cache
    try (InputStream in = new URL(getDownloadUrl(url)).openStream()) {
        // The bytes are discarded, and the loop blocks the executor's only thread until the stream
        // ends, so queued downloads run one at a time.
        byte data[] = new byte[1024];
        while (in.read(data) != -1) {
        }
    }catch (IOException e){
        e.printStackTrace();
    }
}
    /**
     * Only a report of 100 acts; it posts the close step to the UI thread.
     */
    private void onDownloadProgress(int[] id, File file, String downloadUrl, int progress) {
        if (progress == 100) {
            runOnUiThread(new DownloadProgressRunnable(this,id));

        }
    }

    /**
     * Produces the URL that downloadFile streams from in place of the original.
     */
    private String getDownloadUrl(String original) {
        return AppDownloader.getCache(this).j(original, true);
    }
    /**
     * True only for HTTP 200. Any other status or any exception gives false. Connecting and waiting
     * for the response are each limited to 1 second.
     */
    private boolean isReachable(String url) {
        HttpURLConnection urlConn = null;
        try {
            URL url1 = new URL(url);
            urlConn = (HttpURLConnection) url1.openConnection();
            urlConn.setRequestMethod("GET");
            urlConn.setConnectTimeout(1000);
            urlConn.setReadTimeout(1000);
            urlConn.connect();
            int code=urlConn.getResponseCode();
            if(code==HttpURLConnection.HTTP_OK)return true;
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return false;
    }

    private void hideSystemUi() {
        // Lays the content out under hidden status and navigation bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever the fullscreen flag is cleared, for example when the bars are revealed,
                // sticky immersive mode is applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    setImmersiveMode();
                }
            }
        });

    }
     private void setImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    /**
     * Handles fragmentChangeKey broadcasts: change builds and shows a fragment, end closes one by
     * id, and languageMethodKey reloads the content JSON.
     */
    private BroadcastReceiver startReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            String methodKey = data.getStringExtra(IntentKeys.methodKey);
            if (methodKey.equals(IntentKeys.changeKey)) {
                Fragment f=createFragment(data);
                boolean shouldReplace = data.getBooleanExtra(IntentKeys.shouldReplaceKey, false);
                replaceFragment(f, shouldReplace);
            } else if (methodKey.equals(IntentKeys.endKey)) {
                int fragmentId=data.getIntExtra(IntentKeys.fragmentIdKey,-1);
                if(fragmentId==-1)return;
                // An end request is dropped when only one back-stack entry remains, so the last
                // screen stays in place.
                if(getSupportFragmentManager().getBackStackEntryCount()==1)return;
                showFragmentById(fragmentId);
            }else if(methodKey.equals(IntentKeys.languageMethodKey)){
                loadData();
            }
        }
    };
    /**
     * Dispatches ad requests on adToShowKey. The reward-video request starts a name unlock, the
     * Unity and Unity-with-AdMob requests show an interstitial (the latter also counting into
     * unlockCount), and the startup request shows the startup interstitial.
     */
    private BroadcastReceiver actionReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            String actionKey = data.getStringExtra(IntentKeys.adToShowKey);
            if (actionKey.equals(IntentKeys.rewardVideoKey)) {
                String name=data.getStringExtra(IntentKeys.unownedNameKey);
                setChosenName(name);
            }else if(actionKey.equals(IntentKeys.unityOnlyKey)){
                showInterstitial();
            }else if(actionKey.equals(IntentKeys.unityAdmobKey)) {
                unlockCount++;
                showInterstitial();
            }else if(actionKey.equals(IntentKeys.startupKey)){
                resetInterstitial();
            }
        }
    };
    private BroadcastReceiver adResultReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // A value of true, the default, hides the banner and false shows it.
            boolean showBanner=data.getBooleanExtra(IntentKeys.toggleBannerFlagKey,true);
            boolean changedName=data.getBooleanExtra("changedName",false);
            // The static choice is copied when the broadcast arrives and held in an array so the
            // queued runnable can replace "NONE".
            final String[] searchChoice=new String[]{IntentKeys.searchChoice};
            if(changedName){
                int fragmentId=data.getIntExtra(IntentKeys.fragmentIdKey,-1);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nameLoadingLayout.setVisibility(View.VISIBLE);
                                }
                            });
                            if(IntentKeys.searchChoice.equals("NONE")){
                                searchChoice[0]="no-name";
                            }
                            // A cached video lets the waiting fragment close at once with the same
                            // end broadcast DownloadProgressRunnable would send.
                            if(isCached(AppConstants.videoBasePath+searchChoice[0]+".mp4")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent=new Intent(IntentKeys.fragmentChangeKey);
                                        intent.putExtra(IntentKeys.methodKey,IntentKeys.endKey);
                                        intent.putExtra(IntentKeys.fragmentIdKey,fragmentId);
                                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                                        nameLoadingLayout.setVisibility(View.GONE);
                                    }
                                });
                            }else if(isReachable(AppConstants.dataJsonUrl)){
                                // Called from the executor thread, this queues the download behind
                                // the current task, and its completion closes the fragment through
                                // DownloadProgressRunnable.
                                downloadIfMissing(AppConstants.videoBasePath+searchChoice[0]+".mp4",fragmentId);
                            }else{
                                // With no cached video and no network, only the loading layout is
                                // hidden and the fragment stays open.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nameLoadingLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                });
            }else if(showBanner){
                if(adView!=null)adView.setVisibility(View.GONE);
            }else{
                if(adView!=null)adView.setVisibility(View.VISIBLE);
            }
        }
    };
    private void registerReceivers(){
        // Each receiver listens on its own action, and all three are removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(startReceiver,new IntentFilter(IntentKeys.fragmentChangeKey));
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver,new IntentFilter(IntentKeys.showAdsKey));
        LocalBroadcastManager.getInstance(this).registerReceiver(adResultReceiver,new IntentFilter(IntentKeys.toggleBannerKey));
    }
    private void unregisterReceivers(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adResultReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first requested permission is checked. On a grant, an incoming video call
        // screen is pushed on top rather than replacing the current one.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent it = new Intent(IntentKeys.fragmentChangeKey);
            it.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
            it.putExtra(IntentKeys.fragmentNameKey, IncomingCallFragment.class.getName());
            it.putExtra("isVideo", true);
            it.putExtra(IntentKeys.shouldReplaceKey, false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(it);
        }
    }
}
