/*
 * Fetches and parses an ad page off the UI thread and hands the result to an
 * AsyncTaskAfficheDelegate. doInBackground pulls out the reply and report links, the ad body's
 * HTML with its email block removed, and the photo URLs. onPostExecute packs the two links into a
 * list and calls dataIsLoaded. setDelegate has to be called before execute.
 */
package com.example.eugenius.web1;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class AsyncTaskAffiche extends AsyncTask<Void,Void,Void>{

    private AsyncTaskAfficheDelegate delegate;
    private final StructMessage origin;
    private String replyLink;
    private String reportLink;
    private String webviewSource;
    private ArrayList imagesArray;

    public AsyncTaskAffiche(StructMessage origin) {
        this.origin = origin;
    }
    public void setDelegate(AsyncTaskAfficheDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... params) {
        org.jsoup.nodes.Document doc1;
        try{
            // Created before the request, so a failed load still hands over an empty list rather
            // than null, while the links and HTML stay null.
            imagesArray = new ArrayList();

            doc1 = Jsoup.connect(origin.link).get();

            // Setup links
            if(doc1.select(".replyDisplay a").first() != null) {
                replyLink = doc1.select(".replyDisplay a").first().attr("href");
            }
            if(doc1.select("#reportAdButton").first() != null) {
                reportLink = doc1.select("#reportAdButton").first().attr("href");
            }

            // Setup WebView
            Element posting =doc1.select(".posting").first();
            // Photos are gathered only when the ad body exists.
            if(posting != null) {
                // Removed unwanted elements
                if(posting.select("#emailThisAd").first() != null)
                    posting.select("#emailThisAd").first().remove();
                webviewSource = posting.outerHtml();

                // Setup Images
                if(doc1.select("#viewAdPhotoLayout").first() != null) {
                    // Each child of the photo layout gives the src of its first img, in page
                    // order; children without an image are skipped.
                    for (org.jsoup.nodes.Element u : doc1.select("#viewAdPhotoLayout").first().children()) {
                        if(u.select("img").first() != null)
                            imagesArray.add(u.select("img").first().attr("src"));
                    }
                }
            }
        }
        catch(IOException err){
            err.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The order matters: the receiver reads index 0 as the reply link and index 1 as the
        // report link.
        ArrayList links = new ArrayList();
        links.add(replyLink);
        links.add(reportLink);
        delegate.dataIsLoaded(webviewSource, links, imagesArray);
    }
}
