/*
 * Gathers install attribution data and hands it to native engine code on the GL thread. That data
 * is the install referrer from a broadcast and from the Play Install Referrer API, the Facebook
 * deferred app link, and a device id kept in shared preferences. init stores the activity and
 * starts the id request, and later calls that read preferences or fetch data depend on that
 * activity. _isCocosEngineReady decides whether results reach native code now, or are held until
 * requestGoogleReferrerBroadcast in the case of the broadcast referrer. The Facebook fetch runs
 * only once both callFacebookApi_java and callFacebookApi_cocos have been called, in either order.
 */
package com.facebook.appevents.b;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.applinks.AppLinkData;

import e.l.e.IdUtils;
import e.m.c.CommonUtils;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdSourceUtils {
    public static Activity _activity;

    /**
     * Encoded id read from SP_KEY_IDFA; null means none is stored yet, which starts the background
     * request.
     */
    public static String _googleIDFA;

    /**
     * Broadcast referrer waiting for the engine; set to null once handed over.
     */
    public static String _googleInstallReferrer;

    /**
     * Same preferences file for reads and writes here.
     */
    public final static String PREFS_NAME = "Cocos2dxPrefsFile";

    public final static String SP_KEY_IDFA = "adsource_idfa";

    public final static String SP_KEY_LOG = "adsource_logs3";

    public final static String SP_KEY_isLogSynched = "asd213_d1";

    /**
     * Raw id before any substitution or encoding.
     */
    public final static String SP_KEY_IDFA_REAL = "adsource_idfa_real";

    /**
     * Set when the Java-side call arrives; _callFacebookApi clears it together with the Cocos-side
     * flag.
     */
    public static boolean _isFacebookApiCalled_java = false;

    public static boolean _isFacebookApiCalled_cocos = false;

    public static boolean _isCocosEngineReady = false;

    public static void init(Activity activity) {
        _activity = activity;
        _requestGoogleIDFA();
    }

    /**
     * Marks the engine ready and flushes a held broadcast referrer at most once.
     */
    public static void requestGoogleReferrerBroadcast() {
        _isCocosEngineReady = true;
        if (_googleInstallReferrer != null) {
            // Copied to a final local because the field is set to null below, before the queued
            // runnable runs.
            final String referrer = _googleInstallReferrer;
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AdSourceUtils.receiveGoogleReferrerBroadcast(referrer);
                }
            });
            _googleInstallReferrer = null;
        }
    }

    /**
     * Called from the id thread; when the engine is not ready, no native call is made from here.
     */
    public static void onGoogleIDFARequestFinished() {
        if (!_isCocosEngineReady) return;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdSourceUtils.nativeCallS2S();
                AdSourceUtils.nativeSendLog();
            }
        });
    }

    public static void onServerDataRequestFinished(long serverUTCTimestamp) {
        if (!_isCocosEngineReady) return;
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AdSourceUtils.nativeSendLog();
            }
        });

    }

    public static void requestServerDate() {
    }

    public static void sendUserRetain() {
    }

    public static void onGoogleReferrerBroadcastGot(String s) {
        // Quotes are stripped before the text is either delivered or held.
        final String processedReferrer = _processStringForJson(s);
        if (_isCocosEngineReady) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AdSourceUtils.receiveGoogleReferrerBroadcast(processedReferrer);
                }
            });
        } else {
            // Kept until the engine asks for it in requestGoogleReferrerBroadcast()
            _googleInstallReferrer = processedReferrer;
        }
    }


    /**
     * Once both sides have called, the fetch runs and resets both flags, so a further fetch needs
     * another pair of calls.
     */
    public static void callFacebookApi_java() {
        if (!_isFacebookApiCalled_java) {
            _isFacebookApiCalled_java = true;
        }
        if (_isFacebookApiCalled_cocos) {
            _callFacebookApi();
        }
    }

    public static void callFacebookApi_cocos() {
        if (!_isFacebookApiCalled_cocos) {
            _isFacebookApiCalled_cocos = true;
        }
        if (_isFacebookApiCalled_java) {
            _callFacebookApi();
        }
    }

    /**
     * Literal, non-regex replacement of each non-overlapping match from left to right. For example
     * replace("a.b.c", ".", "-") finds index 1 and appends "a" and "-", then finds index 3 and
     * appends "b" and "-", and finally appends the tail "c" to give "a-b-c".
     */
    public static String replace(String str, String oldStr, String newStr) {
        StringBuffer sbuf = new StringBuffer();
        int len = str.length();
        int oldLen = oldStr.length();
        int start = 0;

        while (true) {
            int index = str.indexOf(oldStr, start);
            if (index < 0) {
                break;
            }
            sbuf.append(str.substring(start, index));
            sbuf.append(newStr);
            start = index + oldLen;
        }
        if (start < len) {
            sbuf.append(str.substring(start));
        }
        return sbuf.toString();
    }

    public static void _callFacebookApi() {
        // Flags are cleared before the asynchronous fetch starts, so calls that arrive during it
        // begin a fresh pair.
        _isCocosEngineReady = true;
        _isFacebookApiCalled_cocos = false;
        _isFacebookApiCalled_java = false;

        AppLinkData.fetchDeferredAppLinkData(_activity, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // Without deferred link data, native code receives the text "null" rather than a
                // null reference.
                String resultStr = "null";
                if (appLinkData != null) {
                    // A missing target_url gives an empty string.
                    resultStr = _processStringForJson(appLinkData.getArgumentBundle().getString("target_url", ""));
                }
                final String finalUrl = resultStr;
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AdSourceUtils.receiveFacebookApi(finalUrl);
                    }
                });
            }
        });
    }


    public static void callGoogleReferrerApi() {
        // Throws IllegalArgumentException if init has not stored an activity.
        _isCocosEngineReady = true;

        final Context context = _activity;

        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // Stays null after a RemoteException, and then nothing is sent.
                        if (response != null) {
                            final String referrer = _processStringForJson(response.getInstallReferrer());
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    receiveGoogleReferrerApi(referrer);
                                }
                            });
                        }
                        break;
                    // With this code or SERVICE_UNAVAILABLE, native code gets no call.
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established
                        break;
                }

                // Each setup result ends the connection, so every call uses its own client.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Each call made from this class runs inside Cocos2dxHelper.runOnGLThread.
     */
    public static native void nativeSendLog();

    public static native void nativeCallS2S();

    public static native void receiveGoogleReferrerBroadcast(String s);

    public static native void receiveGoogleReferrerApi(String s);

    public static native void receiveFacebookApi(String s);


    /**
     * Needs _activity to be set.
     */
    public static String getStringForKey(String key, String defaultIfMissing) {
        // The file is the one Cocos2dxHelper also uses.
        SharedPreferences sp = _activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            return sp.getString(key, defaultIfMissing);
        } catch (Exception e) {
            e.printStackTrace();
            // The value is stored with another type; return its text form
            return sp.getAll().get(key).toString();
        }
    }

    public static void setStringForKey(String key, String content) {
        SharedPreferences sp = _activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, content);
        // apply writes to disk in the background, but a later getStringForKey already sees the new
        // value.
        editor.apply();
    }

    public static void _requestGoogleIDFA() {
        // A stored encoded id means no request is made.
        _googleIDFA = getStringForKey(SP_KEY_IDFA, null);
        String idfa_real = getStringForKey(SP_KEY_IDFA_REAL, "do not get");

        if (_googleIDFA == null) {
            // The lookup runs off the calling thread, and any exception is swallowed, so nothing
            // is stored and the next init tries again.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String idfa = CommonUtils.getIdfa(_activity);
                        // The raw value is saved before the empty check, so an empty result is
                        // kept under SP_KEY_IDFA_REAL.
                        setStringForKey(SP_KEY_IDFA_REAL, idfa);
                        if (idfa.equals(""))
                            idfa = IdUtils.generateId();

                        setStringForKey(SP_KEY_IDFA, CommonUtils.encode(idfa));
                        // Native code is notified only if the engine is already ready.
                        onGoogleIDFARequestFinished();
                    } catch (Exception exception) {
                    }
                }
            }).start();

        }
    }

    /**
     * Deletes every single and double quote character; for example ab'c"d becomes abcd.
     */
    public static String _processStringForJson(String s) {
        return s
                .replaceAll("'", "")
                .replaceAll("'", "")
                .replaceAll("\"", "");
    }


}
