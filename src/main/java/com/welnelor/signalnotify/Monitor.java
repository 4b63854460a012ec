/*
 * Diagnostic screen that shows readings kept in SignalService's static fields. Nothing is filled
 * in until Refresh is pressed. Each press asks for the service to start and then copies the
 * current static values into nine text views.
 */
package com.welnelor.signalnotify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Monitor extends Activity {
	private TextView DataView,SignalView,DataServiceView,GSMSignalView,CarrierView , NetworkView , ServiceView, DataSignalView, SignalStrengthView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
	  	setContentView(R.layout.monitor);
	  	// The text view ids say nothing about their labels, so keep these assignments in step with
	  	// the monitor layout when editing either.
	  	DataView = findViewById(R.id.textView33);
	  	SignalView = findViewById(R.id.textView35);
	  	DataServiceView = findViewById(R.id.textView51);
	  	GSMSignalView = findViewById(R.id.textView53);
	  	CarrierView = findViewById(R.id.textView55);
	  	NetworkView = findViewById(R.id.textView57);
	  	ServiceView = findViewById(R.id.textView59);
	  	DataSignalView= findViewById(R.id.textView61);
	  	SignalStrengthView= findViewById(R.id.textView62);
	  	
	  	findViewById(R.id.Refresh).setOnClickListener(new View.OnClickListener() {
	  		public void onClick(View v) {
	  			// startService only posts a request, and the service's start callbacks run after
	  			// this click handler returns, so the text below shows the values as they stood
	  			// beforehand.
	  			Intent serviceIntent = new Intent(getApplicationContext(), SignalService.class);
	  			startService(serviceIntent);	
	  			// Appending an empty string turns numbers, or null, into text. carrier and
	  			// sigString are passed as they are.
	  			DataView.setText(SignalService.data + "");
	  			SignalView.setText(SignalService.Dbm + "");
	  			DataServiceView.setText(SignalService.dataservice + "");
	  			GSMSignalView.setText(SignalService.gsmAsu + "");
	  			CarrierView.setText(SignalService.carrier);
	  			NetworkView.setText(SignalService.network + "");
	  			ServiceView.setText(SignalService.service + "");
	  			DataSignalView.setText(SignalService.datasig + "");
	  			SignalStrengthView.setText(SignalService.sigString);
	  		    
	  		}
	  	});
	}
}
