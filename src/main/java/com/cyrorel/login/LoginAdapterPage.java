/*
 * Empty dialog page that decides where login starts. It reads the requested state from its page
 * arguments and wipes saved accounts once if DataCache asks for it. It then forwards to the main,
 * auto or change login page.
 */
package com.cyrorel.login;

import android.os.Bundle;
import android.util.Log;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;

public class LoginAdapterPage extends AbstractEmptyDialogPage {
    private static final String TAG ="@CyroRel.LoginAdapterPage";

    public static final String STATE = "state";
    public static final byte STATE_LOGIN = 1;
    public static final byte STATE_LOGIN_CHANGE = 2;

    /**
     * Stays 0 when no state argument is given; 0 matches neither case, so the page forwards
     * nowhere. The argument must be stored as an int, since getInt returns the default for other
     * types.
     */
    private int state;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        if (getPageArgs() != null) {
            if (getPageArgs().containsKey(STATE)) {
                state = getPageArgs().getInt(STATE);
            }
        }

        requestWriteExternalStorage();
    }

    private void requestWriteExternalStorage() {
        AccountManager.initAccountManager(getContext());
        if (DataCache.getInstance().isRemoveAccounts) {
            Log.d(TAG, "BillingService.removeAllAccounts();");
            AccountManager.removeAllAccount();
            // Cleared right after the wipe, so the removal happens only once.
            DataCache.getInstance().isRemoveAccounts = false;
        }
        switch (state) {
            case STATE_LOGIN:
                login();
                break;
            case STATE_LOGIN_CHANGE:
                loginChange();
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        Account account = AccountManager.getCurrentAccount();
        if (account == null) {
            Log.d(TAG, "current account is null");
            getPageManager().forward(LoginMainPage.class,false);
            return;
        }

        // A VK account qualifies for auto login only when the device locale's country is RU; e.g.
        // a VK account on a US locale goes to the main page.
        if (account.getType().equals("type.vk")) {
            String countryCode = getActivity().getResources().getConfiguration().locale.getCountry();
            if (!countryCode.equals("RU")) {
                getPageManager().forward(LoginMainPage.class,false);
                return;
            }
        }

        getPageManager().forward(LoginAutoPage.class,false);
    }

    /**
     * 切换账户
     */
    private void loginChange() {
        // Only the three listed billingVersion values get the change page; any other value goes to
        // the main page.
        switch (DataCache.getInstance().billingVersion) {
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_MORE_PAYMENT:
                getPageManager().forward(LoginChangePage.class,false);
                break;
            default:
                getPageManager().forward(LoginMainPage.class,false);
                break;
        }
    }
}
