/*
 * Deletes every entry ending in .apk from one folder, doing nothing for a null folder or an
 * unreadable listing, and ignoring any exception.
 */
package com.brivetor.player;

/** Cancella i file APK presenti nella cartella indicata. */
public final class ApkCleaner {

    public static void deleteApkFiles(java.io.File dir) {
        if (dir == null) return;
        try {
            String[] apks = dir.list();
            if (apks == null) return;
            for (String n : apks) if (n.endsWith(".apk")) new java.io.File(dir, n).delete();
        } catch (Exception ignored) {}
    }
}
