/*
 * Settings screen built from the preferences XML, in which two entries open a color picker. One
 * edits the stored "wtext" color and the other the "bar" color. Each click reads the saved value
 * from the default SharedPreferences, using opaque white when none is stored, and opens the dialog
 * on it. The dialog's callback then writes the chosen color back under the same key.
 */
package com.welnelor.signalnotify;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import de.devmil.common.ui.color.ColorSelectorDialog;

public class Preferences extends PreferenceActivity {
	/**
	 * Opaque white in ARGB. This is replaced from preferences on every click before a dialog
	 * opens.
	 */
	private int wtextcolor = 0xFFFFFFFF;
	private int barcolor= 0xFFFFFFFF;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// The keys must match entries in R.xml.preferences, because findPreference returns null
		// for an unknown key and setting the listener would then throw.
		Preference newlistpref= findPreference("newlistPref");
		Preference newbarPref= findPreference("widgetPref");
		
		newlistpref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference){
				SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// Read again on every click, so the dialog starts at the last saved color,
				// including one picked earlier on this same screen.
				wtextcolor = prefs.getInt("wtext",0xFFFFFFFF);
				
				ColorSelectorDialog.OnColorChangedListener l = new ColorSelectorDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("wtext",color);
						// apply updates the in-memory preferences at once and writes them to disk
						// in the background.
						editor.apply();
							
					}
                };
							
				ColorSelectorDialog dialog = new ColorSelectorDialog(Preferences.this, l, wtextcolor);
	            dialog.setTitle("Select new color");
	            dialog.show();
				// Returning true marks the click as handled.
				return true;
				}		
		});
		// Same flow as the entry above, applied to the "bar" key.
		newbarPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference){
				SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				barcolor = prefs.getInt("bar",0xFFFFFFFF);
				
				ColorSelectorDialog.OnColorChangedListener l = new ColorSelectorDialog.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("bar",color);
						editor.apply();
							
					}
                };
							
				ColorSelectorDialog dialog = new ColorSelectorDialog(Preferences.this, l, barcolor);
	            dialog.setTitle("Select new color");
	            dialog.show();
				return true;
				}		
		});
	}
}
