/*
 * Shows SettingsFragment as the whole content of a plain activity, placed in the platform content
 * view through the framework fragment manager.
 */
package tv.forja.android;

import android.app.Activity;
import android.os.Bundle;

import tv.forja.android.preferences.SettingsFragment;

public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
}
