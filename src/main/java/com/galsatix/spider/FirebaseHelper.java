/*
 * Static entry points for Firebase: init starts the Firebase app and enables Analytics on one
 * shared instance. initRemoteConfig fetches Remote Config and passes the whole value map to every
 * FirebaseSettinsItem. The other methods send an Analytics event or report to Crashlytics.
 * sendGenerateLeadEvent uses the analytics field that init sets, so init must run first.
 */
package com.galsatix.spider;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Map;

public class FirebaseHelper {
    /**
     * Created eagerly; every static method works on this one object, whatever other instances the
     * public constructor produces.
     */
    private static FirebaseHelper instance = new FirebaseHelper();

    public FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseHelper(){

    }

    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
        instance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        instance.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    public static void initRemoteConfig(Context context){

        // Remote Config is used only after some Firebase app has been initialized, normally by
        // init.
        if(!FirebaseApp.getApps(context).isEmpty()) {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // Runs asynchronously; until the listener fires, items keep their stored or default
            // values.
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                Log.i("cocos_main", "Fetch Succeeded");
                                // Items need the activity to write preferences, so without one
                                // this fetch's values are skipped.
                                MainActivity context = MainActivity.getActivity();
                                if (context == null)
                                    return;
                                // All activated values keyed by parameter name; each item picks
                                // out only its own key.
                                Map<String, FirebaseRemoteConfigValue> remoteValues = mFirebaseRemoteConfig.getAll();
                                Log.i("cocos_main", "Firebase: " + remoteValues.size());
                                for (FirebaseSettinsItem item : FirebaseSettinsItem.allItems) {
                                    item.load(remoteValues);
                                }
                            } else {
                                Log.e("cocos_main", "Fetch Failed");
                            }
                        }
                    });
        }else{
            Log.e("cocos_main", "FirebaseApp.getApps(context).isEmpty");
        }
    }

    public static void sendGenerateLeadEvent(){
        Bundle bundle = new Bundle();
        // The event is sent with an empty parameter bundle.
        instance.mFirebaseAnalytics.logEvent("generate_lead", bundle);
    }

    public static void uncaughtException(Throwable ex){
        FirebaseCrashlytics.getInstance().recordException(ex);
    }

    public static void logExcepcion(String msg, Exception ex){
        // The message goes into the Crashlytics log ahead of the recorded exception, so it appears
        // with that report.
        FirebaseCrashlytics.getInstance().log( msg );
        FirebaseCrashlytics.getInstance().recordException(ex);
    }
}
