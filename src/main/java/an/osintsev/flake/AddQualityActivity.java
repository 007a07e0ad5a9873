package an.osintsev.flake;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the quality grades (none, G ... AU as 0 to 6); returns result 1004 with the chosen
 * position. SetImage and ChoseType are the same list with other items, extra and result code.
 */
public class AddQualityActivity extends ListActivity {

	int list = R.array.ListQuality;
	int item = R.layout.quality_item;
	int result = 1004;
	String extra = "an.osintsev.flake.quality";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("an.osintsev.flake.name_monet");
		if (name != null) setTitle(name);
		setListAdapter(new ArrayAdapter<String>(this, item, getResources().getStringArray(list)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra(extra, position);
		setResult(result, intent);
		finish();
	}
}
