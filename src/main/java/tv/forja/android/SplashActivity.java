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

    /**
     * RestApiCall calls back from its background thread, so the screen work goes to the UI thread.
     */
    private void openMain(final boolean failed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    Toast.makeText(SplashActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                }
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
