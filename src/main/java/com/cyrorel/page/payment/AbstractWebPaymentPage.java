package com.cyrorel.page.payment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.util.Res;

/**
 * A payment made on the platform's web page, shown in the dialog: the page (after its pre-order,
 * if any) opens the platform's pay URL on the billing web host; the platform ends by going to
 * hostAbroadWeb + "/payment/&lt;platform&gt;/return?code=..", which closes the page. Code 1 is a
 * completed payment (onReturn may check it further) and reports action.payment 1 with the order;
 * any other code or closing the page reports nothing, as the other payment pages do.
 */
public abstract class AbstractWebPaymentPage extends AbstractDialogPage implements View.OnClickListener {

    private View buttonClose;
    protected WebView webView;

    /** The platform's path part: /payment/&lt;platform&gt;/... */
    protected abstract String platform();

    /** Starts the payment: a pre-order, then openPay, or openPay at once. */
    protected abstract void start();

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
        View buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setVisibility(View.GONE);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);
        webView = (WebView) findViewById(Res.getViewId("webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(returnUrl())) {
                    onReturn(Uri.parse(url));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoading();
            }
        });
        start();
    }

    protected String webHost() {
        return DataCache.getInstance().hostParams.hostAbroadWeb;
    }

    protected String returnUrl() {
        return webHost() + "/payment/" + platform() + "/return";
    }

    /** Opens the platform's pay page: webHost + "/payment/&lt;platform&gt;/" + pathAndQuery. */
    protected void openPay(String pathAndQuery) {
        String url = webHost() + "/payment/" + platform() + "/" + pathAndQuery;
        Log.d("@CyroRel." + getClass().getSimpleName(), "pay " + url);
        showLoading();
        webView.loadUrl(url);
    }

    /** The platform came back to the return URL. */
    protected void onReturn(Uri uri) {
        finish("1".equals(uri.getQueryParameter("code")));
    }

    protected void finish(boolean paid) {
        dismissLoading();
        getActivity().finish();
        if (paid) {
            Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
            DataCache.getInstance().setImportParamsCallBack(1, "action.payment",
                    new String[]{DataCache.getInstance().importParams.order});
        }
    }

    protected String order() {
        return Uri.encode(DataCache.getInstance().importParams.order);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonClose)) {
            getActivity().finish();
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
