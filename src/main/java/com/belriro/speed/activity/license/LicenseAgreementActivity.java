/*
 * Shows a web page whose address is passed in the intent built by start(), and shows a no-network
 * view instead when the device is offline. onCreate reads the address, sets up the WebView and
 * picks the visible view from the connection state. onResume checks the connection again and
 * reloads or hides the page only when the state has changed since the last check. The WebView is
 * destroyed together with the activity.
 */
package com.belriro.speed.activity.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belriro.speed.cleaner.R;
import com.belriro.speed.util.AdSwitchUtil;

public class LicenseAgreementActivity extends Activity {

    private String url;
    private WebView webView;
    private View noNetworkView;
    /**
     * The last connection state seen, so onResume can skip work when nothing has changed.
     */
    private boolean connected;

    /**
     * The extra key here must match the one read in onCreate, or the page address arrives as null.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, LicenseAgreementActivity.class);
        intent.putExtra("intent_key_url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_agreement);
        url = getIntent().getStringExtra("intent_key_url");
        initViews();
        checkNetworkAndLoad();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
            }
        });
        noNetworkView = findViewById(R.id.no_network);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void checkNetworkAndLoad() {
        connected = AdSwitchUtil.isNetworkConnected(this);
        updateViewState(connected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean currentState = AdSwitchUtil.isNetworkConnected(this);
        // Comparing first avoids reloading the page on every resume, for example when the user
        // returns from another app while still online.
        if (connected != currentState) {
            connected = currentState;
            updateViewState(currentState);
        }
    }

    private void updateViewState(boolean networkOn) {
        if (networkOn) {
            webView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            // The page is loaded each time the state turns on, so it reappears after the
            // connection comes back.
            webView.loadUrl(url);
        } else {
            webView.loadUrl(null);
            webView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView frees its resources together with the activity.
        webView.destroy();
    }
}
