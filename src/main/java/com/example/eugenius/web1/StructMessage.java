package com.example.eugenius.web1;

//Structure to hold the data from messages.

public class StructMessage {
    /**
     * Null imageLink means a text-only row; null link means taps are ignored.
     */
    public String title;
    public String imageLink;
    public String link;
    public String date;
}
