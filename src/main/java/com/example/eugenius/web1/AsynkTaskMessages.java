/*
 * Loads one listing page off the UI thread and turns each ad into a StructMessage with a title, a
 * link, an optional image link and a date. A next page link becomes a trailing "See more" item,
 * and an empty page becomes a single "No matches found." item. Calling isLoadingNextPage before
 * execute sends the list to moreDataIsLoaded instead of dataIsLoaded.
 */
package com.example.eugenius.web1;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;

/**
 * Used to download advertisements.
 */
public class AsynkTaskMessages extends AsyncTask<Void,Void,Void> {

    private final String baseLink;
    private AsynkTaskMessagesDelegate delegate;
    private boolean isLoadingNextPage = false;
    private ArrayList adverts;

    public AsynkTaskMessages(String baseLink) {
        this.baseLink = baseLink;
    }

    /**
     * Call before execute; the flag is only read in onPostExecute.
     */
    public void isLoadingNextPage() {
        isLoadingNextPage = true;
    }

    public void setDelegate(AsynkTaskMessagesDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected Void doInBackground(Void... params) {
        org.jsoup.nodes.Document doc1;
        try{
            doc1 = Jsoup.connect(baseLink).get();

            ArrayList messages = new ArrayList();
            for(org.jsoup.nodes.Element u : doc1.select(".cat")){

                StructMessage mess = new StructMessage();
                // Items without a summary header take their first link and get no image. Items
                // with one take the header link, and their image URL comes from the data-img
                // attribute when it is present.
                if(u.select(".summaryHeader").first() == null)
                {
                    mess.title = u.select("a").first().text();
                    mess.link = u.select("a").first().attr("href");
                    mess.imageLink = null;
                }
                else{

                    mess.title = u.select(".summaryHeader a").first().text();
                    mess.link = u.select(".summaryHeader a").first().attr("href");

                    if(u.select(".summaryImage").first() != null)
                        mess.imageLink = u.select(".summaryImage").first().attr("data-img");
                }

                messages.add(mess);
            }

            // Dates are headings placed between ads. Walking the main body's children in order,
            // each date child sets the current date, and each child whose class is exactly "cat
            // summary" takes that date. These children are matched to messages by position. For
            // date Mon, ad, ad, date Tue, ad, the three messages get Mon, Mon and Tue.
            int adNumber = 0;
            String dateString = "";
            if(doc1.select(".mainBody").first() != null)
                for(org.jsoup.nodes.Element u : doc1.select(".mainBody").first().children()){
                    if(u.attr("class").equals("date")) {
                        dateString = u.text();
                    }
                    else if(u.attr("class").equals("cat summary")){
                        StructMessage temp = (StructMessage)messages.get(adNumber);
                        temp.date = dateString;
                        adNumber++;
                    }
                }

            if(doc1.select(".next").first() != null) {
                // The "See more" item has no date or image; its link points to the next page.
                StructMessage nextPage = new StructMessage();
                nextPage.title = "See more";
                nextPage.link = doc1.select(".next").first().attr("href");
                messages.add(nextPage);
            }
            // A page holding only a next link already has one item and gets no placeholder; the
            // placeholder itself has no link.
            if(messages.size() == 0) {
                StructMessage noResults = new StructMessage();
                noResults.title = "No matches found.";
                messages.add(noResults);
            }
            adverts = messages;
        }
        catch(IOException err){
            err.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Nothing is handed on when the page could not be loaded, so the list on show stays.
        if(adverts == null){
            return;
        }
        if(isLoadingNextPage){
            delegate.moreDataIsLoaded(adverts);
        }
        else{
            delegate.dataIsLoaded(adverts);
        }
    }
}
