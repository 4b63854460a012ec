/*
 * Keeps SignalService.WideWidgetUsed in step with whether a wide widget exists. onEnabled runs
 * when the first instance is placed and sets it; onDisabled runs after the last is removed and
 * clears it. Each logs an AddedWidget event with WideProvider True or False.
 */
package com.welnelor.signalnotify;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class TwoByOneProvider extends AppWidgetProvider {

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		SignalService.WideWidgetUsed = true;
		Map<String, String> eventParams = new HashMap<>();
		eventParams.put("WideProvider", "True");
		FlurryAgent.logEvent("AddedWidget", eventParams);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		SignalService.WideWidgetUsed = false;
		Map<String, String> eventParams = new HashMap<>();
		eventParams.put("WideProvider", "False");
		FlurryAgent.logEvent("AddedWidget", eventParams);
	}

	/**
	 * Left empty, so update requests from the system change nothing here.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	}
}
