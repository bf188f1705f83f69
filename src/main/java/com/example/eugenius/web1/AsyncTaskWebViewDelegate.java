/*
 * Callback that receives the trimmed HTML produced by AsyncTaskWebView.
 */
package com.example.eugenius.web1;

interface AsyncTaskWebViewDelegate
{
    void dataIsLoaded(String data);
}
