/*
 * The args give the title and the URL, loaded with JavaScript on, and the loading dialog shows
 * from each page start until its finish. Back walks the web history before closing the page, while
 * the close button finishes the whole activity. On destruction the base cleanup runs, the web view
 * is stopped and destroyed, and a cashier page then calls BillingServiceKt.onCashierClosed.
 */
package com.cyrorel.page.abroad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyrorel.cashier.BillingServiceKt;
import com.cyrorel.util.Res;

/**
 * Shows a web page in the dialog: args "title" and "url" (the service agreement, the float
 * view's links, the web cashier). With ARG_CASHIER the page is the official cashier's, and its
 * closing is told to BillingServiceKt.
 */
public class WebViewPage extends AbstractDialogPage implements View.OnClickListener {

    /** Boolean arg: the page shows the official cashier of BillingServiceKt.startPay. */
    public static final String ARG_CASHIER = "cashier";

    private View buttonBack;
    private View buttonClose;
    private WebView webView;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("webview_activity");
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Fills the window whatever size the layout asks for.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getPageArgs();
        // Without args the title is empty and nothing is loaded.
        String title = args == null ? null : args.getString("title");
        String url = args == null ? null : args.getString("url");

        ((TextView) findViewById(Res.getViewId("title_text"))).setText(title == null ? "" : title);
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        webView = (WebView) findViewById(Res.getViewId("webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // Each page start shows the same dialog again, so redirects keep it up until a
                // page finishes.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                dismissLoading();
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first; the page closes only when there is none left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            getPageManager().backward();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            onBackPressed();
        } else if (v.equals(buttonClose)) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // The base cleanup dismisses the loading dialog and cancels GraphQL calls before the web
        // view goes.
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        Bundle args = getPageArgs();
        // getBoolean gives false when the flag is absent, so only a page opened as the cashier
        // reports its closing.
        if (args != null && args.getBoolean(ARG_CASHIER)) {
            BillingServiceKt.onCashierClosed(getActivity().getApplicationContext());
        }
    }
}
