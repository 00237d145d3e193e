// Small working replacement for the UMeng analytics client (its server can't be had): each event
// is delivered by writing its id and its attributes as JSON to the log, in place of the upload.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i("MobclickAgent", "setPageCollectionMode " + mode);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        Log.i("MobclickAgent", "event " + eventId + " " + new JSONObject(attributes));
    }
}
