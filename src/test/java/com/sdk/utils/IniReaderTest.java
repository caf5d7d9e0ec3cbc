/*
 * Writes a settings file into the app's files folder and reads it back through IniReader. The file
 * includes a byte-order mark, CRLF line endings, comment lines starting with ; or #, blank lines,
 * and spaces around a key and value, each of which must be skipped or trimmed. A section that
 * appears twice must keep the keys from both blocks, and numbered sections must come back as a
 * list. A missing file makes the constructor throw IOException.
 */
package com.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** How the settings files are read: sections, keys, comments, numbered lists, a missing file. */
@RunWith(RobolectricTestRunner.class)
public class IniReaderTest {
    @Test
    public void sectionsKeysCommentsAndLists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File ini = new File(context.getFilesDir(), "test.ini");
        // The first section name is found only if the leading byte-order mark and the CRLF ending
        // are both stripped.
        Files.write(ini.toPath(), ("\uFEFF[DataCollect]\r\n"
                + "; the collection server\n"
                + "# another comment\n"
                + "  url = http://127.0.0.1:18090/collect?a=b  \n"
                + "\n"
                + "[lang1]\nname=English\n"
                + "[lang3]\nname=Русский\n"
                + "[DataCollect]\naction_url=http://127.0.0.1:18090/act\n").getBytes(StandardCharsets.UTF_8));
        IniReader r = new IniReader(context, ini.getPath(), false);

        assertEquals("http://127.0.0.1:18090/collect?a=b", r.getValue("DataCollect", "url"));
        assertEquals("http://127.0.0.1:18090/act", r.getValue("DataCollect", "action_url"));
        // A comment line is never stored as a key.
        assertNull(r.getValue("DataCollect", "; the collection server"));
        assertNull(r.getValue("Base", "url"));
        // getListValues("lang", 3) reads lang1 to lang3. Because lang2 is absent, its place holds
        // an empty map instead of being skipped, so entry i always belongs to section lang(i+1).
        List<HashMap<String, String>> list = r.getListValues("lang", 3);
        assertEquals(List.of(Map.of("name", "English"), Map.of(), Map.of("name", "Русский")), list);

        // not there yet (the start's "first run")
        assertThrows(IOException.class, () -> new IniReader(context, ini.getPath() + ".none", false));
        // Both forms of the constructor throw when the file is absent.
        assertThrows(IOException.class, () -> new IniReader(context, "none.ini", true));
    }
}
