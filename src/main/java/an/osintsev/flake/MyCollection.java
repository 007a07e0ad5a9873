/*
 * Builds a per-section summary of a coin collection from a bundled SQLite database and shows it as
 * a table. onCreate reads display and pricing preferences, then starts the create_base task. Its
 * background step runs FillData and its UI-thread step runs CreateTable, so the table is built
 * only after every list is filled. FillData opens the database and picks the enabled sections. For
 * each one it runs count, sum and price queries, appends one entry to each of a set of parallel
 * lists, adds to running totals, and then closes the database.
 */
package an.osintsev.flake;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MyCollection extends AppCompatActivity{

	/**
	 * idlist, namelist and the six per-section result lists are parallel: FillData appends to each
	 * once per enabled section in the same order, and CreateTable reads them all with the same
	 * index i, up to the size of pricelist, which is the last one filled for a section.
	 */
	private ArrayList <Integer> idlist;
	private ArrayList <Integer> raritetlist;
	private ArrayList <Integer> rarlist;
	private ArrayList <Integer> diffvaluelist;
	private ArrayList <Integer> valuelist;
	private ArrayList <Integer> totalvaluelist;
	private ArrayList <String> namelist;
	private ArrayList <String> pricelist;
	/**
	 * Text of every table cell, row by row: the header labels first, then one list per section,
	 * then the totals, in the same column order as on screen.
	 */
	private ArrayList <ArrayList <String>> csvlist;
	/**
	 * Running totals across all sections, added to inside FillData's loop and shown in the totals
	 * row by CreateTable.
	 */
	private int 
	sum_raritetlist=0,
	sum_rarlist=0,
	sum_valuelist=0,
	sum_diffvaluelist=0,
	sum_totalvaluelist=0;

	/**
	 * Unrounded sum of every section's price; it is rounded only once, to one decimal place, when
	 * the totals row is built.
	 */
	private double sum_pricelist=0;

	boolean 
	b_pricerub=false,
	b_check=false;
	String znak="",
	valuedollar="65";
	/**
	 * Multiplier GetPrice applies to every catalog price; it stays 1 unless the price preference
	 * is on, and falls back to 1 if parsing valuedollar fails.
	 */
	float sena=1;
	/**
	 * Decimal places for each section's price cell, chosen in onCreate from sena.
	 */
	int scale=1;
	private int size_text=3;
	int width=0;
	/**
	 * Fraction of screen width given to each of the six columns, indexed like the TableList header
	 * labels; they add up to 1.0, so widening one column means narrowing another.
	 */
	private float[] columnsize={0.4f,0.2f,0.1f,0.05f,0.05f,0.20f};
	private SQLiteDatabase database;

	private ExternalDbOpenHelper dbOpenHelper;
	// general._id for each section, in razdel_general order
	int [] mId={10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 11, 13, 12, 14, 15, 16, 17};
	SharedPreferences sp;
	private SharedPreferences mSettings;
	TableLayout header,table;
	/**
	 * Database choice read in onCreate; -1 when it has never been stored.
	 */
	private int path=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		final ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.table_general);
		idlist=new ArrayList <Integer> ();
		raritetlist=new ArrayList <Integer> ();
		valuelist=new ArrayList <Integer> ();
		namelist=new ArrayList <String> ();
		rarlist=new ArrayList <Integer> ();
		diffvaluelist=new ArrayList <Integer> ();
		totalvaluelist=new ArrayList <Integer> ();
		pricelist=new ArrayList <String> ();
		csvlist=new ArrayList <ArrayList <String>>();

		table=findViewById(R.id.table_main);
		header=findViewById(R.id.table_header);
		table.setStretchAllColumns(true);
		table.setShrinkAllColumns(true);
		header.setStretchAllColumns(true);
		header.setShrinkAllColumns(true);

		sp = PreferenceManager.getDefaultSharedPreferences(this);

		// The size preference is stored as a string index; a missing entry gives -1, which falls
		// back to the default index from resources before the mapping below.
		size_text=Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_SIZE_TEXT),"-1"));
		if(size_text==-1){
			size_text=Integer.parseInt(getResources().getString(R.string.size_text));
		}
		// Maps index 0 to 8 to the size passed to setTextSize, for example index 3 becomes 10; any
		// other index also becomes 10.
		switch (size_text){
		case 0:
			size_text=6;//xsmal
			break;
		case 1:
			size_text=8;//smal
			break;
		case 2:
			size_text=9;//smal
			break;
		case 3:
			size_text=10;
			break;
		case 4:
			size_text=12;
			break;
		case 5:
			size_text=14;
			break;
		case 6:
			size_text=16;
			break;
		case 7:
			size_text=20;
			break;
		case 8:
			size_text=24;
			break;
		default:
			size_text=10;
			break;
		}

		mSettings=getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES),Context.MODE_PRIVATE);
		path=mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);

		b_pricerub = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB),false);
		b_check = sp.getBoolean(getString(R.string.APP_PREFERENCES_SHOWCHECK),false);


		// With the preference on, sena is parsed from valuedollar, so with its shown value it
		// becomes 65.
		if(b_pricerub){
			try{
				sena=Float.parseFloat(valuedollar);
			}catch(Throwable t){
				sena=1;
			}
		}
		// Two decimals when sena is at or below 1, none above 50, otherwise the initial 1. With
		// sena 65 scale becomes 0, so a section price of 7.5 is shown as 8.
		if(sena<=1){
			scale=2;//show 0,01
		}
		if(sena>50){
			scale=0;
		}

		setTitle(getResources().getString(R.string.mycollection));

		// Database work runs off the UI thread in this task; onCreate returns while the progress
		// dialog is showing.
		new create_base().execute();
	}



	/**
	 * Runs on the background thread of create_base. Any failure stops the loop and is reported in
	 * a toast posted to the UI thread, and the database is still closed in finally.
	 */
	public void FillData(){


		try{
			// Empties the parallel lists so each call rebuilds them from scratch.
			idlist.clear();
			namelist.clear();
			valuelist.clear();
			raritetlist.clear();
			rarlist.clear();
			diffvaluelist.clear();
			totalvaluelist.clear();
			pricelist.clear();

			// A path of 0 selects the two-argument ExternalDbOpenHelper constructor; any other
			// value, including the unset -1, selects the one with an extra 0 argument.
			if(path==0)
				dbOpenHelper=new ExternalDbOpenHelper(this,getResources().getString(R.string.DB_NAME));
			else
				dbOpenHelper=new ExternalDbOpenHelper(this,getResources().getString(R.string.DB_NAME),0);

			database=dbOpenHelper.openDataBase();


			// One flag per section, each defaulting to true, so a section is shown unless its
			// preference has been explicitly turned off.
			boolean petr1=sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR1),true),
					petrivan=sp.getBoolean(getString(R.string.APP_PREFERENCES_PETRIVAN),true),
					fedoraleksei=sp.getBoolean(getString(R.string.APP_PREFERENCES_FEDORALEKSEI4),true),
					alexey=sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEXEY),true),
					mixail=sp.getBoolean(getString(R.string.APP_PREFERENCES_MIXAIL),true),
					vladislav=sp.getBoolean(getString(R.string.APP_PREFERENCES_VLADISLAV),true),
					vasiliy=sp.getBoolean(getString(R.string.APP_PREFERENCES_VASILIY),true),
					falsedmitriy=sp.getBoolean(getString(R.string.APP_PREFERENCES_FALSEDMITRIY),true),
					godunov=sp.getBoolean(getString(R.string.APP_PREFERENCES_GODUNOV),true),

					fedor=sp.getBoolean(getString(R.string.APP_PREFERENCES_FEDOR),true),
					ivan4=sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN4),true),
					fakes=sp.getBoolean(getString(R.string.APP_PREFERENCES_FALSE),true),
					vasiliy3=sp.getBoolean(getString(R.string.APP_PREFERENCES_VASILIY3),true),
					ivan3=sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN3),true),
					tver=sp.getBoolean(getString(R.string.APP_PREFERENCES_TVER),true),
					novgorod=sp.getBoolean(getString(R.string.APP_PREFERENCES_NOVGOROD),true),
					pskov=sp.getBoolean(getString(R.string.APP_PREFERENCES_PSKOV),true),
					moscow=sp.getBoolean(getString(R.string.APP_PREFERENCES_MOSCOW),true);


			// Each enabled flag appends the matching mId value and razdel_general label at the
			// same index, so rows follow this fixed order rather than _id order; with only the
			// first two flags on, idlist is [10, 9].
			if(petr1){
				idlist.add(mId[0]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[0]);
			}
			if(petrivan){
				idlist.add(mId[1]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[1]);
			}
			if(fedoraleksei){
				idlist.add(mId[2]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[2]);
			}
			if(alexey){
				idlist.add(mId[3]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[3]);
			}
			if(mixail){
				idlist.add(mId[4]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[4]);
			}
			if(vladislav){
				idlist.add(mId[5]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[5]);
			}
			if(vasiliy){
				idlist.add(mId[6]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[6]);
			}
			if(falsedmitriy){
				idlist.add(mId[7]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[7]);
			}
			if(godunov){
				idlist.add(mId[8]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[8]);
			}
			if(fedor){
				idlist.add(mId[9]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[9]);
			}
			if(ivan4){
				idlist.add(mId[10]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[10]);
			}
			if(fakes){
				idlist.add(mId[11]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[11]);
			}
			if(vasiliy3){
				idlist.add(mId[12]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[12]);
			}
			if(ivan3){
				idlist.add(mId[13]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[13]);
			}
			if(tver){
				idlist.add(mId[14]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[14]);
			}
			if(novgorod){
				idlist.add(mId[15]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[15]);
			}
			if(pskov){
				idlist.add(mId[16]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[16]);
			}
			if(moscow){
				idlist.add(mId[17]);
				namelist.add(getResources().getStringArray(R.array.razdel_general)[17]);
			}

			//only shown subgroups unless b_check is set
			String where="";
			if(!b_check)
				where=" and subgeneral.pokaz=1 ";
			// Every query below joins monets to subgeneral to general and filters on the current
			// section's general._id plus the optional where clause; the aggregate queries yield
			// one row, and the zero defaults stay if no row is read.
			for(int i=0;i<idlist.size();i++){
				/*
			get count	
				 */
				String query="select count(monets.value) from monets INNER JOIN " +
						"subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN " +
						"general On subgeneral.id_general = general._id where general._id="+Integer.toString(idlist.get(i))+where;
				// Counts every monets row in the section whatever its value; this fills the third
				// column.
				Cursor cursor = database.rawQuery(query,null);
				int sum_val=0;
				while(cursor.moveToNext()){
					sum_val=cursor.getInt(0);
				}
				totalvaluelist.add(sum_val);
				sum_totalvaluelist+=sum_val;
				cursor.close();


				/*
			get value	
				 */
				query="select sum(monets.value),count(monets.value) from monets INNER JOIN " +
						"subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN " +
						"general On subgeneral.id_general = general._id where general._id="+Integer.toString(idlist.get(i))+" and monets.value>0"+where;
				// Sums the value column and counts the rows, both only over rows with value above
				// 0; CreateTable shows them as sum(count), for example 15(12).
				cursor = database.rawQuery(query,null);
				int res=0,diff=0;
				while(cursor.moveToNext()){
					res=cursor.getInt(0);
					diff=cursor.getInt(1);
				}
				valuelist.add(res);
				diffvaluelist.add(diff);
				sum_valuelist+=res;
				sum_diffvaluelist+=diff;
				cursor.close();


				/*
			get rarity 2	
				 */
				query="select sum(monets.value) from monets INNER JOIN " +
						"subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN " +
						"general On subgeneral.id_general = general._id where general._id="+Integer.toString(idlist.get(i))+" and monets.raritet=2"+where;
				// Sum of value over rows whose raritet is 2, shown in the fifth column.
				cursor = database.rawQuery(query,null);
				int rar=0;
				while(cursor.moveToNext()){
					rar=cursor.getInt(0);
				}
				rarlist.add(rar);
				sum_rarlist+=rar;			
				cursor.close();

				/*
			get rarity 1	
				 */
				query="select sum(monets.value) from monets INNER JOIN " +
						"subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN " +
						"general On subgeneral.id_general = general._id where general._id="+Integer.toString(idlist.get(i))+" and monets.raritet=1"+where;//raritet=1
				// Same sum for raritet 1, shown in the fourth column.
				cursor = database.rawQuery(query,null);
				int raritet=0;
				while(cursor.moveToNext()){
					raritet=cursor.getInt(0);
				}
				raritetlist.add(raritet);	
				sum_raritetlist+=raritet;
				cursor.close();


				/*
			get price
				 */

				query="select monets.nominal,monets.pricevf,monets.value,monets.id_subgeneral," +
						"monets.quality,monets._id,monets.myprice,monets.raritet,monets.pricexf from monets INNER JOIN " +
						"subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN " +
						"general On subgeneral.id_general = general._id where general._id="+Integer.toString(idlist.get(i))+" and monets.value>0"+where;
				// Reads every row with a positive value to add up a price; only pricevf (1), value
				// (2), quality (4), myprice (6) and pricexf (8) are used.
				cursor = database.rawQuery(query,null);
				double r=0;
				int val=0;
				String price="";
				while(cursor.moveToNext()){
					price=cursor.getString(1);
					val=cursor.getInt(2);
					int quality=cursor.getInt(4);
					String myprice=cursor.getString(6);
					String pricex=cursor.getString(8);
					// A non-empty myprice is taken as the unit price as is, without sena;
					// otherwise a pricevf of "0" or "" skips the row and GetPrice derives the unit price
					// from quality. Example: pricevf 100, quality 3, sena 1 gives 50.0, and a
					// value of 2 adds 100 to r.
					if(myprice.equals("")){
						if(price.equals("0")||price.equals(""))continue;
						r+=((Float.parseFloat(GetPrice(price,pricex,quality))*val));
					}
					else
						r+=Float.parseFloat(myprice)*val;
				}
				cursor.close();
				// Rounds half up to scale places for display only, while the unrounded r goes into
				// sum_pricelist, so the total can differ from the sum of the shown cells.
				BigDecimal n=new BigDecimal(r);
				String dd=n.setScale(scale,BigDecimal.ROUND_HALF_UP).toString();
				pricelist.add(dd);
				sum_pricelist+=r;
				cursor.close();



			}
		}catch(final Throwable t){ 
			// A Toast has to be made on the UI thread, and this method runs on the task's
			// background thread.
			runOnUiThread
			(

					new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(MyCollection.this, getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show();
						}
					}
			);
		}
		finally
		{
			// Runs on success and on failure alike, so the database is closed before CreateTable
			// runs.
			CloseDB();
		}

	}



	/**
	 * Turns a catalog price string into a unit price string scaled by sena. Quality 1 to 4 takes
	 * 0.1, 0.25, 0.5 and 1 times price; 5 and 6 take 1 and 1.5 times pricec; any other quality
	 * uses price. An empty price returns null before pricec is read. Example: price "40", quality
	 * 2, sena 1 gives "10.0".
	 */
	private String GetPrice(String price, String pricec, int quality) {
		String sum="";
		if(price.equals(""))return null;
		switch(quality){
		case 1:
			sum=Float.toString((float)(Float.parseFloat(price)*0.1*sena));
			break;
		case 2:
			sum=Float.toString((float)(Float.parseFloat(price)*0.25*sena));
			break;
		case 3:
			sum=Float.toString((float)(Float.parseFloat(price)*0.5*sena));
			break;
		case 4:
			sum=Float.toString(Float.parseFloat(price)*sena);
			break;
		case 5:
			sum=Float.toString(Float.parseFloat(pricec)*sena);
			break;
		case 6:
			sum=Float.toString((float)(Float.parseFloat(pricec)*sena*1.5));
			break;
		default:
			sum=Float.toString(Float.parseFloat(price)*sena);
		}
		return sum;
	}



	/**
	 * Must run on the UI thread after FillData, since it reads the filled lists and adds views;
	 * create_base calls it from onPostExecute. The header row goes into the header layout, the
	 * section and totals rows into table.
	 */
	public void CreateTable(){
		//Create main header

		width=getWindowManager().getDefaultDisplay().getWidth();

		TableRow TbRow=new TableRow(this);
		TbRow.setGravity(Gravity.CENTER);

		ArrayList <String> zagolovok=new ArrayList <String> ();
		// Six header cells from TableList, one per column; the loop bound has to match the length
		// of columnsize.
		for(int j=0;j<6;j++){
			TextView txtspn1 = new TextView(this);
			txtspn1.setText(getResources().getStringArray(R.array.TableList)[j]);
			txtspn1.setTypeface(Typeface.DEFAULT_BOLD);
			txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
			txtspn1.setTextSize(size_text);
			txtspn1.setBackgroundResource(R.drawable.table_main);
			// The column 3 label is drawn in BYellow, column 4 in raritet2 and the rest in Black.
			if(j!=3){
				if(j!=4) txtspn1.setTextColor(getResources().getColor(R.color.Black));
				else	txtspn1.setTextColor(getResources().getColor(R.color.raritet2));
			}
			else{
				txtspn1.setTextColor(getResources().getColor(R.color.BYellow));
			}

			// Column width in pixels is the screen width times its fraction; a width of 1080 times
			// 0.4 gives 432 for the name column.
			txtspn1.setWidth((int)(width*columnsize[j]));

			TbRow.addView(txtspn1);
			zagolovok.add(txtspn1.getText().toString());
		}
		header.addView(TbRow);
		csvlist.add(zagolovok);


		//Create table: pricelist is filled last for each section, so a failure in FillData leaves
		// out the section it stopped in
		for(int i=0;i<pricelist.size();i++){

			//Create Table
			TbRow=new TableRow(this);
			TbRow.setGravity(Gravity.CENTER);

			TextView txtspn1 = new TextView(this);
			txtspn1.setWidth((int)(width*columnsize[0]));
			txtspn1.setGravity(Gravity.LEFT);
			txtspn1.setText(namelist.get(i).toString());
			txtspn1.setTextSize(size_text);
			txtspn1.setBackgroundResource(R.drawable.table_bk);
			txtspn1.setTypeface(Typeface.SERIF);
			TbRow.addView(txtspn1);

			ArrayList <String> csv=new ArrayList <String>();
			csv.add(namelist.get(i).toString());


			txtspn1 = new TextView(this);
			txtspn1.setWidth((int)(width*columnsize[1]));
			txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
			// Value sum with the positive-value row count in brackets, both from the second query.
			txtspn1.setText(Integer.toString(valuelist.get(i))+"("+Integer.toString(diffvaluelist.get(i))+")");
			txtspn1.setTextSize(size_text);
			txtspn1.setBackgroundResource(R.drawable.table_bk);
			txtspn1.setTypeface(Typeface.SERIF);
			TbRow.addView(txtspn1);

			csv.add(Integer.toString(valuelist.get(i))+"("+Integer.toString(diffvaluelist.get(i))+")");

			txtspn1 = new TextView(this);
			txtspn1.setWidth((int)(width*columnsize[2]));
			txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
			txtspn1.setText(Integer.toString(totalvaluelist.get(i)));
			txtspn1.setTextSize(size_text);
			txtspn1.setTypeface(Typeface.SERIF);
			txtspn1.setBackgroundResource(R.drawable.table_bk);
			TbRow.addView(txtspn1);

			csv.add(Integer.toString(totalvaluelist.get(i)));

			txtspn1 = new TextView(this);
			txtspn1.setWidth((int)(width*columnsize[3]));
			txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
			txtspn1.setText(Integer.toString(raritetlist.get(i)));
			txtspn1.setTextSize(size_text);
			txtspn1.setTypeface(Typeface.SERIF);
			txtspn1.setBackgroundResource(R.drawable.table_bk);
			TbRow.addView(txtspn1);

			csv.add(Integer.toString(raritetlist.get(i)));

			txtspn1 = new TextView(this);
			txtspn1.setWidth((int)(width*columnsize[4]));
			txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
			txtspn1.setText(Integer.toString(rarlist.get(i)));
			txtspn1.setTextSize(size_text);
			txtspn1.setTypeface(Typeface.SERIF);
			txtspn1.setBackgroundResource(R.drawable.table_bk);
			TbRow.addView(txtspn1);

			csv.add(Integer.toString(rarlist.get(i)));



			txtspn1 = new TextView(this);
			txtspn1.setWidth((int)(width*columnsize[5]));
			txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
			txtspn1.setText(pricelist.get(i).toString());
			txtspn1.setTextSize(size_text);
			txtspn1.setTypeface(Typeface.SERIF);
			txtspn1.setBackgroundResource(R.drawable.table_bk);
			TbRow.addView(txtspn1);

			csv.add(pricelist.get(i).toString());


			table.addView(TbRow);
			csvlist.add(csv);

		}

		//add total
		TbRow=new TableRow(this);
		// The totals row uses the bold table_main style of the header and reads the sum_ fields
		// instead of list entries.
		TbRow.setGravity(Gravity.CENTER);

		TextView txtspn1 = new TextView(this);
		txtspn1.setWidth((int)(width*columnsize[0]));
		txtspn1.setGravity(Gravity.RIGHT);
		txtspn1.setText(getResources().getString(R.string.total)+":  ");
		txtspn1.setTextSize(size_text);
		txtspn1.setBackgroundResource(R.drawable.table_main);
		txtspn1.setTypeface(Typeface.DEFAULT_BOLD);
		TbRow.addView(txtspn1);

		//csv row of totals
		ArrayList <String> csvtotal=new ArrayList <String>();
		csvtotal.add(getResources().getString(R.string.total));


		txtspn1 = new TextView(this);
		txtspn1.setWidth((int)(width*columnsize[1]));
		txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
		txtspn1.setText(Integer.toString(sum_valuelist)+"("+Integer.toString(sum_diffvaluelist)+")");
		txtspn1.setTextSize(size_text);
		txtspn1.setBackgroundResource(R.drawable.table_main);
		txtspn1.setTypeface(Typeface.DEFAULT_BOLD);
		TbRow.addView(txtspn1);

		csvtotal.add(Integer.toString(sum_valuelist)+"("+Integer.toString(sum_diffvaluelist)+")");


		txtspn1 = new TextView(this);
		txtspn1.setWidth((int)(width*columnsize[2]));
		txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
		txtspn1.setText(Integer.toString(sum_totalvaluelist));
		txtspn1.setTextSize(size_text);
		txtspn1.setTypeface(Typeface.DEFAULT_BOLD);
		txtspn1.setBackgroundResource(R.drawable.table_main);
		TbRow.addView(txtspn1);

		csvtotal.add(Integer.toString(sum_totalvaluelist));

		txtspn1 = new TextView(this);
		txtspn1.setWidth((int)(width*columnsize[3]));
		txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
		txtspn1.setText(Integer.toString(sum_raritetlist));
		txtspn1.setTextSize(size_text);
		txtspn1.setTypeface(Typeface.DEFAULT_BOLD);
		txtspn1.setBackgroundResource(R.drawable.table_main);
		TbRow.addView(txtspn1);

		csvtotal.add(Integer.toString(sum_raritetlist));



		txtspn1 = new TextView(this);
		txtspn1.setWidth((int)(width*columnsize[4]));
		txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
		txtspn1.setText(Integer.toString(sum_rarlist));
		txtspn1.setTextSize(size_text);
		txtspn1.setTypeface(Typeface.DEFAULT_BOLD);
		txtspn1.setBackgroundResource(R.drawable.table_main);
		TbRow.addView(txtspn1);

		csvtotal.add(Integer.toString(sum_rarlist));

		txtspn1 = new TextView(this);
		txtspn1.setWidth((int)(width*columnsize[5]));
		txtspn1.setGravity(Gravity.CENTER_HORIZONTAL);
		//total price with one decimal place
		BigDecimal n=new BigDecimal(sum_pricelist);

		String dd=n.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
		txtspn1.setText(dd);
		txtspn1.setTextSize(size_text);
		txtspn1.setTypeface(Typeface.DEFAULT_BOLD);
		txtspn1.setBackgroundResource(R.drawable.table_main);
		TbRow.addView(txtspn1);

		csvtotal.add(dd);

		table.addView(TbRow);
		csvlist.add(csvtotal);


	}


	/**
	 * Shows an indeterminate progress dialog, fills the lists in the background, then builds the
	 * table and dismisses the dialog on the UI thread.
	 */
	private class create_base extends AsyncTask<Void, Void,Void> 
	{ 
		private ProgressDialog WaitingDialog;


		@Override
		protected void onPreExecute()
		{
			WaitingDialog = ProgressDialog.show(MyCollection.this,
					getResources().getString(R.string.mycollectionhead),
					getResources().getString(R.string.createbody), true);

		}

		@Override 
		protected void onPostExecute(Void result)
		{
			
			// A screen destroyed meanwhile has lost its dialog window; a new one loads again.
			if (isDestroyed()) return;
			// CreateTable runs before the dismiss, so the dialog stays up while the views are
			// built.
			MyCollection.this.CreateTable();
			if(WaitingDialog!=null && WaitingDialog.isShowing())WaitingDialog.dismiss();

		}

		@Override 
		protected Void doInBackground(Void... params) 
		{

			// Runs FillData off the UI thread; its errors surface as a toast, and an empty table
			// follows.
			MyCollection.this.FillData();

			return null; 
		} 

	}


	/**
	 * Closes the database, then the helper, and nulls both so a second call does nothing.
	 */
	public void CloseDB(){
		if(database!=null){
			database.close();
			database=null;
		}
		if(dbOpenHelper!=null){
			dbOpenHelper.close();
			dbOpenHelper=null;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.col_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Returns true for every item, including ids not handled here.
		switch(item.getItemId())
		{
		//if about 
		case R.id.mCollection:
			startActivity(new Intent(this,AboutCollection.class ));
			break;
		case android.R.id.home:
			MyCollection.this.onBackPressed();
			break;
		}
		return true;
	}




}
