package com.example.eugenius.web1;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

//Class responsible for manage messageList. Such as load data to messageList and handle click on messages.

public class MessagesManager implements AsynkTaskMessagesDelegate {
    private final Context context;
    private final Activity activity;
    private final ListView messagesListView;
    private ArrayList myMessages;
    private boolean nextPage = false;

    private AsynkTaskMessages asynkTaskMessages;

    private MessagesManagerDelegate delegate;



    public MessagesManager (Activity viewActivity) {
        //Setting activity, context and links to interface.
        activity = viewActivity;
        context = activity.getBaseContext();
        messagesListView = activity.findViewById(R.id.messagesList);
    }

    //Setting the delegate of MessagesManager.
    public void setDelegate(MessagesManagerDelegate delegate) {
        this.delegate = delegate;
    }



    //Function to parse the web-page with call to asyncTask.
    public void startAsyncTask(String link) {
        // Only one page load runs at a time; an unfinished earlier task is cancelled before being
        // replaced.
        if (asynkTaskMessages != null && !asynkTaskMessages.isCancelled())
            asynkTaskMessages.cancel(true);

        asynkTaskMessages = new AsynkTaskMessages(link);
        asynkTaskMessages.setDelegate(this);

        // The flag is consumed by exactly one task; later tasks are plain loads unless a "See
        // more" tap sets it again.
        if (nextPage) {
            asynkTaskMessages.isLoadingNextPage();
            nextPage = false;
        }

        asynkTaskMessages.execute();
    }



    //Function to manage favorite list. Load the data to listView and handling clicks to it.
    public void loadFavorites(ArrayList favorites) {
        // The true flag makes every favorites row show a Delete button.
        messagesListView.setAdapter(new MessagesAdapter(context, android.R.layout.simple_list_item_1, favorites, true));

        messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                StructMessage message = (StructMessage) parent.getAdapter().getItem(position);

                // Rows without a link ignore taps; setDelegate must be called before the first
                // tap.
                if (message.link != null) {
                    delegate.messageIsSelected(message);
                }
            }
        });
    }


    //Function to manage messages. Load a new page of messages and handling clicks to them.
    @Override
    public void dataIsLoaded(ArrayList messages) {
        myMessages = messages;

        messagesListView.setAdapter(new MessagesAdapter(context, android.R.layout.simple_list_item_1, myMessages));

        messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                StructMessage message = (StructMessage) parent.getAdapter().getItem(position);

                if (message.title == "See more") {
                    // Marks the following task as loading the next page.
                    nextPage = true;
                    startAsyncTask(message.link);
                }
                else if (message.link != null) {
                    delegate.messageIsSelected(message);
                }
            }
        });
    }


    //Function to manage messages. Load more messages from the next page and handling clicks to them.
    @Override
    public void moreDataIsLoaded(ArrayList messages) {
        // Requires dataIsLoaded to have run with a non-empty list; the last row is dropped before
        // the new page is appended.
        myMessages.remove(myMessages.size()-1);
        myMessages.addAll(messages);

        //Stash current location.
        int index = messagesListView.getFirstVisiblePosition();
        View v = messagesListView.getChildAt(0);
        // Offset of the first visible row from the top padding, e.g. a row scrolled 30 pixels
        // above it gives -30.
        int top = (v == null) ? 0 : (v.getTop() - messagesListView.getPaddingTop());

        // A new adapter resets the scroll position, which is why it was stashed above.
        messagesListView.setAdapter(new MessagesAdapter(context, android.R.layout.simple_list_item_1, myMessages));
                    //Unstash location.
        messagesListView.setSelectionFromTop(index, top);

        messagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StructMessage message = (StructMessage) parent.getAdapter().getItem(position);

                if (message.title == "See more") {
                    nextPage = true;
                    startAsyncTask(message.link);
                } else if (message.link != null) {
                    delegate.messageIsSelected(message);
                }
            }
        });
    }
}
