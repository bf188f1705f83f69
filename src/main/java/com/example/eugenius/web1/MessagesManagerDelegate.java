/*
 * Callback the messages list uses to report the chosen message.
 */
package com.example.eugenius.web1;

interface MessagesManagerDelegate {
    void messageIsSelected(StructMessage message);
}
