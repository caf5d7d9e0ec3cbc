package com.cyrorel.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;

import com.cyrorel.AccountPages;
import com.cyrorel.BillingActivity;
import com.cyrorel.BillingCallback;
import com.cyrorel.BillingLogic;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.data.ImportParams;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.ralvavik.aowd.run.BillingRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sign-in with a third-party account, one provider for each way it goes: from the login page
 * (Facebook, Google through its sign-in screen: the game's channel gets the login), the saved
 * account's automatic login (Amazon; LINE through its login screen) and the direct login (VK) of a
 * game of that store; and a logged-in account binds Google and VK accounts and asks which are bound.
 */
public class ThirdPartySignInJobTest extends AccountPages {

    /** The results the SDK gave the game's callback, by action. */
    private final Map<String, Object[]> results = new ConcurrentHashMap<>();

    private BillingCallback recorder(String... actions) {
        BillingCallback callback = new BillingCallback();
        for (String action : actions) {
            callback.addAction(action, (code, a, args) -> results.put(a, new Object[]{code, args}));
        }
        return callback;
    }

    /** The arguments of the action's result with code 1. */
    private String[] awaitResult(String action) {
        assertTrue("no " + action, await(() -> results.containsKey(action), 6000));
        assertEquals(1, results.get(action)[0]);
        return (String[]) results.get(action)[1];
    }

    @Test
    public void facebookFromLoginPage() {
        BillingActivity login = openLogin();
        tap(login, "main_login_button_facebook");
        awaitPage(login, BlackDialogPage.class, 10_000);
        assertEquals("Welcome, Local User", text(login, "black_dialog_text1"));
        List<Object> reply = awaitSent("PLATFORM_CALLBACK_LOGIN", 10_000);
        assertNotNull(reply);
        assertTrue((String) reply.get(3), ((String) reply.get(3)).startsWith("#facebook_gmid" + reply.get(2) + "," + reply.get(1) + "$"));
        assertEquals("type.facebook", AccountManager.getCurrentAccount().getType());
    }

    /**
     * Google's sign-in screen: closed, it ends as a failed sign-in and the login page stays; with
     * its account chosen, that account and its ID token reach the engine.
     */
    @Test
    public void googleFromLoginPage() throws Exception {
        BillingActivity login = openLogin();
        tap(login, "main_login_button_google");
        answerForResult(login, Activity::onBackPressed);
        assertEquals("Login FAILED", toast());
        assertEquals(LoginMainPage.class, top(login).getClass());
        assertNull(sent("PLATFORM_CALLBACK_LOGIN"));

        tap(login, "main_login_button_google");
        GoogleSignInAccount[] chosen = new GoogleSignInAccount[1];
        answerForResult(login, screen -> {
            screen.findViewById(android.R.id.button1).performClick();
            chosen[0] = GoogleSignIn.getSignedInAccountFromIntent(shadowOf(screen).getResultIntent()).getResult();
        });
        awaitPage(login, BlackDialogPage.class, 10_000);
        List<Object> reply = awaitSent("PLATFORM_CALLBACK_LOGIN", 10_000);
        assertNotNull(reply);
        assertNotNull(chosen[0].getIdToken());
        assertEquals(chosen[0].getId(), reply.get(1));
        assertEquals(chosen[0].getIdToken(), reply.get(2));
        assertEquals("#google_gmid" + chosen[0].getIdToken() + "," + chosen[0].getId() + ",1,v3", reply.get(3));
        assertEquals("type.google", AccountManager.getCurrentAccount().getType());
    }

    /** A game of the version logs in with the device's saved account of this type. */
    private String[] autoLogin(BillingVersion version, String type) throws Exception {
        post("PLATFORM_FUNC_INIT");
        BillingService.setVersion(version);
        AccountManager.initAccountManager(activity);
        Account saved = new Account();
        saved.setType(type);
        AccountManager.setCurrentAccount(saved);
        BillingService.login(activity, null, recorder("action.login"));
        BillingActivity login = follow(activity);
        if (type.equals("type.line")) {
            answerForResult(login);   // the LINE login screen
        }
        String[] args = awaitResult("action.login");
        assertTrue(login.isFinishing());
        assertEquals(type, args[0]);
        assertEquals(type, AccountManager.getCurrentAccount().getType());
        return args;
    }

    /** With no LINE session saved, the automatic login falls back to the LINE login screen. */
    @Test
    public void lineSavedAccount() throws Exception {
        String[] args = autoLogin(BillingVersion.GOOGLE_LINE_JAPAN, "type.line");
        assertEquals("Local User", args[1]);
        assertTrue(args[2].startsWith("U"));
    }

    @Test
    public void amazonSavedAccount() throws Exception {
        String[] args = autoLogin(BillingVersion.AMAZON, "type.amazon");
        assertTrue(args[1], args[1].contains("@"));
        assertNotNull(args[3]);
    }


    /** The direct login (no page) of the saved account: the result goes straight to the game's callback. */
    private BillingLogic startLoginDirect(String type) {
        post("PLATFORM_FUNC_INIT");
        MyEngine.getEngine().setActivity(activity);   // as each of the game's BillingService requests does
        AccountManager.initAccountManager(activity);
        Account saved = new Account();
        saved.setType(type);
        AccountManager.setCurrentAccount(saved);
        ImportParams params = new ImportParams();
        params.billingCallback = recorder("action.login");
        DataCache.getInstance().importParams = params;
        BillingLogic logic = new BillingLogic(activity);
        logic.loginDirect(null);
        return logic;
    }

    @Test
    public void vkDirect() {
        startLoginDirect("type.vk");
        String[] args = awaitResult("action.login");
        assertEquals("type.vk", args[0]);
        assertEquals("local.user@localhost", args[1]);
        assertNotNull(args[3]);
    }

    /** The direct login's Google screen closed: the game hears that the login failed. */
    @Test
    public void googleDirectClosed() {
        BillingLogic logic = startLoginDirect("type.google");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(SignInHubActivity.class, started.intent).setup().get();
        screen.onBackPressed();
        // the game hands the screen's result to the SDK
        logic.onActivityResultForLoginDirect("type.google", started.requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(await(() -> results.containsKey("action.login"), 6000));
        assertEquals(0, results.get("action.login")[0]);
    }


    /** A logged-in account binds its Google and VK accounts, then asks which third-party accounts it has. */
    @Test
    public void bindThirdAndCheck() {
        String name = "third" + System.nanoTime();
        Map<String, String> account = BillingRoutes.addAccount(name, "Secret77");
        logIn(name, "Secret77");
        BillingLogic logic = new BillingLogic(activity);
        logic.snailAccountBindThirdPre("type.google", recorder("action.bind.third"));
        // the game hands the Google sign-in screen's result to the SDK
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && new ComponentName(activity, SignInHubActivity.class).equals(started[0].intent.getComponent()), 10_000));
        Activity screen = Robolectric.buildActivity(SignInHubActivity.class, started[0].intent).setup().get();
        screen.findViewById(android.R.id.button1).performClick();
        logic.onActivityResultForLoginDirect("type.google", started[0].requestCode,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        awaitResult("action.bind.third");
        results.clear();
        logic.snailAccountBindThirdPre("type.vk", recorder("action.bind.third"));
        awaitResult("action.bind.third");
        assertNotNull(account.get("googleId"));
        assertNotNull(account.get("vkId"));

        logic.checkCurrentAccountBindThird(recorder("action.bind.third.check"));
        assertArrayEquals(new String[]{"true", "false", "true"}, awaitResult("action.bind.third.check"));
    }
}
