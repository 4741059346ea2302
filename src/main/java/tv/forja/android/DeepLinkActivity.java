/*
 * Handles an incoming link: it clears the current channel and category, picks a channel name out
 * of the link path, records a launch event with analytics, then hands off to the splash screen and
 * closes itself. Links with other schemes, or with no data, still log and redirect but set no
 * channel.
 */
package tv.forja.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.parse.ParseAnalytics;

import java.util.HashMap;
import java.util.Map;

import tv.forja.android.rest.SplusFactory;

public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Cleared first so a channel from an earlier launch never carries over when this link has
        // none.
        SplusFactory.setCurrentCategory(null);
        SplusFactory.setCurrentChannel(null);
        String scheme = null;

        if (getIntent() !=  null && getIntent().getData() != null) {
            Uri intentLink = getIntent().getData();
            Log.d("LINK", "path " + intentLink.getPath());
            Log.d("LINK", "scheme " + intentLink.getScheme());
            scheme = intentLink.getScheme();
            if (intentLink.getScheme().startsWith("forjatv")) {
                // For path "/news", split yields ["", "news"], so the channel is element 1.
                String[] pathElements = intentLink.getPath().split("/");
                if (pathElements != null && pathElements.length > 1) {
                    SplusFactory.setCurrentChannel(pathElements[1]);
                }
            } else if (intentLink.getScheme().startsWith("http")) {
                // For path "/c/news", split yields ["", "c", "news"], so the channel is element 2.
                String[] pathElements = intentLink.getPath().split("/");
                if (pathElements != null && pathElements.length > 2) {
                    SplusFactory.setCurrentChannel(pathElements[2]);
                }
            }
        }
        Map<String, String> dimensions = new HashMap<String, String>();
        // Null values become the text "null". Category is only cleared here, which stores "", so it
        // always reports an empty string.
        dimensions.put("deeplink_cat", "" + SplusFactory.getCurrentCategory());
        dimensions.put("deeplink_channel", "" + SplusFactory.getCurrentChannel());
        dimensions.put("deeplink_scheme", "" + scheme);
        // Sent in the background, so startup does not wait on it.
        ParseAnalytics.trackEventInBackground("launch_from_deep_link", dimensions);

        Intent launchIntent = new Intent(this, SplashActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
        // Finishing removes this screen, so Back does not return to it.
        finish();


    }
}
