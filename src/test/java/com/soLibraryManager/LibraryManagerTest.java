package com.soLibraryManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * A library that the updater put in the disk folder is copied to the app's "libs" folder and
 * loaded from there, and a new one replaces the copy; without one the app's own library is loaded
 * by name (a no-op under Robolectric in this package).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryManagerTest {
    @Test
    public void aLibraryFromTheDiskIsCopiedThenLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File src = new File(context.getExternalFilesDir(null), "dll/libdemo.so");
        File copy = new File(context.getDir("libs", Context.MODE_PRIVATE), "libdemo.so");
        assertTrue(src.getParentFile().mkdirs());
        Files.write(src.toPath(), new byte[] {1, 2, 3});

        // the copy is what is loaded: these bytes are no library, and that failure is survived
        assertFalse(LibraryManager.loadFromSdCard(context, src.getPath(), "libdemo.so", "demo"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));

        // the updater brings a new version
        Files.write(src.toPath(), new byte[] {4, 5, 6, 7});
        LibraryManager.loadFromSdCard(context, src.getPath(), "libdemo.so", "demo");
        assertArrayEquals(new byte[] {4, 5, 6, 7}, Files.readAllBytes(copy.toPath()));

        // the disk's library gone: the app's own, by name, not the copy left behind
        assertTrue(src.delete());
        assertTrue(LibraryManager.loadFromSdCard(context, src.getPath(), "libdemo.so", "demo"));

        // none on the disk: the app's own, by name
        File none = new File(context.getDir("libs", Context.MODE_PRIVATE), "libnone.so");
        assertTrue(LibraryManager.loadFromSdCard(context, src.getParent() + "/libnone.so", "libnone.so", "none"));
        assertFalse(none.exists());
    }
}
