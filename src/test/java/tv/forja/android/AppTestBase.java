package tv.forja.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseTestAccess;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import tv.forja.android.rest.SplusFactory;

/**
 * Runs the app against the stand-in server of stubs/, started once on the port that the
 * forja.server setting names; does the host's part of starting activities.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static StubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(URI.create(SplusFactory.SERVER).getPort(), Paths.get("stubs/channels.json"));
        }
    }

    @After
    public void resetApp() {
        ParseTestAccess.destroy();
        SplusFactory.listChannels = null;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Builds the activity that the given one starts, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Starts the app from the launcher up to its main screen. */
    static MainActivity launch() throws Exception {
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** The shown cards, each as its title and description. */
    static List<String> cards(Activity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup list = main.findViewById(R.id.material_listview);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            TextView description = card.findViewById(R.id.description);
            cards.add(((TextView) card.findViewById(R.id.title)).getText()
                    + (description == null ? "" : " | " + description.getText()));
        }
        return cards;
    }
}
