package com.sdk.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralvavik.aowd.GameStart;
import com.ralvavik.aowd.run.ShadowQualityTesting;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The QA tool: once the engine has opened a form (the first use registers the tool's receiver),
 * the tool asks for controls by name, the engine answers with their ids, and the control list goes
 * out as a broadcast with each control's values. Its own sandbox: the receiver is registered once
 * per process, on the game activity of that time.
 */
@Config(instrumentedPackages = "com.sdk.qc")
public class QualityTestingTest extends GameStart {
    @Test
    public void controlListIsBroadcast() {
        ShadowQualityTesting.control("101", "btnOk", "OK", "OK!", 120, 40, 10, 20);
        ShadowQualityTesting.control("102", "btnCancel", "Cancel", "Cancel", 120, 40, 140, 20);
        QualityTesting.onOpenForm();

        Intent ask = new Intent(QualityBroadcastManager.BROADCAST_NAME_GETUILIST).putExtra("ControlNameList", "btnOk");
        // a sender without the tool's permission gets nothing
        activity.sendBroadcast(ask);
        ShadowLooper.idleMainLooper();
        assertNull(list());

        activity.sendBroadcast(ask, QualityBroadcastManager.BROADCAST_PERMISSION);
        ShadowLooper.idleMainLooper();
        Intent out = list();
        assertNotNull(out);
        ArrayList<QualityGameControl> list = out.getParcelableArrayListExtra("uilist");
        assertEquals(1, list.size());
        assertEquals("OK", list.get(0).getText());
        assertEquals("btnOk", list.get(0).getName());
        assertEquals(120, list.get(0).getWidth());
    }

    private Intent list() {
        Intent out = null;
        for (Intent i : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            if (QualityBroadcastManager.BROADCAST_NAME_PUTUILIST.equals(i.getAction())) {
                out = i;
            }
        }
        return out;
    }
}
