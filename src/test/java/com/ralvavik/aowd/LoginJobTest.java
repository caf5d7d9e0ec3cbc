/*
 * Plays both the engine and the player through the billing SDK's login pages. login() posts the
 * channel init once, then the login function, and follow hands back the BillingActivity that
 * opened. click and type then work that page's views by resource id. Accounts are seeded or
 * inspected through BillingRoutes, and results are read from the PLATFORM_CALLBACK_LOGIN messages,
 * counted so a test can wait for its second login. Refusals are shown by the page's dialog or
 * toast, by a missing request or callback, and by the page staying open.
 */
package com.ralvavik.aowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyrorel.BillingActivity;
import com.cyrorel.R;
import com.cyrorel.page.view.FloatView;
import com.ralvavik.aowd.run.BillingRoutes;
import com.ralvavik.aowd.run.Engine;
import com.sdk.define.GameLoginType;
import com.sdk.define.PlatformLoginResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Login from the engine on the SDK channel: PLATFORM_FUNC_LOGIN opens the billing SDK's login
 * pages (BillingActivity), the test works them as a player would, and the account comes back to
 * the engine as PLATFORM_CALLBACK_LOGIN.
 */
public class LoginJobTest extends GameStart {
    /**
     * Results are compared as ordinals of the SDK enums, the form in which the engine receives
     * them.
     */
    private static final int SUCCESS = PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal();
    private static final int BY_PASSWORD = GameLoginType.LOGIN_BY_PASSWORD.ordinal();

    @Test
    public void accountAndPasswordLogIn() {
        BillingRoutes.addAccount("alice@example.com", "secret12");
        BillingActivity pages = login();
        click(pages, R.id.cyrorel_main_login_button_login);
        type(pages, R.id.cyrorel_login_input_account, "alice@example.com");
        type(pages, R.id.cyrorel_login_input_pwd, "secret12");
        click(pages, R.id.cyrorel_login_button_login);
        // The callback carries the status, account, password, login type name and that type's
        // ordinal.
        assertEquals(List.of(SUCCESS, "alice@example.com", "secret12", "LoginByPass", BY_PASSWORD),
                awaitLogin(1));
        assertTrue(pages.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefusedByThePage() {
        BillingActivity pages = login();
        click(pages, R.id.cyrorel_main_login_button_login);
        type(pages, R.id.cyrorel_login_input_account, "alice@example.com");
        click(pages, R.id.cyrorel_login_button_login);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.cyrorel_alert_dialog_text_message);
        assertEquals(pages.getString(R.string.cyrorel_login_input_pwd), message.getText().toString());
        // The page refuses before any network call, so even a short 300 ms wait for the login
        // request must find none.
        assertNull(awaitRequest("/json/account/login.post", 300));
    }

    @Test
    public void wrongPasswordIsRefusedByTheServer() {
        BillingRoutes.addAccount("bob@example.com", "secret12");
        BillingActivity pages = login();
        click(pages, R.id.cyrorel_main_login_button_login);
        type(pages, R.id.cyrorel_login_input_account, "bob@example.com");
        type(pages, R.id.cyrorel_login_input_pwd, "secret13");
        click(pages, R.id.cyrorel_login_button_login);
        assertNotNull(awaitRequest("/json/account/login.post", 3000));
        // The server's answer turns into a toast asynchronously; this wait's result is not
        // asserted, and the text check below does that job.
        await(() -> ShadowToast.getLatestToast() != null, 3000);
        // The expected message is found by resource name at run time through getIdentifier, then
        // compared with the toast text.
        int wrongPassword = pages.getResources().getIdentifier("cyrorel_error_201002", "string", pages.getPackageName());
        assertEquals(pages.getString(wrongPassword), ShadowToast.getTextOfLatestToast());
        // A refused password must leave the engine without any login callback, and the login page
        // must stay open.
        assertNull(sent("PLATFORM_CALLBACK_LOGIN"));
        assertFalse(pages.isFinishing());
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        BillingActivity pages = login();
        click(pages, R.id.cyrorel_main_login_button_register);
        type(pages, R.id.cyrorel_register_input_account, "carol@example.com");
        type(pages, R.id.cyrorel_register_input_pwd, "secret12");
        click(pages, R.id.cyrorel_register_button_register);
        assertEquals(List.of(SUCCESS, "carol@example.com", "secret12", "LoginByPass", BY_PASSWORD),
                awaitLogin(1));
        Map<String, String> account = BillingRoutes.accountByName("carol@example.com");
        assertNotNull("registered on the server", account);
        // A session id on the server shows the registration also logged the new account in there.
        assertNotNull("and logged in there", account.get("sessionId"));
    }

    @Test
    public void visitorLogsInThenLogsInByItselfNextTime() {
        BillingActivity pages = login();
        click(pages, R.id.cyrorel_main_login_button_random_register);
        List<Object> first = awaitLogin(1);
        assertEquals(SUCCESS, first.get(0));
        String visitor = (String) first.get(1);
        // The visitor's name comes only from the callback and must be registered on the server
        // with the random type.
        assertEquals("type.random", BillingRoutes.accountByName(visitor).get("type"));

        login();   // the stored visitor account: no page to work
        // The second login uses the stored visitor without any page, so the second callback must
        // equal the first exactly.
        assertEquals(first, awaitLogin(2));
    }

    @Test
    public void switchAccount() {
        BillingRoutes.addAccount("dave@example.com", "secret12");
        BillingRoutes.addAccount("erin@example.com", "secret34");
        passwordLogin(login(), "dave@example.com", "secret12");
        awaitLogin(1);

        post("PLATFORM_FUNC_SWITCHACCOUNT");
        // The switch opens a fresh login page, which is followed from the game activity again.
        passwordLogin(follow(activity), "erin@example.com", "secret34");
        assertEquals(List.of(SUCCESS, "erin@example.com", "secret34", "LoginByPass", BY_PASSWORD), awaitLogin(2));
    }

    @Test
    public void enteringASceneHandsTheRoleOverAndShowsTheUserCentre() {
        BillingRoutes.addAccount("frank@example.com", "secret12");
        passwordLogin(login(), "frank@example.com", "secret12");
        awaitLogin(1);

        // level, role id, role name, server id, ...: the billing server gets the server id and the
        // role id as the game account
        post("PLATFORM_FUNC_COLLECT_INIT", 35, "r1001", "Frank", "s7", 2, 0, 0, 0, "1700000000", "0", "");
        assertNotNull(awaitRequest("/json/account/login/form.post", 10_000));
        Map<String, String> account = BillingRoutes.accountByName("frank@example.com");
        assertEquals("s7", account.get("serverId"));
        assertEquals("r1001", account.get("accountId"));
        // The float view is looked for in the game activity's view tree after the role data has
        // been handed over.
        FloatView ball = find(activity.getWindow().getDecorView(), FloatView.class);
        assertNotNull("the float view over the game", ball);

        // The ball is hidden first, so seeing it visible afterwards shows the user-centre message
        // made it visible.
        ball.setVisibility(View.GONE);
        post("PLATFORM_FUNC_ENTER_USER_CENTER");
        assertEquals(View.VISIBLE, ball.getVisibility());

        // a tap on the ball, then its menu's first entry, the user centre, with the account
        ball.findViewById(R.id.cyrorel_floatview_img).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is called directly with item 0, standing in for the player's
        // tap on that entry.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        BillingActivity centre = follow(activity);
        ListView rows = centre.findViewById(R.id.cyrorel_user_center_list_view);
        // The first row of the user-centre list must show the logged-in account's name.
        TextView row = rows.getChildAt(0).findViewById(R.id.cyrorel_user_center_item_text2);
        assertEquals("frank@example.com", row.getText().toString());
    }

    // ---- playing the engine and the player ----

    /** Inits the channel and posts PLATFORM_FUNC_LOGIN; the login pages it opened. */
    private BillingActivity login() {
        // Init is posted only when no init callback has been recorded yet, so a second login in
        // the same test skips it.
        if (Engine.last("PLATFORM_CALLBACK_INIT") == null) {
            post("PLATFORM_FUNC_INIT");
            awaitSent("PLATFORM_CALLBACK_INIT", 3000);
        }
        post("PLATFORM_FUNC_LOGIN", "", "", "7");
        // follow returns the BillingActivity the game activity started for the login.
        return follow(activity);
    }

    private void passwordLogin(BillingActivity pages, String account, String pwd) {
        click(pages, R.id.cyrorel_main_login_button_login);
        type(pages, R.id.cyrorel_login_input_account, account);
        type(pages, R.id.cyrorel_login_input_pwd, pwd);
        click(pages, R.id.cyrorel_login_button_login);
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        // The isShown check fails the test when the button is on a page that is not in front.
        assertTrue(v.isShown());
        v.performClick();
        // Idling the main looper runs the posted UI work, so the next page is in place before the
        // next click or type.
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Waits (the login's delays run on the looper's clock) until the engine has had n login
     * callbacks; the last one's values, or null when there were fewer.
     */
    private static List<Object> awaitLogin(int n) {
        // A poll that finds too few callbacks advances the main looper by 250 ms so the login's
        // delayed steps can run, until await's 8000 limit.
        boolean got = await(() -> {
            if (count("PLATFORM_CALLBACK_LOGIN") >= n) {
                return true;
            }
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return false;
        }, 8000);
        // On timeout this returns null, so a later equality check fails against null instead of an
        // old callback.
        return got ? sent("PLATFORM_CALLBACK_LOGIN") : null;
    }
}
