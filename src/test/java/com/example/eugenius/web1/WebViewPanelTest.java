/*
 * Robolectric tests of the web view panel: the Post Ad page it loads, links followed inside it,
 * and the two ways it is closed.
 */
package com.example.eugenius.web1;

import static com.example.eugenius.web1.AfficheTest.panel;
import static com.example.eugenius.web1.App.pick;
import static com.example.eugenius.web1.App.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewPanelTest {

    @Test
    public void postAdLoadsThePostPageWithoutHeaderFooterOrNavigation() {
        MainActivity activity = App.boston();
        pick("Post Ad");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.WebViewParent).getVisibility());
        ShadowWebView.LoadDataWithBaseURL page = panel(activity);
        assertEquals("http://stub.test/post.html", page.baseUrl);
        assertTrue(page.data.contains("name=\"title\""));
        // Each of these page parts is stripped before the HTML is handed to the WebView.
        for (String gone : new String[] {"Site header", "Site footer", "Home &gt; Post", "Menu", "Search"})
            assertFalse(page.data.contains(gone));
    }

    @Test
    public void aFollowedLinkIsLoadedInThePanelAsLinkType1() {
        MainActivity activity = App.boston();
        pick("Post Ad");
        panel(activity);
        WebView webView = activity.findViewById(R.id.WebViewParent).findViewById(R.id.webView);
        // Returning true means the WebView does not load the URL itself. Instead the panel fetches
        // the page and loads it as link type 1, which adds the close hook.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://stub.test/reply.html"));
        // panel() only waits for some load, so this wait is for this particular URL.
        waitFor(() -> panel(activity).baseUrl.equals("http://stub.test/reply.html"));
        assertTrue(panel(activity).data.contains("onclick=\"Android.closeWebView();\""));
        // A page without a page background shows nothing.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://stub.test/post.html");
        waitFor(() -> panel(activity).baseUrl.equals("http://stub.test/post.html"));
        assertEquals("", panel(activity).data);
    }

    @Test
    public void theCloseButtonAndTheAndroidInterfaceHideThePanel() {
        MainActivity activity = App.boston();
        pick("Post Ad");
        View panel = activity.findViewById(R.id.WebViewParent);
        // The panel's own close button hides it directly.
        activity.findViewById(R.id.closeButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // The menu, then Post Ad, reopens the panel to test the second way of closing it.
        shadowOf(activity).clickMenuItem(0);
        pick("Post Ad");
        assertEquals(View.VISIBLE, panel.getVisibility());
        WebView webView = panel.findViewById(R.id.webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        ((WebViewManagerDelegate)shadowOf(webView).getJavascriptInterface("Android")).closeWebView();
        // closeWebView posts its change to the UI thread, so the hidden state is waited for rather
        // than checked at once.
        waitFor(() -> panel.getVisibility() == View.GONE);
    }
}
