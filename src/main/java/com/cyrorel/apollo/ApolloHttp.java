/*
 * Sends the billing SDK's GraphQL queries and mutations. Each request builds an Apollo client for
 * the current web host on top of one shared OkHttpClient. The previous call of the same instance
 * is cancelled before the new one is stored. Each outcome is then re-posted to the main thread
 * through the matching method of the caller's callback, so the kind of error is preserved.
 */
package com.cyrorel.apollo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloCanceledException;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.apollographql.apollo.exception.ApolloNetworkException;
import com.apollographql.apollo.exception.ApolloParseException;
import com.cyrorel.apollo.session.ConsumeOneStoreQuery;
import com.cyrorel.apollo.session.ForgetPwdByMobileResetMutation;
import com.cyrorel.apollo.session.ForgetPwdByMobileSendMutation;
import com.cyrorel.apollo.session.SaveOneStoreQuery;
import com.cyrorel.apollo.session.UserPassportInfoQuery;
import com.cyrorel.data.DataCache;
import com.cyrorel.util.BillingUtil;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import okhttp3.OkHttpClient;

/**
 * The GraphQL requests of the billing SDK, sent to the web host (hostAbroadWeb + "/graphql").
 * Each request replaces the one before it, which destroyApolloCall cancels. Callbacks arrive on
 * the main thread, since the pages change their views in them.
 */
public class ApolloHttp {

    private static final String TAG = "@CyroRel.ApolloHttp";

    /**
     * Shared by every instance and built lazily on first use. The synchronized getter keeps two
     * simultaneous first requests from creating two clients.
     */
    private static OkHttpClient okHttpClient;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the most recent call is held, which is the one destroyApolloCall can cancel.
     */
    private ApolloCall<?> apolloCall;

    private static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    private ApolloClient getApolloClient() {
        // The host is read again for every request, so a changed hostParams applies from the next
        // call. DataCache.hostParams must be set before any request is made.
        String url = DataCache.getInstance().hostParams.hostAbroadWeb + "/graphql";
        return ApolloClient.builder().serverUrl(url).okHttpClient(getOkHttpClient()).build();
    }

    /** Looks up the passport of an account by aid or, when aid is null, by account name. */
    public void requestUserInfo(String aid, String account, ApolloCall.Callback<UserPassportInfoQuery.Data> callback) {
        UserPassportInfoQuery query = new UserPassportInfoQuery(Input.fromNullable(aid), Input.fromNullable(account));
        enqueue(getApolloClient().query(query), callback);
    }

    public void requestForgetPwdByMobileSend(String aid, ApolloCall.Callback<ForgetPwdByMobileSendMutation.Data> callback) {
        enqueue(getApolloClient().mutate(new ForgetPwdByMobileSendMutation(aid)), callback);
    }

    /** password is the new password's MD5. */
    public void requestForgetPwdByMobileReset(String aid, String password, String smsCode,
                                              ApolloCall.Callback<ForgetPwdByMobileResetMutation.Data> callback) {
        enqueue(getApolloClient().mutate(new ForgetPwdByMobileResetMutation(aid, password, smsCode)), callback);
    }

    public void saveOneStoreV5(String appId, String purchaseId, String onestoreOrderNo, String snailOrderNo,
                               boolean sandbox, ApolloCall.Callback<SaveOneStoreQuery.Data> callback) {
        // Both OneStore requests carry the same fields, including the device's local IP from
        // BillingUtil.
        SaveOneStoreQuery query = SaveOneStoreQuery.builder()
                .clientIp(BillingUtil.getLocalIp())
                .appid(appId)
                .sandbox(sandbox)
                .purchaseId(purchaseId)
                .onestoreOrderNo(onestoreOrderNo)
                .snailOrderNo(snailOrderNo)
                .build();
        enqueue(getApolloClient().query(query), callback);
    }

    public void consumeOneStoreV5(String appId, String purchaseId, String onestoreOrderNo, String snailOrderNo,
                                  boolean sandbox, ApolloCall.Callback<ConsumeOneStoreQuery.Data> callback) {
        ConsumeOneStoreQuery query = ConsumeOneStoreQuery.builder()
                .clientIp(BillingUtil.getLocalIp())
                .appid(appId)
                .sandbox(sandbox)
                .purchaseId(purchaseId)
                .onestoreOrderNo(onestoreOrderNo)
                .snailOrderNo(snailOrderNo)
                .build();
        enqueue(getApolloClient().query(query), callback);
    }

    /** Cancels the request in flight; its callback then gets onCanceledError. */
    public void destroyApolloCall() {
        // The isCanceled check avoids cancelling a call a second time.
        if (apolloCall != null && !apolloCall.isCanceled()) {
            apolloCall.cancel();
        }
        apolloCall = null;
    }

    private <T> void enqueue(ApolloCall<T> call, final ApolloCall.Callback<T> callback) {
        // Cancelling first means each instance has at most one request in flight, and any earlier
        // request is abandoned.
        destroyApolloCall();
        apolloCall = call;
        call.enqueue(new ApolloCall.Callback<T>() {
            @Override
            public void onResponse(@Nonnull final Response<T> response) {
                // Apollo calls back on its own threads. Re-posting to the main looper lets callers
                // change views directly.
                mainHandler.post(() -> callback.onResponse(response));
            }

            @Override
            public void onFailure(@Nonnull final ApolloException e) {
                // Only general failures and HTTP errors are logged here. Network, parse and cancel
                // errors are forwarded without a log line.
                Log.e(TAG, "request failed: " + e.getMessage());
                mainHandler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onHttpError(@Nonnull final ApolloHttpException e) {
                Log.e(TAG, "http error: " + e.code());
                mainHandler.post(() -> callback.onHttpError(e));
            }

            @Override
            public void onNetworkError(@Nonnull final ApolloNetworkException e) {
                mainHandler.post(() -> callback.onNetworkError(e));
            }

            @Override
            public void onParseError(@Nonnull final ApolloParseException e) {
                mainHandler.post(() -> callback.onParseError(e));
            }

            @Override
            public void onCanceledError(@Nonnull final ApolloCanceledException e) {
                mainHandler.post(() -> callback.onCanceledError(e));
            }
        });
    }
}
