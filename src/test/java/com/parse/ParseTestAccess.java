package com.parse;

/**
 * Reaches Parse's package-private hooks: the tests start each app with Parse initialised anew, and
 * let a failed request fail without waiting seconds between its retries.
 */
public class ParseTestAccess {

    public static void destroy() {
        Parse.destroy();
    }

    public static void setRetryDelay(long millis) {
        ParseRequest.setDefaultInitialRetryDelay(millis);
    }
}
