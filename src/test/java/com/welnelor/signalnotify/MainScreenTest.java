package com.welnelor.signalnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private SignalNotify launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SignalNotify.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SignalNotify.class, launch).setup().get();
    }

    /** Creates the service the way Android would for the activity's next start request. */
    private SignalService nextService(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(SignalService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(SignalService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void launchShowsMainScreenAndStartsServiceInForeground() {
        SignalNotify main = launch();
        assertEquals("Settings", ((TextView) main.findViewById(R.id.btn_pref)).getText().toString());
        assertEquals(app.getString(R.string.OriginalMethodButtonText),
                ((TextView) main.findViewById(R.id.btn_tog)).getText().toString());

        SignalService service = nextService(main);
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Signal Notification", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals("Signal Background Service", nm.getNotificationChannel(n.getChannelId()).getName().toString());
        assertTrue(!shadowOf(service).isStoppedBySelf());
    }
}
