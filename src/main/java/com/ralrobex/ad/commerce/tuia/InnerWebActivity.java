/*
 * Opens a screen holding a WebView that loads a bundled HTML page, chosen by an integer type
 * passed in the intent.
 */
package com.ralrobex.ad.commerce.tuia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows one of the app's own pages: 5 the user agreement, 6 the privacy policy.
 */
public class InnerWebActivity extends Activity {

    private static final String EXTRA_TYPE = "extra_type";

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, InnerWebActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A missing extra reads as 0, which like any value other than 5 falls to the privacy page.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        webView.loadUrl(type == 5 ? "file:///android_asset/user_agreement.html"
                : "file:///android_asset/privacy_policy.html");
    }
}
