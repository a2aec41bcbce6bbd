/*
 * Opens a screen whose WebView loads the address held in the privacy_link string resource.
 */
package com.brarivan.negativeimageeffect;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page named by privacy_link.
 */
public class PT_Privacy_Policy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pt_activity_privacy_policy);
        WebView webView = (WebView) findViewById(R.id.webview);
        // The page is shown inside the app's own view.
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
