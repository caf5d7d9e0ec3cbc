/*
 * Buys an in-app product through the Naver app store helper and records it on the server. onCreate
 * builds an NIAPHelper from a public key resource and initializes it. A successful init lists
 * unconsumed purchases: with none, it requests payment for the product and order held in
 * DataCache; with some, each one goes to save. A new payment must pass a local RSA signature check
 * before save. The chain then runs server save, store consumeAsync and server consume, joined by
 * the listener fields, with the server steps sharing one httpApp. Failures alert or toast and
 * usually finish the activity. onDestroy clears niapHelper, and the listeners check for that.
 */
package com.cyrorel.page.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractEmptyDialogPage;
import com.cyrorel.session.payment.NaverConsumeSession;
import com.cyrorel.session.payment.NaverSaveSession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public class NaverStorePage extends AbstractEmptyDialogPage {

    private final static String TAG = "@CyroRel." + NaverStorePage.class.getSimpleName();

    /**
     * Passed to requestPayment. The result arrives in onActivityResult, and the helper claims it
     * through handleActivityResult.
     */
    private static final int REQUEST_CODE = 888;

    private NIAPHelper.OnInitializeFinishedListener myOnInitializeFinishedListener = new NIAPHelper.OnInitializeFinishedListener() {
        @Override
        public void onSuccess() {
            // onDestroy nulls the helper, so a callback that arrives after destruction does
            // nothing.
            if (niapHelper == null) {
                return;
            }
            // 로그인 여부를 판단하기 위해 getPurchasesAsync() 호출
            niapHelper.getPurchasesAsync(myGetPurchasesListener);
        }

        @Override
        public void onFail(NIAPHelperErrorType nIAPHelperErrorType) {
            // 하단의 getPurchasesListener.onFail 가 호출되지 않아 Activity 종료가 되지 않습니다.

            if (nIAPHelperErrorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
                // NAVER APPSTORE 설치 또는 업데이트 유도
                niapHelper.updateOrInstallAppstore(getActivity());
            } else {
                complain("NIAPHelper initialize failed", nIAPHelperErrorType);
            }
        }
    };

    private NIAPHelper.GetPurchasesListener myGetPurchasesListener = new NIAPHelper.GetPurchasesListener() {
        @Override
        public void onSuccess(List<Purchase> purchases) {
            if (niapHelper == null) {
                return;
            }

            // 이미 구매한 내역이 있으면 처리하도록 합니다.
            if (purchases.size() <= 0) {
                // 소모되지 않은 구매내역이 없으므로 결제를 진행합니다.
                niapHelper.requestPayment(getActivity(),
                        DataCache.getInstance().importParams.productId,
                        DataCache.getInstance().importParams.order,
                        REQUEST_CODE,
                        myRequestPaymentListener);
            } else {
                // 소모되지 않은 구매내역을 처리하도록 합니다.
                Log.d(TAG, "purchases.size() > 0");
                // Each leftover purchase gets its own save with three attempts. No payment is
                // requested on this path.
                for (Purchase purchase : purchases) {
                    save(purchase, 3);
                }
            }
        }

        @Override
        public void onFail(NIAPHelperErrorType nIAPHelperErrorType) {
            if(nIAPHelperErrorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR){
                // Signature is invalid
                complain("Purchase signature verification has been failed", nIAPHelperErrorType);
            } else if(nIAPHelperErrorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN) {
                complain("getPurchasesListener - Please login NAVER APPSTORE.", nIAPHelperErrorType);
            } else {
                complain("getPurchasesAsync failed", nIAPHelperErrorType);
            }

            // Every failure type shows its alert and then finishes the activity.
            getActivity().finish();
        }
    };

    private NIAPHelper.RequestPaymentListener myRequestPaymentListener = new NIAPHelper.RequestPaymentListener() {
        @Override
        public void onSuccess(final Purchase purchase) {
            if (niapHelper == null) {
                return;
            }

            // Purchase sucessful!
            // 구매 정보의 서명 확인
            if(!isValidSignature(purchase)){
                // On a bad signature the purchase is neither saved nor consumed, and this branch
                // does not finish the activity.
                complain("Error has occurred while purchasing. Signature verification failed.");
                return;
            }
            // 일단 스토어에서 소모하지 않은 상태로 게임에 아이템을 지급합니다.
            save(purchase, 3);
        }

        @Override
        public void onFail(NIAPHelperErrorType nIAPHelperErrorType) {
            if (nIAPHelperErrorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
                // Signature is invalid
                complain("Purchase signature verification has been failed", nIAPHelperErrorType);
            } else if (nIAPHelperErrorType == NIAPHelperErrorType.PURCHASE_PROCESS_NOT_WORKED) {
                // Failed to process purchase
                complain("There is some problem on NAVER APPSTORE.", nIAPHelperErrorType);
            } else if (nIAPHelperErrorType == NIAPHelperErrorType.NETWORK_ERROR) {
                // Network problem while purchasing
                complain("There is some network problem on purchasing. Please retry.", nIAPHelperErrorType);
            } else if (nIAPHelperErrorType == NIAPHelperErrorType.PRODUCT_ALREADY_OWNED) {
                // Product is already owned
                complain("You already owned same product.", nIAPHelperErrorType);
            } else {
                complain("requestPayment fail", nIAPHelperErrorType);
            }
            // Every failure type ends the activity after the alert.
            getActivity().finish();
        }

        @Override
        public void onCancel() {
            // Purchase canceled
            Toast.makeText(getContext(), "Purchase has been canceled.", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    };

    private NIAPHelper.ConsumeListener myConsumeListener = new NIAPHelper.ConsumeListener() {
        @Override
        public void onSuccess(Purchase purchase) {
            // The store has consumed the purchase, so the server is told with up to three
            // attempts.
            consume(purchase, 3);
        }

        @Override
        public void onFail(NIAPHelperErrorType nIAPHelperErrorType) {
            if (nIAPHelperErrorType == NIAPHelperErrorType.PRODUCT_NOT_OWNED) {
                complain("You don't have product.", nIAPHelperErrorType);
            } else {
                complain("consumeAsync failed", nIAPHelperErrorType);
            }
            getActivity().finish();
        }
    };

    private HttpApp httpApp;
    private NIAPHelper niapHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared by save and consume. Each of them sets its listener just before its request.
        httpApp = new HttpApp(getContext());
        // 与appstore 链接游戏自定义公钥
        String appKey = ResUtil.getString("naver_public_key");
        // The same resource key is read again in isValidSignature to check payment signatures.
        niapHelper = new NIAPHelper(getContext(), appKey);
        niapHelper.initialize(myOnInitializeFinishedListener);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Rebuilds the helper if it is missing. It also initializes again, for example after the
        // user returns from the store install or update screen.
        if (niapHelper == null) {
            String appKey = ResUtil.getString("naver_public_key");
            niapHelper = new NIAPHelper(getContext(), appKey);
        }

        if (!niapHelper.isInitialized()) {
            niapHelper.initialize(myOnInitializeFinishedListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (niapHelper != null) {
            // Nulling after terminate lets the listener guards ignore late callbacks.
            niapHelper.terminate();
            niapHelper = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The helper sees the result first. If it reports the result as not its own, the result is
        // passed to super once more.
        if (niapHelper != null && !niapHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the purchase to the server. On code 1 it asks the store to consume it; any other code
     * shows the server message and finishes. With times = 3, a network failure retries with 2,
     * then with 1, then finishes.
     */
    private void save(final Purchase purchase, final int times) {
        Log.d(TAG, "save:" + times);
        NaverSaveSession session = new NaverSaveSession(purchase);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    String resp = (String) httpResult.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(resp);
                    if (response.getCode() == 1) {
                        // 주문 정보 저장 성공
                        // 구매 내역을 소모시킵니다.
                        niapHelper.consumeAsync(purchase, myConsumeListener);
                    } else {
                        // 주문 발행 실패 알림
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    // A cancelled request is never retried.
                    if (httpResult.getHttpError() == HttpResult.HttpError.CANCEL) {
                        getActivity().finish();
                        return;
                    }
                    if (times > 1) {
                        save(purchase, times - 1);
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
        httpApp.request(session);
    }

    /**
     * Final server step after the store has consumed the purchase. Code 1 shows the success toast,
     * finishes, and notifies the game with the order id. Other codes show the server message.
     * Network retries follow the same count rules as save.
     */
    private void consume(final Purchase purchase, final int times) {
        Log.d(TAG, "consume:" + times);
        NaverConsumeSession session = new NaverConsumeSession(purchase);
        httpApp.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    String resp = (String) httpResult.getHttpSession().getResponseData();
                    BaseJsonResponse response = new BaseJsonResponse(resp);

                    if (response.getCode() == 1) {
                        Toast.makeText(getContext(), Res.getString("payment_ok"), Toast.LENGTH_SHORT).show();
                        // 消费成功 向接入游戏发起一次请求，确保游戏接收到请求
                        getActivity().finish();
                        // Tells the game through the DataCache callback that the order in
                        // importParams was paid.
                        DataCache.getInstance().setImportParamsCallBack(1, "action.payment", new String[]{DataCache.getInstance().importParams.order});
                    } else {
                        Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                } else {
                    // As in save, a cancel ends the flow without a retry.
                    if (httpResult.getHttpError() == HttpResult.HttpError.CANCEL) {
                        getActivity().finish();
                        return;
                    }
                    if (times > 1) {
                        consume(purchase, times - 1);
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
        httpApp.request(session);
    }


    private void complain(String message) {
        // This overload is used when there is no error type. The alert text gains an "Error: "
        // prefix.
        message += " error has occurred";
        Log.e(TAG, message);
        alert("Error: "+message);
    }

    private void complain(String message, NIAPHelperErrorType nIAPHelperErrorType) {
        // Adds the helper's error code and details, so both the log and the alert show them.
        message += " error has occurred \ncode : " + nIAPHelperErrorType.getErrorCode() +
                ", details : " + nIAPHelperErrorType.getErrorDetails();
        Log.e(TAG, message);
        alert(message);
    }

    private void alert(String message) {
        // The OK button has a null listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(getContext()).setMessage(message).setNeutralButton("OK", null).create().show();
    }


    /*
     * Verifies the signature of a purchase.
     */
    private boolean isValidSignature(Purchase purchase) {
        // Any exception, such as a bad key resource, bad Base64 or a null field, returns false, so
        // the caller skips save.
        try {
            String signature = purchase.getSignature();
            String originalPurchaseAsJsonText = purchase.getOriginalPurchaseAsJsonText();
            PublicKey key = generatePublicKey(ResUtil.getString("naver_public_key"));

            // Verifies SHA1withRSA over the original purchase JSON text. getBytes uses the
            // platform default charset, UTF-8 on Android.
            Signature sign = Signature.getInstance("SHA1withRSA");
            sign.initVerify(key);
            sign.update(originalPurchaseAsJsonText.getBytes());
            boolean result = sign.verify(Base64.decode(signature, Base64.DEFAULT));
            Log.d(TAG, "Signature Veryfied - "+ result);
            return result;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    private PublicKey generatePublicKey(String publicKey) throws Exception {
        PublicKey key;
        // The resource must hold a Base64-encoded X.509 public key, the format that
        // X509EncodedKeySpec parses.
        byte[] bytesOfPublicKey = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bytesOfPublicKey);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            key = keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (GeneralSecurityException e) {
            // Wrapped and rethrown, then caught in isValidSignature, where it becomes a false
            // result.
            throw new Exception("Fail to create public RSA key.", e);
        }
        return key;
    }

}
