/*
 * Checks that launching the app asks the channel server for all channels and files them into
 * categories, that a failed request falls back to the list stored by an earlier launch and shows a
 * network-error toast, and that the load's success callback runs on the main thread.
 */
package tv.forja.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import tv.forja.android.rest.CategoryBean;
import tv.forja.android.rest.SplusFactory;

/** Start and load the channels. */
@Config(qualifiers = "h2000dp")
public class SplashTest extends AppTestBase {

    @Test
    public void loadsTheChannelsIntoCategoriesAndOpensTheList() throws Exception {
        MainActivity main = launch();

        assertTrue(server.requests.contains("GET /list.php?a=FORJA&c=ALL&d=0"));
        // A channel of "GENERAL,SPORT" is in both; "ALL" and one-letter names make no category.
        assertEquals("[GENERAL 5 [1, 2, 3, 5, 6], NEWS 1 [1], SPORT 1 [2], ENGLISH 1 [3], KIDS 1 [4], MUSIC 1 [5]]",
                categories().toString());
        assertEquals("Forja Uno | News all day", cards(main).get(1));
    }

    @Test
    public void aServerErrorOpensTheListStoredBefore() throws Exception {
        launch();
        // Clearing the in-memory list makes the second launch load again instead of reusing it.
        SplusFactory.listChannels = null;
        String channelServer = SplusFactory.SERVER;
        // Port 0 picks a free port; closing the socket leaves nothing listening there, so the
        // app's request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            SplusFactory.SERVER = "http://localhost:" + closed.getLocalPort() + "/";
        }
        try {
            MainActivity main = launch();
            assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
            assertEquals(6, categories().size());
            assertEquals("Forja Uno | News all day", cards(main).get(1));
        } finally {
            // Restores the address so that later tests reach the stub server again.
            SplusFactory.SERVER = channelServer;
        }
    }

    @Test
    public void theChannelsArriveOnTheMainThread() throws Exception {
        // Stays null until onSuccess runs; the empty error callbacks leave it null, so they never
        // satisfy the wait's condition.
        Boolean[] onMain = new Boolean[1];
        SplusFactory.loadChannels(new SplusFactory.LoadChannelsCallBack() {
            @Override
            public void onSuccess() {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void notConnected(Exception e) {
            }
        });
        waitUntil(() -> onMain[0] != null);
        assertTrue(onMain[0]);
    }

    private static List<String> categories() {
        List<String> categories = new ArrayList<>();
        for (CategoryBean category : SplusFactory.getListChannels().getCategories()) {
            List<String> ids = new ArrayList<>();
            category.getChannelList().forEach(channel -> ids.add(channel.getChannelId()));
            // Gives, for example, "NEWS 1 [1]": the name, the count, then the channel ids in list
            // order.
            categories.add(category.getName() + " " + category.getCount() + " " + ids);
        }
        return categories;
    }
}
