/*
 * Drives the main screen under Robolectric the way a user would: it launches through the launcher
 * intent, clicks buttons, opens the activities those buttons start and checks what reaches the
 * default shared preferences, SignalService's static fields and the foreground notification.
 * Robolectric records start requests without running them, so the tests read each recorded intent
 * back and build the activity or service from it themselves. The activity, the settings screen and
 * the service share the same preferences and statics. The order of clicks, pause/resume and
 * readings therefore decides what each assertion sees.
 */
package com.welnelor.signalnotify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The application context, whose default SharedPreferences are the store that the activity,
     * the Preferences screen and the service all read and write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Goes through Launch.main, which also asserts that the package's launcher intent resolves to
     * SignalNotify before setting the activity up.
     */
    private SignalNotify launch() {
        return Launch.main().get();
    }

    /** Opens the activity that the main screen's button starts, from the intent it started. */
    private <T extends Activity> T open(SignalNotify main, int button, Class<T> type) {
        // The click only records an intent, so the test reads it back, asserts that the button
        // targets the expected class and builds that class from the same intent, so that the new
        // activity sees the extras the button set.
        main.findViewById(button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Depth-first walk that adds the root itself when it matches, then each child in layout order.
     * The colour test finds the dialog's sliders and OK button this way, by type rather than by
     * id, so get(0) means the first match in tree order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, found);
        return found;
    }

    /**
     * A plain launch with nothing saved must still bring the service up in the foreground, with an
     * ongoing notification on its own channel, and it must not stop itself.
     */
    @Test
    public void launchShowsMainScreenAndStartsServiceInForeground() {
        SignalNotify main = launch();
        assertEquals("Settings", ((TextView) main.findViewById(R.id.btn_pref)).getText().toString());
        assertEquals(app.getString(R.string.OriginalMethodButtonText),
                ((TextView) main.findViewById(R.id.btn_tog)).getText().toString());

        // Asserts that the launch asked for SignalService, then runs its onCreate and
        // onStartCommand with that same intent.
        SignalService service = Launch.nextService(main);
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Signal Notification", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The ongoing bit must be set in the flags, so a notification the user could swipe away
        // fails here.
        assertNotEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals("Signal Background Service", nm.getNotificationChannel(n.getChannelId()).getName().toString());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void monitorToggleSavesStateStartsOrStopsServiceAndComesBackOnResume() {
        SignalNotify main = launch();
        // Drops the start request made by the launch, so that nextService below reads the one the
        // toggle caused.
        shadowOf(main).clearStartedServices();
        ToggleButton toggle = main.findViewById(R.id.Notification_Toggle);

        // The first click saves OnOff 1 with notifybtn true, and the second saves OnOff 2 with
        // notifybtn false, so 2 means off and 0 is only the unset default passed to getInt. A
        // service started after the off click stops itself.
        toggle.performClick();
        assertEquals(1, prefs.getInt("OnOff", 0));
        assertTrue(prefs.getBoolean("notifybtn", false));
        SignalService on = Launch.nextService(main);
        assertFalse(shadowOf(on).isStoppedBySelf());
        // The foreground notification is rebuilt from the readings once the monitor is on.
        assertTrue(shadowOf(on).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
                .toString().contains("Cellular:"));

        // A fresh launch must set the toggle from the saved state, which covers the part of the
        // test about the state coming back.
        assertTrue(((ToggleButton) launch().findViewById(R.id.Notification_Toggle)).isChecked());

        toggle.performClick();
        assertEquals(2, prefs.getInt("OnOff", 0));
        assertFalse(prefs.getBoolean("notifybtn", true));
        assertTrue(shadowOf(Launch.nextService(main)).isStoppedBySelf());
        assertFalse(((ToggleButton) launch().findViewById(R.id.Notification_Toggle)).isChecked());
    }

    @Test
    public void readingMethodButtonFlipsAndStaysNewFromSdk29() {
        SignalNotify main = launch();
        shadowOf(main).clearStartedServices();
        TextView button = main.findViewById(R.id.btn_tog);
        String newMethod = app.getString(R.string.NewMethodButtonText);
        assertEquals("Toggle  (Currently: New Method)", newMethod);

        // SignalNotify.toggle is static and goes 1 then 0 in memory across the two clicks. The
        // label still reads the new method, the saved toggle value is 1, and starting the service
        // sets the static back to 1.
        button.performClick();
        assertEquals(1, SignalNotify.toggle);
        button.performClick();
        assertEquals(0, SignalNotify.toggle);
        assertEquals(newMethod, button.getText().toString());
        assertEquals(1, prefs.getInt("toggle", 0));
        Launch.nextService(main);
        assertEquals(1, SignalNotify.toggle);
    }

    @Test
    public void settingsHoldEveryKeyAndReachTheServiceOnResume() {
        ActivityController<SignalNotify> controller = Launch.main();
        Preferences settings = open(controller.get(), R.id.btn_pref, Preferences.class);
        // Each row holds a key, its default value and its last entry value. For example, barPref
        // defaults to "2" and its list ends at "10", while wifiPref defaults to "2" and its list
        // ends at "2".
        String[][] lists = {{"barPref", "2", "10"}, {"statusPref", "1", "2"}, {"wifiPref", "2", "2"}, {"sizePref", "1", "2"}};
        for (String[] list : lists) {
            ListPreference pref = (ListPreference) settings.findPreference(list[0]);
            assertEquals(list[1], pref.getValue());
            CharSequence[] values = pref.getEntryValues();
            assertEquals(list[2], values[values.length - 1].toString());
        }
        assertEquals("1", ((ListPreference) settings.findPreference("wifiPref")).getEntryValues()[0].toString());
        assertEquals("100", ((EditTextPreference) settings.findPreference("widgetTextPref")).getText());
        assertNotNull(settings.findPreference("newlistPref"));
        assertNotNull(settings.findPreference("widgetPref"));
        // Every two-state key is checked, so the single and-chain below fails if the service
        // misses any one of the thirteen flags.
        for (String key : new String[]{"prefLock", "prefOperator", "pref_opt1", "pref_opt2", "pref_opt3", "pref_opt4",
                "pref_opt5", "pref_opt6", "pref_opt7", "pref_opt8", "pref_opt9", "pref_opt10", "pref_opt11"}) {
            ((TwoStatePreference) settings.findPreference(key)).setChecked(true);
        }
        ((ListPreference) settings.findPreference("barPref")).setValue("7");
        ((ListPreference) settings.findPreference("statusPref")).setValue("2");
        ((ListPreference) settings.findPreference("wifiPref")).setValue("1");
        ((ListPreference) settings.findPreference("sizePref")).setValue("2");
        ((EditTextPreference) settings.findPreference("widgetTextPref")).setText("150");

        // The resume reads every preference into SignalService's statics and asks for a service
        // start. Clearing first makes the final assertion prove that the resume itself made the
        // request.
        shadowOf(controller.get()).clearStartedServices();
        controller.pause().resume();
        // The list values are stored as strings and must arrive as ints, for example barPref "7"
        // becomes bclr 7.
        assertEquals(7, SignalService.bclr);
        assertEquals(2, SignalService.status);
        assertEquals(1, SignalService.statuswifi);
        assertEquals(2, SignalService.sizestatus);
        assertEquals(150, SignalService.txtSize);
        assertTrue(SignalService.lock && SignalService.operator && SignalService.gsmSignal && SignalService.gsmBitErrorRate
                && SignalService.cdmaDbm && SignalService.cdmaEcio && SignalService.evdoDbm && SignalService.evdoEcio
                && SignalService.evdoSnr && SignalService.lteRsrp && SignalService.lteRsrq && SignalService.lteSnr
                && SignalService.lteCqi);
        assertNotNull(shadowOf(controller.get()).getNextStartedService());

        // A text size that does not parse as a number must make the next resume fall back to 100.
        prefs.edit().putString("widgetTextPref", "big").commit();
        controller.pause().resume();
        assertEquals(100, SignalService.txtSize);
    }

    @Test
    public void colourPickersOpenOnSavedColourAndSaveThePick() {
        Preferences settings = open(launch(), R.id.btn_pref, Preferences.class);
        // Saved after the settings open but before the picker is clicked, so the bar picker has to
        // read the value when it opens rather than when the screen is created.
        prefs.edit().putInt("bar", 0xFF102030).commit();
        String[][] pickers = {{"newlistPref", "wtext"}, {"widgetPref", "bar"}};
        // Expected starting colours: the text picker has nothing saved and opens on opaque white,
        // while the bar picker opens on the value saved just above.
        int[] opened = {0xFFFFFFFF, 0xFF102030};
        for (int i = 0; i < pickers.length; i++) {
            Preference pref = settings.findPreference(pickers[i][0]);
            ListView list = settings.getListView();
            // Taps the preference as a user would, by finding its position in the list adapter and
            // clicking that row.
            for (int pos = 0; pos < list.getAdapter().getCount(); pos++)
                if (list.getAdapter().getItem(pos) == pref) list.performItemClick(null, pos, pos);

            Dialog dialog = ShadowDialog.getLatestDialog();
            // Lets the dialog lay out before its views are measured. Without this, the
            // visible-rect checks below would see no size.
            shadowOf(Looper.getMainLooper()).idle();
            List<SeekBar> rgb = views(dialog.getWindow().getDecorView(), SeekBar.class, new ArrayList<>());
            Button ok = views(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0);
            List<View> controls = new ArrayList<View>(rgb);
            controls.add(ok);
            for (View control : controls) {
                Rect area = new Rect();
                // Each slider and the OK button must have an on-screen area with nonzero height,
                // so a layout that clips them fails here.
                assertTrue(control.getGlobalVisibleRect(area) && area.height() > 0);
            }
            // The three sliders come in red, green, blue tree order, each holding one colour byte.
            int[] shown = {rgb.get(0).getProgress(), rgb.get(1).getProgress(), rgb.get(2).getProgress()};
            // For 0xFF102030 the expected bytes are {0x10, 0x20, 0x30}, and for white they are
            // {0xFF, 0xFF, 0xFF}.
            assertArrayEquals(new int[]{opened[i] >> 16 & 0xFF, opened[i] >> 8 & 0xFF, opened[i] & 0xFF}, shown);
            rgb.get(0).setProgress(0x80);
            ok.performClick();
            // Moving only the red slider to 0x80 must replace bits 16 to 23 and keep the alpha
            // byte, so 0xFF102030 is saved as 0xFF802030 and white is saved as 0xFF80FFFF.
            assertEquals(opened[i] & 0xFF00FFFF | 0x800000, prefs.getInt(pickers[i][1], 0));
        }
    }

    @Test
    public void monitorRefreshStartsServiceAndShowsItsValues() {
        SignalNotify main = launch();
        // The service must be running for its listener to receive the fed carrier and reading, and
        // the assertions read its statics straight after the shadow setters.
        Launch.nextService(main);
        Launch.tel().setNetworkOperatorName("Monitor Carrier");
        Launch.tel().setSignalStrength(Launch.lte(-90));
        assertEquals("Monitor Carrier", SignalService.carrier);
        assertEquals(-90, SignalService.Dbm);
        Monitor monitor = open(main, R.id.btnhelper, Monitor.class);
        shadowOf(monitor).clearStartedServices();
        // Refresh must both request a service start and fill the text views from the service's
        // statics.
        monitor.findViewById(R.id.Refresh).performClick();
        assertEquals(SignalService.class.getName(), shadowOf(monitor).getNextStartedService().getComponent().getClassName());
        // Each id is paired by index with the static value built below, from the data state
        // through to the signal string.
        int[] ids = {R.id.textView33, R.id.textView35, R.id.textView51, R.id.textView53, R.id.textView55,
                R.id.textView57, R.id.textView59, R.id.textView61, R.id.textView62};
        String[] values = {"" + SignalService.data, "" + SignalService.Dbm, "" + SignalService.dataservice,
                "" + SignalService.gsmAsu, SignalService.carrier, "" + SignalService.network, "" + SignalService.service,
                "" + SignalService.datasig, SignalService.sigString};
        for (int i = 0; i < ids.length; i++)
            assertEquals(String.valueOf(values[i]), ((TextView) monitor.findViewById(ids[i])).getText().toString());
    }

    @Test
    public void feedbackOpensMailChooserAndClosesMainScreen() {
        SignalNotify main = launch();
        // The button with id btn_monitor starts a chooser wrapping a send intent. The
        // message/rfc822 type offers mail apps, and the activity finishes itself straight after.
        main.findViewById(R.id.btn_monitor).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("developer@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Signal Notification Paid", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(main.isFinishing());
    }
}
