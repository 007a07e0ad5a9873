/*
 * Shows a coin's count for editing and sends back the parsed number with result 1003. Text that
 * does not parse as an integer keeps the screen open and shows a toast.
 */
package an.osintsev.flake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Edits the count of one coin; returns result 1003 with the new count.
 */
public class AddMonetActivity extends Activity{

	TextView t_kol;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmonet);
		t_kol = findViewById(R.id.kolmonet);
		Intent intent = getIntent();
		// Shows 0 when the caller passes no count.
		t_kol.setText(Integer.toString(intent.getIntExtra("an.osintsev.flake.kol_monet", 0)));
		setTitle(intent.getStringExtra("an.osintsev.flake.name_monet"));
	}

	public void button_Click(View v){
		switch (v.getId()) {
		case R.id.ok:
			// Surrounding spaces are trimmed before parsing, so " 12 " returns 12, while "" or
			// "1.5" throw and end in the toast.
			try {
				Intent intent = new Intent();
				intent.putExtra("an.osintsev.flake.kol.monet", Integer.parseInt(t_kol.getText().toString().trim()));
				setResult(1003, intent);
				finish();
			} catch (NumberFormatException e){
				Toast.makeText(this, getResources().getString(R.string.msg_moneta), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}
}
