package com.ralvavik.aowd.run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Stand-in for the phone's screen: draws the program's windows, bottom to top, where each one
 * lies on the screen, and writes the picture as a PNG (the script's {@code shot FILE.png}).
 * Real pixels need Robolectric's native graphics ({@code @GraphicsMode(NATIVE)}). A SurfaceView
 * (the game's GL view) shows its surface behind the window through a hole, as on a phone; that
 * surface is black here, since the engine's stand-in draws nothing.
 */
public final class Screen {
    private Screen() {
    }

    /** The windows on screen, bottom first. */
    public static List<View> windows() {
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    /** The top window. */
    public static View top() {
        List<View> all = windows();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isShown()) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Marks each SurfaceView's surface as drawn: the view then clears its hole, as on a phone. */
    private static void surfacesDrawn(View v) {
        if (v instanceof SurfaceView) {
            ReflectionHelpers.setField(v, "mDrawFinished", true);
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                surfacesDrawn(g.getChildAt(i));
            }
        }
    }

    public static void shot(String file) throws IOException {
        ShadowLooper.idleMainLooper();
        List<View> all = windows();
        if (all.isEmpty()) {
            throw new IOException("no window on screen");
        }
        View bottom = all.get(0);
        int width = bottom.getWidth();
        int height = bottom.getHeight();
        for (View v : all) {
            width = Math.max(width, v.getWidth());
            height = Math.max(height, v.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        int[] at = new int[2];
        for (View v : all) {
            if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) {
                continue;
            }
            // each window on its own layer, so that a SurfaceView's hole lets the screen through
            surfacesDrawn(v);
            Bitmap layer = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(layer));
            v.getLocationOnScreen(at);
            canvas.drawBitmap(layer, at[0], at[1], null);
        }
        File out = new File(file);
        if (out.getAbsoluteFile().getParentFile() != null) {
            out.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
