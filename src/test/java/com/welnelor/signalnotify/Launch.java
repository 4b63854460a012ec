package com.welnelor.signalnotify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Starts the app as Android does (the launcher intent, then the service that the activity started)
 * and feeds it what the phone would report.
 */
final class Launch {
    private Launch() {}

    static ActivityController<SignalNotify> main() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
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

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowTelephonyManager tel() {
        return shadowOf(app().getSystemService(TelephonyManager.class));
    }

    static SignalStrength lte(int rsrp) {
        return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(-60, rsrp, -10, 50, 12, 1), new CellSignalStrengthNr());
    }

    /** Connects Wi-Fi and sends the connectivity broadcast that the service listens for. */
    static void connectWifi(int rssi, String ssid) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setSSID(ssid);
        shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(info);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int drawable(String name) {
        return app().getResources().getIdentifier(name, "drawable", app().getPackageName());
    }

    static ServiceState state(int state) {
        ServiceState serviceState = new ServiceState();
        serviceState.setState(state);
        return serviceState;
    }

    /** Starts the service in service with the monitor on, so every reading redraws its notification. */
    static SignalService monitoring(int networkType) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("OnOff", 1).commit();
        tel().setNetworkType(networkType);
        tel().setServiceState(state(ServiceState.STATE_IN_SERVICE));
        return service();
    }

    /** Places a widget of the provider's kind; needs WidgetShadow, so the service's redraws reach it. */
    static View place(Class<? extends AppWidgetProvider> provider, int layout) {
        WidgetShadow widgets = Shadow.extract(AppWidgetManager.getInstance(app()));
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }
}
