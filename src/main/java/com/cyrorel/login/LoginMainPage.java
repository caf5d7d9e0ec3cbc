/*
 * Shows the login choice dialog and starts whichever sign-in the user picks. createLayoutId
 * chooses a layout from the billing version, game id, VK flag and locale. onCreate then binds
 * whatever buttons that layout has, initialises each third-party helper the build supports, and
 * creates the HttpApp. A third-party click records its type in loginType, which onActivityResult
 * uses to route results to the matching helper. Visitor login reuses a stored random account or
 * registers one over HTTP. Success paths fill DataCache.blackDialogAccount, forward to
 * BlackDialogPage and clear the page stack, while close and back report "action.login" with code
 * 0.
 */
package com.cyrorel.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingFunction;
import com.cyrorel.BillingVersion;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.RegisterPage;
import com.cyrorel.session.abroad.RegisterRandomSessionAbroad;
import com.cyrorel.session.response.RegisterRandomResponse;
import com.cyrorel.util.GoogleAdId;
import com.cyrorel.util.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

public class LoginMainPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

    private static final String TAG = "@CyroRel.LoginMainPage";

    private View buttonClose;
    private ImageButton buttonGoogle;
    private Button buttonLogin;
    private Button buttonRegister;
    private ImageView buttonVersion;
    private View buttonFacebook;
    private View buttonAmazon;
    private View buttonVK;
    private View buttonLine;
    private Button buttonRandomRegister;
    private LinearLayout layoutThird;
    private View buttonTwitter;
    private View buttonTap;

    @Override
    public int createLayoutId() {
        // Billing versions listed in the switch return at once; all others fall through to the
        // game-id, VK and country checks below.
        BillingVersion billingVersion = DataCache.getInstance().billingVersion;
        switch (billingVersion) {
            case GOOGLE_LINE_JAPAN:
                return Res.getLayoutId("login_main_activity_line");
            case AMAZON:
                return Res.getLayoutId("login_main_activity_amazon");
            case MY_KET:
            case BAZAAR:
                return Res.getLayoutId("login_main_activity_v3");
            case OFFICIAL:
                return Res.getLayoutId("login_main_official");
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
            case BUTTERFLY_MORE_PAYMENT:
            case GOOGLE_JAPAN:
                // The four Butterfly and Japan versions pick v1 when third-party buttons are
                // enabled, and v2 otherwise.
                if (DataCache.getInstance().isThirdBtnShow) {
                    return Res.getLayoutId("login_main_activity_v1");
                }
                return Res.getLayoutId("login_main_activity_v2");
        }
        // gameId must parse as an integer, or Integer.valueOf throws before any layout is chosen.
        int gameId = Integer.valueOf(DataCache.getInstance().gameId);
        if (gameId == 109) {
            return Res.getConfigLayoutId("login_main_activity");
        }
        if (DataCache.getInstance().isVisibleVK) {
            return Res.getLayoutId("login_main_activity");
        }
        if (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE_RUSSIA) {
            return Res.getLayoutId("vk_s_login_main_activity");
        } else if (DataCache.getInstance().billingVersion == BillingVersion.GOOGLE) {
            // This is the locale's country code. For example, GOOGLE with VK hidden, a game id
            // other than 109 and country "RU" gives vk_s_login_main_activity, while any other
            // country gives login_main_activity.
            String language = getActivity().getResources().getConfiguration().locale.getCountry();
            if (language.equals("RU")) {
                return Res.getLayoutId("vk_s_login_main_activity");
            } else {
                return Res.getLayoutId("login_main_activity");
            }
        } else {
            return Res.getLayoutId("login_main_activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The close and login buttons are bound without a try, so every chosen layout must contain
        // both views.
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        buttonLogin = (Button) findViewById(Res.getViewId("main_login_button_login"));
        buttonLogin.setText(Res.getString("main_login_button_snail"));
        buttonLogin.setOnClickListener(this);

        // Both buttons share one try, so if the random-register view is absent the
        // NullPointerException skips the register button too, and buttonRegister stays null.
        try {
            buttonRandomRegister = (Button) findViewById(Res.getViewId("main_login_button_random_register"));
            buttonRandomRegister.setText(Res.getString("main_login_button_random"));
            buttonRandomRegister.setOnClickListener(this);
            if (DataCache.getInstance().isShowVisitorBtn) {
                buttonRandomRegister.setVisibility(View.VISIBLE);
            } else {
                buttonRandomRegister.setVisibility(View.GONE);
            }

            buttonRegister = (Button) findViewById(Res.getViewId("main_login_button_register"));
            buttonRegister.setText(Res.getString("main_login_button_register"));
            buttonRegister.setOnClickListener(this);
        } catch (Exception e) {
        }

        int gameId = Integer.valueOf(DataCache.getInstance().gameId);
        // For game id 109 buttonVersion stays null, and onClick's equals check never matches it.
        if (gameId != 109) {
            buttonVersion = (ImageView) findViewById(Res.getViewId("login_button_version"));
            buttonVersion.setImageResource(ResUtil.getDrawableId(Res.getPrefix() + "logo"));
            buttonVersion.setOnClickListener(this);
        }

        try {
            TextView textView = ((TextView) findViewById(Res.getViewId("main_login_text_other_login")));
            textView.setText(Res.getString("main_login_text_other_login"));
        } catch (Exception e) {
        }

        try {
            TextView textView = ((TextView) findViewById(Res.getViewId("main_login_text_snail_login")));
            textView.setText(Res.getString("main_login_text_snail_login"));
        } catch (Exception e) {
        }

        // Each provider block below runs only when the build supports that provider, and any
        // exception is swallowed. A failed init sets the field back to null, so onClick skips that
        // button even though its listener is already set.
        if (BillingFunction.hasLoginFacebook()) {
            try {
                buttonFacebook = findViewById(Res.getViewId("main_login_button_facebook"));
                if (DataCache.getInstance().isHideFacebookBtn) {
                    buttonFacebook.setVisibility(View.GONE);
                } else {
                    buttonFacebook.setVisibility(View.VISIBLE);
                }
                buttonFacebook.setOnClickListener(this);
                // Facebook visibility is set before init, so a button can stay visible while a
                // failed init has disabled it.
                boolean init = LoginFacebook.getInstance().init(getContext());
                if (!init) {
                    buttonFacebook = null;
                }
            } catch (Exception ex) {
            }
        }

        if (BillingFunction.hasLoginGoogle()) {
            try {
                buttonGoogle = (ImageButton) findViewById(Res.getViewId("main_login_button_google"));
                // Only game id 100 on BUTTERFLY_GOOGLE swaps in the alternate Google image.
                if (gameId == 100 && DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE) {
                    buttonGoogle.setImageResource(Res.getDrawableId("button_v3_google"));
                }
                buttonGoogle.setOnClickListener(this);
                // init's result is not checked for Google or Amazon, so their buttons stay active
                // either way.
                LoginGoogle.getInstance().init(getContext());
            } catch (Exception ex) {
            }
        }

        if (BillingFunction.hasLoginAmazon()) {
            try {
                buttonAmazon = findViewById(Res.getViewId("main_login_button_amazon"));
                buttonAmazon.setOnClickListener(this);
                LoginAmazon.getInstance().init(getContext());
            } catch (Exception ex) {
            }
        }

        if (BillingFunction.hasLoginVK()) {
            try {
                buttonVK = findViewById(Res.getViewId("main_login_button_vk"));
                buttonVK.setOnClickListener(this);
                boolean init = LoginVK.getInstance().init(getContext());
                if (!init) {
                    buttonVK = null;
                }
            } catch (Exception e) {
            }
        }

        if (BillingFunction.hasLoginTwitter()) {
            try {
                buttonTwitter = findViewById(Res.getViewId("main_login_button_twitter"));
                if (DataCache.getInstance().isShowTwitterBtn) {
                    buttonTwitter.setVisibility(View.VISIBLE);
                } else {
                    buttonTwitter.setVisibility(View.GONE);
                }
                buttonTwitter.setOnClickListener(this);
                boolean init = LoginTwitter.getInstance().init(getContext());
                if (!init) {
                    buttonTwitter = null;
                }
            } catch (Exception e) {
            }
        } else if (!DataCache.getInstance().isShowTwitterBtn) {
            try {
                buttonTwitter = findViewById(Res.getViewId("main_login_button_twitter"));
                buttonTwitter.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        if (BillingFunction.hasLoginLine()) {
            try {
                buttonLine = findViewById(Res.getViewId("main_login_button_line"));
                buttonLine.setOnClickListener(this);
                boolean init = LoginLine.getInstance().init(getContext());
                if (!init) {
                    buttonLine = null;
                }
            } catch (Exception e) {
            }
        }

        if (DataCache.getInstance().billingVersion == BillingVersion.OFFICIAL) {
            // TapTap shows only when both the flag and build support hold. The listener is set
            // either way, but LoginTap is initialised only when the button is shown.
            boolean bool = DataCache.getInstance().isShowTapLogin && BillingFunction.hasTapTap();
            try {
                layoutThird = (LinearLayout) findViewById(Res.getViewId("main_login_layout_third"));
                if (bool) {
                    layoutThird.setVisibility(View.VISIBLE);
                } else {
                    layoutThird.setVisibility(View.GONE);
                }
                buttonTap = findViewById(Res.getViewId("main_login_button_tap"));
                if (bool) {
                    buttonTap.setVisibility(View.VISIBLE);
                } else {
                    buttonTap.setVisibility(View.GONE);
                }
                buttonTap.setOnClickListener(this);
                if (bool) {
                    boolean init = LoginTap.getInstance().init(getContext());
                    if (!init) {
                        buttonTap = null;
                    }
                }
            } catch (Exception e) {
            }
        }

        // Created last; request results arrive in onHttpResult through this listener.
        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Set by onClick just before each third-party login and kept until the next click.
     * "type.amazon" and "type.tap" have no case in onActivityResult, so their results are not
     * forwarded from here.
     */
    private String loginType;

    /**
     * Every result goes to the helper named by loginType, whatever its request code; the helper
     * filters it, as LoginLine does with its REQUEST_CODE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(loginType)) {
            switch (loginType) {
                case "type.google":
                    LoginGoogle.getInstance().onActivityResult(requestCode, resultCode, data);
                    break;
                case "type.facebook":
                    LoginFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
                    break;
                case "type.vk":
                    LoginVK.getInstance().onActivityResult(requestCode, resultCode, data);
                    break;
                case "type.twitter":
                    LoginTwitter.getInstance().onActivityResult(requestCode, resultCode, data);
                    break;
                case "type.line":
                    LoginLine.getInstance().onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
        // Code 0 with null parameters tells the game that login ended without an account, the same
        // report the close button sends.
        DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
    }

    /**
     * Held so onHttpResult can tell the visitor-registration response apart by identity.
     */
    private HttpSession registerRandomSession;

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            getActivity().finish();
            DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
        } else if (v.equals(buttonVersion)) {
            // Counts taps on the logo: taps one to three raise the count to 3, and the fourth
            // shows the alert and resets it to 0, so every fourth tap shows it.
            if (buttonVersionClickCount < 3) {
                buttonVersionClickCount++;
            } else {
                buttonVersionClickCount = 0;
                AlertUtil.show(getContext(), "version: 2024.11.27");
            }
        } else if (v.equals(buttonRandomRegister)) {
            // A previously registered random account is reused directly, with no network request.
            Account visitorAccount2 = AccountManager.getRandomAccount();
            if (visitorAccount2 == null) {
                // The registration request is sent only after GoogleAdId reports completion, and
                // the session is stored first so its response can be matched.
                new GoogleAdId(getContext(), new GoogleAdId.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        registerRandomSession = new RegisterRandomSessionAbroad();
                        httpApp.request(registerRandomSession);
                    }
                });
            } else {
                // The stored random account becomes the current account, with only the account set
                // in the fresh BlackDialogAccount.
                AccountManager.setAccount(visitorAccount2);
                DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                DataCache.getInstance().blackDialogAccount.account = visitorAccount2;
                getPageManager().forward(BlackDialogPage.class);
                getPageManager().clearAllPageStack();
            }
        } else if (v.equals(buttonLogin)) {
            getPageManager().forward(LoginPage.class);
        } else if (v.equals(buttonRegister)) {
            getPageManager().forward(RegisterPage.class);
        } else if (buttonFacebook != null && v.equals(buttonFacebook)) {
            loginType = "type.facebook";
            LoginFacebook.getInstance().login();
        } else if (buttonGoogle != null && v.equals(buttonGoogle)) {
            loginType = "type.google";
            // Passes 1 to LoginGoogle.login, as the shown code does.
            LoginGoogle.getInstance().login(1);
        } else if (buttonAmazon != null && v.equals(buttonAmazon)) {
            loginType = "type.amazon";
            LoginAmazon.getInstance().login();
        } else if (buttonVK != null && v.equals(buttonVK)) {
            loginType = "type.vk";
            Log.d(TAG, "type.vk");
            LoginVK.getInstance().login();
        } else if (buttonTwitter != null && v.equals(buttonTwitter)) {
            loginType = "type.twitter";
            LoginTwitter.getInstance().login();
        } else if (buttonLine != null && v.equals(buttonLine)) {
            loginType = "type.line";
            LoginLine.getInstance().login();
        } else if (buttonTap != null && v.equals(buttonTap)) {
            loginType = "type.tap";
            LoginTap.getInstance().login();
        }
    }

    @Override
    public void onHttpResult(HttpResult httpResult) {
        // Failed requests and responses from other sessions are ignored without any message.
        if (httpResult.isSuccess()) {
            HttpSession session = httpResult.getHttpSession();
            String responseData = (String) session.getResponseData();
            if (session.equals(registerRandomSession)) {
                RegisterRandomResponse registerRandomResponse = new RegisterRandomResponse(responseData);
                // A response code of 1 is the success case; any other code shows the server's
                // message in a short toast, and the page stays open.
                if (registerRandomResponse.getCode() == 1) {
                    String account = registerRandomResponse.getAccount();
                    String pwd = registerRandomResponse.getPwd();
                    Account account1 = new Account();
                    account1.setType("type.random");
                    account1.setAccount(account);
                    account1.setPwd(pwd);
                    account1.setAid(registerRandomResponse.getAid());
                    // Saved as the random account, so the next visitor tap reuses it instead of
                    // registering again.
                    AccountManager.setRandomAccount(account1);
                    DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
                    DataCache.getInstance().blackDialogAccount.account = account1;
                    // Marks the account as newly registered; the reuse path in onClick does not
                    // set this field.
                    DataCache.getInstance().blackDialogAccount.isRegister = "1";
                    getPageManager().forward(BlackDialogPage.class);
                    getPageManager().clearAllPageStack();
                } else {
                    Toast.makeText(getContext(), registerRandomResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private HttpApp httpApp;
    /**
     * Starts at 0 and is only changed by taps on the version logo.
     */
    private int buttonVersionClickCount;

}
