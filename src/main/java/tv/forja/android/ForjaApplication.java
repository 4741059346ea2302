/*
 * Starts Parse with the app id string and the server from SplusFactory, then gives SplusFactory
 * the application context, before any activity is created.
 */
package tv.forja.android;

import android.app.Application;

import com.parse.Parse;

import tv.forja.android.rest.SplusFactory;

public class ForjaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(SplusFactory.PARSE_SERVER)
                .build());
        SplusFactory.setContext(this);
    }
}
