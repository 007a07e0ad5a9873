/*
 * Shows the about layout as a plain screen; AboutCollection reuses it and sets its own text.
 */
package an.osintsev.flake;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help: the about text.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
