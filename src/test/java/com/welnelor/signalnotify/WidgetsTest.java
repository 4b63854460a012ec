/*
 * Places each kind of home-screen widget through WidgetShadow, sends a monitored LTE reading and
 * checks the text, text colour, background drawable and text size the service drew into each
 * widget. It also checks the static flags that record which widget kinds are in use. reading()
 * saves two distinct colours, so each view's colour shows whether it took the wtext or the bar
 * preference. Widgets are placed before the reading, so the service's redraw reaches them, and
 * each later change is followed by another reading because widgets are redrawn on readings.
 */
package com.welnelor.signalnotify;

import static com.welnelor.signalnotify.Launch.app;
import static com.welnelor.signalnotify.Launch.connectWifi;
import static com.welnelor.signalnotify.Launch.drawable;
import static com.welnelor.signalnotify.Launch.lte;
import static com.welnelor.signalnotify.Launch.monitoring;
import static com.welnelor.signalnotify.Launch.place;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetShadow.class)
public class WidgetsTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
    /** Starts the monitor and sends an LTE reading of -97 dBm from "Carrier A". */
    private void reading() {
        // The two colours differ, so a view drawn in ff00ff00 took wtext and one in ffff00ff took
        // bar. The text and number widgets use wtext, while the bar, 2x1 and data widgets use bar.
        prefs.edit().putInt("wtext", 0xFF00FF00).putInt("bar", 0xFFFF00FF).commit();
        Launch.tel().setNetworkOperatorName("Carrier A");
        monitoring(TelephonyManager.NETWORK_TYPE_LTE);
        Launch.tel().setSignalStrength(lte(-97));
    }

    /** Text and colour of each view, as "text|argb". */
    private static String[] texts(View widget, int... ids) {
        // Colours are printed with Integer.toHexString, which drops leading zeros. The opaque
        // colours used here always print as eight digits.
        String[] found = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            TextView view = widget.findViewById(ids[i]);
            found[i] = view.getText() + "|" + Integer.toHexString(view.getCurrentTextColor());
        }
        return found;
    }

    private static int background(View widget, int id) {
        // The resource id the background was created from, which can be compared with
        // drawable(name).
        return shadowOf(widget.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void textWidgetShowsDbmCarrierAndNetworkInTextColour() {
        View widget = place(TextProvider.class, R.layout.textwidget);
        reading();
        assertArrayEquals(new String[]{"-97\n dBm|ff00ff00", "Carrier A|ff00ff00", "LTE   |ff00ff00"},
                texts(widget, R.id.textView39, R.id.textView38, R.id.textView40));
    }

    private static float dp(float value) {
        // Converts dp to pixels with the test display's density, since text sizes are read back in
        // pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, app().getResources().getDisplayMetrics());
    }

    @Test
    public void numberWidgetShowsDbmInTextColourAtScaledSize() {
        // A size of 150 percent on the 24 dp base gives 36 dp.
        prefs.edit().putString("widgetTextPref", "150").commit();
        View widget = place(WigetProvider.class, R.layout.widget);
        reading();
        assertArrayEquals(new String[]{"-97\n dBm|ff00ff00"}, texts(widget, R.id.textView15));
        assertEquals(dp(36), ((TextView) widget.findViewById(R.id.textView15)).getTextSize(), 0.01);
    }

    @Test
    public void barWidgetShowsDbmOverBarsInBarColour() {
        View widget = place(BarProvider.class, R.layout.barwidget);
        reading();
        // The bar widget shows the bare number without the dBm line, drawn over the bars3
        // background that -97 dBm gives.
        assertArrayEquals(new String[]{"-97|ffff00ff"}, texts(widget, R.id.textView25));
        assertEquals(drawable("bars3"), background(widget, R.id.textView25));
    }

    @Test
    public void twoByOneWidgetShowsBarsNetworkDbmAndCarrier() {
        View widget = place(TwoByOneProvider.class, R.layout.twobyone);
        reading();
        assertArrayEquals(new String[]{"LTE   |ffff00ff", "-97\n dBm|ffff00ff", "Carrier A|ffff00ff"},
                texts(widget, R.id.textView2, R.id.textView6, R.id.textView7));
        assertEquals(drawable("bars3"), background(widget, R.id.textView3));
    }

    @Test
    public void dataWidgetShowsBarsArrowNetworkDbmAndCarrier() {
        // With Wi-Fi off and incoming data activity, the arrow background is the "bluer" drawable.
        app().getSystemService(WifiManager.class).setWifiEnabled(false);
        Launch.tel().setDataActivity(TelephonyManager.DATA_ACTIVITY_IN);
        View widget = place(DataProvider.class, R.layout.datawidget);
        reading();
        assertArrayEquals(new String[]{"LTE   |ffff00ff", "-97\n dBm|ffff00ff", "Carrier A|ffff00ff"},
                texts(widget, R.id.textView2, R.id.textView6, R.id.textView7));
        assertEquals(drawable("bars3"), background(widget, R.id.textView3));
        assertEquals(drawable("bluer"), background(widget, R.id.textView8));
    }

    @Test
    public void numberWidgetSizeUsesWholePercentAndResetsNonNumericPreference() {
        View widget = place(WigetProvider.class, R.layout.widget);
        prefs.edit().putString("widgetTextPref", "33").commit();
        reading();
        // 24 × 33 / 100 is 7.92, and the widget gets 7 dp, so the size is cut to a whole number. A
        // value that does not parse gives the 24 dp base and is saved back as "100".
        assertEquals(dp(7), ((TextView) widget.findViewById(R.id.textView15)).getTextSize(), 0.01);
        prefs.edit().putString("widgetTextPref", "big").commit();
        Launch.tel().setSignalStrength(lte(-97));
        assertEquals(dp(24), ((TextView) widget.findViewById(R.id.textView15)).getTextSize(), 0.01);
        assertEquals("100", prefs.getString("widgetTextPref", null));
    }

    @Test
    public void connectedWifiReplacesCellularValuesWhenPreferred() {
        // With wifiPref 1 and Wi-Fi connected, every widget swaps the cellular values for the
        // Wi-Fi rssi, the quoted SSID and the label "Wi-Fi", and keeps its own colour preference.
        prefs.edit().putString("wifiPref", "1").commit();
        View text = place(TextProvider.class, R.layout.textwidget);
        View number = place(WigetProvider.class, R.layout.widget);
        View bar = place(BarProvider.class, R.layout.barwidget);
        View wide = place(TwoByOneProvider.class, R.layout.twobyone);
        reading();
        connectWifi(-55, "Home");
        assertArrayEquals(new String[]{"-55\n dBm|ff00ff00", "\"Home\"|ff00ff00", "Wi-Fi|ff00ff00"},
                texts(text, R.id.textView39, R.id.textView38, R.id.textView40));
        assertArrayEquals(new String[]{"-55\n dBm|ff00ff00"}, texts(number, R.id.textView15));
        assertArrayEquals(new String[]{"-55|ffff00ff"}, texts(bar, R.id.textView25));
        assertArrayEquals(new String[]{"Wi-Fi|ffff00ff", "-55\n dBm|ffff00ff", "\"Home\"|ffff00ff"},
                texts(wide, R.id.textView2, R.id.textView6, R.id.textView7));
    }

    @Test
    public void dataArrowFollowsActivityAndClearsWithWifiOn() {
        WifiManager wifi = app().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        View widget = place(DataProvider.class, R.layout.datawidget);
        reading();
        // Each data direction maps to its own arrow: in gives bluer, out gives blues and both give
        // bluesr. Turning Wi-Fi on clears the arrow to the empty drawable on the next reading.
        Object[][] cases = {{TelephonyManager.DATA_ACTIVITY_IN, "bluer"}, {TelephonyManager.DATA_ACTIVITY_OUT, "blues"},
                {TelephonyManager.DATA_ACTIVITY_INOUT, "bluesr"}};
        for (Object[] c : cases) {
            Launch.tel().setDataActivity((Integer) c[0]);
            Launch.tel().setSignalStrength(lte(-97));
            assertEquals((String) c[1], drawable((String) c[1]), background(widget, R.id.textView8));
        }
        wifi.setWifiEnabled(true);
        Launch.tel().setSignalStrength(lte(-97));
        assertEquals(R.drawable.empty, background(widget, R.id.textView8));
    }

    private static boolean[] flags() {
        // Same order as the providers array in the test below, so index i in both refers to the
        // same widget kind.
        return new boolean[]{SignalService.BarWidgetUsed, SignalService.DataWidgetUsed, SignalService.TextWidgetUsed,
                SignalService.WideWidgetUsed, SignalService.WidgetUsed};
    }

    private static void setFlags(boolean used) {
        SignalService.BarWidgetUsed = SignalService.DataWidgetUsed = SignalService.TextWidgetUsed = used;
        SignalService.WideWidgetUsed = SignalService.WidgetUsed = used;
    }

    @Test
    public void serviceFlagsFollowPlacedWidgetsAndProviders() {
        place(TwoByOneProvider.class, R.layout.twobyone);
        reading();
        // Reading with only a 2x1 widget placed sets only the wide flag.
        assertArrayEquals(new boolean[]{false, false, false, true, false}, flags());

        AppWidgetProvider[] providers = {new BarProvider(), new DataProvider(), new TextProvider(),
                new TwoByOneProvider(), new WigetProvider()};
        for (int i = 0; i < providers.length; i++) {
            setFlags(false);
            // Sent straight to the provider. ENABLED must set only that provider's flag, and
            // DISABLED must clear only that one while the other four stay true.
            providers[i].onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
            boolean[] expected = new boolean[providers.length];
            expected[i] = true;
            assertArrayEquals(expected, flags());
            setFlags(true);
            providers[i].onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
            // Flips the expectation to all true except index i.
            for (int j = 0; j < expected.length; j++) expected[j] = !expected[j];
            assertArrayEquals(expected, flags());
        }
    }
}
