/*
 * Robolectric tests of the ad view. Each test opens Boston's activities listing through App, taps
 * a row and waits until that row's ad page is in the ad view's WebView. It then checks what the
 * view shows, which pages Reply and Report load into the web view panel, the intent Call starts,
 * the JSON Favorites keeps and what Back leaves on screen. The helpers are package-visible so
 * FavoritesTest and WebViewPanelTest can reuse them.
 */
package com.example.eugenius.web1;

import static com.example.eugenius.web1.App.titles;
import static com.example.eugenius.web1.App.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AfficheTest {

    //Taps the listing's row, and waits until its ad's page has loaded.
    static void tap(MainActivity activity, int row) {
        ListView list = activity.findViewById(R.id.messagesList);
        // The link is read before the tap so the wait below matches this ad's page. A plain
        // non-null check would pass on the page of an ad opened earlier in the same web view.
        String link = ((StructMessage)list.getAdapter().getItem(row)).link;
        list.performItemClick(null, row, 0);
        ShadowWebView webView = shadowOf(adWebView(activity));
        waitFor(() -> webView.getLastLoadDataWithBaseURL() != null && webView.getLastLoadDataWithBaseURL().baseUrl.equals(link));
    }

    //MainActivity with the listing's ad at the given row on show.
    static MainActivity openAd(int row) {
        MainActivity activity = App.listing();
        tap(activity, row);
        return activity;
    }

    static WebView adWebView(MainActivity activity) {
        // Both the ad view and the web view panel contain a view with id webView, and scoping to
        // Affiche picks the ad's one.
        return activity.findViewById(R.id.Affiche).findViewById(R.id.webView);
    }

    //What the web view panel was given, once it was given something.
    static ShadowWebView.LoadDataWithBaseURL panel(MainActivity activity) {
        ShadowWebView webView = shadowOf((WebView)activity.findViewById(R.id.WebViewParent).findViewById(R.id.webView));
        // Any load at all ends the wait, so callers that need a particular page check baseUrl or
        // wait on it themselves.
        waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
        return webView.getLastLoadDataWithBaseURL();
    }

    @Test
    public void openingAnAdShowsItsPostingPicturesAndButtons() {
        MainActivity activity = openAd(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Affiche).getVisibility());
        assertEquals("Guitar lessons", ((TextView)activity.findViewById(R.id.afficheTitle)).getText().toString());
        assertEquals("Sun. Dec. 13", ((TextView)activity.findViewById(R.id.dateText)).getText().toString());
        ShadowWebView.LoadDataWithBaseURL posting = shadowOf(adWebView(activity)).getLastLoadDataWithBaseURL();
        assertEquals("http://stub.test/ad.html", posting.baseUrl);
        assertTrue(posting.data.contains("Blue bike, barely used."));
        // The posting is loaded from the page with its "Email this ad" part left out.
        assertFalse(posting.data.contains("Email this ad"));
        // The gallery has one child per picture in the posting: two here, and none for row 1
        // below.
        assertEquals(2, ((ViewGroup)activity.findViewById(R.id.imageGallery)).getChildCount());
        assertTrue(activity.findViewById(R.id.replyButton).isEnabled());
        assertTrue(activity.findViewById(R.id.reportButton).isEnabled());
        assertTrue(activity.findViewById(R.id.callButton).isEnabled());
    }

    @Test
    public void anAdWithoutReplyReportOrPhoneDisablesThoseButtons() {
        // Row 1 has no pictures, reply link, report link or phone number, so the gallery stays
        // empty and all three buttons are disabled.
        MainActivity activity = openAd(1);
        assertEquals(0, ((ViewGroup)activity.findViewById(R.id.imageGallery)).getChildCount());
        assertFalse(activity.findViewById(R.id.replyButton).isEnabled());
        assertFalse(activity.findViewById(R.id.reportButton).isEnabled());
        assertFalse(activity.findViewById(R.id.callButton).isEnabled());
    }

    @Test
    public void tappingAPictureShowsItFullScreen() {
        MainActivity activity = openAd(0);
        ((ViewGroup)activity.findViewById(R.id.imageGallery)).getChildAt(1).performClick();
        // Robolectric records the newest PopupWindow on the application, which is how the
        // full-screen picture is found.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.imageView) != null);
    }

    @Test
    public void replyLoadsTheReplyPageWithItsSubmitButtonClosingThePanel() {
        MainActivity activity = openAd(0);
        activity.findViewById(R.id.replyButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.WebViewParent).getVisibility());
        ShadowWebView.LoadDataWithBaseURL page = panel(activity);
        assertEquals("http://stub.test/reply.html", page.baseUrl);
        // Reply pages get a submit button wired to the Android interface and lose their breadcrumb
        // and footer. "&gt;" is the breadcrumb's escaped ">".
        assertTrue(page.data.contains("onclick=\"Android.closeWebView();\""));
        assertFalse(page.data.contains("Home &gt; Reply"));
        assertFalse(page.data.contains("Site footer"));
    }

    @Test
    public void reportLoadsTheReportPageAsItIs() {
        MainActivity activity = openAd(0);
        activity.findViewById(R.id.reportButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.WebViewParent).getVisibility());
        ShadowWebView.LoadDataWithBaseURL page = panel(activity);
        assertEquals("http://stub.test/report.html", page.baseUrl);
        // Unlike Reply, the Report page keeps its breadcrumb and footer and gets no close hook,
        // because it is loaded as a different link type.
        assertTrue(page.data.contains("Home &gt; Report"));
        assertTrue(page.data.contains("Site footer"));
        assertFalse(page.data.contains("closeWebView"));
    }

    @Test
    public void callDialsTheNumberInThePosting() {
        MainActivity activity = openAd(0);
        activity.findViewById(R.id.callButton).performClick();
        // getNextStartedActivity returns the intent passed to startActivity, so nothing has to
        // resolve or run a dialer. The number comes from the posting.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:617-253-1000", intent.getDataString());
    }

    @Test
    public void favoritesStoresTheAd() {
        MainActivity activity = openAd(0);
        activity.findViewById(R.id.favoritesButton).performClick();
        String favorites = activity.getSharedPreferences("BP_APP", Context.MODE_PRIVATE).getString("Favorites", "");
        // The stored value is the Gson JSON of the ad, so its field names appear as JSON keys.
        assertTrue(favorites.contains("\"title\":\"Blue bike\""));
        assertTrue(favorites.contains("\"link\":\"http://stub.test/ad.html\""));
    }

    @Test
    public void backHidesTheAdViewAndKeepsTheListing() {
        MainActivity activity = openAd(0);
        activity.findViewById(R.id.backButton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.Affiche).getVisibility());
        // The listing still ends in its "See more" row, showing that Back hid the ad and left the
        // listing's rows as they were.
        assertEquals(asList("Blue bike", "Free couch", "Guitar lessons", "See more"), titles(activity.findViewById(R.id.messagesList), "See more"));
    }
}
