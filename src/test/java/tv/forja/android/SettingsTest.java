/*
 * Drives the settings screen opened from the main activity's menu and checks the push checkboxes
 * against the installations that the stub server records: the football box stays disabled until
 * the all-push box is checked, a failed update shows an error toast and unchecks the box again,
 * and a value written straight into shared preferences is not shown as checked.
 */
package tv.forja.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.parse.ParseTestAccess;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Choosing push channels in the settings, from MainActivity's menu. */
public class SettingsTest extends AppTestBase {

    @Test
    public void checkingAllPushSubscribesAndAFailedRequestRollsBack() throws Exception {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference all = (CheckBoxPreference) fragment.findPreference("PUSH_ENABLED");
        CheckBoxPreference football = (CheckBoxPreference) fragment.findPreference("PUSH_FOOTBALL");
        assertFalse(football.isEnabled());

        // The click on row 1 must check the all-push box, since the test then waits for football
        // to become enabled and for an installation holding only that channel.
        click(fragment, 1);
        waitUntil(() -> football.isEnabled());
        assertTrue(server.installations.values().stream().anyMatch(SettingsTest::wantsAllPush));

        // With the server stopped, every request fails; a retry delay of 1 keeps the failing
        // update from waiting out the normal delay, and the finally block puts back 1000 so later
        // tests keep it.
        server.stop();
        server = null;
        ParseTestAccess.setRetryDelay(1);
        try {
            click(fragment, 2);
            waitUntil(() -> settings.getString(R.string.error_updating_preferences).equals(ShadowToast.getTextOfLatestToast()));
            // The rollback: football goes back to unchecked while the all-push box keeps its
            // earlier checked state.
            waitUntil(() -> !football.isChecked());
            assertTrue(all.isChecked());
        } finally {
            ParseTestAccess.setRetryDelay(1000);
        }
    }

    @Test
    public void theBoxesShowTheSubscriptionsNotAStaleStoredValue() throws Exception {
        MainActivity main = launch();
        // The stored true must not show, because this test made no subscription.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("PUSH_ENABLED", true).commit();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertFalse(((CheckBoxPreference) fragment.findPreference("PUSH_ENABLED")).isChecked());
        assertFalse(fragment.findPreference("PUSH_FOOTBALL").isEnabled());
    }

    private static boolean wantsAllPush(JsonObject installation) {
        // Compares the array's JSON text, so order matters and any extra channel fails:
        // ["PUSH_ENABLED","PUSH_FOOTBALL"] gives false.
        return installation.has("channels") && installation.get("channels").toString().equals("[\"PUSH_ENABLED\"]");
    }

    /** A tap on the settings list's row. */
    private static void click(PreferenceFragment fragment, int row) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Builds the row's view with no view to reuse and passes the row as both position and id,
        // which reaches the list's item-click listener as a tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
