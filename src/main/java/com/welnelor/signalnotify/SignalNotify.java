/*
 * Main screen that keeps SignalService running and passes it the user's settings. It starts the
 * service on creation and on every resume, and wires five controls. A toggle stores the monitor
 * on/off state in the default SharedPreferences, and a second button flips the stored display
 * method between 0 and 1. Both restart the service. onResume reads each preference, keeps a copy
 * in this class's statics, assigns it to SignalService's static fields and then starts the
 * service. The remaining buttons open the Preferences or Monitor screen or a mail chooser.
 */
package com.welnelor.signalnotify;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

public class SignalNotify extends Activity {
    /**
     * Public static copies of the preferences read in onResume (barPref, statusPref, wifiPref,
     * sizePref, widgetTextPref); the initial values match the defaults used there.
     */
    public static String barclr = "2";
    public static String icnstatus = "1";
    private boolean notifybtn;
    public static boolean operator;
    public static String sizestatus = "1";
	public static String txtSize = "100";
	
	public static boolean lock;
	/**
	 * Display method, 0 or 1, taken from the "toggle" preference in onResume and flipped by
	 * btn_tog; it is 1 only until the first resume overwrites it.
	 */
	public static int toggle = 1;

    public static String wifistatus = "2";
	
	/**
	 * Mirror of the OnOff preference: 1 when the monitor is on, 2 when off, and 3 until the toggle
	 * is first switched.
	 */
	public static int offon = 3;
	
	// Signal Information
	private static boolean cdmaDbm = false;
	private static boolean cdmaEcio = false;
	private static boolean evdoDbm = false;
	private static boolean evdoEcio = false;
	private static boolean evdoSnr = false;
	private static boolean gsmBitErrorRate = false;
	private static boolean gsmSignal = false;
	private static boolean lteCqi = false;
	private static boolean lteRsrp = false;
	private static boolean lteRsrq = false;
	private static boolean lteSnr = false;
	
	// Feedback address
	private static final String EMAIL = "developer@mail.example";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Start the signal service
		Intent intent = new Intent(getApplicationContext(), SignalService.class);
		// startForegroundService exists only from API 26 (O), so older releases start the service
		// with startService; the same branch is repeated wherever the service is started.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			startForegroundService(intent);
		else
			startService(intent);
		
		// Beginning of Monitor Toggle Button
		ToggleButton togglebtn = findViewById(R.id.Notification_Toggle);
		togglebtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) { // MONITOR ON		
					Intent intent = new Intent(getApplicationContext(), SignalService.class);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				        startForegroundService(intent);
				    else
				        startService(intent);
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("OnOff", 1);
					editor.putBoolean("notifybtn", true);
					editor.apply();
					 // apply() updates the in-memory preferences at once and writes to disk later,
					 // so this read returns the value just stored: 1 here, 2 in the OFF branch.
					 offon = settings.getInt("OnOff", 0);
				} else { // MONITOR OFF
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("OnOff", 2);
					editor.putBoolean("notifybtn", false);
					editor.apply();
				    offon = settings.getInt("OnOff", 0);
					// Unlike the ON branch, the service is started only after OnOff and notifybtn
					// have been written.
					Intent intent = new Intent(getApplicationContext(), SignalService.class);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				        startForegroundService(intent);
				    else
				        startService(intent);
				} // End MONITOR STATUS
			} // END OF ON/OFF CHECKED METHOD
		}); // END OF MONITOR TOGGLE BUTTON


		findViewById(R.id.btn_pref).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(getBaseContext(), Preferences.class);
				startActivity(in);
			}
		});
		
		findViewById(R.id.btnhelper).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				Intent in = new Intent(SignalNotify.this, Monitor.class);
				startActivity(in);
			}
		});


		findViewById(R.id.btn_monitor).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL,""});
                i.putExtra(Intent.EXTRA_SUBJECT, "Signal Notification Paid");
                i.putExtra(Intent.EXTRA_TEXT   , "");
                // The message/rfc822 type limits the chooser to apps that handle mail; finish()
                // then closes this screen once the chooser is shown.
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, "Send mail..."));
                finish();
			}
		});

		findViewById(R.id.btn_tog).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {	
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				
				// Set text and information
				Button toggleBtn = findViewById(R.id.btn_tog);
				// Flips the stored choice. With toggle 0 the label becomes the new-method text and
				// 1 is stored, so toggle reads back as 1; with toggle 1, the original-method label
				// is shown and 0 is stored.
				if (toggle==0) {
					toggleBtn.setText(R.string.NewMethodButtonText);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("toggle", 1);
					editor.apply();	
				} else {
					toggleBtn.setText(R.string.OriginalMethodButtonText);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("toggle", 0);
					editor.apply();
				}
				toggle = settings.getInt("toggle", 0);
				
				// Restart Service
				Intent intent = new Intent(getApplicationContext(), SignalService.class);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
	                startForegroundService(intent);
	            else
	                startService(intent);

				// No old method allowed
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// On API 29 (Q) and later this overrides the flip: the stored value is forced
					// to 1 and the label gets fixed new-method text, after the service has already
					// been started above.
					toggleBtn.setText("Toggle  (Currently: New Method)");
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("toggle", 1);
					editor.apply();	
				}
			}});
		}// END OF ONCREATE

	
/**
 * Runs after onCreate and each time the screen returns, for example from Preferences, so changed
 * settings reach SignalService here.
 */
@SuppressWarnings("deprecation")
	@Override
	public void onResume() {

		super.onResume();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		notifybtn = settings.getBoolean("notifybtn", false);
		ToggleButton togglebtn = findViewById(R.id.Notification_Toggle);
		// setChecked calls the listener set in onCreate only when the checked state actually
		// changes; that listener then writes OnOff and starts the service.
		togglebtn.setChecked(notifybtn);

		// Prefs stuff
		lock = settings.getBoolean("prefLock", false);
		SignalService.lock = lock;
		operator = settings.getBoolean("prefOperator", false);
		SignalService.operator = operator;

		//BAR PREF
		barclr = settings.getString("barPref", "2");
		// The bar, status, wifi and size preferences are stored as strings and parsed to ints for
		// SignalService.
		SignalService.bclr = Integer.parseInt(barclr);

		//STATUS AND WIFI PREF
		icnstatus = settings.getString("statusPref", "1");
		SignalService.status = Integer.parseInt(icnstatus);
		wifistatus = settings.getString("wifiPref", "2");
		SignalService.statuswifi = Integer.parseInt(wifistatus);

		//SIZE PREF
		sizestatus = settings.getString("sizePref", "1");
		SignalService.sizestatus = Integer.parseInt(sizestatus);
		txtSize = settings.getString("widgetTextPref", "100");
		// Only the text size is guarded. A stored value such as "abc" stays "abc" in txtSize here,
		// while SignalService gets 100.
		try {
			SignalService.txtSize = Integer.parseInt(txtSize);
		} catch (NumberFormatException e) {
			SignalService.txtSize = 100;
		}

		// Signal information
		gsmSignal = settings.getBoolean("pref_opt1", false);
		SignalService.gsmSignal = gsmSignal;
		gsmBitErrorRate = settings.getBoolean("pref_opt2", false);
		SignalService.gsmBitErrorRate = gsmBitErrorRate;
		cdmaDbm = settings.getBoolean("pref_opt3", false);
		SignalService.cdmaDbm = cdmaDbm;
		cdmaEcio = settings.getBoolean("pref_opt4", false);
		SignalService.cdmaEcio = cdmaEcio;
		evdoDbm = settings.getBoolean("pref_opt5", false);
		SignalService.evdoDbm = evdoDbm;
		evdoEcio = settings.getBoolean("pref_opt6", false);
		SignalService.evdoEcio = evdoEcio;
		evdoSnr = settings.getBoolean("pref_opt7", false);
		SignalService.evdoSnr = evdoSnr;
		lteRsrp = settings.getBoolean("pref_opt8", false);
		SignalService.lteRsrp = lteRsrp;
		lteRsrq = settings.getBoolean("pref_opt9", false);
		SignalService.lteRsrq = lteRsrq;
		lteSnr = settings.getBoolean("pref_opt10", false);
		SignalService.lteSnr = lteSnr;
		lteCqi = settings.getBoolean("pref_opt11", false);
		SignalService.lteCqi = lteCqi;

		// Set text of toggle button and send variables over
		toggle = settings.getInt("toggle", 0);
		Button toggleBtn = findViewById(R.id.btn_tog);
		// Only 0 and 1 set a label; any other stored value leaves the button text unchanged.
		if (toggle==0){
			toggleBtn.setText(R.string.OriginalMethodButtonText); 
		} if (toggle==1){
			toggleBtn.setText(R.string.NewMethodButtonText); 
		}

        // Start the signal service
        Intent intent = new Intent(getApplicationContext(), SignalService.class);
        // Started last, after every SignalService field above has been assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            startForegroundService(intent);
        else
            startService(intent);
		
		
		} // End Of OnResume

	} // End of SignalNotify
