package com.ralvavik.aowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.payment.PaymentOrderPage;
import com.cyrorel.page.payment.PaymentResultPage;
import com.cyrorel.page.payment.PaymentStateSelectPage;
import com.cyrorel.util.Res;
import com.onestore.iap.api.PurchaseClient;
import com.ralvavik.aowd.run.BillingRoutes;
import com.ralvavik.aowd.run.Engine;
import com.ralvavik.aowd.run.PayRoutes;
import com.ralvavik.aowd.run.ShadowGoogleApiAvailability;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Orders and payments from the engine: the order messages, a paid store purchase, coins, the payment-type page. */
public class PaymentJobTest extends PayStart {
    @After
    public void storeUnpaid() {
        PurchaseClient.setTestPaid(null);
    }

    @Test
    public void ordersOfEachKind() {
        login();
        // money, product id, name, role id, extra, price, currency; the Google Play order request
        // carries no price, the billing SDK keeps it for the order's payment
        post("PLATFORM_FUNC_CREATE_ORDER_ABROAD", "30", "gems_100", "100 gems", "role1", "ext", "4.99", "USD");
        List<Object> answer = awaitSent("PLATFORM_CALLBACK_TRACE_ORDER", 10_000);
        assertNotNull(answer);
        Map<String, String> order = PayRoutes.order((String) answer.get(0));
        assertEquals(List.of(aid, "gems_100", "googleplay2", "created"),
                List.of(order.get("aid"), order.get("productId"), order.get("platform"), order.get("state")));
        assertEquals("4.99", DataCache.getInstance().importParams.productPrice);

        // the channel's name picks the answer (AnySDKCallBackHandler): vivo adds the amount 1
        setMeta("SNAIL_CHANNEL_NAME", "android_vivo");
        Engine.clear();
        post("PLATFORM_FUNC_TRACE_ORDER_REQUEST", "2.99", "gems_200", "200 gems", "ext", "ORDER-OF-GAME");
        answer = awaitSent("PLATFORM_CALLBACK_TRACE_ORDER", 3000);
        assertEquals(2, answer.size());
        assertEquals(1, answer.get(1));
        assertEquals("gems_200", PayRoutes.order((String) answer.get(0)).get("productId"));
        assertEquals("2.99", DataCache.getInstance().importParams.productPrice);

        // the "Siam" order only goes to the log: no order, no answer
        Engine.clear();
        int before = requests().size();
        post("PLATFORM_FUNC_SNAIL_TRACE_ORDER_REQUEST", "4.99", "gems_300", "300 gems", "role1", "code1");
        assertEquals(before, requests().size());
        assertNull(sent("PLATFORM_CALLBACK_TRACE_ORDER"));
    }

    @Test
    public void paidStorePurchaseIsSavedAndConsumed() throws Exception {
        login();
        PurchaseClient.setTestPaid(storeKey());
        String orderNo = order(104);   // ONE store, API v5 (the manifest's iap:api_version)
        BillingActivity page = pay(orderNo);
        assertTrue(await(PayStart::paid, 5000));
        assertTrue(page.isFinishing());
        Map<String, String> order = PayRoutes.order(orderNo);
        assertEquals("delivered", order.get("state"));
        assertNotNull(order.get("receipt"));
    }

    /** With Play services but no Play Store, the real Play Billing Library finds no billing: the page sends the user to add an account and closes. */
    @Test
    @Config(shadows = ShadowGoogleApiAvailability.class)
    public void googlePlayWithoutStore() {
        login();
        String orderNo = order(100);
        BillingActivity b = pay(orderNo);
        assertTrue(await(b::isFinishing, 5000));
        assertEquals(Res.getString("payment_no_google_account"), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_SYNC_SETTINGS, shadowOf(b).getNextStartedActivity().getAction());
        assertEquals("created", PayRoutes.order(orderNo).get("state"));
        assertFalse(paid());
    }

    @Test
    public void coinsWithPaymentPassword() {
        login();
        PayRoutes.setCoins(aid, 1000, "123456");
        String orderNo = order(300);
        BillingActivity b = pay(orderNo);
        assertTrue(top(b) instanceof PaymentOrderPage);
        assertEquals("Balance: 1000", balance(b));

        // without an e-mail address the page asks to bind one first
        b.findViewById(Res.getViewId("payment_order_button")).performClick();
        assertTrue(await(() -> message(ShadowDialog.getLatestDialog()).startsWith("Bind an e-mail"), 3000));
        click(ShadowDialog.getLatestDialog(), "alert_dialog_button_negative");
        BillingRoutes.accountByAid(aid).put("email", "player@example.com");

        // a wrong payment password: the result page tells the failure, nothing is paid
        enterPassword(b, "000000");
        assertTrue(await(() -> top(b) instanceof PaymentResultPage, 3000));
        assertEquals("created", PayRoutes.order(orderNo).get("state"));
        assertFalse(paid());
        top(b).findViewById(Res.getViewId("title_button_close")).performClick();
        assertTrue(b.isFinishing());

        // the right one pays the order
        BillingActivity again = pay(orderNo);
        enterPassword(again, "123456");
        assertTrue(await(PayStart::paid, 3000));
        assertTrue(top(again) instanceof PaymentResultPage);
        assertEquals("delivered", PayRoutes.order(orderNo).get("state"));
    }

    @Test
    public void paymentTypePage() {
        login();
        post("PLATFORM_FUNC_SHOW_SELECT_PLATFORM");
        BillingActivity b = follow(activity);
        assertTrue(top(b) instanceof PaymentStateSelectPage);
        GridView grid = find(b.getWindow().getDecorView(), GridView.class);
        assertTrue(await(() -> grid.getAdapter() != null && grid.getChildCount() == 5, 3000));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(List.of("204", "MyCard"), awaitSent("PLATFORM_CALLBACK_SELECT_PLATFORM_RES", 3000));
        assertTrue(b.isFinishing());
    }

    /** The coin page's balance line, once the balance has come (the pay button waits for it). */
    private static String balance(BillingActivity b) {
        TextView remain = (TextView) b.findViewById(Res.getViewId("payment_order_text_remain"));
        await(() -> remain.getText().toString().matches(".*\\d"), 3000);
        return remain.getText().toString();
    }

    /** Pay, then the payment password dialog: types the password and pays. */
    private static void enterPassword(BillingActivity b, String pwd) {
        balance(b);
        Dialog before = ShadowDialog.getLatestDialog();
        b.findViewById(Res.getViewId("payment_order_button")).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(Res.getViewId("payment_dialog_input")) != null, 3000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Res.getViewId("payment_dialog_input"))).setText(pwd);
        click(dialog, "payment_dialog_button");
    }

    private static String message(Dialog dialog) {
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(Res.getViewId("alert_dialog_text_message"));
        return text == null ? "" : text.getText().toString();
    }

    private static void click(Dialog dialog, String view) {
        dialog.findViewById(Res.getViewId(view)).performClick();
    }
}
