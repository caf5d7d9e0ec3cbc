/*
 * Drives the account pages as a user would, through the AccountPages helpers. Each test opens the
 * login or logs in, types and taps on the page on top, then checks what reached the engine and
 * what BillingRoutes holds for the account. Codes for e-mail and mobile binding are read back from
 * PayRoutes. Names come from the clock, so accounts of separate tests do not collide.
 */
package com.cyrorel.page.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrorel.AccountPages;
import com.cyrorel.BillingActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;
import com.ralvavik.aowd.run.BillingRoutes;
import com.ralvavik.aowd.run.PayRoutes;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * The account pages: a visitor account gets an account name (at the login, and in the user
 * centre), an e-mail address and a mobile number are bound with the code sent to them, and the
 * password is changed in the user centre.
 */
public class AccountBindJobTest extends AccountPages {

    /**
     * Runs after each test because bindMobile sets this flag on the shared DataCache singleton,
     * and later tests would otherwise still see it set.
     */
    @After
    public void mobileOff() {
        DataCache.getInstance().isShowBindMobile = false;
    }

    private static String newName() {
        return "b" + (System.nanoTime() % 1000000000L) + "@m.test";
    }

    /** The visitor logs in as a guest and, at the login's last step, binds an account name. */
    @Test
    public void visitorBindsAccountNameAtLogin() {
        BillingActivity login = openLogin();
        tap(login, "main_login_button_random_register");
        awaitPage(login, BlackDialogPage.class, 5000);
        // The generated guest name is read before binding so that the test can later check the
        // server no longer knows it.
        String guest = DataCache.getInstance().blackDialogAccount.account.getAccount();
        tap(login, "black_dialog_button");
        awaitPage(login, BindAccountPage.class, 100);
        String name = newName();
        type(login, "bind_account_input_account", name);
        type(login, "bind_account_input_pwd", "Named789");
        tap(login, "bind_account_button");
        // After the bind, the welcome dialog returns, and the engine's login carries the new name
        // and password as values 1 and 2.
        awaitPage(login, BlackDialogPage.class, 5000);

        List<Object> reply = awaitSent("PLATFORM_CALLBACK_LOGIN", 6000);
        assertNotNull(reply);
        assertEquals(name, reply.get(1));
        assertEquals("Named789", reply.get(2));
        assertNull("the guest name is gone", BillingRoutes.accountByName(guest));
        // The server stores the password as its MD5 hash, not as plain text.
        assertEquals(BillingEncode.MD5("Named789"), BillingRoutes.accountByName(name).get("pwd"));
    }

    /** A visitor binds an account name from the user centre's account row. */
    @Test
    public void visitorBindsAccountNameInUserCenter() {
        BillingActivity login = openLogin();
        tap(login, "main_login_button_random_register");
        assertNotNull(awaitSent("PLATFORM_CALLBACK_LOGIN", 6000));
        String guest = DataCache.getInstance().blackDialogAccount.account.getAccount();

        BillingActivity center = openUserCenter();
        tapRow(center, "user_center_text_account");
        awaitPage(center, BindAccountPage2.class, 100);
        String name = newName();
        type(center, "bind_account_input_account", name);
        type(center, "bind_account_input_pwd", "Named789");
        tap(center, "bind_account_button");
        // When the bind is made from the user centre, it ends by finishing the centre's activity.
        assertTrue(await(center::isFinishing, 5000));
        assertNull(BillingRoutes.accountByName(guest));
        assertEquals(BillingEncode.MD5("Named789"), BillingRoutes.accountByName(name).get("pwd"));
    }

    @Test
    public void bindEmail() {
        String name = "mail" + System.nanoTime();
        BillingRoutes.addAccount(name, "Secret77");
        logIn(name, "Secret77");
        BillingActivity center = openUserCenter();
        tapRow(center, "user_center_text_email");
        // The e-mail row starts a new BillingActivity from the game activity, so the following
        // steps act on that page.
        BillingActivity page = awaitFollow(activity, 5000);
        awaitPage(page, BindEmailPage.class, 100);
        type(page, "bind_email_input", name + "@mail.test");
        tap(page, "bind_email_button_captcha");
        // Waiting until the bind button is shown lets the code request finish before the code is
        // read.
        assertTrue(await(() -> view(page, "bind_email_button").isShown(), 5000));
        // The code sent to the address is taken from PayRoutes, as the user would take it from the
        // mail.
        type(page, "bind_email_input_captcha", PayRoutes.lastCode(name + "@mail.test"));
        tap(page, "bind_email_button");
        assertTrue(await(page::isFinishing, 5000));
        assertEquals(name + "@mail.test", BillingRoutes.accountByName(name).get("email"));
    }

    @Test
    public void bindMobile() {
        DataCache.getInstance().isShowBindMobile = true;
        String name = "phone" + System.nanoTime();
        // Appends up to seven digits from the clock. For example, 98765432101 modulo 10000000
        // gives 5432101, so the number is +15555432101.
        String mobile = "+1555" + (System.nanoTime() % 10000000);
        BillingRoutes.addAccount(name, "Secret77");
        logIn(name, "Secret77");
        BillingActivity center = openUserCenter();
        tapRow(center, "user_center_text_mobile");
        BillingActivity page = awaitFollow(activity, 5000);
        awaitPage(page, BindMobilePage.class, 100);
        type(page, "bind_mobile_input", mobile);
        tap(page, "bind_mobile_button_captcha");
        assertTrue(await(() -> view(page, "bind_mobile_button").isShown(), 5000));
        type(page, "bind_mobile_input_captcha", PayRoutes.lastCode(mobile));
        tap(page, "bind_mobile_button");
        assertTrue(await(page::isFinishing, 5000));
        assertEquals(mobile, BillingRoutes.accountByName(name).get("mobile"));
    }

    /** Without a bound e-mail the user centre warns first; the page refuses two different new passwords. */
    @Test
    public void modifyPassword() {
        String name = "modify" + System.nanoTime();
        Map<String, String> account = BillingRoutes.addAccount(name, "Secret77");
        logIn(name, "Secret77");
        BillingActivity center = openUserCenter();
        tapRow(center, "modify_pwd_title");
        // The account has no e-mail bound, so the not-bound warning appears first, and its OK
        // leads on to the page.
        assertTrue(await(() -> Res.getString("user_center_error_not_bind").equals(dialogMessage()), 5000));
        dialogOk();
        BillingActivity page = awaitFollow(activity, 100);
        awaitPage(page, ModifyPwdPage.class, 100);
        type(page, "modify_pwd_input_old_pwd", "Secret77");
        type(page, "modify_pwd_input_new_pwd1", "Changed88");
        type(page, "modify_pwd_input_new_pwd2", "Changed89");
        tap(page, "modify_pwd_button");
        // The page rejects two different new passwords by itself: it shows the dialog and sends no
        // modify request.
        assertEquals(Res.getString("pwd_invalid_same_twice"), dialogMessage());
        assertEquals(0, requestsTo("/password/modify"));

        // Only the second entry is corrected; the old password and the first entry keep their
        // earlier values.
        type(page, "modify_pwd_input_new_pwd2", "Changed88");
        tap(page, "modify_pwd_button");
        assertTrue(await(page::isFinishing, 5000));
        assertEquals(Res.getString("modify_pwd_ok"), toast());
        // The map returned by addAccount shows the server's change, holding the MD5 of the new
        // password.
        assertEquals(BillingEncode.MD5("Changed88"), account.get("pwd"));
    }
}
