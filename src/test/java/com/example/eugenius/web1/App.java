package com.example.eugenius.web1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import site.SiteStub;

//Test helper: MainActivity against the site's stand-in, and waits for the app's background tasks.
class App {
    static {
        try {
            SiteStub.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static MainActivity start() {
        // Picasso keeps one instance for the JVM, while Robolectric empties its threads' queues between
        // tests: a fresh instance for each test keeps one test's half-dropped messages from the next.
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    //Waits until the app's background tasks have finished and handed on what they found.
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    //The items of the item list on show, once one is on show.
    static List<CharSequence> choices() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    //Picks each item in turn, each from the item list that shows after the one before.
    static void pick(String... items) {
        for (String item : items) {
            int index = choices().indexOf(item);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        }
    }

    //MainActivity with Boston's sections on show.
    static MainActivity boston() {
        MainActivity activity = start();
        pick("United States", "Massachusetts", "Boston");
        choices();
        return activity;
    }

    //MainActivity with the listing of Boston's "activities" on show.
    static MainActivity listing() {
        MainActivity activity = boston();
        pick("community", "activities");
        titles(activity.findViewById(R.id.messagesList), "See more");
        return activity;
    }

    //The titles in the listing, once it shows the given title.
    static List<String> titles(ListView list, String title) {
        List<String> titles = new ArrayList<>();
        waitFor(() -> {
            titles.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                titles.add(((StructMessage)list.getAdapter().getItem(i)).title);
            return titles.contains(title);
        });
        return titles;
    }
}
