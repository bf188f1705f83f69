/*
 * Loads a category index page off the UI thread and builds an ordered map of link text to href for
 * each main section. It also collects the main menu labels and the post ad form target. A first
 * pass reads the section buttons, and a second pass merges the list that follows each button into
 * the matching section by position. The result goes to an AsyncTaskIndexDelegate only when parsing
 * has finished.
 */
package com.example.eugenius.web1;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.jsoup.Jsoup;

/**
 * Used to download whole structure.
 */
class AsyncTaskIndex extends AsyncTask<Void,Void,Void> {

    private final String originLink;
    private AsyncTaskIndexDelegate delegate;
    private LinkedHashMap indexDict;
    private ArrayList mainMenuButtons;
    private String postAdLink;

    public AsyncTaskIndex(String originLink) {
        this.originLink = originLink;
    }

    public void setDelegate(AsyncTaskIndexDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... urls) {
        org.jsoup.nodes.Document doc1;
        try{
            doc1 = Jsoup.connect(originLink).get();

            // A local list that shadows the field; the field is set only at the end, and that is
            // what onPostExecute tests.
            ArrayList mainMenuButtons = new ArrayList();
            indexDict = new LinkedHashMap();

            // Find main menu listings.
            for(org.jsoup.nodes.Element u : doc1.select(".indexSectionButtons"))
            {
                // Skip the disclaimer.
                if( u.select("a").first().attr("href").contains("Disclaimer") )
                    continue;

                LinkedHashMap section = new LinkedHashMap();
                // Each section map starts with the button's own text and link.
                section.put(u.select("a").first().text(), u.select("a").first().attr("href"));
                indexDict.put(u.select("a").first().text(), section);
                mainMenuButtons.add(u.select("a").first().text());
            }

            // Find main menu sub-links.
            int i = 0;
            // Lists are matched to buttons by count, not by name: the i-th list kept joins the
            // i-th button kept. Skipping the disclaimer here as well keeps the two sequences
            // aligned. With buttons A and B, the second non-disclaimer list is added to B.
            for(org.jsoup.nodes.Element u : doc1.select(".indexSectionButtons + ul"))
            {
                // Skip the disclaimer.
                if (u.select("a").first().attr("href").contains("Disclaimer"))
                    continue;

                LinkedHashMap subLinks = new LinkedHashMap();
                for(org.jsoup.nodes.Element e : u.select("a")){
                    if(!e.attr("href").contains("Massage")) // Skip "Massage" links
                        subLinks.put( e.text(), e.attr("href") );
                }
                LinkedHashMap section = (LinkedHashMap) indexDict.get(mainMenuButtons.get(i));
                section.putAll(subLinks);
                // Putting an existing key again keeps its original place in the LinkedHashMap.
                indexDict.put( mainMenuButtons.get(i) , section);
                i++;
            }

            // Find POST AD link
            postAdLink = doc1.select("#formPost").first().attr("action");

            // Add extra entries to mainMenuButtons.
            mainMenuButtons.add("Favorites");
            // This entry and Favorites have no section in indexDict.
            mainMenuButtons.add("Post Ad");
            this.mainMenuButtons = mainMenuButtons;
        }
        catch(IOException err){
            err.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Nothing is handed on when the page could not be loaded.
        if(mainMenuButtons != null)
            delegate.dataIsLoaded(indexDict, mainMenuButtons, postAdLink);
    }
}
