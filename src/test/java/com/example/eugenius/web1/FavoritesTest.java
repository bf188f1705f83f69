/*
 * Robolectric tests of favorites. Ads saved from the ad view are listed through the sections menu,
 * can be deleted from that list and from storage, and still open in the ad view. With nothing
 * stored, the list is empty.
 */
package com.example.eugenius.web1;

import static com.example.eugenius.web1.App.pick;
import static com.example.eugenius.web1.App.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void favoritesAreListedOpenedAndDeleted() {
        MainActivity activity = App.listing();
        ListView list = activity.findViewById(R.id.messagesList);
        for (int row : new int[] {0, 1}) {
            // tap waits for each row's own page, so the second save cannot pick up the first ad.
            AfficheTest.tap(activity, row);
            activity.findViewById(R.id.favoritesButton).performClick();
            activity.findViewById(R.id.backButton).performClick();
        }

        shadowOf(activity).clickMenuItem(0);
        pick("Favorites");
        assertEquals(asList("Blue bike", "Free couch"), titles(list, "Free couch"));
        View row = list.getAdapter().getView(0, null, list);
        // Favorites rows show the delete button that ordinary listing rows hide.
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());

        row.findViewById(R.id.delete).performClick();
        assertEquals(asList("Free couch"), titles(list, "Free couch"));
        // Deleting rewrites the stored JSON as well as the list on show.
        String stored = activity.getSharedPreferences("BP_APP", Context.MODE_PRIVATE).getString("Favorites", "");
        assertFalse(stored.contains("Blue bike"));
        assertTrue(stored.contains("Free couch"));

        list.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Affiche).getVisibility());
        assertEquals("Free couch", ((TextView)activity.findViewById(R.id.afficheTitle)).getText().toString());
    }

    @Test
    public void favoritesWithNothingStoredIsAnEmptyList() {
        MainActivity activity = App.boston();
        // boston() leaves the sections chooser on show, so Favorites can be picked directly.
        pick("Favorites");
        ListView list = activity.findViewById(R.id.messagesList);
        // With nothing stored there is still an adapter, holding zero rows.
        assertEquals(0, list.getAdapter().getCount());
    }
}
