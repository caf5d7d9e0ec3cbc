package com.ralvavik.aowd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyrorel.BillingActivity;
import com.cyrorel.BillingCallback;
import com.cyrorel.BillingService;
import com.cyrorel.data.AccountManager;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.util.Res;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

/**
 * Base of the payment tests: the game starts, the engine logs a visitor in (the quickest real
 * login), and the test opens the billing SDK's pages as Android would start them.
 */
public abstract class PayStart extends GameStart {
    /** The logged-in visitor's aid. */
    protected String aid;

    /** The engine's init and login; the visitor button of the login page; the aid. */
    protected String login() {
        post("PLATFORM_FUNC_INIT");
        post("PLATFORM_FUNC_LOGIN", "", "", "7");
        BillingActivity login = follow(activity);
        login.findViewById(Res.getViewId("main_login_button_random_register")).performClick();
        assertTrue(await(() -> top(login) instanceof BlackDialogPage, 10_000));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);   // the black bar's delay before the login
        assertNotNull(awaitSent("PLATFORM_CALLBACK_LOGIN", 10_000));
        aid = AccountManager.getCurrentAccount().getAid();
        return aid;
    }

    /** Creates an order of the payment platform through the billing SDK; its number, or null. */
    protected String order(int platformId) {
        String[] no = new String[1];
        BillingCallback callback = new BillingCallback();
        callback.addAction("action.create.order", (code, action, args) -> no[0] = args[0]);
        BillingService.createOrderAbroad(activity, String.valueOf(platformId), "gems_100", "499", "100 gems",
                null, null, null, callback);
        await(() -> no[0] != null, 10_000);
        return no[0];
    }

    /** The engine's PLATFORM_FUNC_PAY for the order; the payment page's activity. */
    protected BillingActivity pay(String orderNo) {
        post("PLATFORM_FUNC_PAY", orderNo, "gems_100", 499, 1, "100 gems", "", "", "", "", "7", "", "", "", "", "", "");
        return follow(activity);
    }

    /** Whether the channel heard action.payment 1 (its PayCallback only logs it). */
    protected static boolean paid() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jy_oversea")) {
            if ("onPaySuccess".equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** The key a store stand-in signs paid purchases with (test resource). */
    protected static PrivateKey storeKey() throws Exception {
        StringBuilder b64 = new StringBuilder();
        try (java.io.InputStream in = PayStart.class.getResourceAsStream("/standin_store_key.txt")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (!line.startsWith("#")) {
                    b64.append(line.trim());
                }
            }
        }
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64.toString())));
    }
}
