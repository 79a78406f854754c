package com.nortetor.android.handa;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen, from res/xml/prefs.xml; MainSoundboard reads the changes on return.
 */
public class Preference extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
