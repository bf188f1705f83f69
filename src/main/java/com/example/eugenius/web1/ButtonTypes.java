/*
 * Integer codes passed to AfficheButtonDelegate.buttonIsPressed to tell which ad screen button was
 * pressed.
 */
package com.example.eugenius.web1;

class ButtonTypes
{
    public static final int BackButton = 0;
    public static final int ReplyButton = 1;
    public static final int CallButton = 2;
    public static final int FavoritesButton = 3;
    public static final int ReportButton = 4;
}
