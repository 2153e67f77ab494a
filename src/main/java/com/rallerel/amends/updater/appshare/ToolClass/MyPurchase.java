package com.rallerel.amends.updater.appshare.ToolClass;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The ad-free purchase, stored through FastSave. False until a purchase of
 * Soft_Ad_Application.Appinapp_product_code comes back from the billing library.
 */
public class MyPurchase {
    private static final String PURCHASE_KEY = "ad_free_purchased";

    public static boolean IsPurchase() {
        return FastSave.getInstance().getBoolean(PURCHASE_KEY, false);
    }

    public static void SetPro(boolean isPro) {
        FastSave.getInstance().saveBoolean(PURCHASE_KEY, isPro);
    }

    /**
     * A purchased ad-free item turns the app pro, and is acknowledged so the store keeps it.
     * Pending or other items change nothing.
     */
    public static void handlePurchase(BillingClient billingClient, Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                || !purchase.getSkus().contains(Soft_Ad_Application.Appinapp_product_code)) {
            return;
        }
        SetPro(true);
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, billingResult -> {
            });
        }
    }
}
