package com.tortetro.anysdklib.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParameterMapTest {
    @Test
    public void namedSettersAndKeysShareOneMapPerInstance() {
        // filled as the adapter fills a login result, read as the platform handler reads it
        LoginSuccessParam login = new LoginSuccessParam().userId("u1").token("t1")
                .param("loginType", "LoginByPass").loginString("LoginByPass");
        assertEquals("u1", login.userId());
        assertEquals("t1", login.token());
        assertEquals("LoginByPass", login.param("loginType"));
        assertNull(new LoginSuccessParam().userId()); // maps are not shared

        // the order's product goes under the adapter's keys; the named price is a separate key
        CreateOrderParam order = new CreateOrderParam().param("product_id", "p1").param("product_price", "0.99");
        assertNull(order.price());
        order.param("product_id", "p2"); // a later value replaces the earlier one
        assertEquals("p2", order.param("product_id"));
    }
}
