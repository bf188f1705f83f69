package com.example.eugenius.web1;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

//Class responsible for manage the WebView. Such as load WebView and handle links inside WebView.

public class WebViewManager implements AsyncTaskWebViewDelegate {
    private Context context;
    private Activity activity;
    public WebView webView;

    private AsyncTaskWebView asyncTaskWebView;

    private WebViewManagerDelegate delegate;

    /**
     * Last requested URL, later used as the base URL so relative links in the loaded HTML resolve
     * against it.
     */
    private String link;
    private int linkType;

    public void setDelegate(WebViewManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public WebViewManager (Activity activity, WebView target) {
        this.activity = activity;
        context = activity.getBaseContext();

        webView = target;

        // The button is looked up inside WebViewParent; setDelegate must be called before it is
        // tapped.
        ImageButton closeButton = activity.findViewById(R.id.WebViewParent).findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delegate.closeWebView();
            }

        });

        //Adding MyWebViewClient to webView to handle links in webView.
        webView.setWebViewClient(new MyWebViewClient(this));
    }

    //Starting asyncTask with link.
    public void startAsyncTask(String link, int linkType) {
        this.link = link;
        this.linkType = linkType;

        // Only the newest request may run; an unfinished earlier task is cancelled first.
        if (asyncTaskWebView != null && !asyncTaskWebView.isCancelled())
            asyncTaskWebView.cancel(true);

        asyncTaskWebView = new AsyncTaskWebView(link, linkType);
        asyncTaskWebView.delegate = this;
        asyncTaskWebView.execute();
    }

    //When AsyncTask is finished loading, load data to WebView.
    @Override
    public void dataIsLoaded(String output) {
        webView.loadDataWithBaseURL(link, output, "text/html", "UTF-8", null);
    }
}
