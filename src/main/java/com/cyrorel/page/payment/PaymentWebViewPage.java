/*
 * Picks a coin web path from the "state" arg and builds the address from the abroad web host, that
 * path and the current account's encoded aid. It loads the address in a JavaScript-enabled
 * WebView. Back steps the page manager to the previous page, while close finishes the whole
 * activity. onDestroy releases the WebView.
 */
package com.cyrorel.page.payment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.util.Res;

/**
 * The coin web pages of PaymentOrderPage, by arg "state": 0 recharge, 1 recharge because the
 * balance is too low, 2 set the payment password, 3 reset a forgotten payment password. Back returns
 * to the order.
 */
public class PaymentWebViewPage extends AbstractDialogPage implements View.OnClickListener {

    /**
     * Passed by the caller in the "state" arg; only states 2 and 3 get a path of their own.
     */
    public static final int STATE_RECHARGE = 0;
    public static final int STATE_NO_MONEY = 1;
    public static final int STATE_NO_PWD = 2;
    public static final int STATE_FORGET_PWD = 3;

    private View buttonBack;
    private View buttonClose;
    private WebView webView;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("webview_activity");
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((TextView) findViewById(Res.getViewId("title_text"))).setText(Res.getString("payment_webview_title"));
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        // Missing args or a missing key both mean recharge.
        int state = getPageArgs() == null ? STATE_RECHARGE : getPageArgs().getInt("state", STATE_RECHARGE);
        String path;
        switch (state) {
            case STATE_NO_PWD:
                path = "/snailcoins/paypasswd/set";
                break;
            case STATE_FORGET_PWD:
                path = "/snailcoins/paypasswd/reset";
                break;
            // STATE_RECHARGE, STATE_NO_MONEY and any unknown state value all load the recharge
            // page.
            default:
                path = "/snailcoins/recharge";
                break;
        }
        // Example: state 2 gives the host + "/snailcoins/paypasswd/set?aid=" + the encoded aid.
        String url = DataCache.getInstance().hostParams.hostAbroadWeb + path
                + "?aid=" + Uri.encode(AccountManager.getCurrentAccount().getAid());
        webView = (WebView) findViewById(Res.getViewId("webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            // Returns to the order page below this one instead of closing the activity.
            getPageManager().backward();
        } else if (v.equals(buttonClose)) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where onDestroy runs before onCreate has assigned webView.
        if (webView != null) {
            webView.destroy();
        }
    }
}
