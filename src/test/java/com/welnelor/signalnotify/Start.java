package com.welnelor.signalnotify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test (surefire's default names leave it out): launches the app as Android does
 * under Robolectric and prints what the main screen shows and the service's notification.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        System.out.println("Main screen (" + activity.getTitle() + "):");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));

        Intent started = shadowOf(activity).getNextStartedService();
        SignalService service = Robolectric.buildService(SignalService.class, started).create().startCommand(0, 1).get();
        Notification n = shadowOf(service).getLastForegroundNotification();
        System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
        System.out.println("  text: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        System.out.println("  big text: " + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
    }

    private static void print(View view) {
        if (view instanceof TextView) System.out.println("  [" + ((TextView) view).getText() + "]");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
