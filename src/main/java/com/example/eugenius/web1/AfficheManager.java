/*
 * Drives the ad detail screen. startAsynkTask shows the ad's title and date at once and starts an
 * AsyncTaskAffiche for the page. Its callback, dataIsLoaded, stores the reply and report links,
 * the page HTML and the image URLs. It then enables or greys out each button, loads the cleaned
 * HTML into the WebView and fills the image gallery. Button presses go to the
 * AfficheButtonDelegate with a link or phone number and a ButtonTypes code, so setDelegate has to
 * be called before the user can press anything. The same instance is reused for each ad shown.
 */
package com.example.eugenius.web1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.squareup.picasso.Picasso;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import java.util.ArrayList;

public class AfficheManager implements AsyncTaskAfficheDelegate
{
    private final Activity activity;
    private final Context context;
    /**
     * Root view of the ad screen; every button, text and gallery lookup below searches inside it.
     */
    private final View afficheRoot;

    private AfficheButtonDelegate delegate;
    /**
     * Latest loading task, kept so that a newly chosen ad can cancel it.
     */
    private AsyncTaskAffiche asyncTaskAffiche;

    /**
     * Ad on show; its link is the WebView base URL, and the object itself is what gets saved to
     * favorites.
     */
    private StructMessage originMessage;
    private String replyLink;
    private String reportLink;
    private String webviewSource;
    /**
     * Image URLs in page order; drawImages adds one thumbnail for each entry.
     */
    private ArrayList imagesArray;

    public AfficheManager(Activity activity) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.afficheRoot = activity.findViewById(R.id.Affiche);
    }

    public void setDelegate(AfficheButtonDelegate delegate) {
        this.delegate = delegate;
    }

    public void startAsynkTask(StructMessage origin) {
        this.originMessage = origin;
        // Cancelling an unfinished task stops its onPostExecute from running, so a slow earlier ad
        // never reaches dataIsLoaded after a newer one has started.
        if(asyncTaskAffiche != null && !asyncTaskAffiche.isCancelled())
            asyncTaskAffiche.cancel(true);

        asyncTaskAffiche = new AsyncTaskAffiche(origin);
        asyncTaskAffiche.setDelegate(this);
        asyncTaskAffiche.execute();

        // Title and date come from the list item and appear at once; the rest waits for the page
        // to load.
        TextView titleText = afficheRoot.findViewById(R.id.afficheTitle);
        titleText.setText(origin.title);

        TextView dateText = afficheRoot.findViewById(R.id.dateText);
        dateText.setText(origin.date);
    }

    /**
     * Runs on the UI thread once the page task ends. The fields are set before the setup calls
     * because each setup method reads them. The links list holds the reply link at index 0 and the
     * report link at index 1, as AsyncTaskAffiche packs them, and either may be null.
     */
    @Override
    public void dataIsLoaded(String webViewHTML, ArrayList links, ArrayList imagesArray) {
        // Links
        this.replyLink = (String)links.get(0);
        this.reportLink = (String)links.get(1);
        this.webviewSource = webViewHTML;
        this.imagesArray = imagesArray;

        // Setup buttons
        replyButtonSetup();
        callButtonSetup();
        likeButtonSetup();
        reportButtonSetup();
        backButtonSetup();

        // Setup WebView
        android.webkit.WebView webView = afficheRoot.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Jsoup.clean keeps only the tags and attributes in the relaxed whitelist and resolves
        // relative URLs against the ad link. HTML that failed to load stays null and is passed on
        // as null.
        String displayedHTML = webViewHTML != null
                ? Jsoup.clean(webViewHTML, originMessage.link, Whitelist.relaxed())
                : null;
        // Using the ad link as base URL lets relative links and images left in the HTML resolve
        // against the ad page.
        webView.loadDataWithBaseURL(originMessage.link, displayedHTML, "text/html", "UTF-8", null);

        // Setup ImageViews
        drawImages();
    }

    /**
     * The button is enabled with a click handler only when the page had a reply link; clearing the
     * color filter undoes any grey tint left by a previous ad.
     */
    private void replyButtonSetup() {
        Button replyButton = afficheRoot.findViewById(R.id.replyButton);
        if(replyLink != null) {
            replyButton.setEnabled(true);
            replyButton.getBackground().setColorFilter(null);
            replyButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    delegate.buttonIsPressed(replyLink, ButtonTypes.ReplyButton);
                }
            });
        }
        else{
            replyButton.setEnabled(false);
            // Multiplying by gray darkens the background so the disabled state can be seen.
            replyButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Takes the first phone number that libphonenumber finds in the page HTML, parsing with US as
     * the default region.
     */
    private void callButtonSetup() {
        Button callButton = afficheRoot.findViewById(R.id.callButton);

        // Find phone number
        String phoneNumber = "";
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Each findNumbers call scans the text afresh; the value kept is rawString, the number
        // exactly as it was written in the page.
        if(webviewSource != null && phoneUtil.findNumbers(webviewSource, "US") != null && phoneUtil.findNumbers(webviewSource, "US").iterator().hasNext()) {
            phoneNumber = phoneUtil.findNumbers(webviewSource, "US").iterator().next().rawString();
        }

        // IF NO NUMBER FOUND
        if(phoneNumber.length() < 5) {
            callButton.setEnabled(false);
            callButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
        else{
            callButton.setEnabled(true);
            callButton.getBackground().setColorFilter(null);
        }

        // The listener is attached in both cases; a disabled button delivers no clicks, so an
        // empty number is not sent.
        final String finalPhoneNumber = phoneNumber;
        callButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                delegate.buttonIsPressed(finalPhoneNumber, ButtonTypes.CallButton);
            }
        });
    }

    /**
     * The favorites button is always active. Each press first tells the delegate, with an empty
     * link, then appends the current ad to the JSON list stored under Favorites in the private
     * BP_APP preferences.
     */
    private void likeButtonSetup() {
        Button likeButton = afficheRoot.findViewById(R.id.favoritesButton);
        likeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                delegate.buttonIsPressed("", ButtonTypes.FavoritesButton);

                // Setup Favorites
                SharedPreferences preferences = afficheRoot.getContext().getSharedPreferences("BP_APP", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                String serializedFavorites = preferences.getString("Favorites", "");
                Gson gson = new Gson();
                // Read back with the raw ArrayList type, earlier entries come out as Gson's
                // generic maps rather than StructMessage, and toJson writes both forms as the same
                // kind of JSON object. An empty stored string parses to null, so a new list is
                // started.
                ArrayList temp = gson.fromJson(serializedFavorites, ArrayList.class);
                if(temp == null)
                    temp = new ArrayList();
                temp.add(originMessage);
                String favoritesJson = gson.toJson(temp);
                editor.putString("Favorites", favoritesJson);
                // apply writes to disk in the background, but later reads of these preferences see
                // the new value at once.
                editor.apply();
            }
        });
    }

    /**
     * Same pattern as the reply button, driven by the report link.
     */
    private void reportButtonSetup() {
        Button reportButton = afficheRoot.findViewById(R.id.reportButton);
        if(reportLink != null) {
            reportButton.setEnabled(true);
            reportButton.getBackground().setColorFilter(null);
            reportButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    delegate.buttonIsPressed(reportLink, ButtonTypes.ReportButton);
                }
            });
        }
        else {
            reportButton.setEnabled(false);
            reportButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Wired only when the layout holds a back button; it reports an empty link.
     */
    private void backButtonSetup() {
        Button backButton = afficheRoot.findViewById(R.id.backButton);
        if(backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    delegate.buttonIsPressed("", ButtonTypes.BackButton);
                }
            });
        }
    }

    /**
     * Rebuilds the gallery for the current ad: one thumbnail per image URL, each of which opens a
     * popup sized from the screen.
     */
    private void drawImages() {
        Point defaultDisplaySize = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display size in pixels, used only to size the popup.
        wm.getDefaultDisplay().getSize(defaultDisplaySize);

        LinearLayout imageGallery = afficheRoot.findViewById(R.id.imageGallery);
        final int height = Math.round( defaultDisplaySize.y );
        final int width = Math.round( defaultDisplaySize.x );

        // Clearing first stops thumbnails from a previous ad staying in the reused gallery.
        imageGallery.removeAllViews();
        if(imagesArray.size() > 0) {
            for (int i = 0; i < imagesArray.size(); i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                imageView.setLayoutParams(params);

                /* Images size */
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // FIT_CENTER with adjusted view bounds keeps the image's aspect ratio and lets the
                // wrap_content view take on its scaled height.
                imageView.setAdjustViewBounds(true);

                // Picasso fetches the image in the background and fills the view when it arrives.
                Picasso.with(context).load( ((String) imagesArray.get(i)) ).into(imageView);

                // Copied into a final local so the click handler knows which image it belongs to.
                final int finalI = i;
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v) {
                        // Opens up a popup window with a full screen image
                        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View popupContent = inflater.inflate(R.layout.image_full_screen, null);
                        // The popup takes 80% of the screen width and 90% of its height; on a 1080
                        // by 1920 screen that is 864 by 1728 pixels. The last argument makes it
                        // focusable.
                        PopupWindow popUp = new PopupWindow(popupContent, (int)Math.round(width * 0.8), (int)Math.round(height * 0.9), true);

                        popUp.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        // Shown at the top of the ad screen, 100 pixels down.
                        popUp.showAtLocation(afficheRoot, Gravity.TOP, 0, 100);

                        ImageView fullScreenImage = popUp.getContentView().findViewById(R.id.imageView);
                        // Loads the same URL again, this time into the larger popup image.
                        Picasso.with(context).load( ((String) imagesArray.get(finalI)) ).into(fullScreenImage);

                        Log.v("Wasea", "ImageView Click");
                    }
                });

                imageGallery.addView(imageView);
            }
        }
    }
}
