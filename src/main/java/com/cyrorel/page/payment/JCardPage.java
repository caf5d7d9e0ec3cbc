/*
 * Runs a JCard payment. onCreate calls init, which reads the service credentials and the return
 * and callback URLs from string resources and initialises JCardSdk, and then pay, which submits
 * the current order. Sandbox mode, read from DataCache, selects the sandbox resource names and the
 * "test" memo prefix. Only a verified success calls DataCache.setImportParamsCallBack, with the
 * order number. Cancel, timeout and errors just close the activity, with a toast for the failures.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.widget.Toast;

import com.jcard.JCardSdk;
import com.jcard.listener.JCardListener;
import com.jcard.vo.JCardResultVo;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.net.URLDecoder;

public class JCardPage extends AbstractEmptyDialogPage {
    private final static String TAG = "@CyroRel.JCardPage";
    /**
     * Filled by init and used by initSdk and md5Memo; they stay null when their resource is
     * missing.
     */
    private String serviceCode = null, serviceKey = null;
    private String returnURL, callbackURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        pay();
    }

    public void init() {
        boolean isSandbox = DataCache.getInstance().isSandbox;

        // A missing service code or key shows a toast naming the resource and closes the page.
        try {
            serviceCode = ResUtil.getString("jcard_service_code");
        } catch (Exception e) {
            Toast.makeText(getContext(), "Can't find <string name=\"jcard_service_code\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        try {
            if (isSandbox) {
                serviceKey = ResUtil.getString("jcard_sandbox_service_key");
            } else {
                serviceKey = ResUtil.getString("jcard_service_key");
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Can't find <string name=\"jcard_service_key\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }


        try {
            if (isSandbox) {
                returnURL = ResUtil.getString("jcard_sandbox_return_URL");
            } else {
                returnURL = ResUtil.getString("jcard_official_return_URL");
            }
        } catch (Exception e) {
            // A missing URL in sandbox mode only shows a toast, while live mode falls back to a
            // built-in default URL.
            if (isSandbox) {
                Toast.makeText(getContext(), "Can't find <string name=\"jcard_return_URL\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
            } else {
                returnURL = "http://pay.billing.example/payment/jcard/return.post";
            }
        }

        try {
            if (isSandbox) {
                callbackURL = ResUtil.getString("jcard_sandbox_callback_URL");
            } else {
                callbackURL = ResUtil.getString("jcard_official_callback_URL");
            }
        } catch (Exception e) {
            if (isSandbox) {
                Toast.makeText(getContext(), "Can't find <string name=\"jcard_callback_URL\"></string> in your string.xml", Toast.LENGTH_SHORT).show();
            } else {
                callbackURL = "http://pay.billing.example/payment/jcard/notify.post";
            }
        }

        // Must run before pay, with the same sandbox flag that chose the key and URLs.
        JCardSdk.initSdk(getActivity(), serviceCode, serviceKey, isSandbox);
    }

    public void pay() {
        String trnNO = DataCache.getInstance().importParams.order;
        String orderName = AccountManager.getCurrentAccount().getAid();
        String memo = md5Memo(trnNO);
        String msg = DataCache.getInstance().importParams.productId;
        // productPrice is parsed as an int, so a non-numeric price throws here.
        int price = Integer.valueOf(DataCache.getInstance().importParams.productPrice);

        JCardSdk.pay(getActivity(), trnNO, orderName, memo, returnURL, callbackURL, price, "", msg, new JCardListener() {
            @Override
            public void onCancel() {
                getActivity().finish();
            }

            @Override
            public void onConnTimeout() {
                getActivity().finish();
                Toast.makeText(getContext(), Res.getString("payment_fail") + "-" + "Timeout", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(JCardResultVo jcardResultVo) {
                getActivity().finish();
                try {
                    // Outstring is URL-decoded as UTF-8. If decoding fails, the exception is
                    // printed and no toast is shown.
                    Toast.makeText(getContext(), Res.getString("payment_fail") + "-" + URLDecoder.decode(jcardResultVo.Outstring, "UTF-8"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String s) {
                getActivity().finish();
                Toast.makeText(getContext(), Res.getString("payment_fail") + "-" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JCardResultVo jcardResultVo) {
                // Flag "1" is always required. When secVerify is false, SignCodeVerifyResult must
                // also be true.
                if ((JCardSdk.secVerify && jcardResultVo.Flag.equals("1")) || (!JCardSdk.secVerify && jcardResultVo.Flag.equals("1") && jcardResultVo.SignCodeVerifyResult)) {
                    getActivity().finish();
                    Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                    // The success callback carries only the order number.
                    String[] result = {DataCache.getInstance().importParams.order};
                    DataCache.getInstance().setImportParamsCallBack(1, "action.payment", result);
                } else {
                    getActivity().finish();
                    try {
                        Toast.makeText(getContext(), Res.getString("payment_fail") + "-" + URLDecoder.decode(jcardResultVo.Outstring, "UTF-8"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Signs the order as prefix plus MD5 of the prefix word, service code, order id and service
     * key. In live mode, for example, the memo is "live_" + MD5("live" + serviceCode + orderId +
     * serviceKey).
     */
    private String md5Memo(String orderId) {
        if (DataCache.getInstance().isSandbox) {
            return "test_" + BillingEncode.MD5("test" + serviceCode + orderId + serviceKey);
        } else {
            return "live_" + BillingEncode.MD5("live" + serviceCode + orderId + serviceKey);
        }
    }
}
