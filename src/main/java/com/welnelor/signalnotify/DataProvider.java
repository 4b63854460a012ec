/*
 * Mirrors the bar widget provider for the data widget. It sets SignalService.DataWidgetUsed when
 * the first instance is added and clears it when the last is removed, logging an AddedWidget event
 * with value True or False each time; update broadcasts are ignored.
 */
package com.welnelor.signalnotify;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class DataProvider extends AppWidgetProvider{
	/**
	 * Empty on purpose of this class's role: it only tracks presence.
	 */
	@Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	}
	public void onEnabled(Context context){
		super.onEnabled(context);
		SignalService.DataWidgetUsed = true;
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("DataProvider", "True");
		
		FlurryAgent.logEvent("AddedWidget", eventParams);
	}public void onDisabled(Context context){
		super.onDisabled(context);
		SignalService.DataWidgetUsed = false;
		// Unlike the bar widget, removal is logged too, under the same event name, with the value
		// False.
		Map<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("DataProvider", "False");
		FlurryAgent.logEvent("AddedWidget", eventParams);
	}

                   
 }
