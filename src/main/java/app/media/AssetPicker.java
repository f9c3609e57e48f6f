/*
 * Picks asset file names at random without repeats until every match has been used once, then
 * starts a new round. Two lazily built shared instances exist, one for names ending in
 * "_audio.mp3" and one for "_video.mp4". Each scans the app's asset root once in its constructor,
 * keeps the matches in allFiles and a working copy in remainingFiles, and nextFile draws from the
 * copy. Only the Context given on the first getter call is used; later calls return the stored
 * instance and ignore their argument.
 */
package app.media;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class AssetPicker
{
    private static AssetPicker videoInstance;
    private static AssetPicker audioInstance;

    private ArrayList<String> playedFiles;
    private ArrayList<String> remainingFiles;
    private ArrayList<String> allFiles;

    private Random random = new Random();

    private AssetPicker(ArrayList<String> playedFiles, Context context, String filter)
    {
        this.playedFiles = playedFiles;

        try
        {
            AssetManager assets = context.getAssets();
            String[] files = assets.list("");
            filterAssets(files, filter);

            for (String s : this.playedFiles)
            {
                remainingFiles.remove(s);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static AssetPicker getAudioPicker(Context context)
    {
        if (audioInstance == null)
        {
            audioInstance = new AssetPicker(new ArrayList<>(), context, "_audio.mp3");
        }

        return audioInstance;
    }

    public static AssetPicker getVideoPicker(Context context)
    {
        if (videoInstance == null)
        {
            videoInstance = new AssetPicker(new ArrayList<>(), context, "_video.mp4");
        }

        return videoInstance;
    }

    /**
     * Both lists receive the same matching names in the order assets.list returned them, and the
     * endsWith test is case-sensitive.
     */
    private void filterAssets(String[] files, String filter)
    {
        allFiles = new ArrayList<>();
        remainingFiles = new ArrayList<>();
        for (String file : files)
        {
            if (file.endsWith(filter))
            {
                allFiles.add(file);
                remainingFiles.add(file);
            }
        }
    }

    /**
     * Needs at least one matching asset: with none, the refill leaves the list empty and
     * nextInt(0) throws IllegalArgumentException. With three files, calls one to three return each
     * file once in random order, and the fourth call refills the list and clears playedFiles
     * first.
     */
    public String nextFile()
    {
        if (remainingFiles.size() == 0)
        {
            remainingFiles = new ArrayList<>(allFiles);
            playedFiles.clear();
        }
        int index = random.nextInt(remainingFiles.size());
        String file = remainingFiles.get(index);
        remainingFiles.remove(file);
        playedFiles.add(file);
        return file;
    }
}
