/*
 * Applies widget updates that are addressed to a provider class to each widget id placed for that
 * provider, so that tests can read back what the service drew.
 */
package com.welnelor.signalnotify;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Robolectric's shadow lacks updateAppWidget(ComponentName, RemoteViews): hand it on to the placed ids. */
@Implements(AppWidgetManager.class)
public class WidgetShadow extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // The ids are the ones that createWidget registered for this provider through
        // Launch.place.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
