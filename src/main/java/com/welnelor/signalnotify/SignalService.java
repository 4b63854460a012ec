/*
 * Runs a background service that turns phone and Wi-Fi signal readings into an ongoing
 * notification and five kinds of home-screen widget. Telephony callbacks from MyPhoneStateListener
 * and four broadcast receivers for Wi-Fi and connectivity changes all end in UpdateAll. UpdateAll
 * reads the Wi-Fi state, picks drawable names from the cellular or Wi-Fi dBm, rebuilds the
 * notification, and redraws only the widget kinds that have placed instances. Readings, chosen
 * icons and settings live in static fields that each step reads after an earlier step has written
 * them, so the call order inside UpdateAll matters. Settings come from the default
 * SharedPreferences and are mirrored into static fields of SignalNotify. The expanded
 * notification's detail lines come from whitespace tokens of SignalStrength.toString().
 */
package com.welnelor.signalnotify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.bugsnag.android.Bugsnag;
import com.flurry.android.FlurryAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SignalService extends Service {

    /**
     * Set and read only inside isOnlineWifi, which replaces it on every call.
     */
    private NetworkInfo mWifi;
    /**
     * Status-bar drawable for the numeric icon mode. icons() and UpdateStatus set it, and
     * showNotification uses it when status is 1.
     */
    private static int myicon = R.drawable.icon;
    /**
     * Result of the getIdentifier lookup in UpdateStatus. It is 0 when no drawable has the
     * requested name.
     */
    private static int statusIconInt;
    /**
     * Small icon handed to both notification builders. A status value other than 1 or 2 leaves
     * whatever it last held.
     */
    private static int statusicon = R.drawable.empty;
    /**
     * Bar-style drawable chosen by icons(). It is the status icon when status is 2 and the
     * background of the bar, wide and data widgets.
     */
    private static int baricn = R.drawable.full;
    /**
     * Scratch drawable name shared by UpdateStatus, updateColor and icons(). Each user rebuilds it
     * right before its getIdentifier call.
     */
    private static String filename;
    public static int clr = 1;
    /**
     * Text colours read from the "bar" and "wtext" preferences. The default -1 is the ARGB value
     * of opaque white (Color.WHITE).
     */
    private static int wclr = -1;
    private static int wiclr = -1;
    /**
     * Percentage scale for the plain widget's text. 100 keeps the 24dip base size.
     */
    public static int txtSize = 100;
    private ConnectivityManager cm;
    /**
     * Colour index 1 to 10 used by updateColor and updateArrowColor. It is parsed from
     * SignalNotify.barclr when the class loads and again in onCreate and onStartCommand, so that
     * string must hold an integer or parseInt throws.
     */
    public static int bclr = Integer.parseInt(SignalNotify.barclr);
    /**
     * Data-activity arrow drawable. It is the empty drawable when activity is none or dormant.
     */
    private static int dataicn = R.drawable.empty;
    /**
     * Status-icon style: 1 selects the numeric icon in myicon, 2 the bar icon in baricn.
     */
    public static int status = 1;
    /**
     * Display name of the network, taken from the operator name or from the Carrier table lookup.
     * It also feeds the change check in GetNetworkName.
     */
    public static String carrier = "network";
    /**
     * Assigned in onCreate. Every method that reads Tel, Wifi or cm relies on onCreate having run
     * first.
     */
    private TelephonyManager Tel;
    /**
     * Four instances of the same listener class. onStartCommand registers each one for a single
     * kind of telephony event.
     */
    private MyPhoneStateListener ServiceStateListener;
    private MyPhoneStateListener SignalListener;
    private MyPhoneStateListener DataListener;
    private MyPhoneStateListener DataServiceListener;
    private WifiManager Wifi;
    /**
     * Latest telephony values: network type code, ServiceState state, data activity code and data
     * connection state.
     */
    public static int network = 0;
    public static int service = 0;
    public static int data = 0;
    public static int dataservice = 0;
    /**
     * Reading that picks the icons. icons() sets it to wifiDB when statuswifi is 1 and Wi-Fi is
     * connected, and to Dbm otherwise.
     */
    private static int iconDB = 0;
    /**
     * Cellular signal in dBm shown by the notification and widgets. gsm() sets it to -120 when
     * gsmAsu is 99.
     */
    public static int Dbm;
    public static int datasig = 0;
    private static int wifiDB = 0;
    /**
     * Last SignalStrength.toString() text, which StringParse splits.
     */
    public static String sigString;
    /**
     * Tokens 1 to 51 of sigString in order, written by StringParse. Each starts as "0" and keeps
     * its last value when a later string has fewer tokens.
     */
    private static String one = "0";
    private static String two = "0";
    private static String three = "0";
    private static String four = "0";
    private static String five = "0";
    private static String six = "0";
    private static String seven = "0";
    private static String eight = "0";
    private static String nine = "0";
    private static String ten = "0";
    private static String eleven = "0";
    private static String twelve = "0";
    private static String thirteen = "0";
    private static String fourteen = "0";
    private static String fifteen = "0";
    private static String sixteen = "0";
    private static String seventeen = "0";
    private static String eightteen = "0";
    private static String nineteen = "0";
    private static String twenty = "0";
    private static String twentyone = "0";
    private static String twentytwo = "0";
    private static String twentythree = "0";
    private static String twentyfour = "0";
    private static String twentyfive = "0";
    private static String twentysix = "0";
    private static String twentyseven = "0";
    private static String twentyeight = "0";
    private static String twentynine = "0";
    private static String thirty = "0";
    private static String thirtyone = "0";
    private static String thirtytwo = "0";
    private static String thirtythree = "0";
    private static String thirtyfour = "0";
    private static String thirtyfive = "0";
    private static String thirtysix = "0";
    private static String thirtyseven = "0";
    private static String thirtyeight = "0";
    private static String thirtynine = "0";
    private static String fourty = "0";
    private static String fourtyone = "0";
    private static String fourtytwo = "0";
    private static String fourtythree = "0";
    private static String fourtyfour = "0";
    private static String fourtyfive = "0";
    private static String fourtysix = "0";
    private static String fourtyseven = "0";
    private static String fourtyeight = "0";
    private static String fourtynine = "0";
    private static String fifty = "0";
    private static String fiftyone = "0";
    /**
     * Integer forms of tokens ten and four. Both start at 0 because those tokens start as "0", and
     * StringParse refreshes them only below Q.
     */
    private static int lte = Integer.parseInt(ten);
    private static int cdma = Integer.parseInt(four);
    /**
     * dBm from the reflective getDbm call or the first per-cell reading. It is 0 when neither
     * yields a value.
     */
    private static int strength = 0;
    /**
     * Each flag adds one detail line to the expanded notification text built by
     * createNotifyString.
     */
    public static boolean gsmSignal = false;
    public static boolean gsmBitErrorRate = false;
    public static boolean cdmaDbm = false;
    public static boolean cdmaEcio = false;
    public static boolean evdoDbm = false;
    public static boolean evdoEcio = false;
    public static boolean evdoSnr = false;
    public static boolean lteRsrp = false;
    public static boolean lteRsrq = false;
    public static boolean lteSnr = false;
    public static boolean lteCqi = false;
    /**
     * When true the O and later channel hides notification content on the lock screen
     * (VISIBILITY_PRIVATE); when false it shows it (VISIBILITY_PUBLIC).
     */
    public static boolean lock = false;
    /**
     * When true, getCarrier resolves the name through the Carrier table instead of the network
     * operator name.
     */
    public static boolean operator = false;
    /**
     * Drawable name prefixes: size comes from sizestatus, colour from bclr.
     */
    private static String size;
    private static String color;
    /**
     * GSM signal in ASU from the last callback. gsm() handles 99 apart from the 0 to 31 range.
     */
    public static int gsmAsu = 99;
    /**
     * Six-character label for the current network type, set at the end of icons().
     */
    private static String networkId;
    /**
     * Text of iconDB without its first character, used to build the numeric icon name.
     */
    private static String tempSignalLevel;
    /**
     * 1 lets a connected Wi-Fi network supply the shown reading. 2 uses cellular only and turns
     * airplane mode or out-of-service into a blank or no-signal display.
     */
    public static int statuswifi = Integer.parseInt(SignalNotify.wifistatus);
    /**
     * 1 gives no prefix and 2 gives the "r" prefix for the numeric icon names.
     */
    public static int sizestatus = Integer.parseInt(SignalNotify.sizestatus);
    /**
     * Expanded notification text built by createNotifyString and read by both notification
     * builders.
     */
    private static String bigNotification;
    /**
     * Set by wifi(): whether an active Wi-Fi connection was found, and its SSID.
     */
    private static boolean wifiEnabled;
    private static String wifiID;
    @SuppressWarnings("unused")
	private String mUnits;
    /**
     * Refreshed by UpdateWidgetStatus at the start of each UpdateAll. They start true, so every
     * widget kind is assumed present until the first check.
     */
    public static boolean BarWidgetUsed = true;
    public static boolean TextWidgetUsed = true;
    public static boolean DataWidgetUsed = true;
    public static boolean WideWidgetUsed = true;
    public static boolean WidgetUsed = true;
    /**
     * SIM operator code used in the last Carrier table lookup. It is "prev" before any lookup.
     */
    public static String prevNetworkId = "prev";



    /**
     * Each of the four receivers ignores the intent contents and reruns UpdateAll, so any Wi-Fi or
     * connectivity change redraws everything from fresh queries.
     */
    private BroadcastReceiver myRssiChangeReceiver = new BroadcastReceiver() { //Receives Intents from android.net.wifi.RSSI_CHANGED

        @Override
        public void onReceive(Context c, Intent intent) {
            UpdateAll();
        }
    };

    private BroadcastReceiver myWifiNetworkReceiver = new BroadcastReceiver() { //Receives Intents from android.net.wifi.STATE_CHANGE

        @Override
        public void onReceive(Context c, Intent intent) {
            UpdateAll();
        }
    };

    private BroadcastReceiver myWifiChangeReceiver = new BroadcastReceiver() { //Receives Intents from android.net.wifi.WIFI_STATE_CHANGED

        @Override
        public void onReceive(Context c, Intent intent) {
            UpdateAll();
        }
    };

    private BroadcastReceiver myWifiReceiver = new BroadcastReceiver() { //Receives Intents from android.net.conn.CONNECTIVITY_CHANGE

        @Override
        public void onReceive(Context c, Intent intent) {
            UpdateAll();
        }
    };


    /**
     * Picks the numeric status icon by name: size prefix, then "wicn", then iconDB without its
     * first character. For iconDB -85 the name is "wicn85" with sizestatus 1, or "rwicn85" with
     * sizestatus 2. The cut drops the minus sign of a negative reading. A reading of 0 leaves
     * empty digits, and if no drawable matches the fallback below maps it to wicn15.
     */
    private void UpdateStatus() {


        // Any sizestatus other than 1 or 2 keeps the prefix from the previous call.
        if (sizestatus == 1) {
            size = "";
        }

        if (sizestatus == 2) {
            size = "r";
        }


        // String concatenation gives text such as "-85", and substring(1) removes its first
        // character to leave "85".
        tempSignalLevel = "" + iconDB;
        tempSignalLevel = tempSignalLevel.substring(1);

        // Breadcrumbs are attached to later Bugsnag crash reports, so they trace which name was
        // tried.
        Bugsnag.leaveBreadcrumb(tempSignalLevel + " reported signal");

        filename = size + "wicn" +tempSignalLevel;

        Bugsnag.leaveBreadcrumb(filename + " File");

        // getIdentifier searches this package's drawable resources by name and returns 0 on no
        // match.
        statusIconInt = getResources().getIdentifier(filename, "drawable", getPackageName());

        // getIdentifier returns 0 when no drawable has that name. Readings whose size is above 160
        // fall back to wicn160 and those below 15 fall back to wicn15. Any other miss leaves the id at 0.
        if(statusIconInt == 0){
            if(Math.abs(iconDB) > 160){
                filename = size + "wicn160";
                statusIconInt = getResources().getIdentifier(filename, "drawable", getPackageName());
            }else if (Math.abs(iconDB) < 15){
                filename = size + "wicn15";
                statusIconInt = getResources().getIdentifier(filename, "drawable", getPackageName());
            }
        }


        // myicon can end as 0 when neither the name nor a fallback matched.
        myicon = statusIconInt;

        Bugsnag.leaveBreadcrumb(myicon + " myicon");

    }

    /**
     * Each flag is true when at least one widget of that provider is placed. UpdateAll uses the
     * flags to skip absent kinds, and logWidget reports them.
     */
    private void UpdateWidgetStatus() {
        BarWidgetUsed = BarwidgetExists();
        TextWidgetUsed = TextwidgetExists();
        DataWidgetUsed = DatawidgetExists();
        WideWidgetUsed = WidewidgetExists();
        WidgetUsed = widgetExists();
    }

    /**
     * This and the four checks below ask AppWidgetManager for the ids bound to one provider class.
     * An empty array means no widget of that kind is placed.
     */
    private boolean DatawidgetExists() {
        ComponentName dWidget;
        dWidget = new ComponentName(this, DataProvider.class);

        return (AppWidgetManager.getInstance(this).getAppWidgetIds(dWidget).length > 0);
    }

    private boolean BarwidgetExists() {
        ComponentName bWidget;
        bWidget = new ComponentName(this, BarProvider.class);

        return (AppWidgetManager.getInstance(this).getAppWidgetIds(bWidget).length > 0);
    }

    private boolean TextwidgetExists() {
        ComponentName tWidget;
        tWidget = new ComponentName(this, TextProvider.class);

        return (AppWidgetManager.getInstance(this).getAppWidgetIds(tWidget).length > 0);
    }

    private boolean WidewidgetExists() {
        ComponentName wWidget;
        wWidget = new ComponentName(this, TwoByOneProvider.class);

        return (AppWidgetManager.getInstance(this).getAppWidgetIds(wWidget).length > 0);
    }

    private boolean widgetExists() {
        ComponentName myWidget;
        myWidget = new ComponentName(this, WigetProvider.class);

        return (AppWidgetManager.getInstance(this).getAppWidgetIds(myWidget).length > 0);
    }

    /**
     * Resolves the carrier name from a local Carrier table keyed by the SIM operator code. It is
     * called by getCarrier only when operator is set.
     */
    private void GetNetworkName(){

        // The lookup runs only when prevNetworkId differs from carrier's current text.
        if (!prevNetworkId.equalsIgnoreCase(carrier)) {
            // getSimOperator returns the SIM's MCC+MNC code, which becomes the lookup key.
            carrier = Tel.getSimOperator();

            String name = "";
            String sel = "_id =?";

            DataBaseHelper myDbHelper = new DataBaseHelper(this);
            SQLiteDatabase db = myDbHelper.getReadableDatabase();

            // Selects the Carrier column of rows whose _id equals that code, with a row limit of
            // "10".
            Cursor cursor = db.query("Carrier", new String[]{"Carrier"}, sel, new String[]{carrier}, null, null, null, "10");


            // Only one column is requested, so each row yields that single value. With several
            // rows the last one wins, and with no row name stays "".
            if (cursor.moveToFirst()) {
                do {

                    StringBuilder sb = new StringBuilder();
                    int cols = cursor.getColumnCount();

                    for (int i = 0 ; i<cols; i++) {
                        sb.append(cursor.getString(i));

                        if (i < cols-1) { // Don't add a separator after the last value
                            sb.append("; ");
                        }
                    }
                    name = sb.toString();

                } while (cursor.moveToNext());
            }

            // Both cursor and database are closed before carrier is replaced.
            cursor.close();

            db.close();

            // Records the code before carrier is overwritten with the looked-up name.
            prevNetworkId = carrier;


            // With no matching row the carrier shows as an empty string.
            carrier = name;
            }


    }

    /**
     * Builds the expanded notification text. It has the network name, the cellular dBm and label,
     * a Wi-Fi line when connected, then one line for each enabled detail flag.
     */
    private void createNotifyString(){

        boolean androidQ;

        // True above API level P (28), that is on Q and later.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            androidQ = true;
        } else {
            androidQ = false;
        }

        StringBuilder sb = new StringBuilder();

        sb.append("Network:    ");
        sb.append(carrier);
        sb.append("\nCellular:   ");
        sb.append(Dbm);
        sb.append("dBm");
        sb.append("    Cellular: ");
        sb.append(networkId);

        // wifiEnabled comes from wifi(), which UpdateAll runs before this method is reached.
        if (wifiEnabled){
            sb.append("\nWi-Fi:   ");
            sb.append(wifiDB);
            sb.append("dBm");
            sb.append("    Wi-Fi: ");
            sb.append(wifiID);
        }


        // Each detail line reads a fixed token position from StringParse. The position used
        // depends on the platform level. Below Q it uses tokens two..thirteen. On Q and later it
        // uses eight, nine, two..six and twentytwo..twentyfive, taking the text after '='.
        if (gsmSignal){
            if(!androidQ) {
                sb.append("\nGSM Signal:   ");
                sb.append(two);
                sb.append("dBm");
            } else{
                // The text after the first '=' is kept: a token "x=-75" gives "-75". Without '=',
                // indexOf returns -1 and substring(0) keeps the whole token.
                int index= eight.indexOf("=");
                String display= eight.substring(index+1);
                sb.append("\nGSM Signal:   ");
                sb.append(display);
                sb.append("dBm");
            }
        }

        if (gsmBitErrorRate){
            if(!androidQ) {
                sb.append("\nGSM Bit Rate Error:   ");
                sb.append(three);
            } else{
                int index= nine.indexOf("=");
                String display= nine.substring(index+1);
                sb.append("\nGSM Bit Rate Error:   ");
                sb.append(display);
                sb.append("dBm");
            }
        }

        if (cdmaDbm) {
            if(!androidQ) {
                sb.append("\nCDMA Signal:   ");
                sb.append(four);
                sb.append("dBm");
            } else {
                int index= two.indexOf("=");
                String display= two.substring(index+1);
                sb.append("\nCDMA Signal:   ");
                sb.append(display);
                sb.append("dBm");
            }
        }


        if (cdmaEcio){
            if(!androidQ) {
                sb.append("\nCDMA EC/IO:   ");
                sb.append(five);
            } else{
                int index= three.indexOf("=");
                String display= three.substring(index+1);
                sb.append("\nCDMA EC/IO:   ");
                sb.append(display);
                sb.append("dBm");
            }

        }

        if (evdoDbm) {
            if(!androidQ) {
                sb.append("\nEVDO Signal:   ");
                sb.append(six);
                sb.append("dBm");
            } else {
                int index= four.indexOf("=");
                String display= four.substring(index+1);
                sb.append("\nEVDO Signal:   ");
                sb.append(display);
                sb.append("dBm");
            }
        }


        if (evdoEcio){
            if(!androidQ) {
                sb.append("\nEVDO EC/IO:   ");
                sb.append(seven);
            } else{
                int index= five.indexOf("=");
                String display= five.substring(index+1);
                sb.append("\nEVDO EC/IO:   ");
                sb.append(display);
                sb.append("dBm");
            }
        }


        if (evdoSnr){
            if(!androidQ) {
                sb.append("\nEVDO Signal Noise Ratio:   ");
                sb.append(eight);
            } else{
                int index= six.indexOf("=");
                String display= six.substring(index+1);
                sb.append("\nEVDO Signal Noise Ratio:   ");
                sb.append(display);
                sb.append("dBm");
            }
        }



        if (lteRsrp){
            if(!androidQ) {
                sb.append("\nLTE RSRP:   ");
                sb.append(ten);
            } else{
                int index= twentytwo.indexOf("=");
                String display= twentytwo.substring(index+1);
                sb.append("\nLTE RSRP:   ");
                sb.append(display);
                sb.append("dBm");
            }
        }

        if (lteRsrq){
            if(!androidQ) {
                sb.append("\nLTE RSRQ:   ");
                sb.append(eleven);
            } else{
                int index= twentythree.indexOf("=");
                String display= twentythree.substring(index+1);
                sb.append("\nLTE RSRQ:   ");
                sb.append(display);
                sb.append("dBm");
            }
        }

        if (lteSnr){
            if(!androidQ) {
                sb.append("\nLTE RS Signal Noise Ratio:   ");
                sb.append(twelve);
            } else{
                int index= twentyfour.indexOf("=");
                String display= twentyfour.substring(index+1);
                sb.append("\nLTE RS Signal Noise Ratio:   ");
                sb.append(display);
                sb.append("dBm");
            }
        }

        if (lteCqi){
            if(!androidQ) {
                sb.append("\nLTE CQI:   ");
                sb.append(thirteen);
            } else{
                int index= twentyfive.indexOf("=");
                String display= twentyfive.substring(index+1);
                sb.append("\nLTE CQI:   ");
                sb.append(display);
                sb.append("dBm");
            }
        }

        // Both the pre-O builder and startMyOwnForeground read this field.
        bigNotification = sb.toString();

    }





    /**
     * Order matters: widget flags, then Wi-Fi state, then icons, then the notification, then each
     * present widget. Each later step reads fields that an earlier step writes.
     */
    private void UpdateAll() {
        // Runs first so the checks below redraw only the widget kinds that have placed instances.
        UpdateWidgetStatus();
        // wifi() must precede icons() because icons() and createNotifyString read wifiDB, wifiID
        // and wifiEnabled. It uses the cm field that onCreate sets.
        wifi();
        // Sets myicon, baricn, dataicn and networkId, which the notification and widgets display.
        icons();
        showNotification();
        if (TextWidgetUsed) {
            updateTextWidgetViews();
        }

        if (WidgetUsed) {
            updateWidgetViews();
        }

        if (BarWidgetUsed) {
            updateBarWidget();
        }

        if (WideWidgetUsed) {
            updateWideWidget();
        }

        // The data widget is drawn by data() and shows the activity arrows in dataicn.
        if (DataWidgetUsed) {
            data();
        }
    }



    /**
     * Builds the notification from the icon fields and the current readings, then acts on the
     * OnOff preference. Setting 1 posts the notification as a foreground service and setting 2
     * stops the service.
     */
    private void showNotification() {



        createNotifyString();

        boolean airplane;

        // AIRPLANE_MODE_ON reads 1 when airplane mode is on. The default 0 is used when the
        // setting is absent.
        int airplaneMode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        if (airplaneMode == 1) {
            airplane = true;
        } else {
            airplane = false;
        }
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);


        // status picks the numeric or bar icon. It must be set before the builders below read
        // statusicon.
        switch (status) {
            case 1:
                statusicon = myicon;
                Bugsnag.leaveBreadcrumb(statusicon + " statusicon");
                break;
            case 2:
                statusicon = baricn;
                Bugsnag.leaveBreadcrumb(statusicon + " statusicon");
                break;
            default:
                break;

        }

        Bugsnag.leaveBreadcrumb(Dbm + " Dbm");

        // This builder is used only for the pre-O startForeground call. On O and later,
        // startMyOwnForeground builds its own notification, which has no content text or tap
        // intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(statusicon)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setContentTitle("Signal Notification")
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(bigNotification));

            builder.build();

            // Three cases blank the value: airplane mode without Wi-Fi under statuswifi 1,
            // airplane mode under statuswifi 2, and out of service under statuswifi 2. Otherwise a
            // Wi-Fi connection shows both readings, for example "Cellular:   -95dBm    Wi-Fi:
            // -60dBm".
            if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {
                builder.setContentText("Current Value   --  dBm");
            } else if ((statuswifi == 2) && (airplane)) {
                builder.setContentText("Current Value   --  dBm");
            } else if (((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2))) {
                builder.setContentText("Current Value   --  dBm");
            } else if (wifiEnabled){
                builder.setContentText("Cellular:   " + Dbm + "dBm" + "    Wi-Fi: " +wifiDB+"dBm");

            } else {
                builder.setContentText("Cellular:   " + Dbm + "dBm" + "    Cellular: " + networkId);

            }

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);


            Intent notifyIntent = new Intent(this, SignalNotify.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

            builder.setContentIntent(pendingIntent);

            // OnOff is 1 for foreground and 2 for stop. The default 0 or any other value posts
            // nothing.
            SignalNotify.offon = settings.getInt("OnOff", 0);


           switch (SignalNotify.offon) {
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startMyOwnForeground();
                    } else {
                        // The pre-O path uses notification id 1, while the channel path uses id 2.
                        startForeground(1, builder.build());
                    }
                    break;

               case 2:
                    stopSelf();
                    break;
               default:
                   break;

            }
        }

        /**
         * Creates the notification channel and enters the foreground with a notification built
         * from statusicon and bigNotification. onCreate also calls it before any showNotification,
         * when both fields may still hold their start values. IMPORTANCE_NONE sets the channel's
         * importance to none.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)

        private void startMyOwnForeground() {


            final String CHANNEL_ID = "com.welnelor.signalnotify";
            NotificationChannel chan = new NotificationChannel(
                    CHANNEL_ID,
                    "Signal Background Service",
                    NotificationManager.IMPORTANCE_NONE);

            chan.setLightColor(Color.BLUE);
            if (lock) {
                chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            }
            if (!lock) {
                chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            }
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(statusicon)
                    .setOngoing(true)
                    .setContentTitle("Signal Notification")
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(bigNotification))
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            startForeground(2, notification);
        }


    /**
     * Fills the text widget's value (textView39), name (textView38) and label (textView40) under
     * the same blank, Wi-Fi and cellular cases as the notification.
     */
    private void updateTextWidgetViews() {
        boolean airplane;


        int airplaneMode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        if (airplaneMode == 1) {
            airplane = true;
        } else {
            airplane = false;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		// Without a ConnectivityManager the update is abandoned and only a breadcrumb is left.
		if (cm == null)
		{
            Bugsnag.leaveBreadcrumb("updateTextWidgetView: cm == null");
			return;
		}


        Intent notifyIntent = new Intent(this, SignalNotify.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.textwidget);

        // The blank cases keep "\n dBm" and clear the name. Wi-Fi under statuswifi 1 shows wifiDB
        // and the SSID. Otherwise Dbm and the carrier are shown.
        if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {
            views.setTextViewText(R.id.textView39, "\n dBm");
            views.setTextViewText(R.id.textView38, "");
        } else if ((statuswifi == 2) && airplane) {
            views.setTextViewText(R.id.textView39, "\n dBm");
            views.setTextViewText(R.id.textView38, "");
        } else if ((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2)) {
            views.setTextViewText(R.id.textView39, "\n dBm");
            views.setTextViewText(R.id.textView38, "");
        } else if ((statuswifi == 1) && isOnlineWifi()) {
            views.setTextViewText(R.id.textView39, wifiDB + "\n dBm");
            views.setTextViewText(R.id.textView38, wifiID);
        } else {
            views.setTextViewText(R.id.textView39, Dbm + "\n dBm");
            views.setTextViewText(R.id.textView38, carrier);
        }

        views.setOnClickPendingIntent(R.id.textView39, pendingIntent);

        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(this);

        // The "wtext" colour applies to all three text views.
        wiclr = save.getInt("wtext", -1);

        views.setTextColor(R.id.textView39, wiclr);
        views.setTextColor(R.id.textView38, wiclr);
        views.setTextColor(R.id.textView40, wiclr);

        if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {
            views.setTextViewText(R.id.textView40, "      ");
        } else if ((statuswifi == 2) && airplane) {
            views.setTextViewText(R.id.textView40, "      ");
        } else if ((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2)) {
            views.setTextViewText(R.id.textView40, "      ");
        } else if ((statuswifi == 1) && isOnlineWifi()) {
            views.setTextViewText(R.id.textView40, "Wi-Fi");
        } else {
            views.setTextViewText(R.id.textView40, networkId);
        }


        // Updating by ComponentName applies the views to every placed instance of TextProvider.
        ComponentName thisWidget = new ComponentName(getBaseContext(), TextProvider.class);
        appWidgetManager.updateAppWidget(thisWidget, views);


    }

    /**
     * Fills the plain widget with a single value line, using the same cases as the text widget,
     * and scales its text size from the widgetTextPref preference.
     */
    private void updateWidgetViews() {
        boolean airplane;


        int airplaneMode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        if (airplaneMode == 1) {
            airplane = true;
        } else {
            airplane = false;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		if (cm == null)
		{
			Bugsnag.leaveBreadcrumb("updateWidgetView: cm == null");
			return;
		}

        Intent notifyIntent = new Intent(this, SignalNotify.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.widget);

        if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {
            views.setTextViewText(R.id.textView15, "\n dBm");
        } else if ((statuswifi == 2) && airplane) {
            views.setTextViewText(R.id.textView15, "\n dBm");
        } else if ((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2)) {
            views.setTextViewText(R.id.textView15, "\n dBm");
        } else if ((statuswifi == 1) && isOnlineWifi()) {
            views.setTextViewText(R.id.textView15, wifiDB + "\n dBm");
        } else {
            views.setTextViewText(R.id.textView15, Dbm + "\n dBm");
        }

        views.setOnClickPendingIntent(R.id.textView15, pendingIntent);

        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(this);

        wiclr = save.getInt("wtext", -1);

        views.setTextColor(R.id.textView15, wiclr);


        try {
            // widgetTextPref is stored as a string. Non-numeric text resets both txtSize and the
            // stored preference to 100.
            txtSize = Integer.parseInt(save.getString("widgetTextPref", "100"));
        } catch (NumberFormatException e) {
            txtSize = 100;

            SharedPreferences.Editor editor = save.edit();
            editor.putString("widgetTextPref", "100");
            editor.apply();

        }

        // Integer arithmetic: txtSize 150 gives 24*150/100 = 36dip, and 33 gives 792/100 = 7dip.
        views.setTextViewTextSize(R.id.textView15, TypedValue.COMPLEX_UNIT_DIP, 24 * txtSize / 100);


        ComponentName thisWidget = new ComponentName(getBaseContext(), WigetProvider.class);
        appWidgetManager.updateAppWidget(thisWidget, views);


    }

    /**
     * Maps bclr 1 to 10 to the short colour prefix used in bar and plane drawable names. For
     * example 2 gives "", 4 gives "g" and 9 gives "ics". Any other value keeps the previous
     * prefix.
     */
    private void updateColor() {

        if (bclr == 1) {
            color = "w";
        }

        if (bclr == 2) {
            color = "";
        }

        if (bclr == 3) {
            color = "y";
        }

        if (bclr == 4) {
            color = "g";
        }

        if (bclr == 5) {
            color = "r";
        }

        if (bclr == 6) {
            color = "bk";
        }

        if (bclr == 7) {
            color = "p";
        }

        if (bclr == 8) {
            color = "c";
        }

        if (bclr == 9) {
            color = "ics";
        }
        if (bclr == 10) {
            color = "o";
        }

        // filename is set to the bare prefix here, but icons() rebuilds it before every lookup.
        filename = color + "";
    }

    /**
     * Maps bclr to the longer colour words used in data-arrow drawable names, such as 5 to "red".
     * Values 9 and 10 give the same text as updateColor, and other values keep the previous
     * colour.
     */
    private void updateArrowColor() {

        if (bclr == 1) {
            color = "white";
        }

        if (bclr == 2) {
            color = "blue";
        }

        if (bclr == 3) {
            color = "yellow";
        }

        if (bclr == 4) {
            color = "green";
        }

        if (bclr == 5) {
            color = "red";
        }

        if (bclr == 6) {
            color = "blackk";
        }

        if (bclr == 7) {
            color = "purple";
        }

        if (bclr == 8) {
            color = "cyan";
        }

        if (bclr == 9) {
            color = "ics";
        }
        if (bclr == 10) {
            color = "o";
        }
    }

    /**
     * Chooses the bar icon, the data-arrow icon and the numeric status icon from iconDB, airplane
     * mode and service state, then sets the network label. The shared color field is switched
     * between short and long forms, so the order of the updateColor and updateArrowColor calls
     * matters.
     */
    private void icons() {

        boolean airplane = false;
        int airplaneMode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        if (airplaneMode == 1) {
            airplane = true;
        }

        // Data activity and network type are read fresh here, not taken from the listener's
        // copies.
        data = Tel.getDataActivity();
        network = Tel.getNetworkType();

        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		if (cm == null)
		{
            Bugsnag.leaveBreadcrumb("icons: cm == null");
			return;
		}



        // A connected Wi-Fi network supplies the reading only when statuswifi is 1.
        if ((statuswifi == 1) && isOnlineWifi()) {
            iconDB = wifiDB;
        } else {
            iconDB = Dbm;
        }



        // Bar and plane names need the short prefix.
        updateColor();

        // Both airplane cases pick "<prefix>plane". Under statuswifi 1 this applies only when
        // Wi-Fi is not connected.
        if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {

            filename = color + "plane";
            baricn = getResources().getIdentifier(filename, "drawable", getPackageName());


        } else if ((statuswifi == 2) && airplane) {

            filename = color + "plane";
            baricn = getResources().getIdentifier(filename, "drawable", getPackageName());


        } else if ((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2)) {
            baricn = R.drawable.nosig;
        } else if ((iconDB == -200) && (statuswifi == 1)) {
            baricn = R.drawable.nosig;
        }else if ((iconDB == -120) && (network != TelephonyManager.NETWORK_TYPE_LTE)) {
            baricn = R.drawable.nosig;
        }else if ((iconDB == -140) && (network == TelephonyManager.NETWORK_TYPE_LTE)) {
            baricn = R.drawable.nosig;
        } else if ((iconDB > -120) && (iconDB <= -110) && (network != TelephonyManager.NETWORK_TYPE_LTE)) {

            filename = color + "bars1";
            baricn = getResources().getIdentifier(filename, "drawable", getPackageName());
        } else if ((iconDB > -140) && (iconDB <= -110) && (network == TelephonyManager.NETWORK_TYPE_LTE)) {

            filename = color + "bars1";
            baricn = getResources().getIdentifier(filename, "drawable", getPackageName());
        } else if ((iconDB > -110) && (iconDB <= -100)) {

            filename = color + "bars2";
            baricn = getResources().getIdentifier(filename, "drawable", getPackageName());
        } else if ((iconDB > -100) && (iconDB <= -90)) {

            filename = color + "bars3";
            baricn = getResources().getIdentifier(filename, "drawable", getPackageName());
        } else if ((iconDB > -90) && (iconDB <= -80)) {

            filename = color + "bars4";
            baricn = getResources().getIdentifier(filename, "drawable", getPackageName());
        } else if ((iconDB > -80) && (iconDB <= -70)) {

            filename = color + "bars5";
            baricn = getResources().getIdentifier(filename, "drawable", getPackageName());
        } else if ((iconDB > -70) && (iconDB <= -60)) {

            filename = color + "bars6";
            baricn = getResources().getIdentifier(filename, "drawable", getPackageName());
        } else if ((iconDB > -60)) {


            filename = color + "full";
            baricn = getResources().getIdentifier(filename, "drawable", getPackageName());
        }

        // Arrow drawables use the long colour words, so color is switched here and set back to the
        // short form at the second updateColor call.
        updateArrowColor();

        // With bclr 5 and DATA_ACTIVITY_INOUT the name is "redsr". A code not listed keeps the
        // previous dataicn.
        switch (data) {
            case TelephonyManager.DATA_ACTIVITY_IN:

                filename = color + "r";
                dataicn = getResources().getIdentifier(filename, "drawable", getPackageName());


                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:

                filename = color + "s";
                dataicn = getResources().getIdentifier(filename, "drawable", getPackageName());


                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:

                filename = color + "sr";
                dataicn = getResources().getIdentifier(filename, "drawable", getPackageName());


                break;
            case TelephonyManager.DATA_ACTIVITY_NONE:
                dataicn = R.drawable.empty;

                break;
            case TelephonyManager.DATA_ACTIVITY_DORMANT:
                dataicn = R.drawable.empty;

                break;
            default:
                break;
        }

        // The short prefix is restored for the plane names of the status icon.
        updateColor();

        // Same case order as the bar icon. The -200 case also resets baricn and clears the status
        // icon, and any other reading goes through UpdateStatus.
        if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {

            filename = color + "plane";
            myicon = getResources().getIdentifier(filename, "drawable", getPackageName());

        } else if ((statuswifi == 2) && airplane) {

            filename = color + "plane";
            myicon = getResources().getIdentifier(filename, "drawable", getPackageName());

        } else if ((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2)) {
            myicon = R.drawable.nosig;
        } else if ((iconDB == -200) && (statuswifi == 1)) {
            baricn = R.drawable.nosig;
            myicon = R.drawable.empty;
        } else {
            UpdateStatus();
        }


        // Codes are TelephonyManager network types. Any other code keeps the previous
        // networkId. Labels are padded to six characters.
        switch (network) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                networkId = "      ";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkId = "GPRS  ";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkId = " EDGE ";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkId = " UMTS ";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkId = " CDMA ";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkId = "EVDO 0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkId = "EVDO A";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkId = "  1x  ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkId = "HSDPA ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkId = "HSUPA ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkId = "HSPA  ";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkId = "iDen  ";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkId = "EVDO B";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkId = "LTE   ";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkId = "eHRPD ";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkId = "HSPA+ ";
                break;
            case TelephonyManager.NETWORK_TYPE_GSM:
                networkId = "GSM   ";
                break;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                networkId = "SCDMA ";
                break;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                networkId = "IWLAN ";
                break;
            default:
                break;
        }
    }

    /**
     * Draws the bar widget: the value as text over baricn as its background, coloured by the "bar"
     * preference.
     */
    private void updateBarWidget() {
        boolean airplane;


        int airplaneMode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        if (airplaneMode == 1) {
            airplane = true;
        } else {
            airplane = false;
        }

        // Update the widgets via the service
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		if (cm == null)
		{
            Bugsnag.leaveBreadcrumb("updateBarWidget: cm == null");
			return;
		}


        Intent notifyIntent = new Intent(this, SignalNotify.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.barwidget);

        // The blank cases show no number. Otherwise Wi-Fi under statuswifi 1 shows wifiDB, and
        // everything else shows Dbm.
        if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {
            views.setTextViewText(R.id.textView25, "");
        } else if ((statuswifi == 2) && airplane) {
            views.setTextViewText(R.id.textView25, "");
        } else if ((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2)) {
            views.setTextViewText(R.id.textView25, "");
        } else if ((statuswifi == 1) && isOnlineWifi()) {
            views.setTextViewText(R.id.textView25, "" + wifiDB);
        } else {
            views.setTextViewText(R.id.textView25, "" + Dbm);
        }

        views.setOnClickPendingIntent(R.id.textView25, pendingIntent);
        // setBackgroundResource places the bar image chosen by icons() behind the number.
        views.setInt(R.id.textView25, "setBackgroundResource", baricn);

        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(this);

        wclr = save.getInt("bar", -1);

        views.setTextColor(R.id.textView25, wclr);


        ComponentName thisWidget = new ComponentName(getBaseContext(), BarProvider.class);
        appWidgetManager.updateAppWidget(thisWidget, views);


    }

    /**
     * Draws the wide widget: bar image, network label, value line and name line. Its colour comes
     * from the same "bar" preference as the bar and data widgets.
     */
    private void updateWideWidget() {
        boolean airplane;


        int airplaneMode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        if (airplaneMode == 1) {
            airplane = true;
        } else {
            airplane = false;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		if (cm == null)
		{
            Bugsnag.leaveBreadcrumb("updateWideWidget: cm == null");
			return;
		}



        Intent notifyIntent = new Intent(this, SignalNotify.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.twobyone);

        views.setOnClickPendingIntent(R.id.textView3, pendingIntent);
        views.setInt(R.id.textView3, "setBackgroundResource", baricn);

        // The label is blank in the three no-reading cases, "Wi-Fi" when Wi-Fi supplies the value,
        // and networkId otherwise.
        if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {
            views.setTextViewText(R.id.textView2, "      ");
        } else if ((statuswifi == 2) && airplane) {
            views.setTextViewText(R.id.textView2, "      ");
        } else if ((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2)) {
                views.setTextViewText(R.id.textView2, "      ");
        }else if ((statuswifi == 1) && isOnlineWifi()) {
                views.setTextViewText(R.id.textView2, "Wi-Fi");
        } else {
            views.setTextViewText(R.id.textView2, networkId);
        }

        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(this);

        wclr = save.getInt("bar", -1);

        views.setTextColor(R.id.textView6, wclr);
        views.setTextColor(R.id.textView7, wclr);
        views.setTextColor(R.id.textView2, wclr);

        // The value and name lines follow the same cases as the text widget.
        if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {
            views.setTextViewText(R.id.textView6, "\n dBm");
            views.setTextViewText(R.id.textView7, "");
        } else if ((statuswifi == 2) && airplane) {
            views.setTextViewText(R.id.textView6, "\n dBm");
            views.setTextViewText(R.id.textView7, "");
        } else if ((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2)) {
            views.setTextViewText(R.id.textView6, "\n dBm");
            views.setTextViewText(R.id.textView7, "");
        } else if ((statuswifi == 1) && isOnlineWifi()) {
            views.setTextViewText(R.id.textView6, wifiDB + "\n dBm");
            views.setTextViewText(R.id.textView7, wifiID);
        } else {
            views.setTextViewText(R.id.textView6, Dbm + "\n dBm");
            views.setTextViewText(R.id.textView7, carrier);
        }


        ComponentName thisWidget = new ComponentName(getBaseContext(), TwoByOneProvider.class);
        appWidgetManager.updateAppWidget(thisWidget, views);


    }

    /**
     * Sets wifiEnabled only when the active network is of Wi-Fi type and isOnlineWifi also reports
     * a connection. In that case it also reads the RSSI in dBm and the SSID.
     */
    private void wifi() {

        // Uses the cm field set in onCreate. getActiveNetworkInfo returns null when no network is
        // active, and the check below handles that.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && isOnlineWifi()) {

            wifiEnabled = true;

            wifiDB = Wifi.getConnectionInfo().getRssi();
            wifiID = Wifi.getConnectionInfo().getSSID();

            // The platform reports "<unknown ssid>" when the SSID is not available, so a generic
            // label is shown instead.
            if(wifiID.equalsIgnoreCase("<unknown ssid>")){
                wifiID = " WIFI Network";
            }

        }else {
            wifiEnabled = false;
        }
    }

    /**
     * Draws the data widget: bar image, data arrows, network label and cellular value. It has no
     * Wi-Fi branch, so the value shown is Dbm outside the blank cases.
     */
    private void data() {
        boolean airplane;


        int airplaneMode = Settings.Global.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        if (airplaneMode == 1) {
            airplane = true;
        } else {
            airplane = false;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		if (cm == null)
		{
            Bugsnag.leaveBreadcrumb("Data: cm == null");
			return;
		}



        Intent notifyIntent = new Intent(this, SignalNotify.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.datawidget);

        views.setOnClickPendingIntent(R.id.textView3, pendingIntent);

        data = Tel.getDataActivity();

        // Arrows appear only while the Wi-Fi radio is off. Both branches set the same bar
        // background.
        if (!Wifi.isWifiEnabled()) {
            views.setInt(R.id.textView8, "setBackgroundResource", dataicn);
            views.setInt(R.id.textView3, "setBackgroundResource", baricn);
        }

        if (Wifi.isWifiEnabled()) {
            views.setInt(R.id.textView8, "setBackgroundResource", R.drawable.empty);
            views.setInt(R.id.textView3, "setBackgroundResource", baricn);
        }

        // The label shows networkId unless one of the three blank cases applies.
        if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {
            views.setTextViewText(R.id.textView2, "      ");
        } else if ((statuswifi == 2) && airplane) {
            views.setTextViewText(R.id.textView2, "      ");
        } else if ((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2)) {
                views.setTextViewText(R.id.textView2, "      ");
        }else {
            views.setTextViewText(R.id.textView2, networkId);
        }

        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(this);

        wclr = save.getInt("bar", -1);

        views.setTextColor(R.id.textView6, wclr);
        views.setTextColor(R.id.textView7, wclr);
        views.setTextColor(R.id.textView2, wclr);


        if (!(isOnlineWifi()) && (airplane && statuswifi == 1)) {
            views.setTextViewText(R.id.textView6, "\n dBm");
            views.setTextViewText(R.id.textView7, "");
        } else if ((statuswifi == 2) && airplane) {
            views.setTextViewText(R.id.textView6, "\n dBm");
            views.setTextViewText(R.id.textView7, "");
        } else if ((service == ServiceState.STATE_OUT_OF_SERVICE) && (statuswifi == 2)) {
            views.setTextViewText(R.id.textView6, "\n dBm");
            views.setTextViewText(R.id.textView7, "");
        } else {
            views.setTextViewText(R.id.textView6, Dbm + "\n dBm");
            views.setTextViewText(R.id.textView7, carrier);
        }


        ComponentName thisWidget = new ComponentName(getBaseContext(), DataProvider.class);
        appWidgetManager.updateAppWidget(thisWidget, views);


    }

    /**
     * Converts the GSM ASU value in gsmAsu to dBm as -113 + 2 * gsmAsu. For example, 0 gives -113,
     * 10 gives -93 and 31 gives -51.
     */
    private void gsm() {

        // Codes 0 to 31 follow the formula. For example ASU 15 maps to -113 + 30 = -83.
        if (gsmAsu != 99) {
            switch (gsmAsu) {
                case 0:
                    Dbm = -113;
                    break;
                case 1:
                    Dbm = -111;
                    break;
                case 2:
                    Dbm = -109;
                    break;
                case 3:
                    Dbm = -107;
                    break;
                case 4:
                    Dbm = -105;
                    break;
                case 5:
                    Dbm = -103;
                    break;
                case 6:
                    Dbm = -101;
                    break;
                case 7:
                    Dbm = -99;
                    break;
                case 8:
                    Dbm = -97;
                    break;
                case 9:
                    Dbm = -95;
                    break;
                case 10:
                    Dbm = -93;
                    break;
                case 11:
                    Dbm = -91;
                    break;
                case 12:
                    Dbm = -89;
                    break;
                case 13:
                    Dbm = -87;
                    break;
                case 14:
                    Dbm = -85;
                    break;
                case 15:
                    Dbm = -83;
                    break;
                case 16:
                    Dbm = -81;
                    break;
                case 17:
                    Dbm = -79;
                    break;
                case 18:
                    Dbm = -77;
                    break;
                case 19:
                    Dbm = -75;
                    break;
                case 20:
                    Dbm = -73;
                    break;
                case 21:
                    Dbm = -71;
                    break;
                case 22:
                    Dbm = -69;
                    break;
                case 23:
                    Dbm = -67;
                    break;
                case 24:
                    Dbm = -65;
                    break;
                case 25:
                    Dbm = -63;
                    break;
                case 26:
                    Dbm = -61;
                    break;
                case 27:
                    Dbm = -59;
                    break;
                case 28:
                    Dbm = -57;
                    break;
                case 29:
                    Dbm = -55;
                    break;
                case 30:
                    Dbm = -53;
                    break;
                case 31:
                    Dbm = -51;
                    break;
                // A gsmAsu outside 0..31 other than 99 leaves Dbm at its previous value.
                default:
                    break;
            }
        } else if (gsmAsu == 99) {
            // 99 becomes -120, which icons() draws as no signal when the network is not LTE.
            Dbm = -120;
        }

    }

    /**
     * Starts the service, sets up analytics and crash reporting, creates the listeners, fetches
     * the system services, registers the receivers, loads preferences and resolves the carrier
     * name.
     */
    public void onCreate() {



        // Below O the service starts itself, so the system goes on to call onStartCommand.
        Intent bIntent = new Intent(getApplicationContext(), SignalService.class);

        boolean Oreo;

        Oreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

        // On O and later it enters the foreground at once through the notification channel.
        if (!Oreo) {
            startService(bIntent);
        } else {
            startMyOwnForeground();
        }
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .build(this, "YOUR_FLURRY_API_KEY");

        // Breadcrumbs left by later calls belong to the Bugsnag session started here.
        Bugsnag.init(this);


        // Created here but registered with TelephonyManager only in onStartCommand.
        ServiceStateListener = new MyPhoneStateListener();
        SignalListener = new MyPhoneStateListener();
        DataListener = new MyPhoneStateListener();
        DataServiceListener = new MyPhoneStateListener();

        // Tel, Wifi and cm must be set before getCarrier below and before any callback reaches
        // UpdateAll.
        Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);


        registerReceiver(myRssiChangeReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
        registerReceiver(myWifiChangeReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        registerReceiver(myWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(myWifiNetworkReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(this);

        // Each preference is mirrored into SignalNotify and parsed into a static int. The string
        // preferences must hold integer text or parseInt throws.
        SignalNotify.barclr = save.getString("barPref", "2");
        bclr = Integer.parseInt(SignalNotify.barclr);
        SignalNotify.icnstatus = save.getString("statusPref", "1");
        status = Integer.parseInt(SignalNotify.icnstatus);
        SignalNotify.wifistatus = save.getString("wifiPref", "2");
        statuswifi = Integer.parseInt(SignalNotify.wifistatus);
        SignalNotify.sizestatus = save.getString("sizePref", "1");
        sizestatus = Integer.parseInt(SignalNotify.sizestatus);
        SignalNotify.lock = save.getBoolean("prefLock", false);
        lock = SignalNotify.lock;
        operator = save.getBoolean("prefOperator", false);

        // Runs last because it depends on operator, which was loaded just above.
        getCarrier();

    }

    /**
     * Unsubscribes the four listeners with LISTEN_NONE, unregisters the receivers, then runs
     * showNotification once more.
     */
    public void onDestroy() {
        super.onDestroy();
        Tel.listen(SignalListener, PhoneStateListener.LISTEN_NONE);
		Tel.listen(ServiceStateListener, PhoneStateListener.LISTEN_NONE);
        Tel.listen(DataListener, PhoneStateListener.LISTEN_NONE);
        Tel.listen(DataServiceListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(myRssiChangeReceiver);
        unregisterReceiver(myWifiChangeReceiver);
        unregisterReceiver(myWifiReceiver);
        unregisterReceiver(myWifiNetworkReceiver);

        showNotification();
    }

    /**
     * Subscribes the listeners, registers the receivers, reloads preferences, draws everything
     * once, and logs widget use until the marker is stored.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Each instance receives only the event type it is registered for here.
        Tel.listen(SignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        Tel.listen(ServiceStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        Tel.listen(DataListener, PhoneStateListener.LISTEN_DATA_ACTIVITY);
        Tel.listen(DataServiceListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

        registerReceiver(myRssiChangeReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
        registerReceiver(myWifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(myWifiChangeReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        registerReceiver(myWifiNetworkReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        SharedPreferences save = PreferenceManager.getDefaultSharedPreferences(this);

        SignalNotify.barclr = save.getString("barPref", "2");
        bclr = Integer.parseInt(SignalNotify.barclr);
        SignalNotify.icnstatus = save.getString("statusPref", "1");
        status = Integer.parseInt(SignalNotify.icnstatus);
        // toggle 0 derives Dbm from parsed and GSM or CDMA values. Any other value uses strength.
        SignalNotify.toggle = save.getInt("toggle", 0);

        boolean androidQ;
        androidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

        // On Q and later, toggle is forced to 1, so Dbm comes from strength.
        if(androidQ){
            SignalNotify.toggle = 1;
        }

        operator = save.getBoolean("prefOperator", false);

        // Draws at once so the notification and widgets do not wait for the first callback.
        UpdateAll();


        // Only the 142 that logWidget stores skips the widget-use log. Any other value, including a
        // missing one (0), logs again.
        switch (save.getInt("First", 0)) {
            case 142:
                break;
            default:
                logWidget();
                break;
        }


        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // not read here, so a null intent on restart does not matter.
        return Service.START_STICKY;
    }

    /**
     * Binding is not supported, so only started use applies.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * One class serves both callbacks. Each registered instance reacts only to its own event type
     * and ends in UpdateAll.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Reset so a failed lookup leaves 0 and not the previous reading.
            strength = 0;
            try {

                // getDeclaredMethod searches only the runtime class itself, so a getDbm declared
                // only on a superclass also raises NoSuchMethodException.
                Method method = signalStrength.getClass().getDeclaredMethod("getDbm");
                strength = (Integer) method.invoke(signalStrength);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Bugsnag.notify(e);
                strength = 0;
            } catch (NoSuchMethodException e) {

                strength = 0;
                // Newer platforms hide getDbm from apps. Their first valid per-network reading is
                // the one that getDbm gives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    List<CellSignalStrength> cells = signalStrength.getCellSignalStrengths();
                    if (!cells.isEmpty()) {
                        strength = cells.get(0).getDbm();
                    }
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Bugsnag.notify(e);
                strength = 0;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Bugsnag.notify(e);
                strength = 0;
            }

            // Needed below to decide whether the LTE token overrides Dbm.
            network = Tel.getNetworkType();

            if (SignalNotify.toggle == 0) {
                sigString = signalStrength.toString();
                StringParse();
                // gsmAsu is read before the isGsm check because gsm() converts it.
                gsmAsu = signalStrength.getGsmSignalStrength();
                if (signalStrength.isGsm()) {

                    gsm();
                } else {
                    Dbm = signalStrength.getCdmaDbm();

                }
                // On LTE the parsed token replaces the GSM or CDMA value.
                if (network == TelephonyManager.NETWORK_TYPE_LTE) {
                    Dbm = lte;
                }
            }
            else {
                // With toggle 1 the reflective reading is used as is. A failed lookup below Q leaves
                // 0, and icons() draws 0 as the full-bars icon because it is above -60.
                Dbm = strength;
            }

            // The carrier name is refreshed on each signal change.
            getCarrier();

            data = Tel.getDataActivity();
            dataservice = Tel.getDataState();
            datasig = signalStrength.getEvdoSnr();
            // The string is parsed again regardless of toggle, so the detail tokens in the
            // notification always match this callback.
            sigString = signalStrength.toString();
            StringParse();
            UpdateAll();
        }

        /**
         * Keeps service current. The notification, widgets and icons use it for their
         * out-of-service checks.
         */
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);

            network = Tel.getNetworkType();
            getCarrier();
            service = serviceState.getState();
            data = Tel.getDataActivity();
            dataservice = Tel.getDataState();
            UpdateAll();
        }


    }

    /**
     * Picks the name source: the Carrier table lookup when operator is set, otherwise the network
     * operator name from TelephonyManager.
     */
    private void getCarrier(){

        if(operator){
            GetNetworkName();
        } else {
            carrier = Tel.getNetworkOperatorName();
        }

    }

    /**
     * Sends one analytics event holding the five widget flags, keyed by the device's ANDROID_ID.
     * It then stores 142 under "First" so onStartCommand skips later calls.
     */
    private void logWidget() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Map<String, String> widgetList = new HashMap<>();

        // The flags were refreshed by the UpdateAll that onStartCommand runs just before this
        // method.
        widgetList.put("BarProvider", Boolean.toString(BarWidgetUsed));
        widgetList.put("DataProvider", Boolean.toString(DataWidgetUsed));
        widgetList.put("TextProvider", Boolean.toString(TextWidgetUsed));
        widgetList.put("WideProvider", Boolean.toString(WideWidgetUsed));
        widgetList.put("WidgetProvider", Boolean.toString(WidgetUsed));

        FlurryAgent.setUserId(android_id);
        FlurryAgent.logEvent("WidgetUse142", widgetList);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("First", 142);

        editor.apply();
    }

    /**
     * Splits sigString on spaces into the fifty-one token fields in order. For "a b c", one is
     * "a", two is "b" and three is "c", while four onward keep their earlier values.
     */
    private void StringParse() {
        StringTokenizer st = new StringTokenizer(sigString, " ");

        if (st.hasMoreTokens()) {
            one = st.nextToken();
            Bugsnag.leaveBreadcrumb("One: " + one);
        }

        if (st.hasMoreTokens()) {
            two = st.nextToken();
            Bugsnag.leaveBreadcrumb("Two: " + two);
        }

        if (st.hasMoreTokens()) {
            three = st.nextToken();
            Bugsnag.leaveBreadcrumb("Three: " + three);
        }

        if (st.hasMoreTokens()) {
            four = st.nextToken();
            Bugsnag.leaveBreadcrumb("Four: " + four);
        }

        if (st.hasMoreTokens()) {
            five = st.nextToken();
            Bugsnag.leaveBreadcrumb("Five: " + five);
        }

        if (st.hasMoreTokens()) {
            six = st.nextToken();
            Bugsnag.leaveBreadcrumb("Six: " + six);
        }

        if (st.hasMoreTokens()) {
            seven = st.nextToken();
            Bugsnag.leaveBreadcrumb("Seven: " + seven);
        }

        if (st.hasMoreTokens()) {
            eight = st.nextToken();
            Bugsnag.leaveBreadcrumb("Eight: " + eight);
        }

        if (st.hasMoreTokens()) {
            nine = st.nextToken();
            Bugsnag.leaveBreadcrumb("Nine: " + nine);
        }

        if (st.hasMoreTokens()) {
            ten = st.nextToken();
            Bugsnag.leaveBreadcrumb("Ten: " + ten);
        }

        if (st.hasMoreTokens()) {
            eleven = st.nextToken();
            Bugsnag.leaveBreadcrumb("Eleven: " + eleven);
        }

        if (st.hasMoreTokens()) {
            twelve = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twelve: " + twelve);
        }

        if (st.hasMoreTokens()) {
            thirteen = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirteen: " + thirteen);
        }

        if (st.hasMoreTokens()) {
            fourteen = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourteen: " + fourteen);
        }

        if (st.hasMoreTokens()) {
            fifteen = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fifteen: " + fifteen);
        }

        if (st.hasMoreTokens()) {
            sixteen = st.nextToken();
            Bugsnag.leaveBreadcrumb("Sixteen: " + sixteen);
        }

        if (st.hasMoreTokens()) {
            seventeen = st.nextToken();
            Bugsnag.leaveBreadcrumb("Seventeen: " + seventeen);
        }

        if (st.hasMoreTokens()) {
            eightteen = st.nextToken();
            Bugsnag.leaveBreadcrumb("Eightteen: " + eightteen);
        }

        if (st.hasMoreTokens()) {
            nineteen = st.nextToken();
            Bugsnag.leaveBreadcrumb("Nineteen: " + nineteen);
        }

        if (st.hasMoreTokens()) {
            twenty = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twenty: " + twenty);
        }

        if (st.hasMoreTokens()) {
            twentyone = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twentyone: " + twentyone);
        }

        if (st.hasMoreTokens()) {
            twentytwo = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twentytwo: " + twentytwo);
        }

        if (st.hasMoreTokens()) {
            twentythree = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twentythree: " + twentythree);
        }

        if (st.hasMoreTokens()) {
            twentyfour = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twentyfour: " + twentyfour);
        }

        if (st.hasMoreTokens()) {
            twentyfive = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twentyfive: " + twentyfive);
        }

        if (st.hasMoreTokens()) {
            twentysix = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twentysix: " + twentysix);
        }

        if (st.hasMoreTokens()) {
            twentyseven = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twentyseven: " + twentyseven);
        }

        if (st.hasMoreTokens()) {
            twentyeight = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twentyeight: " + twentyeight);
        }

        if (st.hasMoreTokens()) {
            twentynine = st.nextToken();
            Bugsnag.leaveBreadcrumb("Twentynine: " + twentynine);
        }

        if (st.hasMoreTokens()) {
            thirty = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirty: " + thirty);
        }

        if (st.hasMoreTokens()) {
            thirtyone = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirtyone: " + thirtyone);
        }

        if (st.hasMoreTokens()) {
            thirtytwo = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirtytwo: " + thirtytwo);
        }

        if (st.hasMoreTokens()) {
            thirtythree = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirtythree: " + thirtythree);
        }

        if (st.hasMoreTokens()) {
            thirtyfour = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirtyfour: " + thirtyfour);
        }

        if (st.hasMoreTokens()) {
            thirtyfive = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirtyfive: " + thirtyfive);
        }

        if (st.hasMoreTokens()) {
            thirtysix = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirtysix: " + thirtysix);
        }

        if (st.hasMoreTokens()) {
            thirtyseven = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirtyseven: " + thirtyseven);
        }

        if (st.hasMoreTokens()) {
            thirtyeight = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirtyeight: " + thirtyeight);
        }

        if (st.hasMoreTokens()) {
            thirtynine = st.nextToken();
            Bugsnag.leaveBreadcrumb("Thirtynine: " + thirtynine);
        }

        if (st.hasMoreTokens()) {
            fourty = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourty: " + fourty);
        }

        if (st.hasMoreTokens()) {
            fourtyone = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourtyone: " + fourtyone);
        }

        if (st.hasMoreTokens()) {
            fourtytwo = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourtytwo: " + fourtytwo);
        }

        if (st.hasMoreTokens()) {
            fourtythree = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourtythree: " + fourtythree);
        }

        if (st.hasMoreTokens()) {
            fourtyfour = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourtyfour: " + fourtyfour);
        }

        if (st.hasMoreTokens()) {
            fourtyfive = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourtyfive: " + fourtyfive);
        }

        if (st.hasMoreTokens()) {
            fourtysix = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourtysix: " + fourtysix);
        }

        if (st.hasMoreTokens()) {
            fourtyseven = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourtyseven: " + fourtyseven);
        }

        if (st.hasMoreTokens()) {
            fourtyeight = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourtyeight: " + fourtyeight);
        }

        if (st.hasMoreTokens()) {
            fourtynine = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fourtynine: " + fourtynine);
        }

        if (st.hasMoreTokens()) {
            fifty = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fifty: " + fifty);
        }

        if (st.hasMoreTokens()) {
            fiftyone = st.nextToken();
            Bugsnag.leaveBreadcrumb("Fiftyone: " + fiftyone);
        }

        // Only below Q are lte and cdma refreshed. Tokens ten and four must then be integer text
        // or parseInt throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            lte = Integer.parseInt(ten);
            cdma = Integer.parseInt(four);
        }


    }

    /**
     * Reports whether the Wi-Fi network is both available and connected. It fetches a fresh
     * ConnectivityManager and also overwrites the cm field.
     */
    private boolean isOnlineWifi() {
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (cm != null) {
            mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // A missing Wi-Fi NetworkInfo counts as not connected.
            if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

}
