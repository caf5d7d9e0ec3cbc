/*
 * Wraps the Play Billing client for one-time in-app products. The constructor builds a client that
 * reports purchase updates to this object, and startSetup opens the connection. The query, launch
 * and consume methods work only while isReady is true; otherwise they log and return without
 * calling any listener. A purchase goes from launchBillingFlow, which stores the caller's
 * listener, through querySkuDetailsAsync for product details, to the client's billing flow. The
 * client's later callback reaches onPurchasesUpdated, which forwards it to that stored listener.
 * handlePurchase checks signatures against the key given to the constructor, and consumeAsync
 * consumes by token.
 */
package com.zenvitro.google.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements com.android.billingclient.api.PurchasesUpdatedListener
{
    private static final String TAG = BillingManager.class.getSimpleName();   
    /**
     * Built in the constructor and cleared by destroy; isReady treats null as not ready, so later
     * calls return early instead of throwing.
     */
    private BillingClient mBillingClient;
    /**
     * Key handed to Security.verifyPurchase for each signature check.
     */
    private String base64PublicKey;
    /**
     * Replaced by each launchBillingFlow call; client purchase updates go only to the latest
     * listener, and are dropped while it is null.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener;

    
    public interface BillingStateListener 
    {
        void onBillingSetupFinished(BillingResult billingResult);  
        void onBillingServiceDisconnected(); 
    }

    
    public interface SkuDetailsListener 
    {
        void onSkuDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList);
    } 

    
    public interface ConsumeListener 
    {
        void onConsumeResponse(BillingResult billingResult, String purchaseToken, Purchase purchase);
    }

    
    public interface PurchasesUpdatedListener 
    {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }


    void logError(String s)
    {
        Log.e(TAG, "In-app billing error: " + s);
    }

    
    public BillingManager(Context context, final String base64PublicKey)
    {
        this.base64PublicKey = base64PublicKey; 
        // Uses the application context so the client does not hold the caller's context, enables
        // pending purchases for one-time products, and makes this object the client's purchase
        // listener.
        mBillingClient = BillingClient.newBuilder(context.getApplicationContext())
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build();
    }
    
    
    public void startSetup(final BillingStateListener billingStateListener) 
    {
        // Without a listener no connection is started, so setup results would have nowhere to go.
        if (billingStateListener == null) {
            logError("BillingStateListener is null");
            return;
        }

        // Both callbacks are passed through unchanged; nothing here reconnects after a disconnect.
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                billingStateListener.onBillingSetupFinished(billingResult); 
            }

            
            @Override
            public void onBillingServiceDisconnected()
            {
                billingStateListener.onBillingServiceDisconnected();           
            }
        });
    }

    
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) 
    {
        if (this.purchasesUpdatedListener != null) {
            this.purchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
        }
    }

    
    /**
     * Returns true only when the signature over the purchase's original JSON verifies; the
     * purchase is neither acknowledged nor consumed here.
     */
    public boolean handlePurchase(Purchase purchase)
    {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            logError(String.format("Got a purchase: %s : but signature is bad. Skipping...", new Object[] { purchase }));
            return false;
        }

        logError("Got a verified purchase: " + purchase);
        return true;
    }

    
    private boolean verifyValidSignature(String signedData, String signature)
    {
        return Security.verifyPurchase(base64PublicKey, signedData, signature);
    }

    
    public void queryInventory(PurchasesResponseListener purchasesResponseListener)
    {
        // Covers owned in-app products only, not subscriptions; it does not check isReady first
        // and hands results straight to the caller.
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), purchasesResponseListener);
    }

    
    private boolean areSubscriptionsSupported()
    {
        // Any code other than OK, such as FEATURE_NOT_SUPPORTED, counts as unsupported and is
        // logged.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            logError("areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        }

        return (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
    }
 
    
    public void launchBillingFlow(final Activity activity, String product, String productype, final String accountId, final PurchasesUpdatedListener purchasesUpdatedListener)
    { 
        if (!isReady()) {
            logError("launchBillingFlow: BillingClient is not ready");
            return;
        }
        
        // Stored before the query so that the client's later onPurchasesUpdated reaches this
        // listener.
        this.purchasesUpdatedListener = purchasesUpdatedListener;        
        List<String> skuList = new ArrayList<> ();
        skuList.add(product);
        
        querySkuDetailsAsync(skuList, productype, new SkuDetailsListener()
        {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // An OK response with no details, such as for an unknown product id, is
                    // reported like a failed query: an update with null purchases.
                    if ((skuDetailsList == null) || (skuDetailsList.isEmpty()))
                    {
                        purchasesUpdatedListener.onPurchasesUpdated(billingResult, null);
                        return;
                    } 

                    List<BillingFlowParams.ProductDetailsParams> productList = new ArrayList<> ();                 
                    for (ProductDetails skuDetails : skuDetailsList) {
                        productList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).build());
                    }
                    
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productList).setObfuscatedAccountId(accountId).build();
                    // The returned result is ignored; the outcome arrives later through
                    // onPurchasesUpdated.
                    mBillingClient.launchBillingFlow(activity,billingFlowParams);                    
                }
                else
                {                    
                    purchasesUpdatedListener.onPurchasesUpdated(billingResult, null);
                }
            }
        });
    }
    
    
    public void consumeAsync(final Purchase purchase, final ConsumeListener consumeListener)
    {       
        if (!isReady()) {
            logError("consumeAsync: BillingClient is not ready");
            return;
        }
        
        if (consumeListener == null) {
            logError("ConsumeListener is null");
            return;
        } 
        
        // The purchase is captured in the callback so the listener gets it back alongside the
        // token and result.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener()
        {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
            {
                consumeListener.onConsumeResponse(billingResult, purchaseToken, purchase);
            }
        });
    }

    
    public void querySkuDetailsAsync(final List<String> skuList, String productype, final SkuDetailsListener listener)
    {
        if (!isReady()) {
            logError("querySkuDetailsAsync: BillingClient is not ready");
            return;
        }

        if (listener == null) {
            logError("SkuDetailsListener is null");
            return;
        }
                      
        List<QueryProductDetailsParams.Product> products = new ArrayList<> ();     
    	// Every id gets the same product type, so one query cannot mix in-app products and
    	// subscriptions.
    	for (String skuId : skuList) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(productype).build();
            products.add(product);        
    	}
    	                           
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener()
        {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult skuDetails)
            {
                // Only the product details list is forwarded from the query result.
                listener.onSkuDetailsResponse(billingResult, skuDetails.getProductDetailsList());
            }        
        });    
    }
    
    
    public boolean isReady()
    {
        if (mBillingClient == null) {
            return false;
        }
        return mBillingClient.isReady();
    }
  
    
    public void destroy()
    {
        logError("Destroying the manager.");

        // Ends and clears the client only when it is ready; otherwise the client is kept and
        // isReady still queries it.
        if ((mBillingClient != null) && (mBillingClient.isReady()))
        {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }  
}
