/*
 * Shows the preferences from R.xml.settings and starts or stops ChatHeadService whenever the
 * toggle_chat_head checkbox changes.
 */
package com.testing.unittesting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.jalrorex.utils.ChatHeadService;
import com.zalbeza.main.R;

public class Settings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		final CheckBoxPreference checkboxPref = (CheckBoxPreference) findPreference("toggle_chat_head");
		// This checkbox is the only preference given the listener, so onPreferenceChange receives
		// its Boolean value.
		checkboxPref.setOnPreferenceChangeListener(this);

	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Returning false rejects every fragment name, so no preference fragment can be loaded
		// here.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Intent chatHead = new Intent(this, ChatHeadService.class);
		if (((Boolean) newValue).booleanValue())
			startService(chatHead);
		else
			stopService(chatHead);

		// Returning true lets the checkbox store the new value.
		return true;
	}

}
