package com.example.eugenius.web1;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//Class responsible for WebViewClient in the WebViewManager.

public class MyWebViewClient extends WebViewClient {
    WebViewManager manager;

    public MyWebViewClient(WebViewManager manager) {
        super();
        this.manager = manager;
    }

    //Parse all link that were followed in webView from another pages.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every followed link is fetched through the manager as link type 1; returning true keeps
        // the WebView from loading it itself.
        manager.startAsyncTask(url, 1);
        Log.v("Log", "URLLoading: " + url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.v("Log","PageFinished: " + url);


    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.v("Log","PageStarted: " + url);


    }


}
