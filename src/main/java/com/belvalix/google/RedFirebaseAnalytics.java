/*
 * Sends analytics events to Firebase Analytics using static state that init must set first.
 * SendGoogleAnalyticsEventLog and setUserID do nothing until init has run. JSON payloads become a
 * Bundle key by key through makeParams, and payloads without a top-level "user_id" are dropped.
 * SendOnAdShowingBySDK builds such a payload from the stored userId and sends it down the same
 * JSON path, while sendOnAdShowEvent builds its Bundle directly.
 */
package com.belvalix.google;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import e.a.c.a.BundleUtils;
import e.m.c.CommonUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RedFirebaseAnalytics {

    public static FirebaseAnalytics mFirebaseAnalytics;
    public static Activity myactiv;
    /**
     * Set by init and checked by the logging methods before they touch mFirebaseAnalytics.
     */
    public static boolean isInitOver = false;
    /**
     * Last id accepted by setUserID, copied into every SendOnAdShowingBySDK payload.
     */
    public static String userId;

    public static void init(Activity ac) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ac);
        isInitOver = true;
        myactiv = ac;

    }


    /**
     * Malformed JSON is only printed and nothing is logged; otherwise every top-level key is
     * copied and the Bundle is logged under eventName.
     */
    public static void SendGoogleAnalyticsEventLog(String eventName, String fromJsonStr) {
        if (!isInitOver) return;
        String NAME_USER_ID = "user_id";
        try {
            JSONObject jsonObj = new JSONObject(fromJsonStr);
            if (!jsonObj.has(NAME_USER_ID)) return;
            Bundle customParams = new Bundle();
            Iterator<?> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                // Nested objects, such as the args built in SendOnAdShowingBySDK, fall to
                // makeParams' string branch and are sent as JSON text.
                makeParams(jsonObj, customParams, key);
            }
            mFirebaseAnalytics.logEvent(eventName, customParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example {"ver":12,"rate":2.5,"ok":true} gives putInt ver 12, putFloat rate 2.5f, and
     * putString ok "true"; doubles lose precision when narrowed to float.
     */
    public static void makeParams(JSONObject jsonObj, Bundle customParams, String key) throws JSONException {
        Object valueObj = jsonObj.get(key);
        // Whole numbers are stored as int (long beyond int range), decimals as float, and anything
        // else as its string form.
        if (valueObj instanceof Integer)
            customParams.putInt(key, jsonObj.getInt(key));
        else if (valueObj instanceof Long)
            customParams.putLong(key, jsonObj.getLong(key));
        else if (valueObj instanceof Double)
            customParams.putFloat(key, (float) jsonObj.getDouble(key));
        else
            customParams.putString(key, jsonObj.getString(key));
    }


    /**
     * An empty id is ignored and keeps any earlier id.
     */
    public static void setUserID(String userIDtopass) {
        if (!isInitOver || userIDtopass.isEmpty()) return;
        userId = userIDtopass;
        mFirebaseAnalytics.setUserId(userIDtopass);
    }


    public static void sendOnAdShowEvent(String ad_platform, String ad_format, String ad_unit_name, float impression_revenue) {
        // The fixed "red_in_house" goes under ad_platform, and the caller's ad_platform is sent as
        // ad_source.
        Bundle param = BundleUtils.bundleOf("ad_platform", "red_in_house"
                , "ad_source", ad_platform
        );
        param.putString("ad_format", ad_format);
        param.putString("ad_unit_name", ad_unit_name);
        param.putString("currency", "USD");

        // For example impression_revenue 2.5 is logged as value 0.0025.
        param.putDouble("value", impression_revenue / 1000.0000);

        mFirebaseAnalytics.logEvent("ad_impression", param);
    }

    public static void SendOnAdShowingBySDK(String adapterKey, String id) {
        int ver = CommonUtils.getVersion(myactiv);
        JSONObject event = new JSONObject();
        try {
            event.put("redctm_event_name", "ANA_kAdShow_ByJava");
            // Before setUserID has run, userId is null and put leaves no user_id key, so
            // SendGoogleAnalyticsEventLog drops the event.
            event.put("user_id", userId);
            JSONObject args = new JSONObject();
            args.put("ver", ver);
            args.put("adapter_key", adapterKey);
            args.put("ad_id", id);
            event.put("args", args);
            SendGoogleAnalyticsEventLog("ANA_kCustomEvent", event.toString());
        } catch (JSONException ignored) {
        }
    }

}
