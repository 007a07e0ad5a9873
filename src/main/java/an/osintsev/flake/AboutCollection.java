package an.osintsev.flake;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Help for the summary table of MyCollection.
 */
public class AboutCollection extends AboutActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.textViewContent)).setText(R.string.aboutcollection);
	}
}
