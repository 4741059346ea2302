/*
 * Shows push notification checkboxes, one for all pushes and one for football, and keeps them in
 * line with the subscription state held by SplusFactory. onStart copies that state into the shared
 * preferences, checks the boxes and then starts listening for changes. Each user change disables
 * the category and sends a subscribe or unsubscribe request, and its callback enables the category
 * again through init. A failed request sets expectingRollback, and the next preference change
 * reloads both boxes from SplusFactory instead of sending another request. Errors appear as a
 * toast on the UI thread.
 */
package tv.forja.android.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import tv.forja.android.R;
import tv.forja.android.rest.SplusFactory;

public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final String CATEGORY_PUSH_PREFERENCES = "CATEGORY_PUSH_PREFERENCES";
    private final String PUSH_ENABLED = "PUSH_ENABLED";
    private final String PUSH_FOOTBALL = "PUSH_FOOTBALL";

    CheckBoxPreference footballPush;
    CheckBoxPreference allPush;
    PreferenceCategory categoryPush;

    /**
     * Set by error callbacks; the next onSharedPreferenceChanged consumes it and clears it.
     */
    boolean expectingRollback = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.application_preferences);
    }

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        // These writes happen before the listener is registered, so they start no subscribe
        // requests.
        sharedPreferences.edit().putBoolean(PUSH_ENABLED, SplusFactory.isSubscribedChannel(PUSH_ENABLED)).apply();
        sharedPreferences.edit().putBoolean(PUSH_FOOTBALL, SplusFactory.isSubscribedChannel(PUSH_FOOTBALL)).apply();
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        footballPush = (CheckBoxPreference) findPreference(PUSH_FOOTBALL);
        allPush = (CheckBoxPreference) findPreference(PUSH_ENABLED);
        categoryPush = (PreferenceCategory) findPreference(CATEGORY_PUSH_PREFERENCES);
        // The boxes were bound to the old values, so they take the written ones too.
        allPush.setChecked(sharedPreferences.getBoolean(PUSH_ENABLED, false));
        footballPush.setChecked(sharedPreferences.getBoolean(PUSH_FOOTBALL, false));

        init();
    }

    /**
     * The category stays enabled, and the football box is usable only while the all-pushes box is
     * checked; for example, unchecking all disables football.
     */
    public void init() {
        // SEMPRE ATTIVA la categoria
        categoryPush.setEnabled(true);

        // LA CATEGORIA E' SEMPRE ENABLED... IO ABILITO/DISABILITO I CAMPI
        if (allPush.isChecked()) {
            footballPush.setEnabled(true);
        } else {
            footballPush.setEnabled(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        // Matches the registration in onStart, so changes made while the fragment is stopped send
        // no requests.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        Log.d(">>APPLICATION SETTINGS", "key=" + key);
        if (expectingRollback) {
            // Rollback branch: whatever the key, both boxes return to the subscription state and
            // init restores their enabled states.
            allPush.setChecked(SplusFactory.isSubscribedChannel(PUSH_ENABLED));
            footballPush.setChecked(SplusFactory.isSubscribedChannel(PUSH_FOOTBALL));
            init();
            expectingRollback = false;
        } else if (key.equals(PUSH_ENABLED)) {
            // The category stays disabled until a callback calls init, so no second toggle can
            // start while a request is pending.
            categoryPush.setEnabled(false);
            if (allPush.isChecked()) {
                SplusFactory.subscribeChannel(PUSH_ENABLED, new SplusFactory.SubscribeCallback() {
                    @Override
                    public void done(boolean subscribed) {
                        footballPush.setEnabled(subscribed);
                        init();
                    }

                    @Override
                    public void error(boolean subscribed, Exception ex) {
                        expectingRollback = true;
                        footballPush.setEnabled(subscribed);
                        init();
                        showError();
                    }
                });
            } else {
                SplusFactory.unsubscribeChannel(PUSH_ENABLED, new SplusFactory.SubscribeCallback() {
                    @Override
                    public void done(boolean subscribed) {
                        footballPush.setEnabled(subscribed);
                        init();
                    }

                    @Override
                    public void error(boolean subscribed, Exception ex) {
                        expectingRollback = true;
                        footballPush.setEnabled(subscribed);
                        showError();
                        init();
                    }
                });
            }
        } else if (key.equals(PUSH_FOOTBALL)) {
            categoryPush.setEnabled(false);
            if (footballPush.isChecked()) {
                SplusFactory.subscribeChannel(PUSH_FOOTBALL, new SplusFactory.SubscribeCallback() {
                    @Override
                    public void done(boolean subscribed) {
                        init();
                    }

                    @Override
                    public void error(boolean subscribed, Exception ex) {
                        expectingRollback = true;
                        init();
                        showError();
                    }
                });
            } else {
                SplusFactory.unsubscribeChannel(PUSH_FOOTBALL, new SplusFactory.SubscribeCallback() {
                    @Override
                    public void done(boolean subscribed) {
                        init();
                    }

                    @Override
                    public void error(boolean subscribed, Exception ex) {
                        expectingRollback = true;
                        init();
                        showError();
                    }
                });
            }
        }
    }

    /**
     * Posts the toast to the UI thread. The activity is checked again inside the runnable because
     * the fragment can detach before it runs.
     */
    private void showError() {
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SettingsFragment.this.getActivity() != null)
                        Toast.makeText(SettingsFragment.this.getActivity(), R.string.error_updating_preferences, Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
