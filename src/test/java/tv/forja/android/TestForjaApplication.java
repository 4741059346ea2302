package tv.forja.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * Robolectric runs this in place of ForjaApplication. It does the host's part: Android grants the
 * manifest's permissions when the app is installed, before the app starts.
 */
public class TestForjaApplication extends ForjaApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
