/*
 * Drives the app from its launch through the channel list: the cards shown, the drawer,
 * pull-to-refresh against a second server, playing, sharing, the welcome card's button and
 * swiping. Each test launches afresh through AppTestBase, reads cards as "title | description"
 * text, and acts on card views by their position. The drag helper feeds touch events, so swipe and
 * pull go through the same gesture code as a finger.
 */
package tv.forja.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import server.StubServer;
import tv.forja.android.rest.SplusFactory;

/** The channel list, through MainActivity and its VideoFragment. A tall screen shows every card. */
@Config(qualifiers = "h2000dp")
public class MainActivityTest extends AppTestBase {
    /**
     * How cards() renders the welcome card: its title, then its description after the separator.
     */
    private static final String WELCOME = "Welcome to Forja TV | Install MX Player to watch the channels.";

    @Test
    public void showsTheCategoryCardsWithAnAdAndTheWelcomeCard() throws Exception {
        MainActivity main = launch();
        List<String> cards = cards(main);
        // The first category lists its channels in order, with an ad card after the second; a
        // channel without a description ends in the bare separator.
        assertEquals(Arrays.asList(WELCOME, "Forja Uno | News all day", "Forja Sport | Sport all day", "AD",
                "Forja World | ", "Forja Music | "), cards.subList(0, 6));
        // The <T:...:T> time is read as UTC and told as a relative time after the line.
        assertTrue(cards.get(6), cards.get(6).matches("Forja Cinema \\| Films  \\d+ \\w+ (ago|from now)"));

        PackageInfo player = new PackageInfo();
        player.packageName = SplusFactory.MX_PACKAGE_NAME;
        // With a package of the player's name installed, reselecting the first category gives a
        // list that starts with a channel, not the welcome card.
        shadowOf(main.getPackageManager()).installPackage(player);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        assertEquals("Forja Uno | News all day", cards(main).get(0));
    }

    @Test
    public void choosingACategoryShowsItsChannels() throws Exception {
        MainActivity main = launch();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The third drawer row is the Sport category, with one channel.
        assertEquals("Sport (1)", text(drawer.getAdapter().getView(2, null, drawer)));

        drawer.performItemClick(null, 2, 2);
        assertEquals("SPORT", SplusFactory.getCurrentCategory());
        List<String> cards = cards(main);
        assertEquals(2, cards.size());
        assertTrue(cards.get(1), cards.get(1).matches("Forja Sport \\| Final kick-off  \\d+ \\w+ (ago|from now)"));
    }

    @Test
    public void pullingTheListReloadsItFromTheServer() throws Exception {
        MainActivity main = launch();
        Path channels = Files.createTempFile("channels", ".json");
        // A one-channel list for the second server, so the reload is plain to see.
        Files.writeString(channels, "[{\"channelId\": \"9\", \"displayName\": \"Forja Nueve\", \"categories\": \"GENERAL\"}]");
        StubServer newServer = new StubServer(0, channels);
        // Saved and put back in finally, so the other tests reach the first server.
        String channelServer = SplusFactory.SERVER;
        SplusFactory.SERVER = "http://localhost:" + newServer.port() + "/";
        try {
            SwipeRefreshLayout refresh = main.findViewById(R.id.activity_main_swipe_refresh_layout);
            pull(refresh);
            // Waits for the spinner to stop and the new list to show.
            waitUntil(() -> !refresh.isRefreshing() && cards(main).size() == 2);
            assertEquals(Arrays.asList(WELCOME, "Forja Nueve | "), cards(main));

            // With the server gone, the reload fails: the error toast shows and the cards stay as
            // they were.
            newServer.stop();
            pull(refresh);
            waitUntil(() -> !refresh.isRefreshing());
            assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList(WELCOME, "Forja Nueve | "), cards(main));
        } finally {
            SplusFactory.SERVER = channelServer;
        }
    }

    private static void pull(SwipeRefreshLayout refresh) {
        // A downward drag of 590 pixels, from y 10 to 600, starts the refresh gesture.
        drag(refresh, 0, 10, 0, 600);
        assertTrue(refresh.isRefreshing());
        // The spinner calls its listener once its animation ends, and Robolectric draws no frames.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    @Test
    public void tappingTheImagePlaysTheChannelInThePlayer() throws Exception {
        MainActivity main = launch();
        // Card 2 is the channel with id 2; its image starts the player with that channel's stream
        // and records it as the current one.
        card(main, 2).findViewById(R.id.image).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://streams.example/live/2.m3u8", play.getDataString());
        assertEquals("video/*", play.getType());
        assertEquals("com.mxtech.videoplayer.ad", play.getPackage());
        assertEquals("2", SplusFactory.getCurrentChannel());

        // From here, Robolectric throws ActivityNotFoundException when no activity takes an
        // intent, so playing goes down the toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        card(main, 1).findViewById(R.id.image).performClick();
        assertEquals(main.getString(R.string.mx_player_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingAChannelSendsTheLinkThatOpensIt() throws Exception {
        MainActivity main = launch();
        card(main, 2).findViewById(R.id.left_text_button).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Forja Sport http://forja.tv/channel/2", share.getStringExtra(Intent.EXTRA_TEXT));

        // The shared link must open the app again through HttpDeepLinkActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://forja.tv/channel/2")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(HttpDeepLinkActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void theWelcomeCardInstallsThePlayer() throws Exception {
        MainActivity main = launch();
        // The welcome card's OK button opens the player's store page.
        card(main, 0).findViewById(R.id.ok_button).performClick();
        assertEquals("market://details?id=com.mxtech.videoplayer.ad", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void swipingDismissesTheWelcomeCardButNotAChannel() throws Exception {
        MainActivity main = launch();
        ViewGroup list = main.findViewById(R.id.material_listview);
        // A point 20 pixels inside the first channel card.
        int middle = card(main, 1).getTop() + 20;
        // Swiping a channel across leaves it in place, since channel cards are not dismissible.
        drag(list, 10, middle, 600, middle);
        assertEquals("Forja Uno | News all day", cards(main).get(1));

        // The same swipe on the top card removes the welcome card, which moves the first channel
        // up to position 0.
        drag(list, 10, 20, 600, 20);
        assertEquals("Forja Uno | News all day", cards(main).get(0));
        assertFalse(cards(main).contains(WELCOME));
    }

    private static View card(MainActivity main, int position) {
        // Idles the looper first, so the list is laid out and child positions match the cards.
        cards(main);
        return ((ViewGroup) main.findViewById(R.id.material_listview)).getChildAt(position);
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    /** A finger drawn across the view, from one point to another, in ten steps. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Event times run 30 ms apart from the down event, ending with the up event at 330 ms;
        // step 5 of a drag from y 10 to 600 is at y 305.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, toX, toY, 0));
        // Lets animations and any removal settle before the caller reads the list.
        cards((android.app.Activity) view.getContext());
    }
}
