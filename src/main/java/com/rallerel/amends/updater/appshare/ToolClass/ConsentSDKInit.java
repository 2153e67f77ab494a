package com.rallerel.amends.updater.appshare.ToolClass;

import android.content.Context;

import com.ayoubfletcher.consentsdk.ConsentSDK;

public class ConsentSDKInit {

    /**
     * Builds the consent helper with the publisher id from the ad settings and the privacy policy.
     */
    public static ConsentSDK ConsentSDKinit(Context context) {
        return new ConsentSDK.Builder(context)
                .addPrivacyPolicy(Soft_Ad_Application.Privacy_Policy_Link)
                .addPublisherId(Soft_Ad_Application.adpub_id)
                .build();
    }
}
