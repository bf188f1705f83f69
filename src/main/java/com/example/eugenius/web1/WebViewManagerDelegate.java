/*
 * Callback the web view screen uses to ask to close.
 */
package com.example.eugenius.web1;

interface WebViewManagerDelegate {
    void closeWebView();
}
