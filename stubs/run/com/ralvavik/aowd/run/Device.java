package com.ralvavik.aowd.run;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Stand-in for the phone the game runs on: Robolectric's host has no SD card and no free space
 * until they are given, so this mounts the external storage and gives every path free space.
 */
public final class Device {
    /** Free space given to every path: 4 GB in blocks of {@link ShadowStatFs#BLOCK_SIZE}. */
    public static final int FREE_BLOCKS = 1 << 20;

    private Device() {
    }

    public static void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/", FREE_BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
    }
}
