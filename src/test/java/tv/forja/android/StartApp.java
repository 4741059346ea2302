package tv.forja.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example: does the host's part under Robolectric against the stand-in server of stubs/,
 * started beforehand. It starts the launcher activity, or the activity that the manifest names for
 * the link given as -Dlink=..., then each activity that the app starts, as Android would, and
 * prints what each screen shows. Run it with: mvn -q test -Dtest=StartApp [-Dlink=forjatv://open/6]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        String link = System.getProperty("link");
        if (link != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        while (true) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("== " + activity.getClass().getSimpleName() + " (" + intent.getDataString() + ")");
            if (activity instanceof MainActivity) {
                print((MainActivity) activity);
                return;
            }
            View shown = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("shows: " + (shown instanceof TextView ? ((TextView) shown).getText() : shown));
            final Intent[] next = new Intent[1];
            AppTestBase.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
            intent = next[0];
        }
    }

    private static void print(MainActivity main) {
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("title: " + main.getTitle());
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            System.out.println("drawer: " + ((TextView) drawer.getAdapter().getView(i, null, drawer)).getText());
        }
        for (String card : AppTestBase.cards(main)) {
            System.out.println("card: " + card);
        }
        VideoFragment list = (VideoFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        System.out.println("scrolled to the card at " + list.position);
    }
}
