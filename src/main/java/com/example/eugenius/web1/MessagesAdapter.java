/*
 * Builds list rows for StructMessage items, choosing an image-and-text or text-only layout for
 * each message and reusing a recycled row only when its layout matches. In favorites mode each row
 * also gets a delete button. The button removes the entry at the same position from the JSON list
 * saved in shared preferences and from the in-memory list, then refreshes the adapter, so both
 * lists must share the same order.
 */
package com.example.eugenius.web1;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

//The class created to manage the structured messages.

public class MessagesAdapter extends ArrayAdapter {

    private final Context context;
    private final List messages;
    /**
     * Set only by the four-argument constructor, which is also the only path that turns on
     * favorites mode, so the delete listener can call notifyDataSetChanged on this adapter.
     */
    private MessagesAdapter adapter;
    private boolean isFavorites = false;

    public MessagesAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);

        messages = objects;
        this.context = context;

        Log.v("Wasea", "Adapter is created");
    }

    /**
     * Favorites constructor; passing true makes getView add delete buttons to rows.
     */
    public MessagesAdapter(Context context, int textViewResourceId, List objects, boolean isFavorites) {
        super(context, textViewResourceId, objects);

        messages = objects;
        this.context = context;

        Log.v("Wasea", "Adapter is created");

        this.isFavorites = isFavorites;
        adapter = this;
    }

    @Override
    //Returns the view for the element at the given position.
    public View getView (final int position, View v, ViewGroup parent) {
        if (messages != null) {
            StructMessage mess = (StructMessage)messages.get(position);
            if (mess != null) {

                if (v == null) {

                    //Checking and setting right appearance of messageItem. If has image or not.
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if (mess.imageLink != null) {
                        v = vi.inflate(R.layout.image_and_text_list_item, null, true);
                        // The tag records which layout a row holds, so a recycled row can be
                        // checked against the kind of the next message.
                        v.setTag("Image");
                    }
                    else {
                        v = vi.inflate(R.layout.text_list_item_2, null, true);
                        v.setTag("Text");
                    }

                } else {
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // A recycled row is replaced when its layout no longer fits: a row tagged Text
                    // that comes back for a message with an image link is dropped and the image
                    // layout is inflated.
                    if (mess.imageLink != null && v.getTag().equals("Text")) {
                        v = vi.inflate(R.layout.image_and_text_list_item, null, true);
                        v.setTag("Image");
                    }

                    if (mess.imageLink == null && v.getTag().equals("Image")) {
                        v = vi.inflate(R.layout.text_list_item_2, null, true);
                        v.setTag("Text");
                    }
                }

                //Fill the messageItem.
                if (mess.imageLink != null) {
                    ImageView img = v.findViewById(R.id.icon);
                    // Picasso loads the image asynchronously and scales it to 50 by 50 pixels
                    // before setting it.
                    Picasso.with(context).load(mess.imageLink).resize(50,50).into(img);
                }

                TextView txtTitle = v.findViewById(R.id.title);

                txtTitle.setText(mess.title);
            }
        }

        //If Favorites. Adding "Delete" button to the messageItem.
        if (isFavorites) {
            ImageButton delete = v.findViewById(R.id.delete);
            delete.setVisibility(View.VISIBLE);
            // The listener captures the position at bind time; notifyDataSetChanged makes getView
            // run again, so rows get listeners with updated positions after a removal.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Load favorite list from sharedPreferences.
                    SharedPreferences preferences = context.getSharedPreferences("BP_APP", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    // The favorites are stored as one JSON string; a missing entry defaults to an
                    // empty string.
                    String data = preferences.getString("Favorites", "");
                    Gson gson = new Gson();
                    ArrayList temp = gson.fromJson(data, ArrayList.class);

                    // Gson yields null for empty input, so when nothing is saved no element is
                    // removed.
                    if (temp != null)
                        temp.remove(temp.get(position));

                    String jsonString = gson.toJson(temp);
                    editor.putString("Favorites", jsonString);
                    // apply commits the edit in the background without blocking the click handler.
                    editor.apply();

                    //Update the list in messageAdapter.
                    if (messages != null)
                        messages.remove(messages.get(position));

                    adapter.notifyDataSetChanged();
                }
            });
        }

        return v;
    }
}
