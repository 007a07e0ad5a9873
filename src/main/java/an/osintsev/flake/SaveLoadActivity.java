/*
 * Shows a save screen with five checkboxes for what to include, each preset from a boolean in the
 * private preferences that defaults to true, plus a file-name field and the target folder path.
 */
package an.osintsev.flake;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class SaveLoadActivity extends Activity {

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


		CDvor=findViewById(R.id.excelDvor);
		CDvor.setChecked(b_dvor);

		CYear=findViewById(R.id.excelYear);
		// The year checkbox shows the value stored under the legend key.
		CYear.setChecked(b_legend);

		CQuality=findViewById(R.id.excelQuality);
		CQuality.setChecked(b_quality);

		CCount=findViewById(R.id.excelCount);
		CCount.setChecked(b_count);

		CComent=findViewById(R.id.excelComent);
		CComent.setChecked(b_coment);

		file =findViewById(R.id.e_file);
		textPath=findViewById(R.id.textPath);

		setTitle(getResources().getString(R.string.saveexcel));

		// Displays the external storage root followed by /Report.
		textPath.setText(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+DIR_SD);
	}



	/**
	 * Save writes the collection to the Report folder and closes; cancel closes.
	 */
	public void button_Click(View view) {
		switch (view.getId()) {
		case R.id.oksave:
			String name = file.getText().toString().trim();
			if (name.equals("")) {
				Toast.makeText(this, getResources().getString(R.string.msg_filename), Toast.LENGTH_LONG).show();
				return;
			}
			try {
				File dir = new File(Environment.getExternalStorageDirectory(), DIR_SD);
				dir.mkdirs();
				SaveExcel(new File(dir, name + ".xls"));
				Toast.makeText(this, getResources().getString(R.string.msg_excelsave), Toast.LENGTH_LONG).show();
				finish();
			} catch (Throwable e) {
				Toast.makeText(this, getResources().getString(R.string.error) + e.toString(), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.cancelsave:
			finish();
			break;
		}
	}

	/**
	 * One row a coin present in the collection: its name, then the checked columns.
	 */
	private void SaveExcel(File xls) throws Exception {
		int path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);
		ExternalDbOpenHelper dbOpenHelper;
		if (path == 0) dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
		else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
		SQLiteDatabase database = dbOpenHelper.openDataBase();
		List<String> nominals = Arrays.asList("0.25", "0.5", "1", "2", "3", "5", "10");
		String[] names = getResources().getStringArray(R.array.nominal_style);
		String[] quality = getResources().getStringArray(R.array.ListQuality);
		boolean[] show = {true, b_dvor, b_legend, b_quality, b_count, b_coment};
		String[] head = {getString(R.string.name_monet), getString(R.string.dvor), getString(R.string.legenda),
				getString(R.string.Quality), getString(R.string.Count), getString(R.string.Comment)};
		WritableWorkbook workbook = Workbook.createWorkbook(xls);
		WritableSheet sheet = workbook.createSheet("Page1", 0);
		Cursor cur = database.rawQuery("select nominal,dvor,legenda,quality,value,coment from monets where value>0 ORDER BY _id", null);
		try {
			// row 0 is the header, then one row a cursor row
			for (int row = 0; row == 0 || cur.moveToNext(); row++) {
				int col = 0;
				for (int i = 0; i < show.length; i++) {
					if (!show[i]) continue;
					String text;
					if (row == 0) text = head[i];
					else if (i == 0) text = nominals.contains(cur.getString(0)) ? names[nominals.indexOf(cur.getString(0))] : "";
					else if (i == 3) text = cur.getInt(3) > 0 ? quality[cur.getInt(3)] : "";
					else text = cur.getString(i);
					sheet.addCell(new Label(col++, row, text));
				}
			}
			workbook.write();
		} finally {
			workbook.close();
			cur.close();
			dbOpenHelper.close();
		}
	}

	/**
	 * Stores each check box under the key onCreate reads it from.
	 */
	public void onClickCheck(View view) {
		b_dvor = CDvor.isChecked();
		b_quality = CQuality.isChecked();
		b_legend = CYear.isChecked();
		b_count = CCount.isChecked();
		b_coment = CComent.isChecked();
		mSettings.edit()
				.putBoolean(getString(R.string.APP_PREFERENCES_EXCELDVOR), b_dvor)
				.putBoolean(getString(R.string.APP_PREFERENCES_EXCELQUALITY), b_quality)
				.putBoolean(getString(R.string.APP_PREFERENCES_EXCELLEGENDA), b_legend)
				.putBoolean(getString(R.string.APP_PREFERENCES_EXCELCOUNT), b_count)
				.putBoolean(getString(R.string.APP_PREFERENCES_EXCELCOMENT), b_coment)
				.commit();
	}
}
