/*
 * Each of the three loadChannels outcomes leads to openMain(), so the splash moves on whether or
 * not the load works. Only the two failures add the network error toast.
 */
package tv.forja.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import tv.forja.android.rest.SplusFactory;

/**
 * Loads the channels, then opens MainActivity; on an error MainActivity opens on the stored list.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SplusFactory.loadChannels(new SplusFactory.LoadChannelsCallBack() {
            @Override
            public void onSuccess() {
                openMain(false);
            }

            @Override
            public void onError(Exception e) {
                openMain(true);
            }

            @Override
            public void notConnected(Exception e) {
                openMain(true);
            }
        });
    }

    private void openMain(boolean failed) {
        if (failed) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash, so Back from MainActivity leaves the app instead of
        // returning here.
        finish();
    }
}
