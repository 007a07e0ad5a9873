package an.osintsev.flake;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings over res/xml/settings.xml, stored in the default preferences.
 */
@SuppressWarnings("deprecation")
public class SettingActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
