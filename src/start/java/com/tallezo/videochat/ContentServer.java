/*
 * Keeps at most one HTTP server process per JVM for the tests. ensureRunning first probes the data
 * JSON URL through answers, and only when nothing replies with status 200 does it launch python3
 * bound to the host and port parsed from the base address, writing its output to
 * target/content-server.log. The static process field doubles as a flag, so later calls return at
 * once, and the method is synchronized so two callers cannot launch two servers.
 */
package com.tallezo.videochat;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import app.config.AppConstants;

/**
 * Starts the content server stand-in (Python's http.server over stubs/content) at the address
 * AppConstants names, unless something answers there already, and stops it when the JVM ends.
 */
public class ContentServer
{
    /**
     * Set once a process is launched and never cleared, so a second launch cannot happen even if
     * this one dies; the shutdown hook destroys it.
     */
    private static Process server;

    static boolean answers()
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.dataJsonUrl).openConnection();
            // Only connecting is capped at 500 ms, so a refused or unreachable port fails fast and
            // counts as not answering.
            connection.setConnectTimeout(500);
            // Any status but 200, such as 404 for a missing file, counts as not answering, just as
            // an IOException does.
            boolean ok = connection.getResponseCode() == 200;
            connection.disconnect();
            return ok;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    public static synchronized void ensureRunning() throws Exception
    {
        if (server != null || answers()) return;
        URL base = new URL(AppConstants.serverBase);
        server = new ProcessBuilder("python3", "-m", "http.server", "--bind", base.getHost(), String.valueOf(base.getPort()),
                "--directory", new File("stubs/content").getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File("target/content-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 50 times at 100 ms, about five seconds, then returns whether or not the
        // server answered; the caller is not told which.
        for (int i = 0; i < 50 && !answers(); i++) Thread.sleep(100);
    }
}
