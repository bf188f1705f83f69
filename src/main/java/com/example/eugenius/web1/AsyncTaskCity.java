/*
 * Downloads the site's front page off the UI thread and turns its region listing into nested maps.
 * It then passes them to an AsyncTaskCityDelegate from onPostExecute, on the UI thread.
 * setDelegate has to be called before execute.
 */
package com.example.eugenius.web1;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.jsoup.Jsoup;

/**
 * Used to download cities and location
 */
class AsyncTaskCity extends AsyncTask<Void,Void,Void> {

    private AsyncTaskCityDelegate delegate;
    /**
     * Three levels, all LinkedHashMap so page order is kept: block heading (h2), then unit heading
     * (h3), then a map of place name to href.
     */
    private LinkedHashMap regions;

    public void setDelegate(AsyncTaskCityDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... params) {
        org.jsoup.nodes.Document doc1;
        // Set before the request, so a failed load reports an empty map rather than null.
        regions = new LinkedHashMap();

        try{
            doc1 = Jsoup.connect("http://www.backpage.com/").get();

            LinkedHashMap mainRegionsDict = new LinkedHashMap();
            for(org.jsoup.nodes.Element u : doc1.select(".geoBlock"))
            {
                LinkedHashMap midRegionsDict = new LinkedHashMap();
                for(org.jsoup.nodes.Element a : u.select(".geoUnit"))
                {
                    LinkedHashMap smallRegionsDict = new LinkedHashMap();
                    if(a.select("h3 a").first() != null) {
                        org.jsoup.nodes.Element mainButton = a.select("h3 a").first();
                        // The unit's own heading link becomes the first entry of its place map.
                        smallRegionsDict.put(mainButton.text(), mainButton.attr("href"));
                    }
                    if(a.select("ul").first() != null)
                        for(org.jsoup.nodes.Element v : a.select("ul").first().children()) {
                            smallRegionsDict.put(v.select("a").first().text(), v.select("a").first().attr("href"));
                        }

                    // Units without an h3 heading are dropped, and a repeated heading text
                    // replaces the earlier entry.
                    if(a.select("h3").first() != null)
                        midRegionsDict.put( a.select("h3").first().text() , smallRegionsDict);
                }
                mainRegionsDict.put(u.select("h2").first().text(), midRegionsDict);
            }

            regions = mainRegionsDict;
        }
        catch(IOException err)
        {
            err.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        delegate.dataIsLoaded(regions);
        Log.v("Wasea", "Finished City.");
    }
}
