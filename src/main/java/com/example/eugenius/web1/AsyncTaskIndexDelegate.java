/*
 * Callback that receives the section maps, menu labels and post ad link from AsyncTaskIndex.
 */
package com.example.eugenius.web1;

import java.util.ArrayList;
import java.util.LinkedHashMap;

interface AsyncTaskIndexDelegate {
    void dataIsLoaded(LinkedHashMap indexDictionary, ArrayList mainMenuButtons, String postAdLink);
}
