/*
 * Robolectric tests of browsing. They cover the city chooser's nested levels, a chosen city's
 * sections and their links, and the listing built from a link. They also cover paging with "See
 * more", the empty listing, and what stays on screen when a city or listing page fails to load.
 */
package com.example.eugenius.web1;

import static com.example.eugenius.web1.App.choices;
import static com.example.eugenius.web1.App.pick;
import static com.example.eugenius.web1.App.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void choosingACityListsItsSectionsWithoutTheDisclaimer() {
        App.start();
        // Each level lists its keys in dictionary order, and Boston's sections end with the
        // Favorites and Post Ad entries.
        assertEquals(asList("United States", "Canada"), choices());
        pick("United States");
        assertEquals(asList("Massachusetts"), choices());
        pick("Massachusetts");
        assertEquals(asList("Boston", "Worcester"), choices());
        pick("Boston");
        assertEquals(asList("community", "services", "Favorites", "Post Ad"), choices());
    }

    @Test
    public void anAreaWithALinkListsItFirstAndOneWithoutAHeadingIsLeftOut() {
        App.start();
        pick("Canada");
        // Yukon has no list of cities.
        assertEquals(asList("Ontario", "Yukon"), choices());
        pick("Ontario");
        // An area that has its own link is listed first among its cities, under its own name.
        assertEquals(asList("Ontario", "Toronto"), choices());
    }

    @Test
    public void aCityWhosePageFailsToLoadShowsNoSections() {
        App.start();
        pick("United States", "Massachusetts", "Worcester");
        // settle queues a marker task behind the app's AsyncTasks on the serial executor, then
        // idles the main looper. This means the city task has finished and reported before the
        // check.
        App.settle();
        // Picking an item dismissed the chooser, and a failed load opens no new dialog, so the
        // latest dialog is still the dismissed one.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aSectionListsItsOwnLinkFirstAndNoMassageLinks() {
        App.boston();
        pick("services");
        assertEquals(asList("services", "computer"), choices());
    }

    @Test
    public void aLinkShowsItsListingWithImageAndTextRows() {
        MainActivity activity = App.listing();
        ListView list = activity.findViewById(R.id.messagesList);
        assertEquals(asList("Blue bike", "Free couch", "Guitar lessons", "See more"), titles(list, "See more"));

        View imageRow = list.getAdapter().getView(0, null, list);
        // Rows 0 and 1 use the image and text row layouts, which are told apart by their tags.
        assertEquals("Image", imageRow.getTag());
        assertEquals("Blue bike", ((TextView)imageRow.findViewById(R.id.title)).getText().toString());
        View textRow = list.getAdapter().getView(1, null, list);
        assertEquals("Text", textRow.getTag());
        // The delete button is hidden in an ordinary listing but shown in Favorites.
        assertEquals(View.GONE, textRow.findViewById(R.id.delete).getVisibility());

        // The single options item reopens the sections now that the city's index has loaded.
        shadowOf(activity).clickMenuItem(0);
        assertEquals(asList("community", "services", "Favorites", "Post Ad"), choices());
    }

    @Test
    public void aLinkWhosePageFailsToLoadLeavesTheListingOnShow() {
        MainActivity activity = App.listing();
        shadowOf(activity).clickMenuItem(0);
        pick("community", "rideshare");
        // Once the failed task has reported, the earlier listing is still on show.
        App.settle();
        assertEquals(asList("Blue bike", "Free couch", "Guitar lessons", "See more"), titles(activity.findViewById(R.id.messagesList), "See more"));
    }

    //The empty listing's page has no main body.
    @Test
    public void anEmptyListingSaysNoMatchesAndIgnoresTaps() {
        MainActivity activity = App.boston();
        pick("community", "lost and found");
        ListView list = activity.findViewById(R.id.messagesList);
        assertEquals(asList("No matches found."), titles(list, "No matches found."));
        list.performItemClick(null, 0, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.Affiche).getVisibility());
    }

    @Test
    public void seeMoreAppendsTheNextPage() {
        MainActivity activity = App.listing();
        ListView list = activity.findViewById(R.id.messagesList);
        // Row 3 is "See more", and tapping it swaps that row for the next page's ads.
        list.performItemClick(null, 3, 0);
        assertEquals(asList("Blue bike", "Free couch", "Guitar lessons", "Old desk"), titles(list, "Old desk"));
    }
}
