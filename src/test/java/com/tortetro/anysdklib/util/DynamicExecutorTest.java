package com.tortetro.anysdklib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;

@RunWith(RobolectricTestRunner.class)
public class DynamicExecutorTest {
    static class Base {
        private String hidden(String s) {
            return "base:" + s;
        }
    }

    static class Target extends Base {
        private int count;

        String pick() {
            return "none";
        }

        String pick(String s) {
            return "string";
        }

        String pick(int i) {
            return "int";
        }

        String pick(long l) {
            return "long";
        }

        String named(String name, int n) {
            return name + n;
        }

        void fail() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void methodsAreFoundByNameAndArgumentTypes() throws Exception {
        Target t = new Target();
        assertEquals("none", DynamicExecutor.call(t, "pick"));
        assertEquals("string", DynamicExecutor.call(t, "pick", "x"));
        assertEquals("int", DynamicExecutor.call(t, "pick", 3));
        assertEquals("long", DynamicExecutor.call(t, "pick", 3L));
        // a null argument fits any parameter type
        assertEquals("null2", DynamicExecutor.call(t, "named", null, 2));
        // private methods of a superclass are found too
        assertEquals("base:y", DynamicExecutor.call(t, "hidden", "y"));
    }

    @Test
    public void noWideningAndTargetExceptionsComeWrapped() throws Exception {
        Target t = new Target();
        try {
            DynamicExecutor.call(t, "pick", 1.5f);
            fail("a Float fits no overload");
        } catch (NoSuchMethodException expected) {
            assertTrue(expected.getMessage().contains(Target.class.getName()));
        }
        try {
            DynamicExecutor.call(t, "fail");
            fail("the target threw");
        } catch (InvocationTargetException expected) {
            assertTrue(expected.getCause() instanceof IllegalStateException);
        }
    }

    @Test
    public void fieldsAreReadAndWrittenByName() {
        Target t = new Target();
        DynamicExecutor.setField(t, "count", 5);
        assertEquals(5, DynamicExecutor.getField(t, "count"));
        assertNull(DynamicExecutor.getField(t, "missing"));
    }
}
