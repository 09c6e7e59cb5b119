/*
 * Runs the buy-channel lookup through c.a and stores the answer's b() and c() values as the
 * channel and its type in AppConfig. It then renews the ad SDK's client params and posts
 * AnalyticsInit.
 */
package com.secure.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.buyChannel.bean.a;
import com.cs.bd.buychannel.c;
import com.ralrobex.util.adsdk.AdSdkHelper;
import com.secure.application.SecureApplication;
import com.secure.data.AppConfig;
import com.secure.event.analytics.AnalyticsInit;

/**
 * The buy-channel (attribution) session.
 */
public class BuySdk {

    /**
     * Asks where the install came from, keeps the answer and renews the ad SDK's client params.
     */
    public static void startSession(Context context) {
        a answer = c.a(context);
        // Stored before the later steps so that AnalyticsInit subscribers find it; apply() updates
        // the in-memory preferences at once.
        AppConfig.getInstance().setBuyChannel(answer.b(), answer.c());
        AdSdkHelper.applyClientParams(context);
        SecureApplication.postEvent(new AnalyticsInit());
    }
}
