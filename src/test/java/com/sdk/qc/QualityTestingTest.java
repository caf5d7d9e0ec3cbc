package com.sdk.qc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralvavik.aowd.run.ShadowQualityTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The QA tool asks for controls by name; the engine answers with their ids, and the control list
 * goes out as a broadcast with each control's values.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityTestingTest {
    @Test
    public void controlListIsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowQualityTesting.control("101", "btnOk", "OK", "OK!", 120, 40, 10, 20);
        ShadowQualityTesting.control("102", "btnCancel", "Cancel", "Cancel", 120, 40, 140, 20);
        QualityTesting._qualityBroadcastManager = new QualityBroadcastManager(app);

        app.sendBroadcast(new Intent(QualityBroadcastManager.BROADCAST_NAME_GETUILIST).putExtra("ControlNameList", "btnOk"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent out = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (QualityBroadcastManager.BROADCAST_NAME_PUTUILIST.equals(i.getAction())) {
                out = i;
            }
        }
        assertNotNull(out);
        ArrayList<QualityGameControl> list = out.getParcelableArrayListExtra("uilist");
        assertEquals(1, list.size());
        assertEquals("OK", list.get(0).getText());
        assertEquals("btnOk", list.get(0).getName());
        assertEquals(120, list.get(0).getWidth());
    }
}
