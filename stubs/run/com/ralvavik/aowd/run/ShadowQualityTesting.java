package com.ralvavik.aowd.run;

import com.sdk.qc.QualityTesting;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the engine's side of the QA tool (the natives of QualityTesting): the engine's UI
 * controls, which a run or test declares with {@link #control}, and its frame rate and scale.
 * When the QA tool asks for controls by name (getUIList), the engine answers as it does, by
 * calling QualityTesting.setControlIdArray with the ids of those controls (all when no name is
 * given).
 */
@Implements(QualityTesting.class)
public class ShadowQualityTesting {
    /** One control: name, text, shown text, width, height, left, top. */
    private static final Map<String, Object[]> CONTROLS = new LinkedHashMap<>();
    public static float fps = 60f;
    public static float scaleRatio = 1f;

    public static synchronized void control(String id, String name, String text, String showText,
            int width, int height, int left, int top) {
        CONTROLS.put(id, new Object[] {name, text, showText, width, height, left, top});
    }

    public static synchronized void clear() {
        CONTROLS.clear();
    }

    private static synchronized Object field(String id, int i, Object none) {
        Object[] c = CONTROLS.get(id);
        return c == null ? none : c[i];
    }

    @Implementation
    public static String getName(String controlID) {
        return (String) field(controlID, 0, "");
    }

    @Implementation
    public static String getText(String controlID) {
        return (String) field(controlID, 1, "");
    }

    @Implementation
    public static String getShowText(String controlID) {
        return (String) field(controlID, 2, "");
    }

    @Implementation
    public static int getWidth(String controlID) {
        return (Integer) field(controlID, 3, 0);
    }

    @Implementation
    public static int getHeight(String controlID) {
        return (Integer) field(controlID, 4, 0);
    }

    @Implementation
    public static int getAbsLeft(String controlID) {
        return (Integer) field(controlID, 5, 0);
    }

    @Implementation
    public static int getAbsTop(String controlID) {
        return (Integer) field(controlID, 6, 0);
    }

    @Implementation
    public static float getFPS() {
        return fps;
    }

    @Implementation
    public static float getScaleRatio() {
        return scaleRatio;
    }

    @Implementation
    public static void getUIList(String[] controlIdList) {
        System.out.println("engine <- QualityTesting.getUIList " + Arrays.toString(controlIdList));
        List<String> names = Arrays.asList(controlIdList);
        List<String> ids = new ArrayList<>();
        synchronized (ShadowQualityTesting.class) {
            for (Map.Entry<String, Object[]> c : CONTROLS.entrySet()) {
                if (names.isEmpty() || names.contains((String) c.getValue()[0])) {
                    ids.add(c.getKey());
                }
            }
        }
        QualityTesting.setControlIdArray(ids.toArray(new String[0]));
    }
}
