package com.example.eugenius.web1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

//Starts the app: MainActivity under Robolectric against the site's stand-in, printing what its first screen lists.
//Run with: mvn -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        App.start();
        System.out.println("MainActivity lists the regions: " + App.choices());
    }
}
