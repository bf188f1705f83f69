/*
 * Drives the app from one activity. It starts the region download and walks the user through
 * nested choice dialogs down to a city, then through that city's sections. Each final link goes to
 * the object that loads it. Results arrive through the delegate methods it implements, which
 * either store the city's section data or reveal the ad view or the web view panel. The options
 * menu can reopen the sections only after the city's index has arrived.
 */
package com.example.eugenius.web1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;

//The start of the app. Lets the user choose a city and a section, and answers the managers' delegates.

public class MainActivity extends Activity implements AsyncTaskCityDelegate, AsyncTaskIndexDelegate,
        MessagesManagerDelegate, AfficheButtonDelegate, WebViewManagerDelegate {
    private MessagesManager messagesManager;
    private AfficheManager afficheManager;
    private WebViewManager webViewManager;

    /**
     * Maps each section name to its nested map of choices. Like the two fields below, it stays
     * null until the city's index arrives.
     */
    private LinkedHashMap indexDictionary;
    private ArrayList mainMenuButtons;
    private String postAdLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        messagesManager = new MessagesManager(this);
        messagesManager.setDelegate(this);

        afficheManager = new AfficheManager(this);
        afficheManager.setDelegate(this);

        // The layout has a view with id webView both in this panel and in the ad view, so the
        // lookup is scoped to WebViewParent to get the panel's one.
        WebView webView = findViewById(R.id.WebViewParent).findViewById(R.id.webView);
        webViewManager = new WebViewManager(this, webView);
        webViewManager.setDelegate(this);
        // A page's submit button calls Android.closeWebView().
        webView.getSettings().setJavaScriptEnabled(true);
        // Only methods annotated @JavascriptInterface are reachable from the page, and here that
        // is closeWebView alone.
        webView.addJavascriptInterface(this, "Android");

        AsyncTaskCity asyncTaskCity = new AsyncTaskCity();
        asyncTaskCity.setDelegate(this);
        asyncTaskCity.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.sections);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu has one item, so any selection lands here. Before the index has loaded there is
        // nothing to list, and the tap is just consumed.
        if (mainMenuButtons != null)
            showSections();
        return true;
    }

    //Lists the keys of a dictionary. A picked key opens its own dictionary in turn, or hands its link on.
    private void showChoices(final LinkedHashMap dictionary, final boolean isCity) {
        // The keys keep the map's insertion order, so the dialog lists entries in the order the
        // loader put them, e.g. "United States" before "Canada".
        final String[] keys = (String[])dictionary.keySet().toArray(new String[0]);
        new AlertDialog.Builder(this).setItems(keys, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Object value = dictionary.get(keys[which]);
                // A nested map is the next level down. isCity is passed unchanged, so a leaf at
                // any depth still knows which loader gets its link. For example, United States,
                // then Massachusetts, then Boston ends at a city link for AsyncTaskIndex.
                if (value instanceof LinkedHashMap) {
                    showChoices((LinkedHashMap)value, isCity);
                }
                else if (isCity) {
                    AsyncTaskIndex asyncTaskIndex = new AsyncTaskIndex((String)value);
                    asyncTaskIndex.setDelegate(MainActivity.this);
                    asyncTaskIndex.execute();
                }
                else {
                    messagesManager.startAsyncTask((String)value);
                }
            }
        }).show();
    }

    private void showSections() {
        final String[] sections = (String[])mainMenuButtons.toArray(new String[0]);
        new AlertDialog.Builder(this).setItems(sections, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Favorites and Post Ad are matched by their exact text. Every other entry is
                // looked up in indexDictionary as a section map.
                if (sections[which].equals("Favorites"))
                    showFavorites();
                else if (sections[which].equals("Post Ad"))
                    showWebView(postAdLink, 2);
                else
                    showChoices((LinkedHashMap)indexDictionary.get(sections[which]), false);
            }
        }).show();
    }

    //The ads that AfficheManager stored under "Favorites".
    private void showFavorites() {
        // With nothing stored, the default empty string makes Gson return null rather than a list.
        // The next line turns that into an empty list, so the favorites view still opens.
        String favorites = getSharedPreferences("BP_APP", MODE_PRIVATE).getString("Favorites", "");
        ArrayList messages = new Gson().fromJson(favorites, new TypeToken<ArrayList<StructMessage>>(){}.getType());
        messagesManager.loadFavorites(messages != null ? messages : new ArrayList());
    }

    //Regions, then areas, then cities to their links.
    @Override
    public void dataIsLoaded(LinkedHashMap regions) {
        showChoices(regions, true);
    }

    @Override
    public void dataIsLoaded(LinkedHashMap indexDictionary, ArrayList mainMenuButtons, String postAdLink) {
        // All three are stored before showSections runs, since its dialog and later menu taps read
        // them.
        this.indexDictionary = indexDictionary;
        this.mainMenuButtons = mainMenuButtons;
        this.postAdLink = postAdLink;
        showSections();
    }

    @Override
    public void messageIsSelected(StructMessage message) {
        afficheManager.startAsynkTask(message);
        findViewById(R.id.Affiche).setVisibility(View.VISIBLE);
    }

    //Shows the web view panel with the page of the link, fetched as the given link type.
    private void showWebView(String link, int linkType) {
        findViewById(R.id.WebViewParent).setVisibility(View.VISIBLE);
        webViewManager.startAsyncTask(link, linkType);
    }

    //The ad view's buttons. Favorites needs nothing here: AfficheManager stores the ad itself.
    @Override
    public void buttonIsPressed(String link, int type) {
        switch (type) {
            case ButtonTypes.ReplyButton:
                // Reply loads as link type 1 and Report below as type 0. The number decides how
                // the panel prepares the page.
                showWebView(link, 1);
                break;
            case ButtonTypes.ReportButton:
                showWebView(link, 0);
                break;
            case ButtonTypes.CallButton:
                // ACTION_DIAL only fills in the dialer with the number, so no call permission is
                // needed. Here link is the bare phone number.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + link)));
                break;
            case ButtonTypes.BackButton:
                findViewById(R.id.Affiche).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    @JavascriptInterface
    public void closeWebView() {
        // Page JavaScript calls this on a WebView background thread, and views may only change on
        // the UI thread, hence the post.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.WebViewParent).setVisibility(View.GONE);
            }
        });
    }
}
