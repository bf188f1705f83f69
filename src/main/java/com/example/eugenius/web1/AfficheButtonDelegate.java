/*
 * Callback that receives an ad screen button press, with its link and a ButtonTypes code.
 */
package com.example.eugenius.web1;

interface AfficheButtonDelegate
{
    void buttonIsPressed(String link, int type);
}
