package com.tortetro.anysdklib.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParameterMapTest {
    @Test
    public void settersChainAsTheSubclassAndKeepEachValue() {
        LoginSuccessParam login = new LoginSuccessParam()
                .userId("u1")
                .token("t1")
                .param("userName", "name")
                .param("loginType", "LoginByPass")
                .loginString("LoginByPass");
        assertEquals("u1", login.userId());
        assertEquals("t1", login.token());
        assertEquals("LoginByPass", login.loginString());
        assertEquals("name", login.param("userName"));
        assertNull(new LoginSuccessParam().param("userName")); // maps are not shared

        SubmitLoginInfoParam info = new SubmitLoginInfoParam().roleName("r").roleId("9")
                .roleLevel("35").serverId("1001").serverName("s").accountId("a");
        assertEquals("1001", info.serverId());
        assertEquals("a", info.accountId());

        CreateOrderParam order = new CreateOrderParam().accountId("a").serverId("1")
                .param("product_id", "p1").param("product_price", "0.99");
        assertEquals("p1", order.param("product_id"));
        assertEquals("0.99", order.param("product_price"));
        assertNull(order.price());
        order.param("product_id", "p2"); // a later value replaces the earlier one
        assertEquals("p2", order.param("product_id"));

        assertEquals("n1", new CreateOrderCallbackParam().orderNumber("n1").orderNumber());
        assertEquals("why", new FailedOrCancelParam().exception(new Exception()).msg("why").msg());
    }

    @Test
    public void payParamDefaultsAndPermissionColdTime() {
        PayParam pay = new PayParam().orderNumber("o1");
        assertEquals(1, pay.amount());
        assertEquals(9999.99f, pay.price(), 0f);
        pay.amount(3).price(4.5f);
        assertEquals(3, pay.amount());
        assertEquals(4.5f, pay.price(), 0f);
        assertEquals("o1", pay.orderNumber());
        assertEquals(24, new PermissionParam().coldTime());
    }
}
