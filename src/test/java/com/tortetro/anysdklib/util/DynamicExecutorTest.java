package com.tortetro.anysdklib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DynamicExecutorTest {
    static class Base {
        private String hidden(String s) {
            return "base:" + s;
        }
    }

    static class Target extends Base {
        String pick() {
            return "none";
        }

        String pick(String s) {
            return "string";
        }

        String pick(int i) {
            return "int";
        }

        String wide(long l) {
            return "long";
        }

        String named(String name, int n) {
            return name + n;
        }
    }

    @Test
    public void methodsAreFoundByNameAndArgumentTypes() throws Exception {
        Target t = new Target();
        assertEquals("none", DynamicExecutor.call(t, "pick"));
        assertEquals("string", DynamicExecutor.call(t, "pick", "x"));
        assertEquals("int", DynamicExecutor.call(t, "pick", 3));
        // a null argument fits any parameter type
        assertEquals("null2", DynamicExecutor.call(t, "named", null, 2));
        // private methods of a superclass are found too
        assertEquals("base:y", DynamicExecutor.call(t, "hidden", "y"));
        try {
            DynamicExecutor.call(t, "wide", 3);
            fail("an Integer is not widened to long");
        } catch (NoSuchMethodException expected) {
            assertTrue(expected.getMessage().contains(Target.class.getName()));
        }
    }
}
