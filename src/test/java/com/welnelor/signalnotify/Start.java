package com.welnelor.signalnotify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (surefire's default names leave it out): launches the app as Android does
 * under Robolectric and prints what the main screen shows and the service's notification.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Activity activity = Launch.main().get();
        System.out.println("Main screen (" + activity.getTitle() + "):");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));

        SignalService service = Launch.nextService(activity);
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
