/*
 * Holds the app's shared static state and helpers: a storage wrapper, the current channel and
 * category, the channel catalog and a persisted counter. setContext must run before any method
 * that touches storage or context. loadChannels fetches the catalog through RestApiCall, and
 * setChannels regroups it into categories. setListChannels then saves the result as JSON and
 * caches it, and getListChannels falls back to that JSON when the cache is empty. The subscription
 * methods wrap Parse push calls and record each channel's state as a boolean in storage.
 */
package tv.forja.android.rest;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.mikepenz.iconics.typeface.FontAwesome;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

import tv.forja.android.R;

public class SplusFactory {
    /**
     * Storage keys; CHANNELS is also the field name read from the Parse installation in
     * isSubscribedChannel.
     */
    private static final String MOBILE_CORE_COUNT = "MOBILE_CORE_COUNT";
    private static final String CHANNELS = "channels";

    public static Context context;
    /**
     * Decides the debug URL variable in loadChannels: "0" when true, "1" when false.
     */
    public static Boolean PROD = true;
    /** The channel server that RestApiCall asks; the system property forja.server overrides it. */
    public static String SERVER = System.getProperty("forja.server", "http://streams.example/");
    /** The Parse server; the system property forja.parse.server overrides the SDK's old default. */
    public static String PARSE_SERVER = System.getProperty("forja.parse.server", "https://api.parse.com/1/");
    public static String currentChannel = null;
    public static String currentCategory = null;
    public static final Gson gson = new Gson();
    private static Integer mobileCoreCount = 0;
    public static ResponseBean listChannels;
    public static AndroidStorage storage;
    public static final String MX_PACKAGE_NAME = "com.mxtech.videoplayer.ad";

    /**
     * Reads the stored count, adds one and writes it back as text; for example, a stored "4"
     * becomes "5" and 5 is returned, and a missing value makes the first call store 1.
     */
    public static int incrMobilecoreCount() {
        int val = getMobileCoreCount();
        mobileCoreCount = val + 1;
        storage.setItem(MOBILE_CORE_COUNT, "" + mobileCoreCount);
        Log.d("MOBILECORE", "incr count = " + mobileCoreCount);
        return mobileCoreCount;
    }

    /**
     * Missing keys and non-numeric text both yield 0, so an unreadable value restarts the count.
     */
    public static int getMobileCoreCount() {
        String strVal = storage.getItem(MOBILE_CORE_COUNT);
        int val = 0;
        if (strVal != null) {
            try {
                val = Integer.valueOf(strVal);
            } catch (Exception e) {
                val = 0;
            }
        }
        Log.d("MOBILECORE", "count = " + val);
        return val;
    }

    public static boolean shouldShowMobileCore() {
        // True on every third count: counts 2, 5 and 8 give true, while 0, 1 and 3 give false.
        boolean show = getMobileCoreCount() % 3 == 2;
        Log.d("MOBILECORE", "shouldShow = " + show);
        return show;
    }

    public static synchronized void setContext(Context context) {
        SplusFactory.context = context;
        storage = new AndroidStorage(context);
    }

    public static void setCurrentChannel(String value) {
        currentChannel = value;
    }

    public static String getCurrentChannel() {
        return currentChannel;
    }

    public static void setCurrentCategory(String value) {
        // Null is stored as an empty string, so getCurrentCategory returns null only before the
        // first call here.
        currentCategory = value == null ? "" : value;
    }

    public static String getCurrentCategory() {
        return currentCategory;
    }

    /**
     * A null bean is ignored, leaving both the stored JSON and the cache unchanged; otherwise the
     * JSON is written before the cache is updated.
     */
    public static void setListChannels(ResponseBean val) {
        if (val != null) {
            String storeJson = gson.toJson(val, ResponseBean.class);
            storage.setItem(CHANNELS, storeJson);
            listChannels = val;
        }
    }

    public static ResponseBean getListChannels() {
        // Stored JSON is read only while the cache is null, and null is returned when nothing was
        // ever stored.
        if (listChannels == null) {
            String channelsJson = storage.getItem(CHANNELS);
            if (channelsJson != null) {
                listChannels = gson.fromJson(channelsJson, ResponseBean.class);

            } else {
                listChannels = null;
            }
        }

        return listChannels;
    }

    public static void setChannels(ResponseBean body) {

        // Replaces any categories from the server with four fixed ones whose display names come
        // from string resources. The lookup below uses indexOf, so matching a channel's category
        // to these depends on CategoryBean.equals.
        body.setCategories(new ArrayList<CategoryBean>());
        body.getCategories().add(new CategoryBean(FontAwesome.Icon.faw_home, "GENERAL", context.getString(R.string.category_general)));
        body.getCategories().add(new CategoryBean(FontAwesome.Icon.faw_newspaper_o, "NEWS", context.getString(R.string.category_news)));
        body.getCategories().add(new CategoryBean(FontAwesome.Icon.faw_soccer_ball_o, "SPORT", context.getString(R.string.category_sport)));
        body.getCategories().add(new CategoryBean(FontAwesome.Icon.faw_globe, "ENGLISH", context.getString(R.string.category_english)));
        List<ChaineBean> chaines = body.getChannelList();
        for (ChaineBean chaine : chaines) {
            // Each channel's categories are a comma-separated string; for example, "NEWS,
            // SPORT,ALL" yields NEWS and SPORT after trimming, while ALL and one-character names
            // are skipped.
            String categories = chaine.getCategories();
            for (String categoryName : categories.split(",")) {
                if (categoryName != null) {
                    categoryName = categoryName.trim();
                    if (categoryName.length() > 1 && !categoryName.equals("ALL")) {
                        CategoryBean category = new CategoryBean();
                        category.setName(categoryName);
                        category.setDisplayName(categoryName);
                        category.setIcon(FontAwesome.Icon.faw_square_o);
                        category.setCount(1);
                        int position = body.getCategories().indexOf(category);
                        Log.d("Category", "position : " + position);
                        // A known category gets its count raised and the channel appended, while a
                        // new one starts at count 1 with this channel, so a channel listed under
                        // several categories appears in each.
                        if (position >= 0) {
                            body.getCategories().get(position).incrCount();
                            body.getCategories().get(position).getChannelList().add(chaine);

                        } else {
                            body.getCategories().add(category);
                            category.getChannelList().add(chaine);
                        }
                    }
                }
            }
        }
        // The flat list is dropped after grouping, so the stored JSON holds no channel list and
        // channels are reachable only through categories.
        body.setChannelList(null);
        setListChannels(body);
    }

    public static void loadChannels(final LoadChannelsCallBack callback) {
        // Fills the three placeholders of the LIST_CHANNELS path; category is always ALL, and
        // grouping happens on the device in setChannels.
        RestApiCall<Void, ResponseBean> getList = new RestApiCall<Void, ResponseBean>(RestApiCall.REST_APIS.LIST_CHANNELS);
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("application", "FORJA");
        vars.put("category", "ALL");
        vars.put("debug", PROD ? "0" : "1");
        getList.get(ResponseBean.class, vars, new RestApiCallBack<ResponseBean>() {
            @Override
            public void success(ResponseEntity<ResponseBean> result) {
                // setChannels saves the catalog before the caller's onSuccess runs, so
                // getListChannels already returns it there.
                setChannels(result.getBody());
                Log.d("RESULT", "Result" + result);
                callback.onSuccess();
            }

            @Override
            public void error(Exception e) {
                Log.e("ERROR", "Network Error " + e);
                callback.onError(e);
            }

            @Override
            public void notConnected(Exception e) {
                Log.e("ERROR", "Not connected " + e);
                callback.notConnected(e);
            }
        });
    }

    public static void subscribeChannel(final String channel, final SubscribeCallback callback) {
        // On success, true is stored under the channel name; on failure the callback gets false,
        // an unsubscribe is sent and false is stored.
        ParsePush.subscribeInBackground(channel, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    storage.setItem(channel, true);
                    if(callback != null) {
                        callback.done(true);
                    }

                } else {
                    Log.e("PUSH", "subscribeChannel " + channel, e);
                    if(callback != null) {
                        callback.error(false, e);
                    }
                    ParsePush.unsubscribeInBackground(channel);
                    storage.setItem(channel, false);
                }
            }
        });
    }

    public static void unsubscribeChannel(final String channel, final SubscribeCallback callback) {
        // Mirrors subscribeChannel: on failure it re-subscribes, stores true and passes true to
        // error; the flags live under the channel name in the default preferences.
        ParsePush.unsubscribeInBackground(channel, new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    storage.setItem(channel, false);
                    if(callback != null) {
                        callback.done(false);
                    }
                } else {
                    Log.e("PUSH", "subscribeChannel " + channel, e);
                    if(callback != null) {
                        callback.error(true, e);
                    }
                    ParsePush.subscribeInBackground(channel);
                    storage.setItem(channel, true);
                }
            }
        });
    }

    public static boolean isSubscribedChannel(String channel) {
        // Reads the current Parse installation's channels list rather than the stored booleans; a
        // null list or null entries count as not subscribed.
        List<String> channels = ParseInstallation.getCurrentInstallation().getList(CHANNELS);
        if(channels != null) {
            for(String found : channels) {
                if(found != null && found.equals(channel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passes the same three outcomes as RestApiCallBack on to callers of loadChannels.
     */
    public static interface LoadChannelsCallBack {
        void onSuccess();

        void onError(Exception e);

        void notConnected(Exception e);
    }

    /**
     * Reports the resulting subscription state; error carries the state that was restored.
     */
    public static interface SubscribeCallback {
        void done(boolean subscribed);

        void error(boolean subscribed, Exception e);
    }
}
