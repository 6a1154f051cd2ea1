/*
 * Runs off the UI thread to download a fixed APK URL into the app's external files folder as
 * moviebox.apk. When the download completes it posts an InstallRunnable to the UI thread. Progress
 * and error messages go through toast, which hops to the UI thread via ToastRunnable because run
 * itself is not on it.
 */
package com.brivetor.player;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import unnamed.StreamUtils;

/**
 * Scarica MovieBox.apk e avvia l'installazione.
 * Nessun controllo di versione: il file viene sempre riscaricato.
 */
public class MovieBoxUpdater implements Runnable {

    private static final String MOVIEBOX_APK_URL =
        "https://downloads.example/MovieBox.apk";

    private final MainActivity activity;

    public MovieBoxUpdater(MainActivity act) {
        activity = act;
    }

    public final void toast(String msg) {
        activity.runOnUiThread(new ToastRunnable(activity, msg));
    }

    @Override
    public void run() {
        MainActivity act = activity;
        toast("Scarico MovieBox...");
        try {
            // Uses a 10 s connect timeout and a 30 s read timeout. Any failure from here on ends
            // in the catch block below.
            URLConnection conn = new URL(MOVIEBOX_APK_URL).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            InputStream is = conn.getInputStream();

            File dir  = act.getExternalFilesDir(null);
            File file = new File(dir, "moviebox.apk");
            // The previous copy is deleted before writing, so every run downloads afresh; the
            // connection is already open at this point.
            file.delete();

            // try-with-resources closes both the network stream and the file output, even when the
            // copy throws.
            try (is; FileOutputStream fos = new FileOutputStream(file)) {
                StreamUtils.copy(is, fos);
            }

            activity.runOnUiThread(new InstallRunnable(activity, file));
        } catch (Throwable t) {
            // Catching Throwable turns even errors into a toast. When the exception has no
            // message, the text reads "MovieBox: null".
            toast("MovieBox: " + t.getMessage());
        }
    }

    /** Wrapper per Toast che gira sul thread UI. */
    public static class ToastRunnable implements Runnable {
        public final Context ctx;
        public final String  msg;
        public ToastRunnable(Context ctx, String msg) { this.ctx = ctx; this.msg = msg; }
        @Override public void run() {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }
    }
}
