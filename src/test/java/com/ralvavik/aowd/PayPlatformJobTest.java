package com.ralvavik.aowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.Res;
import com.ralvavik.aowd.run.PayRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;

/**
 * PLATFORM_FUNC_PAY on the payment platforms of BillingLogic.paymentAbroad, one for each way a page
 * ends: the order is made for the platform (the channel orders for 100 only; the billing SDK takes
 * any platform), the platform's page opens, the store answers unpaid (no Play services on this
 * device; the stand-ins answer unpaid; the web platforms show their pay page, directly or after a
 * pre-order) and the page ends as its code says: a store page closes (with its toast, or after the
 * store's own screen), a web page stays on the platform's page until closed. The order stays unpaid
 * on the server and the game hears no payment.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PayPlatformJobTest extends PayStart {
    private static final String WEB = "http://127.0.0.1:18090/";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0} {2}")
    public static Collection<Object[]> platforms() {
        return Arrays.asList(new Object[][]{
                // platform id, iap:api_version, page, its end: closed (with the start of its toast), or the page it stays on
                {100, 5, "GooglePlayPage", "closed: Google Service is NOT available"},
                {104, 4, "OneStorePage", "closed: onError() identifier:"},
                {204, 5, "MyCardPage", "closed"},
                {200, 5, "MolWalletPage", WEB + "payment/mol/wallet?orderNo="},
                {207, 5, "GashPage", WEB + "payment/gash/pay?token="},
                {300, 5, "PaymentOrderPage", "open"},
                {301, 5, "WebViewPage", WEB + "cashier?terminal=wap&aid="},
        });
    }

    private final int platformId;
    private final int iapVersion;
    private final String page;
    private final String end;

    public PayPlatformJobTest(int platformId, int iapVersion, String page, String end) {
        this.platformId = platformId;
        this.iapVersion = iapVersion;
        this.page = page;
        this.end = end;
    }

    @Test
    public void payOnThePlatform() throws Exception {
        setMeta("iap:api_version", iapVersion);
        login();
        String orderNo = order(platformId);
        assertNotNull(orderNo);
        DataCache.getInstance().paymentParams.platformId = platformId;

        BillingActivity b = pay(orderNo);
        assertEquals(page, top(b).getClass().getSimpleName());
        finishSdkScreen(b);
        await(() -> b.isFinishing() || loaded(b) != null, 3000);
        if (end.startsWith("closed")) {
            assertTrue(b.isFinishing());
            String toast = ShadowToast.getTextOfLatestToast();
            assertTrue(toast, end.startsWith("closed: ") ? toast != null && toast.startsWith(end.substring(8)) : toast == null);
        } else {
            assertFalse(b.isFinishing());
            if (end.startsWith(WEB)) {
                assertTrue(loaded(b), loaded(b).startsWith(end));
            }
            // the user leaves the page (the coin page asks first)
            top(b).findViewById(Res.getViewId("title_button_close")).performClick();
            if (!b.isFinishing()) {
                ShadowDialog.getLatestDialog().findViewById(Res.getViewId("alert_dialog_button_positive")).performClick();
            }
            assertTrue(b.isFinishing());
        }
        assertEquals("created", PayRoutes.order(orderNo).get("state"));
        assertFalse(paid());
    }

    /** The URL the page's web view loaded, or null. */
    private static String loaded(BillingActivity b) {
        WebView web = find(b.getWindow().getDecorView(), WebView.class);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    /** Runs a screen the page started for result (a store SDK's) and hands its result back. */
    private static void finishSdkScreen(BillingActivity b) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(b).getNextStartedActivityForResult();
        if (started == null || started.intent.getComponent() == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        Activity sdk = Robolectric.buildActivity(type, started.intent).setup().get();
        shadowOf(b).receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
    }
}
