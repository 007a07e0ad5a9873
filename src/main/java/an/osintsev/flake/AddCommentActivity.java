/*
 * Shows a coin's current comment for editing, titled with the coin's name from the launching
 * intent. OK sends the edited text back under the same extra key with result 1005, and Cancel
 * closes without a result.
 */
package an.osintsev.flake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Edits the comment of one coin; returns result 1005 with the new text.
 */
public class AddCommentActivity extends Activity{

	TextView t_comment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		t_comment = findViewById(R.id.e_comment);
		Intent intent = getIntent();
		t_comment.setText(intent.getStringExtra("an.osintsev.flake.comment"));
		setTitle(intent.getStringExtra("an.osintsev.flake.name_monet"));
	}

	/**
	 * Cancel leaves the result unset, so the caller receives RESULT_CANCELED and no data.
	 */
	public void button_Click(View v){
		switch (v.getId()) {
		case R.id.com_ok:
			Intent intent = new Intent();
			intent.putExtra("an.osintsev.flake.comment", t_comment.getText().toString());
			setResult(1005, intent);
			finish();
			break;
		case R.id.com_cancel:
			finish();
			break;
		}
	}
}
