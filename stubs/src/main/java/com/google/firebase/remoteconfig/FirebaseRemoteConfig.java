// Stand-in for Firebase Remote Config (not served): fetchAndActivate makes the values of a
// stand-in server, which the caller fills, the active ones.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    /** Stand-in only: the values the server holds, by key. */
    public static final Map<String, String> serverValues = new HashMap<>();
    /** Stand-in only: false makes each fetch fail as if the server could not be reached. */
    public static boolean serverReachable = true;

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, FirebaseRemoteConfigValue> activeValues = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    }

    /** Completes on the main thread. */
    public Task<Boolean> fetchAndActivate() {
        final Task<Boolean> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!serverReachable) {
                    task.complete(new IOException("remote config server unreachable"));
                    return;
                }
                activeValues.clear();
                for (Map.Entry<String, String> entry : serverValues.entrySet()) {
                    activeValues.put(entry.getKey(), new Value(entry.getValue()));
                }
                task.complete(null);
            }
        });
        return task;
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        return new HashMap<>(activeValues);
    }

    private static class Value implements FirebaseRemoteConfigValue {
        private final String value;

        Value(String value) {
            this.value = value;
        }

        @Override
        public String asString() {
            return value;
        }

        @Override
        public long asLong() {
            return Long.parseLong(value.trim());
        }

        @Override
        public boolean asBoolean() {
            return value.trim().matches("(?i)1|true|t|yes|y|on");
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
