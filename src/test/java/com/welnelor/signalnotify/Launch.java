package com.welnelor.signalnotify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android does: the launcher intent, then the service that the activity started. */
final class Launch {
    private Launch() {}

    static ActivityController<SignalNotify> main() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SignalNotify.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SignalNotify.class, launch).setup();
    }

    /** Creates the service the way Android would for the activity's next start request. */
    static SignalService nextService(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(SignalService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(SignalService.class, started).create().startCommand(0, 1).get();
    }

    /** Launches the main screen with the saved preferences and starts the service it asked for. */
    static SignalService service() {
        return nextService(main().get());
    }

    /** Launches the main screen again and hands its start request to the running service, as Android does. */
    static void relaunch(SignalService running) {
        running.onStartCommand(shadowOf(main().get()).getNextStartedService(), 0, 2);
    }
}
