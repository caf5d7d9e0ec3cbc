/*
 * Checks the language picker round trip: the default selection, the three-entry dialog the engine
 * opens, a pick, and the engine's reading of it afterwards.
 */
package com.ralvavik.aowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The language picker: the engine pops it, the player picks, the engine reads the pick. */
public class LanguageJobTest extends GameStart {
    @Test
    public void pickALanguage() {
        assertEquals(List.of("english"), call("PLATFORM_SYNC_CALL_GET_SELECTED_LANGUAGE"));
        post("PLATFORM_FUNC_POP_SELECT_LANGUAGE");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        GridView grid = find(dialog.getWindow().getDecorView(), GridView.class);
        assertEquals(3, grid.getAdapter().getCount());

        // Position 2 comes back as 1 in the callback and as russian from the sync call, so the
        // grid position and the reported value differ.
        grid.performItemClick(null, 2, 2);
        // Idling the main looper lets the dismissal run before isShowing is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(1), sent("PLATFORM_CALLBACK_SELECT_LANGUAGE"));
        assertEquals(List.of("russian"), call("PLATFORM_SYNC_CALL_GET_SELECTED_LANGUAGE"));
    }
}
