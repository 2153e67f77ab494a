/*
 * Tests the settings screen: rate-us, share and privacy-policy intents, the ad-free purchase, and
 * the consent entry that appears only for an EEA locale. Purchase results are fed straight into
 * onPurchasesUpdated with Play Billing objects built by result and purchase, so no billing service
 * is needed. The purchase flag lives in MyPurchase and outlives the activity that set it, which
 * the tests rely on when they open a second settings screen.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.rallerel.amends.updater.appshare.AppTest;
import com.rallerel.amends.updater.appshare.R;
import com.rallerel.amends.updater.appshare.ToolClass.MyPurchase;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The settings screen, the ad-free purchase and the ad consent.
 */
public class SettingsTest extends AppTest {

    /**
     * Builds a fresh, fully set-up settings activity on every call.
     */
    private AppInformation settings() {
        return Robolectric.buildActivity(AppInformation.class).setup().get();
    }

    /**
     * Builds a BillingResult that carries only a response code.
     */
    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Builds a Purchase from raw JSON with the given product id and purchaseState; the tests use
     * state 0 for the owned item and 4 for one that must not count.
     */
    private static Purchase purchase(String sku, int state) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"token\",\"acknowledged\":false}", "signature");
    }

    @Test
    public void rateUsOpensTheStorePageOnSubmit() {
        AppInformation settings = settings();
        settings.findViewById(R.id.cv_rate_us).performClick();
        // The positive button submits the rating dialog; the short idle runs the posted work that
        // starts the store page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is STORE_DETAILS_LINK followed by this app's package name.
        assertEquals(Soft_Ad_Application.STORE_DETAILS_LINK + app.getPackageName(), store.getDataString());
    }

    @Test
    public void shareAppAndPrivacyPolicy() {
        AppInformation settings = settings();
        settings.findViewById(R.id.cv_share_us).performClick();
        // Share goes through a chooser; its EXTRA_INTENT is the ACTION_SEND whose text must
        // contain the store link.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Soft_Ad_Application.STORE_DETAILS_LINK + app.getPackageName()));
        settings.findViewById(R.id.cv_privacy_policy).performClick();
        assertEquals(Soft_Ad_Application.Privacy_Policy_Link, nextStarted().getDataString());
    }

    @Test
    public void adFreeAsksThenStartsBillingWhichAnswersUnpaid() {
        AppInformation settings = settings();
        settings.findViewById(R.id.cv_ad_free).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Your In-App Purchase", ((TextView) ask.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        // Yes closes the prompt and starts billing; with no purchase reported, the flag stays
        // false and the entry stays visible.
        ask.findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle(100);
        assertFalse(ask.isShowing());
        assertFalse(MyPurchase.IsPurchase());
        assertTrue(shown(settings, R.id.cv_ad_free));
    }

    @Test
    public void onlyAPurchasedOrOwnedAdFreeItemHidesTheEntry() throws Exception {
        AppInformation settings = settings();
        // None of these three updates may count: a cancel with a null list, the ad-free product in
        // state 4, and another product in state 0.
        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase(Soft_Ad_Application.Appinapp_product_code, 4)));
        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase("another_item", 0)));
        assertFalse(MyPurchase.IsPurchase());
        assertTrue(shown(settings, R.id.cv_ad_free));

        // Only the ad-free product in state 0 with an OK result sets the flag and hides the entry.
        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase(Soft_Ad_Application.Appinapp_product_code, 0)));
        assertTrue(MyPurchase.IsPurchase());
        assertFalse(shown(settings, R.id.cv_ad_free));
        // The flag is read again when a new screen is created, so a fresh settings screen opens
        // with the entry hidden.
        assertFalse("a buyer's settings screen opens without the entry", shown(settings(), R.id.cv_ad_free));
    }

    @Test
    public void anAlreadyOwnedItemHidesTheEntry() {
        AppInformation settings = settings();
        // ITEM_ALREADY_OWNED counts as bought even though the purchase list is null.
        settings.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(MyPurchase.IsPurchase());
        assertFalse(shown(settings, R.id.cv_ad_free));
    }

    @Test
    public void consentEntryIsOnlyShownInsideTheEea() {
        // Under the default locale the consent entry stays hidden.
        assertFalse(shown(settings(), R.id.cv_consent_free));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentInsideTheEeaAsksAgainThenReloadsTheAds() {
        AppInformation settings = settings();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(shown(settings, R.id.cv_consent_free));
        // Clearing the loaded interstitial means that isAdLoaded turning true at the end can only
        // come from the reload after the new answer.
        Soft_Ad_Application.admobApp.mInterstitialAd = null;

        settings.findViewById(R.id.cv_consent_free).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The entry must open a new consent dialog rather than reuse the first one.
        assertTrue(again != first && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(Soft_Ad_Application.admobApp.isAdLoaded());
    }
}
