/*
 * Shows a save screen with five checkboxes for what to include, each preset from a boolean in the
 * private preferences that defaults to true, plus a file-name field and the target folder path.
 */
package an.osintsev.flake;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class SaveActivity extends Activity {

	/**
	 * Folder name appended to the external storage root for the path shown in textPath.
	 */
	final String DIR_SD = "Report";

	TextView textPath;

	EditText file;

	CheckBox 
	CDvor,
	CQuality,
	CYear,
	CCount,
	CComent;

	private SharedPreferences mSettings;
	boolean 
	b_dvor=true,
	b_quality=true,
	b_legend=true,
	b_count=true,
	b_coment=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csv_save);
		// Keeps the soft keyboard hidden when the screen opens even though it holds an EditText.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mSettings=getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES),Context.MODE_PRIVATE);

		// Each flag is true when its key has never been stored.
		b_dvor=mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELDVOR),true);
		b_quality=mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELQUALITY),true);		
		b_legend=mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELLEGENDA),true);
		b_count=mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELCOUNT),true);
		b_coment=mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELCOMENT),true);
		//find items


		CDvor=(CheckBox)findViewById(R.id.excelDvor);
		CDvor.setChecked(b_dvor);

		CYear=(CheckBox)findViewById(R.id.excelYear);
		// The year checkbox shows the value stored under the legend key.
		CYear.setChecked(b_legend);

		CQuality=(CheckBox)findViewById(R.id.excelQuality);
		CQuality.setChecked(b_quality);

		CCount=(CheckBox)findViewById(R.id.excelCount);
		CCount.setChecked(b_count);

		CComent=(CheckBox)findViewById(R.id.excelComent);
		CComent.setChecked(b_coment);

		file =(EditText) findViewById(R.id.e_file);
		textPath=(TextView)findViewById(R.id.textPath);

		setTitle(getResources().getString(R.string.saveexcel));

		// Displays the external storage root followed by /Report.
		textPath.setText(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+DIR_SD);
	}



	public void button_Click(View view) {}

	public void onClickCheck(View view) {}
}
