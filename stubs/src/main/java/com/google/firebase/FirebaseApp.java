// Stand-in for Firebase's FirebaseApp (not served): the list of initialized apps.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    /**
     * Always makes an app here; Firebase returns null without configuration.
     */
    public static FirebaseApp initializeApp(Context context) {
        if (apps.isEmpty()) {
            apps.add(new FirebaseApp());
        }
        return apps.get(0);
    }

    public static List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }

    public void delete() {
        apps.remove(this);
    }
}
