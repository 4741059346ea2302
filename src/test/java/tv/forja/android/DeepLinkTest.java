/*
 * Opens the app through a link, as a browser would, and follows it through the linked activity,
 * the splash and MainActivity. Each test checks the launch_from_deep_link event that the server
 * received. The forjatv test also checks where the list lands.
 */
package tv.forja.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tv.forja.android.rest.SplusFactory;

/** A link opens the app at its channel. */
public class DeepLinkTest extends AppTestBase {

    @Test
    public void aForjatvLinkOpensTheListAtItsChannel() throws Exception {
        MainActivity main = open("forjatv://open/6", ForjaDeepLinkActivity.class);
        // The link names no category, so deeplink_cat is empty.
        assertEquals(dimensions("", "6", "forjatv"), event());
        // Forja Cinema follows the welcome card and five channel and ad cards of GENERAL.
        VideoFragment list = (VideoFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(6, list.position);
        assertEquals("6", SplusFactory.getCurrentChannel());
    }

    @Test
    public void theSharedHttpLinkTakesTheChannelFromItsSecondSegment() throws Exception {
        // The same event shape, with channel 3 and the http scheme.
        open("http://forja.tv/channel/3", HttpDeepLinkActivity.class);
        assertEquals(dimensions("", "3", "http"), event());
    }

    /** Starts the activity that the manifest names for the link, then the splash and the list. */
    private static MainActivity open(String link, Class<? extends Activity> expected) throws Exception {
        // The browsable category matches the intent a browser sends for a tapped link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks first that the manifest routes the link to the expected activity.
        assertEquals(expected.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        Activity linked = Robolectric.buildActivity(expected, intent).setup().get();
        // The linked activity starts the splash, which starts the main screen.
        return next(next(linked, SplashActivity.class), MainActivity.class);
    }

    private static JsonObject dimensions(String category, String channel, String scheme) {
        JsonObject dimensions = new JsonObject();
        dimensions.addProperty("deeplink_cat", category);
        dimensions.addProperty("deeplink_channel", channel);
        dimensions.addProperty("deeplink_scheme", scheme);
        return dimensions;
    }

    private static JsonObject event() throws Exception {
        // Removes the event it reads, so the next check sees the next one.
        waitUntil(() -> !server.events.isEmpty());
        JsonObject event = server.events.remove(0);
        assertEquals("launch_from_deep_link", event.get("name").getAsString());
        return event.getAsJsonObject("dimensions");
    }
}
