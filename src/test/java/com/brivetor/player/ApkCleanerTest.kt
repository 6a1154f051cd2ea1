/*
 * Checks that ApkCleaner.deleteApkFiles removes the .apk files in a directory, keeps every other
 * file, and returns without throwing when given null.
 */
package com.brivetor.player

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ApkCleanerTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test fun deletesOnlyApkFilesAndIgnoresNull() {
        listOf("old.apk", "new.apk", "notes.txt", "apk.json").forEach { tmp.newFile(it) }
        ApkCleaner.deleteApkFiles(tmp.root)
        // apk.json surviving shows that the match is on the extension, not the word. The names are
        // sorted because File.list returns them in no set order.
        assertEquals(listOf("apk.json", "notes.txt"), tmp.root.list()!!.sorted())
        ApkCleaner.deleteApkFiles(null)
    }
}
