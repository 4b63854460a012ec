/*
 * Feeds SignalService telephony readings, Wi-Fi connections, airplane mode and preference changes
 * through Robolectric shadows, then checks the foreground notification's big text and small icon,
 * a placed widget's text, the notification channel and the service's static readings. Most tests
 * start through Launch.monitoring, which saves the monitor as on and an in-service state before
 * launching, so each strength update redraws the notification. After changing preferences a test
 * relaunches, so the running service rereads them, then sends a fresh reading so the icon is drawn
 * again. WidgetShadow is installed so that updates addressed to a provider reach placed widgets.
 */
package com.welnelor.signalnotify;

import static com.welnelor.signalnotify.Launch.connectWifi;
import static com.welnelor.signalnotify.Launch.drawable;
import static com.welnelor.signalnotify.Launch.lte;
import static com.welnelor.signalnotify.Launch.monitoring;
import static com.welnelor.signalnotify.Launch.place;
import static com.welnelor.signalnotify.Launch.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetShadow.class)
public class SignalServiceTest {
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Shadow of the app's TelephonyManager. Its setters deliver readings and state to the
     * service's listener, and the assertions that follow rely on that.
     */
    final ShadowTelephonyManager tel = Launch.tel();

    /**
     * A reading with only the GSM part set, from the given rssi and zero for its other two values.
     * Every other technology is left at its default.
     */
    private SignalStrength gsm(int rssi) {
        return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(rssi, 0, 0), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr());
    }

    /**
     * The most recent foreground notification, which is the service's latest redraw.
     */
    private Notification shown(SignalService service) {
        return shadowOf(service).getLastForegroundNotification();
    }

    private int icon(SignalService service) {
        return shown(service).getSmallIcon().getResId();
    }

    @Test
    public void readingFillsNotificationWithWifiAndDetailLines() {
        // pref_opt8 switches on the LTE RSRP detail line that is asserted below.
        prefs.edit().putBoolean("pref_opt8", true).commit();
        SignalService service = monitoring(TelephonyManager.NETWORK_TYPE_LTE);
        tel.setSignalStrength(lte(-97));
        String text = shown(service).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        assertTrue(text, text.contains("Cellular:   -97dBm    Cellular: LTE   "));
        assertTrue(text, text.contains("\nLTE RSRP:   -97dBm"));
        // There is no Wi-Fi line until Wi-Fi connects. After connectWifi the line shows the rssi
        // and the SSID in quotes.
        assertFalse(text, text.contains("Wi-Fi"));

        connectWifi(-55, "Home");
        text = shown(service).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        assertTrue(text, text.contains("\nWi-Fi:   -55dBm    Wi-Fi: \"Home\""));
    }

    @Test
    public void airplaneModeAndNoServiceShowPlaneAndNoSignalIcons() {
        // Placed before the service starts, so that the service's redraws include this widget.
        View number = place(WigetProvider.class, R.layout.widget);
        SignalService service = monitoring(TelephonyManager.NETWORK_TYPE_LTE);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        tel.setSignalStrength(lte(-97));
        // With airplane mode on, a reading shows the plane icon, and the number widget drops the
        // value and keeps only the unit.
        assertEquals(drawable("plane"), icon(service));
        assertEquals("\n dBm", ((TextView) number.findViewById(R.id.textView15)).getText().toString());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        // Once airplane mode is off, losing service alone switches the icon to the no-signal
        // drawable.
        tel.setServiceState(state(ServiceState.STATE_OUT_OF_SERVICE));
        assertEquals(R.drawable.nosig, icon(service));
    }

    @Test
    public void statusIconFollowsStatusSizeAndBarPreferences() {
        SignalService service = monitoring(TelephonyManager.NETWORK_TYPE_LTE);
        tel.setSignalStrength(lte(-97));
        // By default the icon name is "wicn" plus the reading's magnitude, so -97 gives wicn97. A
        // sizePref of 2 adds an "r" prefix, and a statusPref of 2 switches to bar icons, where
        // barPref 7 selects the "pbars" set, so -97 on LTE shows pbars3.
        assertEquals(drawable("wicn97"), icon(service));

        prefs.edit().putString("sizePref", "2").commit();
        Launch.relaunch(service);
        tel.setSignalStrength(lte(-97));
        assertEquals(drawable("rwicn97"), icon(service));

        prefs.edit().putString("statusPref", "2").putString("barPref", "7").commit();
        Launch.relaunch(service);
        tel.setSignalStrength(lte(-97));
        assertEquals(drawable("pbars3"), icon(service));
    }

    @Test
    public void carrierComesFromBundledDatabaseWithOperatorPreference() {
        // With prefOperator on, the carrier name is looked up from the SIM operator code in the
        // app's own database instead of being taken from the network.
        prefs.edit().putBoolean("prefOperator", true).commit();
        tel.setSimOperator("310260");
        tel.setNetworkOperatorName("Network Name");
        SignalService service = Launch.service();
        assertEquals("T-Mobile", SignalService.carrier);
        tel.setSimOperator("00000");
        tel.setSignalStrength(lte(-97));
        // A code that is not in the database gives an empty carrier, not a fall back to the
        // network name.
        assertEquals("", SignalService.carrier);

        prefs.edit().putBoolean("prefOperator", false).commit();
        Launch.relaunch(service);
        tel.setSignalStrength(lte(-97));
        assertEquals("Network Name", SignalService.carrier);
    }

    /**
     * Saves the lock preference, starts monitoring and reads the lockscreen visibility of the
     * channel the foreground notification uses.
     */
    private int lockScreenVisibility(boolean lock) {
        prefs.edit().putBoolean("prefLock", lock).commit();
        String channel = shown(monitoring(TelephonyManager.NETWORK_TYPE_LTE)).getChannelId();
        return app.getSystemService(NotificationManager.class).getNotificationChannel(channel).getLockscreenVisibility();
    }

    @Test
    public void lockPreferenceMakesChannelPrivate() {
        assertEquals(Notification.VISIBILITY_PRIVATE, lockScreenVisibility(true));
    }

    @Test
    public void channelIsPublicWithoutLockPreference() {
        assertEquals(Notification.VISIBILITY_PUBLIC, lockScreenVisibility(false));
    }

    @Test
    public void originalMethodConvertsGsmAsuToDbm() {
        monitoring(TelephonyManager.NETWORK_TYPE_GSM);
        // Set after the start, because starting the service sets toggle back to 1. The value 0
        // selects the original conversion.
        SignalNotify.toggle = 0;
        tel.setSignalStrength(gsm(-93));
        // From rssi -93 the service derives asu 10 and reports -93 dBm again, consistent with dBm
        // = 2 × asu − 113. An unreported rssi gives asu 99 and the floor of -120.
        assertEquals(10, SignalService.gsmAsu);
        assertEquals(-93, SignalService.Dbm);
        tel.setSignalStrength(gsm(Integer.MAX_VALUE));
        assertEquals(99, SignalService.gsmAsu);
        assertEquals(-120, SignalService.Dbm);
    }

    @Test
    public void barIconThresholdsDifferForLte() {
        prefs.edit().putString("statusPref", "2").commit();
        SignalService service = monitoring(TelephonyManager.NETWORK_TYPE_LTE);
        // Network type 13 is LTE and 3 is UMTS. -120 dBm shows one bar on LTE but no signal on
        // UMTS. On UMTS the bars step every 10 dBm, from bars1 at -115 up to bars6 at -65, and -55
        // shows full.
        Object[][] cases = {{13, -140, "nosig"}, {13, -120, "bars1"}, {3, -120, "nosig"}, {3, -115, "bars1"},
                {3, -105, "bars2"}, {3, -95, "bars3"}, {3, -85, "bars4"}, {3, -75, "bars5"}, {3, -65, "bars6"}, {3, -55, "full"}};
        for (Object[] c : cases) {
            tel.setNetworkType((Integer) c[0]);
            tel.setSignalStrength(lte((Integer) c[1]));
            assertEquals(c[0] + " " + c[1], drawable((String) c[2]), icon(service));
        }
    }

    @Test
    public void statusIconOutsideItsRangeFallsBackToEnds() {
        SignalService service = monitoring(TelephonyManager.NETWORK_TYPE_LTE);
        // An unreported LTE reading falls back to the weakest icon, wicn160. With wifiPref 1 the
        // icon follows Wi-Fi, and -10 dBm is stronger than the set covers, so it shows the
        // strongest icon, wicn15.
        tel.setSignalStrength(lte(Integer.MAX_VALUE));
        assertEquals(drawable("wicn160"), icon(service));

        prefs.edit().putString("wifiPref", "1").commit();
        Launch.relaunch(service);
        connectWifi(-10, "Near");
        assertEquals(drawable("wicn15"), icon(service));
    }
}
