package com.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads an ini file ("[section]" lines, "key=value" lines, ';' and '#' comments) from the app's
 * assets or from the disk. The constructor throws IOException when the file cannot be read, which
 * the start takes as "not there yet".
 *
 * A list is kept as numbered sections after its own: getListValues("system", 2) returns the keys
 * of [system1] and [system2], one map each.
 */
public class IniReader {

    private final HashMap<String, HashMap<String, String>> sections = new LinkedHashMap<>();

    public IniReader(Context context, String path, boolean fromAssets) throws IOException {
        InputStream in = fromAssets ? context.getAssets().open(path) : new FileInputStream(path);
        try {
            read(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } finally {
            in.close();
        }
    }

    private void read(BufferedReader reader) throws IOException {
        HashMap<String, String> current = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("\uFEFF")) {
                line = line.substring(1).trim();
            }
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                String name = line.substring(1, line.length() - 1).trim();
                current = sections.get(name);
                if (current == null) {
                    current = new LinkedHashMap<>();
                    sections.put(name, current);
                }
                continue;
            }
            int eq = line.indexOf('=');
            if (current == null || eq < 0) {
                continue;
            }
            current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    /** The value of key in section, or null when either is absent. */
    public String getValue(String section, String key) {
        HashMap<String, String> s = sections.get(section);
        return s == null ? null : s.get(key);
    }

    /** The keys of [section1] .. [section&lt;count&gt;], one map per section (empty if absent). */
    public List<HashMap<String, String>> getListValues(String section, int count) {
        List<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            HashMap<String, String> s = sections.get(section + i);
            list.add(s == null ? new HashMap<String, String>() : new HashMap<>(s));
        }
        return list;
    }
}
