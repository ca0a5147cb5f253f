/*
 * Configures Firebase Remote Config, reports the fetch result to native engine code, and offers
 * typed getters that read the active values. initWithActity should run before
 * initFirebaseRemoteConfig, because the fetch listener is attached with mActivity and is tied to
 * that activity's lifecycle. Fetched values are reused for an hour, with local defaults taken from
 * an XML resource. The getters return "", 0.0 or 0 until mFirebaseRemoteConfig has been assigned.
 */
package org.cocos2dx.game;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import e.f.d.r.ConfigInfo;
import e.f.d.r.RemoteConfigFactory;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class QFirebaseUtils {

    public static FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static String TAG = "FirebaseRemoteConfig";

    public static AppActivity mActivity;


    public static void initWithActity(AppActivity activity) {
        mActivity = activity;
    }

    public static void initFirebaseRemoteConfig() { //初始化Firebase

        // Any exception thrown during setup is swallowed, which can leave mFirebaseRemoteConfig
        // unset and send no callback.
        try {
            RemoteConfigFactory.getInstance().initialize(true).addOnCompleteListener(new OnCompleteListener<ConfigInfo>() {
                @Override
                public void onComplete(Task<ConfigInfo> task) {
                    if (task.isSuccessful()) {
                        ConfigInfo configInfo = task.getResult();

                    }
                }
            });

            //region FirebaseRemoteConfigSettings根据setFetchIntervalInSeconds传入时间，在这个指定的时间段内访问不会触发更新
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setFetchIntervalInSeconds(3600)//1小时
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            //endregion

            //region setDefaults:本地设置默认键值对
            mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
            //endregion

            //region fetchAndActivate：加载并激活FireBase上的最新远程配置数据
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            String result;
                            if (task.isSuccessful()) {
                                boolean updated = task.getResult();
                                // Native code gets "1" on success, whether or not new values were
                                // activated; on failure it gets the exception's text.
                                result = "1";
                            } else {
                                result = task.getException().toString();
                            }
                            final String finalResult = result;
                            // The task completes off the GL thread, so the native call is posted
                            // there.
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    nativeFirebaseCallBack("remoteConfigCallBack", finalResult);
                                }
                            });
                        }
                    });

            //endregion
        } catch (Exception e) {
        }
    }

    public static String remoteConfigGetString(String keyValue) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getString(keyValue);
        }
        // Empty when initFirebaseRemoteConfig has not assigned the instance.
        return "";
    }

    public static double remoteConfigGetDouble(String keyValue) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getDouble(keyValue);
        }
        return 0.0;
    }

    public static int remoteConfigGetInt(String keyValue) {
        if (mFirebaseRemoteConfig != null) {
            // The long is narrowed to int, and values outside int range wrap; for example
            // 4294967297 becomes 1.
            return (int) mFirebaseRemoteConfig.getLong(keyValue);
        }
        return 0;
    }

    /**
     * Receives a method tag, "remoteConfigCallBack" here, and the result text.
     */
    public static native void nativeFirebaseCallBack(String method, String ret);

}
