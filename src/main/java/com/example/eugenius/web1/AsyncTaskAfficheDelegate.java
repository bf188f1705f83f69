/*
 * Callback that receives an ad page's HTML, its two links and its image URLs.
 */
package com.example.eugenius.web1;

import java.util.ArrayList;

interface AsyncTaskAfficheDelegate
{
    void dataIsLoaded(String webviewSource, ArrayList links, ArrayList imagesArray);
}
