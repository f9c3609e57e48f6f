package com.tallezo.videochat.Helpers.HttpRequests;

import android.content.Context;

import app.config.AppConstants;

import y0.VideoCache;

/**
 * Holds the one video cache of the app, laid out as MainActivity.isCached reads it: a url's file is
 * cacheDir + videoCacheFolder + the url without fileNameRegex.
 */
public class AppDownloader
{
    /** The url of the download MainActivity started last. */
    public static String baseUrl;

    private static VideoCache cache;
    private static String cacheRoot;

    public static synchronized VideoCache getCache(Context context)
    {
        String root = context.getCacheDir().getAbsolutePath() + AppConstants.videoCacheFolder;
        if (cache == null || !root.equals(cacheRoot))
        {
            cache = new VideoCache(root, AppConstants.fileNameRegex);
            cacheRoot = root;
        }
        return cache;
    }
}
