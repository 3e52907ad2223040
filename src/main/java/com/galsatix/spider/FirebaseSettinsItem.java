/*
 * Remote-configurable settings, each with a Remote Config key, a default and a type: string, long
 * or boolean. load takes the fetched value, caches it in memory and persists it to the default
 * SharedPreferences under "pref_" + key. The getters return the cached value, else the stored one,
 * else the default, and cache whatever they read. The static getValue looks a setting up by its
 * key text. FirebaseHelper feeds allItems after each fetch, so a new item must also be added to
 * that list to receive remote values.
 */
package com.galsatix.spider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FirebaseSettinsItem{

    public final static String PrefPrefix = "pref_";

    public final static FirebaseSettinsItem GenerateLeadDays = new FirebaseSettinsItem("generate_lead_days", "2");
    public final static FirebaseSettinsItem GenerateleadLevels = new FirebaseSettinsItem("generate_lead_levels", "4");
    public final static FirebaseSettinsItem GenerateLeadRewardedads = new FirebaseSettinsItem("generate_lead_rewardedads", "-1");

    public final static FirebaseSettinsItem DailyDifAlg = new FirebaseSettinsItem("dailyDifAlg", "1");
    public final static FirebaseSettinsItem AdaptiveBanner = new FirebaseSettinsItem("adaptiveBanner", "1");
    public final static FirebaseSettinsItem AdsGamePause = new FirebaseSettinsItem("AdsGamePause", "1");

    public final static FirebaseSettinsItem SendEventParam1 = new FirebaseSettinsItem("SendEventParam1", "1");

    public final static FirebaseSettinsItem ShowAdsInter = new FirebaseSettinsItem("showAdsInter", "1");
    public final static FirebaseSettinsItem ShowVertBanner = new FirebaseSettinsItem("showVertBanner", "1");
    /**
     * An integer default selects the long constructor, here and for ConsentDialogEnabled. The
     * boolean defaults of the three OneUnit items select the boolean one. Quoted defaults stay
     * strings, even numeric ones such as "5".
     */
    public final static FirebaseSettinsItem NativeRefreshRate = new FirebaseSettinsItem("nativeRefreshRate", 60);
    public final static FirebaseSettinsItem UseRewarded = new FirebaseSettinsItem("useRewarded", "0");
    public final static FirebaseSettinsItem InterstitialForHint = new FirebaseSettinsItem("InterstitialForHint", "5"); //0 - не показывать, 1 - показывать на каждый хинт, 5 - каждой Х-нный хинт
    public final static FirebaseSettinsItem InterstitialForShafle = new FirebaseSettinsItem("InterstitialForShafle", "1");
    public final static FirebaseSettinsItem ConsentDialogEnabled = new FirebaseSettinsItem("consent_dialog_enabled", 0); //0- disabled, 1- показывать с 1го тура, 4 -c 4го тура. 2147483647 будет показывать всегда
    public final static FirebaseSettinsItem InterstitialOneUnit = new FirebaseSettinsItem("InterstitialOneUnit", false);
    public final static FirebaseSettinsItem RewardedOneUnit = new FirebaseSettinsItem("RewardedOneUnit", false);
    public final static FirebaseSettinsItem BannerOneUnit = new FirebaseSettinsItem("BannerOneUnit", false);

    private final String firebaseConst;
    private final String prefValueConst;
    private final String defaultString;
    private final long defaultLong;
    private final boolean defaultBoolean;

    /**
     * Per-type in-memory caches; null means not yet read. load fills them directly, and the
     * getters fill them from preferences.
     */
    private String curValue;
    private Long curValueLong;
    private Boolean curValueBoolean;

    enum Type{
        String,
        Long,
        Boolean
    }

    /**
     * String unless a long or boolean constructor overwrites it; the string constructor relies on
     * this initializer.
     */
    private Type type=Type.String;

    /**
     * Declared after every item because static fields initialize in textual order; placed above
     * them, the list would hold nulls.
     */
    public static final List<FirebaseSettinsItem> allItems = Arrays.asList(
            GenerateLeadDays,
            GenerateleadLevels,
            GenerateLeadRewardedads,
            DailyDifAlg,
            AdaptiveBanner,
            AdsGamePause,
            SendEventParam1,
            ShowAdsInter,
            ShowVertBanner,
            NativeRefreshRate,
            UseRewarded,
            InterstitialForHint,
            InterstitialForShafle,
            ConsentDialogEnabled,
            InterstitialOneUnit,
            RewardedOneUnit,
            BannerOneUnit
    );

    public FirebaseSettinsItem(String _firebaseConst, long _defaultValue){
        firebaseConst = _firebaseConst;
        // The preferences key, for example "pref_nativeRefreshRate", is shared by load and the
        // getters.
        prefValueConst = PrefPrefix + firebaseConst;
        defaultString = null;
        defaultLong = _defaultValue;
        defaultBoolean=false;
        type=Type.Long;
    }

    public FirebaseSettinsItem(String _firebaseConst, String _defaultString){
        firebaseConst = _firebaseConst;
        prefValueConst = PrefPrefix + firebaseConst;
        defaultString = _defaultString;
        defaultLong = 0;
        defaultBoolean=false;
    }

    public FirebaseSettinsItem(String _firebaseConst, boolean _defaultValue){
        firebaseConst = _firebaseConst;
        prefValueConst = PrefPrefix + firebaseConst;
        defaultString = null;
        defaultLong = 0;
        defaultBoolean=_defaultValue;
        type=Type.Boolean;
    }


    public String getFirebaseConst(){
        return firebaseConst;
    }

    public void load(Map<String, FirebaseRemoteConfigValue> remoteValues){
        // A key missing from the map leaves both the cache and the stored value untouched.
        if (remoteValues.containsKey(firebaseConst)) {
            FirebaseRemoteConfigValue value = remoteValues.get(firebaseConst);
            Log.i("cocos_main", "Firabase test: "+firebaseConst +": "+value);
            if (value == null)
                return;

            // Preferences need a context, so without the activity nothing is cached or stored.
            MainActivity context = MainActivity.getActivity();
            if (context == null)
                return;

            if(type==Type.Long) {
                curValueLong = value.asLong();
                Log.i("cocos_main", "curValueLong: "+ curValueLong);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                prefs.edit().putLong(prefValueConst, curValueLong).apply();
            }else if(type==Type.Boolean) {
                curValueBoolean = value.asBoolean();
                Log.i("cocos_main", "curValueBoolean: "+ curValueBoolean);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                prefs.edit().putBoolean(prefValueConst, curValueBoolean).apply();
            }else{
                String val = value.asString();
                Log.i("cocos_main", "valString: "+ val);
                // Empty remote strings are ignored, keeping the earlier value; long and boolean
                // values are always stored as fetched.
                if(val!=null && !val.isEmpty()) {
                    curValue = val;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    prefs.edit().putString(prefValueConst, val).apply();
                }
            }
        }
    }

    public String getValue(Context context){
        // Example: with nothing loaded or stored, InterstitialForHint returns its default "5" and
        // caches it; a later load overwrites the cache directly.
        if(curValue==null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            curValue = prefs.getString(prefValueConst, defaultString);
        }
        return curValue;
    }

    /**
     * The argument is the remote key without the prefix. Known keys go through their item, a long
     * or boolean item as its text, for example "60" or "false". Others read "pref_" + key, for
     * example "foo" reads "pref_foo", falling back to "".
     */
    public static String getValue(Context context, String _prefValueConst){
        for(FirebaseSettinsItem item : allItems){
            if(item.firebaseConst.equals(_prefValueConst)){
                if(item.type==Type.Long) return String.valueOf(item.getValueLong(context));
                if(item.type==Type.Boolean) return String.valueOf(item.getValueBoolean(context));
                return item.getValue(context);
            }
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Keys not in allItems are always read as strings.
        return prefs.getString(PrefPrefix + _prefValueConst, "");

    }

    public long getValueLong(Context context){
        // Example: NativeRefreshRate returns 60 until a fetched value has been stored; after that
        // it returns the stored number from preferences, even on a cold start.
        if(curValueLong==null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            curValueLong = prefs.getLong(prefValueConst, defaultLong);
        }
        return curValueLong;
    }

    public boolean getValueBoolean(Context context){
        // Same lookup order for booleans: cache, then preferences, then the default false of the
        // OneUnit items.
        if(curValueBoolean==null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            curValueBoolean = prefs.getBoolean(prefValueConst, defaultBoolean);
        }
        return curValueBoolean;
    }
}
