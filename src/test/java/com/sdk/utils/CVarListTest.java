/*
 * Round-trips every value type through encodeByteArray and decodeByteArray and pins the exact byte
 * layout. It then checks the defaults: null for empty or too-short input, and -1, 0 or null when
 * an index is out of range or holds another type.
 */
package com.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CVarListTest {
    @Test
    public void everyTypeRoundTripsThroughTheWireLayout() throws Exception {
        CVarList l = new CVarList();
        l.addInt(-5);
        l.addLong(1L << 40);
        l.addFloat(1.5f);
        l.addDouble(-2.25);
        l.addString("é中");
        l.addString("");
        // Encoding and decoding again means each getter reads a value that went through the byte
        // layout, including a multi-byte UTF-8 string and an empty string.
        CVarList d = CVarList.decodeByteArray(CVarList.encodeByteArray(l));
        assertEquals(6, d.size());
        assertEquals(-5, d.getInt(0));
        assertEquals(1L << 40, d.getLong(1));
        assertEquals(1.5f, d.getFloat(2), 0);
        assertEquals(-2.25, d.getDouble(3), 0);
        assertEquals("é中", d.getString(4));
        assertEquals("", d.getString(5));
        // one INT_32 of 7: count 1, type 1, value 7, little-endian
        CVarList one = new CVarList();
        one.addInt(7);
        assertArrayEquals(new byte[] {1, 0, 0, 0, 1, 7, 0, 0, 0}, CVarList.encodeByteArray(one));
    }

    @Test
    public void emptyListsAndMissesHaveTheirDefaults() throws Exception {
        assertNull(CVarList.encodeByteArray(new CVarList()));
        assertNull(CVarList.encodeByteArray(null));
        // Three bytes cannot hold the four-byte count, so decoding gives null, while four zero
        // bytes decode to a list of size 0.
        assertNull(CVarList.decodeByteArray(new byte[3]));
        assertEquals(0, CVarList.decodeByteArray(new byte[4]).size());
        CVarList l = new CVarList();
        l.addString("x");
        // Index 0 holds a string, so getInt falls back to -1, just as it does for the out-of-range
        // indexes 1 and -1.
        assertEquals(-1, l.getInt(0));
        assertEquals(-1, l.getInt(1));
        assertEquals(-1, l.getInt(-1));
        assertEquals(0L, l.getLong(0));
        assertEquals(0f, l.getFloat(0), 0);
        assertEquals(0d, l.getDouble(5), 0);
        assertNull(new CVarList().getString(0));
    }
}
