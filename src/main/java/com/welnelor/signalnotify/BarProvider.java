/*
 * Keeps the static SignalService.BarWidgetUsed flag in step with whether any bar widget exists,
 * turning it on when the first instance is added and off when the last is removed, and logs an
 * analytics event when the first is added.
 */
package com.welnelor.signalnotify;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class BarProvider extends AppWidgetProvider{
	@Override 
	public void onEnabled(Context context){
		super.onEnabled(context);
		// Static field, so the value lasts only while the app process lives.
		SignalService.BarWidgetUsed = true;
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("BarProvider", "True");
		FlurryAgent.logEvent("AddedWidget", eventParams);
	}
 
	public void onDisabled(Context context){
		super.onDisabled(context);
		SignalService.BarWidgetUsed = false;
	}

	/**
	 * Left empty, so update broadcasts change nothing in this widget.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {}
}
