// Stand-in for androidx.lifecycle's ProcessLifecycleOwner (served only as an AAR): STARTED while
// any activity of the running Application is started. Dispatch is the served LifecycleRegistry's.
package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    private static ProcessLifecycleOwner owner;

    private final Application application;
    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private int startedCount = 0;

    private ProcessLifecycleOwner(Application application) {
        this.application = application;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (++startedCount == 1) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                }
            }

            // Resume and pause are ignored in this stub, so it never reaches RESUMED, unlike
            // androidx, which dispatches ON_RESUME and ON_PAUSE.
            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // ON_STOP is sent as soon as the count reaches zero in this stub, unlike androidx,
                // which delays it briefly after the last activity stops.
                if (--startedCount == 0) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** The owner of the running Application. */
    public static LifecycleOwner get() {
        Application application = ActivityThread.currentApplication();
        if (owner == null || owner.application != application) {
            owner = new ProcessLifecycleOwner(application);
        }
        return owner;
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
