package com.cyrorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvavik.aowd.run.BillingRoutes;
import com.ralvavik.aowd.run.PayRoutes;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's role and account requests to the billing SDK (BillingLogic) for the logged-in
 * account: save and query its role on a server, have the role's e-mail address checked, and look
 * up an account's name.
 */
public class RoleJobTest extends AccountPages {

    private final Map<String, Object[]> results = new ConcurrentHashMap<>();

    /** A game's callback that keeps each result of these actions. */
    private BillingCallback callback(String... actions) {
        BillingCallback callback = new BillingCallback();
        for (String action : actions) {
            callback.addAction(action, (code, a, args) -> results.put(a, new Object[]{code, args}));
        }
        return callback;
    }

    private String[] awaitResult(String action) {
        assertTrue("no " + action, await(() -> results.containsKey(action), 5000));
        assertEquals(1, results.get(action)[0]);
        return (String[]) results.get(action)[1];
    }

    private BillingLogic loggedIn() {
        String name = "role" + System.nanoTime();
        BillingRoutes.addAccount(name, "Secret77");
        logIn(name, "Secret77");
        return new BillingLogic(activity);
    }

    /** The game keeps one callback for both: the save's answer comes as a save, the query's as a query. */
    @Test
    public void saveAndQueryRole() throws Exception {
        BillingLogic logic = loggedIn();
        BillingCallback game = callback(BillingCallback.ACTION_ROLE_SAVE, BillingCallback.ACTION_ROLE_QUERY);
        logic.saveRole("1", "7", "c42", "Hero", "12", "0", "", game);
        assertEquals(1, new JSONObject(awaitResult(BillingCallback.ACTION_ROLE_SAVE)[0]).getInt("code"));
        assertTrue(!results.containsKey(BillingCallback.ACTION_ROLE_QUERY));

        logic.queryRole("7", "c42", "", game);
        JSONObject role = new JSONObject(awaitResult(BillingCallback.ACTION_ROLE_QUERY)[0]);
        assertEquals("Hero", role.getString("characterName"));
        assertEquals("12", role.getString("characterLevel"));
    }

    @Test
    public void authEmail() throws Exception {
        BillingLogic logic = loggedIn();
        logic.authEmail("hero@mail.test", callback(BillingCallback.ACTION_ROLE_AUTH_EMAIL));
        assertEquals(1, new JSONObject(awaitResult(BillingCallback.ACTION_ROLE_AUTH_EMAIL)[0]).getInt("code"));
        assertNotNull("the check mail went out", PayRoutes.lastCode("hero@mail.test"));
    }

    /** The server's name of an account; a name the server does not know comes back as given. */
    @Test
    public void accountInfo() {
        String name = "info" + System.nanoTime();
        Map<String, String> account = BillingRoutes.addAccount(name, "Secret77");
        logIn(name, "Secret77");
        BillingLogic logic = new BillingLogic(activity);
        logic.getAccountInfo(account.get("aid"), callback(BillingCallback.ACTION_GET_ACCOUNT_INFO));
        assertArrayEquals(new String[]{name}, awaitResult(BillingCallback.ACTION_GET_ACCOUNT_INFO));

        results.clear();
        logic.getAccountInfo("nobody" + name, callback(BillingCallback.ACTION_GET_ACCOUNT_INFO));
        assertArrayEquals(new String[]{"nobody" + name}, awaitResult(BillingCallback.ACTION_GET_ACCOUNT_INFO));
    }
}
