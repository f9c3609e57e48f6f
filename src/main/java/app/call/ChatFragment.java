/*
 * Runs a scripted chat: lines read from the chats.json asset are shown one at a time, and each
 * reply the user sends triggers the next line after a half-second pause. Script lines and user
 * replies share one list, sentMessages, which backs the RecyclerView adapter and is saved to
 * preferences as JSON together with questionIndex, so a reopened chat resumes where it stopped.
 * onCreate loads the script, onCreateView reads the exit counter and binds views, and bindViews
 * restores progress before deciding whether to show the first line. Buttons send local broadcasts
 * asking the host to open a call screen or end this fragment, and onDestroy may broadcast an ad
 * request.
 */
package app.call;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.killerclownvideocallandtextinggame.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.IntentKeys;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import adapters.ChatAdapter;

public class ChatFragment extends Fragment {

    Context context;

    RecyclerView recyclerView;
    EditText inputEditText;
    ImageView sendImageView, backImageView, videoCallButton, phoneCallButton, reloadButton;
    RelativeLayout sendMessageLayout, reloadChatLayout;

    TextView reloadStoryText, dontReloadStoryText;

    /**
     * Shown conversation in display order, with script lines and user replies mixed;
     * restoreProgress replaces this list object, so any adapter built on the old list has to be
     * rebuilt.
     */
    ArrayList<String> sentMessages = new ArrayList<>();

    /**
     * Index into chatMessages of the next script line to show, which also equals how many script
     * lines have been shown; once it exceeds chatMessages.size() - 1 the script is finished and
     * the input bar is hidden.
     */
    int questionIndex = 0;

    /**
     * Full script, filled by loadChats in onCreate before any view is bound.
     */
    ArrayList<String> chatMessages = new ArrayList<>();

    ChatAdapter chatAdapter;

    /**
     * Bound to the thread that constructs the fragment, and used to bring the delayed reply back
     * from the worker thread.
     */
    Handler handler = new Handler();

    private MediaPlayer notificationPlayer;

    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Exit counter persisted under "Ads" in the "Name" preferences; loaded in onCreateView and
     * advanced in onDestroy.
     */
    private int adCount = 0;

    /**
     * Cleared on every send and set again on the main thread when the next line is shown, so taps
     * during the pause are dropped.
     */
    private boolean canSendMessage = true;

    InputMethodManager inputMethodManager;

    public static ChatFragment newInstance() {
        return new ChatFragment();
    }

    /**
     * Expects a JSON object whose "chats" array holds objects with a "message" string; on a
     * JSONException the lines read before the failure are kept and the rest are dropped.
     */
    private void loadChats() {
        chatMessages = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(readChatsJson()).getJSONArray("chats");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String message = object.getString("message");
                chatMessages.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        inputEditText = view.findViewById(R.id.editTextInput);
        sendImageView = view.findViewById(R.id.imageViewSendMessage);
        sendMessageLayout = view.findViewById(R.id.sendMessage);
        dontReloadStoryText = view.findViewById(R.id.textViewDontReloadStory);
        reloadStoryText = view.findViewById(R.id.textViewReloadStory);
        reloadChatLayout = view.findViewById(R.id.reloadChatForm);
        videoCallButton = view.findViewById(R.id.videoCall);
        phoneCallButton = view.findViewById(R.id.phoneCall);
        reloadButton = view.findViewById(R.id.reload);
        backImageView = view.findViewById(R.id.imageViewBack);

        // This adapter wraps the list that exists before restoreProgress swaps sentMessages, which
        // is why the branches below build it again.
        chatAdapter = new ChatAdapter(sentMessages, context);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(chatAdapter);

        // Runs after setAdapter because the null branch inside restoreProgress replaces the
        // adapter on recyclerView.
        restoreProgress();

        // A zero index means no script line has been shown yet, so the first one is added at once;
        // otherwise the restored list is displayed and scrolled to its last entry.
        if (questionIndex == 0) {
            showNextMessage();
        } else {
            chatAdapter = new ChatAdapter(sentMessages, context);
            recyclerView.setAdapter(chatAdapter);
            recyclerView.smoothScrollToPosition(sentMessages.size() - 1);
        }

        sendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second send while the reply to the previous one is still pending.
                if (! canSendMessage) return;

                if (!inputEditText.getText().toString().equals("")) {

                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click_animation));

                    sentMessages.add(inputEditText.getText().toString());

                    // At index 1 only the first script line has been shown, so this reply answers
                    // it and is stored as the user's name.
                    if (questionIndex == 1) saveName(inputEditText.getText().toString());

                    canSendMessage = false;
                    chatAdapter.notifyItemInserted(sentMessages.size() - 1);
                    chatAdapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition((sentMessages.size() - 1));
                    inputEditText.setText("");
                    hideSystemUi();
                    // Scheduling last means the reply is already in sentMessages when the next
                    // line is appended and when progress is saved.
                    scheduleNextMessage();
                }
            }
        });

        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideSystemUi();
                }
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to end this fragment, identified by its container id.
                Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                intent.putExtra(IntentKeys.methodKey, IntentKeys.endKey);
                intent.putExtra(IntentKeys.fragmentIdKey, getId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });

        phoneCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAudioCall(v);
            }
        });

        videoCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the camera permission is missing the tap only requests it with code 1 and
                // no call screen is requested.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent(IntentKeys.fragmentChangeKey);
                    intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
                    intent.putExtra(IntentKeys.fragmentNameKey, IncomingCallFragment.class.getName());
                    intent.putExtra("isVideo", true);
                    intent.putExtra("showAd", false);
                    intent.putExtra(IntentKeys.shouldReplaceKey, false);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the confirmation panel; the two text buttons below decide what
                // happens.
                reloadChatLayout.setVisibility(View.VISIBLE);
            }
        });

        dontReloadStoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadChatLayout.setVisibility(View.GONE);
            }
        });

        reloadStoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadChatLayout.setVisibility(View.GONE);
                sendMessageLayout.setVisibility(View.VISIBLE);
                questionIndex = 0;
                sentMessages.clear();
                chatAdapter.reset();
                chatAdapter.notifyDataSetChanged();
                scheduleNextMessage();
            }
        });

        // Covers a chat restored after the script was finished, e.g. with 3 script lines a saved
        // index of 3 is greater than 2, so the input bar stays hidden.
        if (questionIndex > chatMessages.size() - 1) {
            sendMessageLayout.setVisibility(View.GONE);
            hideKeyboard();
        }
    }

    /**
     * Same request as the video button but with isVideo false and without any camera permission
     * check.
     */
    private void startAudioCall(View v) {
        Intent intent = new Intent(IntentKeys.fragmentChangeKey);
        intent.putExtra(IntentKeys.methodKey, IntentKeys.changeKey);
        intent.putExtra(IntentKeys.fragmentNameKey, IncomingCallFragment.class.getName());
        intent.putExtra("isVideo", false);
        intent.putExtra("showAd", false);
        intent.putExtra(IntentKeys.shouldReplaceKey, false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; returns
     * null when the asset cannot be opened or read.
     */
    private String readChatsJson() {
        String json = null;

        try {
            InputStream is = context.getAssets().open("chats.json");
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
     * The stored list and index are written together by saveProgress; a parse failure falls back
     * to an empty list at index 0.
     */
    private void restoreProgress() {
        SharedPreferences preferences = context.getSharedPreferences("StoryProgress1", Context.MODE_PRIVATE);
        String progress = preferences.getString("StoryProgress1", "");
        Gson gson = new Gson();

        sentMessages = new ArrayList<>();
        try {
            sentMessages = gson.fromJson(progress, new TypeToken<ArrayList<String>>() {
            }.getType());
            questionIndex = preferences.getInt("StoryQuestionNumber1", 0);
        } catch (Exception e) {
            e.printStackTrace();
            sentMessages = new ArrayList<>();
            questionIndex = 0;
        }

        // On first run the key is absent, the default "" makes Gson return null, and this branch
        // starts from an empty list at index 0 with a fresh adapter.
        if (sentMessages == null) {
            sentMessages = new ArrayList<>();
            questionIndex = 0;
            chatAdapter = new ChatAdapter(sentMessages, context);
            recyclerView.setAdapter(chatAdapter);
        }
    }

    /**
     * If a previous sound is still playing it is stopped and prepared again so start replays it
     * from the beginning; any exception is only logged.
     */
    private void playNotificationSound() {
        try {
            if (notificationPlayer.isPlaying()) {
                notificationPlayer.stop();
                notificationPlayer.prepare();
            }
            notificationPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored under key "Name" in the "Name" preferences, the same file that holds the exit
     * counter.
     */
    private void saveName(String myName) {
        SharedPreferences preferences = context.getSharedPreferences("Name", Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        prefsEditor.putString("Name", myName);
        prefsEditor.apply();
    }

    /**
     * Writes the shown list as a JSON array plus the current index, which restoreProgress reads
     * back; the old entry is removed and applied first, then the new values are put and applied.
     */
    private void saveProgress() {
        Gson gson = new Gson();
        String json = gson.toJson(sentMessages);
        SharedPreferences preferences = context.getSharedPreferences("StoryProgress1", Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        prefsEditor.remove("StoryProgress1").apply();
        prefsEditor.putString("StoryProgress1", json);
        prefsEditor.putInt("StoryQuestionNumber1", questionIndex);
        prefsEditor.apply();
    }

    /**
     * Appends script line questionIndex and advances the index; when the script is already used up
     * it hides the input bar and keyboard instead and adds nothing.
     */
    private void showNextMessage() {
        if (questionIndex > chatMessages.size() - 1) {
            sendMessageLayout.setVisibility(View.GONE);
            hideKeyboard();
            return;
        }
        sentMessages.add(chatMessages.get(questionIndex));
        chatAdapter.notifyItemInserted(sentMessages.size() - 1);
        chatAdapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition((sentMessages.size() - 1));
        questionIndex++;
    }

    /**
     * When the script is used up, nothing is scheduled and the reply just sent is saved.
     */
    private void scheduleNextMessage() {
        if (questionIndex > chatMessages.size() - 1) {
            hideKeyboard();
            sendMessageLayout.setVisibility(View.GONE);
            saveProgress();
            return;
        }

        // Reply after a short pause, then update the list on the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The sound starts on this worker thread, just before the new line is posted to
                // the screen.
                playNotificationSound();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Sending is re-enabled before the new line is shown, and progress is
                        // saved after it, so the stored index counts that line.
                        canSendMessage = true;
                        showNextMessage();
                        saveProgress();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Counts exits in preferences and periodically asks the host to show an ad
        if (adCount >= 2) {
            // Trace from a stored 0: the first two exits raise it to 1 and 2, the third sends the
            // ad request, resets to 0 and ends at 1, so from then on every second exit sends one.
            adCount = 0;
            Intent showAdsIntent = new Intent(IntentKeys.showAdsKey);
            showAdsIntent.putExtra(IntentKeys.adToShowKey, IntentKeys.unityOnlyKey);
            LocalBroadcastManager.getInstance(context).sendBroadcast(showAdsIntent);
        }
        adCount++;

        prefsEditor = context.getSharedPreferences("Name", Context.MODE_PRIVATE).edit();
        prefsEditor.putInt("Ads", adCount);
        prefsEditor.apply();

        // The player created in onCreate is released and cleared here.
        if (notificationPlayer != null) {
            notificationPlayer.release();
            notificationPlayer = null;
        }
    }

    /**
     * Sticky full-screen mode hiding the status and navigation bars; reapplied after each send and
     * whenever the input loses focus.
     */
    private void hideSystemUi() {
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // Hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Does nothing when the fragment is detached or has no view yet.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && getView() != null) {
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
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

        loadChats();

        // Created once per fragment instance and released in onDestroy.
        notificationPlayer = MediaPlayer.create(getActivity(), R.raw.notification);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_chating, container, false);

        // Read before bindViews; the counter persists across fragment instances through
        // preferences.
        preferences = context.getSharedPreferences("Name", Context.MODE_PRIVATE);
        adCount = preferences.getInt("Ads", 0);

        bindViews(rootView);

        return rootView;
    }
}
