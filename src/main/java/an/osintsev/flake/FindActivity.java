/*
 * Gathers search criteria from three spinners and a comment field and turns them into a SQL WHERE
 * clause, which it hands to SearchActivity. onCreate reads preferences to decide which sections
 * are enabled in mBool; the last six also need the mozg flag. It then fills the section spinner
 * with an "any" row followed by the enabled section names. button_Click builds the clause from the
 * current selections. It depends on mBool, mId and idRazdel staying in the same order that
 * onCreate set up.
 */
package an.osintsev.flake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;

public class FindActivity extends Activity {

	SharedPreferences sp;
	
	Spinner sRazdel;
	Spinner sValue;
	Spinner sNominal;
	EditText eComment;

	boolean b_check = false;
	
	private SharedPreferences mSettings;
	
	String Query;
	/**
	 * Enable flag for each section. Index i pairs with mId[i] and with entry i of the
	 * razdel_general string array.
	 */
	final boolean[] mBool = new boolean[18];
	private ArrayList<String> listRazdel;
	/**
	 * Ids of the enabled sections in spinner order. Each id sits one index lower than its row in
	 * listRazdel, because listRazdel starts with the "any" entry.
	 */
	private ArrayList<Integer> idRazdel;
	int[] mId={10,9,8,7,6,5,4,3,2,1,0,11,13,12,14,15,16,17};
	boolean mozg=false;

	/**
	 * Nominal values for nominal spinner positions 1 and up. Position 0 adds no nominal filter.
	 */
	String[] nValueInt={"0.25","0.5","1","2","3","5","10"};

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find);
        
        //Манипулируем клавиатурой
        getWindow().setSoftInputMode(
        		    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        		        );
      //Находим поля для спиннеров
        sRazdel = findViewById(R.id.spinRazdel);
        sValue = findViewById(R.id.spinValue);
        sNominal = findViewById(R.id.spinNominal);
        eComment = findViewById(R.id.editComment);
        
		listRazdel=new ArrayList<String>();
		idRazdel = new ArrayList<Integer>();

	    sp = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    //Проверяем друг ли мозг и занесим результат в переменную mozg
		mSettings=getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES),Context.MODE_PRIVATE);
		mozg=mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG),false);

		// Even when the stored flag is off, mozg turns on if the saved week-of-year and
		// day-of-month both equal today's values.
		if(!mozg){
			int adsDay=mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
			int adsMonth=mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);
            Calendar c= Calendar.getInstance();
            Integer week = c.get(Calendar.WEEK_OF_YEAR);
            Integer day = c.get(Calendar.DAY_OF_MONTH);
            if((week==adsMonth)&&(day==adsDay))mozg=true;
		}
		
	    b_check = sp.getBoolean(getString(R.string.APP_PREFERENCES_SHOWCHECK),false); 

	    
		// Sections 0 to 11 are shown by default. Sections 12 to 17 are also ANDed with mozg, so
		// they stay hidden whenever mozg is false, whatever the preference says.
		mBool[0]=sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR1),true);
		mBool[1]=sp.getBoolean(getString(R.string.APP_PREFERENCES_PETRIVAN),true);
		mBool[2]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FEDORALEKSEI4),true);
		mBool[3]=sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEXEY),true);
		mBool[4]=sp.getBoolean(getString(R.string.APP_PREFERENCES_MIXAIL),true);
		mBool[5]=sp.getBoolean(getString(R.string.APP_PREFERENCES_VLADISLAV),true);
		mBool[6]=sp.getBoolean(getString(R.string.APP_PREFERENCES_VASILIY),true);
		mBool[7]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FALSEDMITRIY),true);
		mBool[8]=sp.getBoolean(getString(R.string.APP_PREFERENCES_GODUNOV),true);
		mBool[9]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FEDOR),true);
		mBool[10]=sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN4),true);
		mBool[11]=sp.getBoolean(getString(R.string.APP_PREFERENCES_FALSE),true);
		//Проверяем нужно ли показывать доп. разделы
		mBool[12]=sp.getBoolean(getString(R.string.APP_PREFERENCES_VASILIY3),true)&&mozg;

		mBool[13]=sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN3),true)&&mozg;
	
		mBool[14]=sp.getBoolean(getString(R.string.APP_PREFERENCES_TVER),true)&&mozg;

		mBool[15]=sp.getBoolean(getString(R.string.APP_PREFERENCES_NOVGOROD),true)&&mozg;

		mBool[16]=sp.getBoolean(getString(R.string.APP_PREFERENCES_PSKOV),true)&&mozg;

		mBool[17]=sp.getBoolean(getString(R.string.APP_PREFERENCES_MOSCOW),true)&&mozg;


		//Добавляем пункт "Любой"
			listRazdel.add(getResources().getString(R.string.any));
			//Заполняем данные из ресурсов
		for(int i=0;i<mBool.length;i++){
		   // Only enabled sections get a spinner row and an id. For example, if only mBool[0] and
		   // mBool[2] are set, listRazdel is [any, name0, name2] and idRazdel is [10, 8].
		   if(mBool[i]){
			   idRazdel.add(mId[i]);
			   listRazdel.add(getResources().getStringArray(R.array.razdel_general)[i]);
		   }
		}

        
        // адаптер для спиннера разделов
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
                  android.R.layout.simple_spinner_item, listRazdel);

        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        
        // адаптер для спиннера вида монеты
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                this, R.array.monet_style, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
      // адаптер для спиннера номиналов
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
                this, R.array.nominal_style_find, android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        
        sRazdel.setAdapter(adapter1);
        
        sValue.setAdapter(adapter2);
        
        sNominal.setAdapter(adapter3);
        
        // Query stays empty until button_Click builds it.
        Query="";

	}
		
	public void button_Click(View v) {
	
	// The clause is rebuilt from scratch on every click and always begins with " where ".
	Query=" where ";
	
	//Выбираем первое условие поиск, т.е. только по разделам, и значению в чекбоксах
	//выбираем весь список доступных в программе разделов
	if(sRazdel.getSelectedItemPosition()<=0){
	// The seed term opens the OR group so that each enabled section can be added with a leading "
	// or ". With the example above, this gives (general._id=-10 or general._id=10 or
	// general._id=8).
	Query=Query+"(general._id="+"-10";

	for(int i=0;i<mBool.length;i++){
	   if(mBool[i])
	   {
		   Query=Query+" or ";
		   Query=Query+"general._id="+Integer.toString(mId[i]);	   
	   }
	}
   Query=Query+")";
	}
	//выбираем конкретный раздел
	else{
		// Spinner position p maps to idRazdel[p-1] because row 0 is "any". With the example above,
		// position 2 adds general._id=8.
		Query=Query+"general._id="+Integer.toString(idRazdel.get(sRazdel.getSelectedItemPosition()-1));
		}
	
	//теперь добавляем номинал
	if(sNominal.getSelectedItemPosition()>0){//если выбрано условие 
		// Nominal position p picks nValueInt[p-1]. For example, position 3 adds monets.nominal=1.
		Query=Query+" and ";
		//добавляем номинал
		Query=Query+"monets.nominal="+nValueInt[sNominal.getSelectedItemPosition()-1];	   
	}
	//теперь добавляем стиль монеты
	if(sValue.getSelectedItemPosition()>0){
	Query=Query+" and ";
	// Position 1 needs value 0, position 2 needs any value above 0, and position 3 needs a value
	// above 1. So every row that position 3 matches also matches position 2.
	switch (sValue.getSelectedItemPosition()){

	case 1: //выбираем чеканные
			Query=Query+"monets.value=0";
		break;
	case 2://выбираем граненые
			Query=Query+"monets.value>0";
		break;
	case 3://выбираем фальшаки
			Query=Query+"monets.value>1";
		break;	
	}
	}
	//добавляем комментарий
	if(!eComment.getText().toString().equals("")){
		// Single quotes are doubled so the typed text stays inside the SQL string literal; for
		// example, O'Neil becomes O''Neil. The match is a substring LIKE on monets.coment.
		Query=Query+" and (monets.coment LIKE '%"+eComment.getText().toString().replace("'", "''")+"%') ";
	}

	// Unless the show-check preference is on, only rows with subgeneral.pokaz=1 are kept.
	if(!b_check)    Query=Query+" and subgeneral.pokaz=1 ";

	// запускаем экран результатов поиска
    // и передаеп управление ему
    Intent intent = new Intent(this, SearchActivity.class);
    // The finished clause is passed as the sql_query extra, and the search screen is started with
    // it.
    intent.putExtra("an.osintsev.flake.sql_query", Query);
    startActivity(intent);
    
	}

}
