package com.cyrorel.page.abroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.cyrorel.AccountPages;
import com.cyrorel.BillingActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.login.LoginPage;
import com.ralvavik.aowd.run.BillingRoutes;
import com.ralvavik.aowd.run.PayRoutes;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Map;

/**
 * Forgotten password, from the account login page: the account is looked up (GraphQL), the page
 * offers only the ways it has bound, a code goes to the bound e-mail address or mobile number, the
 * code sets a new password, and the account then logs in with it.
 */
public class ForgetPwdJobTest extends AccountPages {

    @After
    public void mobileOff() {
        DataCache.getInstance().isShowBindMobile = false;
    }

    /** The login page, its "forgot password" page, and the account looked up there. */
    private BillingActivity lookUp(String name) {
        BillingActivity login = openLogin();
        tap(login, "main_login_button_login");
        tap(login, "login_button_forget_pwd");
        awaitPage(login, ForgetPwdPage.class, 100);
        type(login, "forget_pwd_input_account", name);
        tap(login, "forget_pwd_button_check");
        await(() -> view(login, "forget_pwd_layout").isShown(), 5000);
        return login;
    }

    /** On the second page: the code sent to the address, the new password twice; then the login with it. */
    private void resetAndLogIn(BillingActivity login, String name, String to, String pwd) {
        awaitPage(login, ForgetPwdPage2.class, 5000);
        type(login, "forget_pwd_input_captcha", PayRoutes.lastCode(to));
        type(login, "forget_pwd_input_pwd", pwd);
        type(login, "forget_pwd_input_pwd2", pwd);
        tap(login, "forget_pwd_button");
        awaitPage(login, LoginPage.class, 5000);
        type(login, "login_input_account", name);
        type(login, "login_input_pwd", pwd);
        tap(login, "login_button_login");
        List<Object> reply = awaitSent("PLATFORM_CALLBACK_LOGIN", 6000);
        assertNotNull(reply);
        assertEquals(name, reply.get(1));
        assertEquals(pwd, reply.get(2));
    }

    @Test
    public void byEmail() {
        String name = "forget" + System.nanoTime();
        Map<String, String> account = BillingRoutes.addAccount(name, "Before77");
        account.put("email", name + "@mail.test");
        account.put("emailAuth", "1");
        BillingActivity login = lookUp(name);
        assertEquals("fo***@mail.test", text(login, "forget_pwd_text_email"));
        assertFalse(view(login, "forget_pwd_layout_mobile").isShown());
        tap(login, "forget_pwd_button");
        resetAndLogIn(login, name, name + "@mail.test", "After789");
    }

    @Test
    public void byMobile() {
        DataCache.getInstance().isShowBindMobile = true;
        String name = "mobile" + System.nanoTime();
        String mobile = "+1555" + (System.nanoTime() % 10000000);
        Map<String, String> account = BillingRoutes.addAccount(name, "Before77");
        account.put("mobile", mobile);
        account.put("mobileAuth", "1");
        BillingActivity login = lookUp(name);
        assertEquals(mobile, text(login, "forget_pwd_text_mobile"));
        assertFalse(view(login, "forget_pwd_layout_email").isShown());
        tap(login, "forget_pwd_button");
        resetAndLogIn(login, name, mobile, "After789");
    }
}
