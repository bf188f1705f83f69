/*
 * Downloads a page off the UI thread with a mobile browser user agent, trims it according to an
 * integer type and passes the resulting HTML to an AsyncTaskWebViewDelegate. The data field holds
 * the element whose inner HTML is returned. It starts as an empty div, so a failed download yields
 * an empty string.
 */
package com.example.eugenius.web1;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

public class AsyncTaskWebView extends AsyncTask<Void,Void,Void>
{
    Element data;
    AsyncTaskWebViewDelegate delegate;
    String link;
    int type;


    public AsyncTaskWebView(String link, int type) {
        this.link = link;
        this.type = type;
        this.data = new Element(Tag.valueOf("div"), "");
    }

    public void setDelegate(AsyncTaskWebViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... params) {
        org.jsoup.nodes.Document doc1;
        try{
            doc1 = Jsoup.connect(link).userAgent("Mozilla/5.0 (Linux; <Android Version>; <Build Tag etc.>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev>").get();

            switch (type)
            {
                // Type 0 keeps only the #pageBackground element, when the page has one.
                case 0:
                    if(doc1.select("#pageBackground").first() != null)
                        data = doc1.select("#pageBackground").first();
                    break;
                // Type 1 starts like type 0. The edits below run in order and stop at the first
                // missing element; its NullPointerException is swallowed, and any earlier edits
                // stay. If #pageBackground is missing, data is still the empty div and no edit
                // applies.
                case 1:
                    if(doc1.select("#pageBackground").first() != null)
                        data = doc1.select("#pageBackground").first();

                    /**
                     * Makes the submit button close the web view and removes the breadcrumb and footer.
                     **/
                    try {
                        data.select("#submit_button").first().attr("onClick", "Android.closeWebView();");
                        data.select("#cookieCrumb").first().remove();
                        data.select("#tlFooter").first().remove();
                    }
                    catch(NullPointerException e){

                    }
                    break;
                // Type 2, like any other type, returns the whole document; removing through a
                // selection does nothing when nothing matches.
                case 2:

                    /**
                     * Removes header, footer and navigation parts from the Post Ad page.
                     **/
                    try {
                        doc1.select("#tlHeader").remove();
                        doc1.select("#tlFooter").remove();
                        doc1.select("#cookieCrumb").remove();
                        doc1.select(".nav-trigger").remove();
                        doc1.select(".search-trigger").remove();
                    }
                    catch(NullPointerException e){

                    }
                    Log.v("Wasea", "post ad link");
                    data = doc1;
                    break;
                default:
                    data = doc1;
            }


        }
        catch(IOException err){
            err.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // html() gives inner HTML, so for types 0 and 1 the #pageBackground wrapper tag itself is
        // left out.
        delegate.dataIsLoaded(data.html());
    }
}
