/*
 * Callback that receives the nested region maps built by AsyncTaskCity.
 */
package com.example.eugenius.web1;

import java.util.LinkedHashMap;

interface AsyncTaskCityDelegate
{
    void dataIsLoaded(LinkedHashMap regions);
}
