/*
 * Callback for a first listing page or for a next page to append.
 */
package com.example.eugenius.web1;

import java.util.ArrayList;

interface AsynkTaskMessagesDelegate {
    void dataIsLoaded(ArrayList adverts);
    void moreDataIsLoaded(ArrayList adverts);
}
