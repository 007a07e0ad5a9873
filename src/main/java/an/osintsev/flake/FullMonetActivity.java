/*
 * Shows every stored detail of one coin row from the monets table, picked by the id in the
 * launching intent, as a list of label and value strings, together with one picture. A background
 * task reads the row into listdata and into fields such as myhttp, str_pic and the catalogue
 * numbers; its onPostExecute then loads the picture and attaches the adapter on the UI thread. The
 * user can set or clear a custom picture through SetImage and the system document picker, after
 * which update_base writes myhttp back to the row and redraws the picture. Each database access
 * opens its own helper and closes it again through CloseDB.
 */
package an.osintsev.flake;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FullMonetActivity extends AppCompatActivity {
    private ListView listview;
    /**
     * Row id from the intent extra, or -1 when the extra is absent; it is static, so the value is
     * shared by every instance of this activity.
     */
    public static int id_monet;
    /**
     * Holds alternating entries, a label at each even index and its value at the next odd index;
     * it is rebuilt by fillData and read by myAdapter.
     */
    private ArrayList<String> listdata;
    private myAdapter mAdapter;
    private String adres = "";
    /**
     * Picture source for the reverse image, a URL or a local file path; an empty string means no
     * custom picture, so the bundled asset named by str_pic is used instead.
     */
    private String myhttp = "";
    private ExternalDbOpenHelper dbOpenHelper;
    private SQLiteDatabase database;
    private SharedPreferences mSettings;
    boolean b_pricerub = true;
    private String NAME = "name_en";
    /**
     * Asset base name from the "pic" column; ".gif" is appended when it is opened.
     */
    String str_pic = "";
    private SharedPreferences sp;
    private Button butFull;
    private Button butFullset;
    /**
     * KG, Zaytsev, gkx, Titul and Legend stay empty unless fillData finds a value, and ClickBuy
     * uses them to build its search text.
     */
    private String KG = "";
    private String Zaytsev = "";
    private String gkx = "";
    private String Titul = "";
    private String Legend = "";
    String valuedollar = "55";
    /**
     * Choice of database location read from settings; 0 selects the two-argument
     * ExternalDbOpenHelper constructor, and any other value, including the default -1, selects the
     * three-argument one.
     */
    private int path = -1;
    private static final String http = "http://www.site.example/flake/";
    ImageView imagerevers;

    public static String nametilt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullinfo);
        Intent intent = getIntent();
        id_monet = intent.getIntExtra("an.osintsev.flake.id_monet", -1);

        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), MODE_PRIVATE);
        sp = PreferenceManager.getDefaultSharedPreferences(FullMonetActivity.this);
        // The price flag comes from the default shared preferences, while path comes from the
        // app-named preferences opened above, so the two settings live in different stores.
        b_pricerub = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB), true);
        path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);

        butFull = findViewById(R.id.butfull);
        butFullset = findViewById(R.id.butsetfull);

        NAME = getResources().getString(R.string.name);
        listview = findViewById(R.id.GridMonet);

        imagerevers = findViewById(R.id.iconrevers);

        // All views are looked up before this call because onPostExecute of create_base writes to
        // imagerevers, listview and both buttons.
        new create_base().execute();

    }

    private void updateData() {
        try {
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            } else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }
            database = dbOpenHelper.openDataBase();


            // id_monet is an int, so concatenating it cannot inject SQL text, while the
            // user-chosen myhttp string is passed as a bound parameter.
            String str_session_sql = "update monets " + "set myhttp=? WHERE _id=" + id_monet;

            try {
                // The update runs inside a transaction; endTransaction in the finally block
                // commits only if setTransactionSuccessful was reached, and otherwise rolls back.
                database.beginTransaction();
                database.execSQL(str_session_sql, new Object[]{myhttp});
                database.setTransactionSuccessful();
            } catch (final SQLException e) {
                // This method runs on the AsyncTask worker thread, so the toast has to be posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(FullMonetActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(FullMonetActivity.this, getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            // Closing in finally releases the database and the helper even when opening the
            // database throws.
            CloseDB();
        }
    }

    private void fillData() {
        // A fresh list on every call, so a reload never appends to old entries and the adapter
        // always sees a non-null list once this has run.
        listdata = new ArrayList<String>();
        try {
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            } else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }
            database = dbOpenHelper.openDataBase();

            String str_nominal = "";
            // The filter is on _id, so normally one row matches; if several matched, the scalar
            // fields would keep the last row's values while the list collected pairs from all of
            // them.
            String str_session_sql = "select * from monets where _id=" + id_monet + " ORDER BY _id ASC";

            Cursor cursor = database.rawQuery(str_session_sql, null);
            String nomer = "";
            String dvor = "";
            String ks = "";
            String rar = "";
            String price = "";
            while (cursor.moveToNext()) {
                // The "pic" column names the asset image used when no custom image is set.
                str_pic = cursor.getString(cursor.getColumnIndex("pic"));

                nomer = cursor.getString(cursor.getColumnIndex("nn"));
                // Each field is added only when present; a null or empty value adds neither its
                // label nor its value, which keeps the label and value pairs aligned.
                if (nomer != null && !nomer.equals("")) {
                    listdata.add("№");
                    listdata.add(nomer);
                }

                String nominal = cursor.getString(cursor.getColumnIndex("nominal"));

                // Maps the stored denomination text to an entry of the nominal_style array; for
                // example "0.5" selects index 1 and "10" selects index 6. Any other non-null text
                // leaves str_nominal empty, yet the pair is still added below because that check
                // tests only for null.
                if (nominal != null) {
                    str_nominal = "";
                    if (nominal.equals("0.25")) {
                        str_nominal = getResources().getStringArray(R.array.nominal_style)[0];
                    }
                    if (nominal.equals("0.5")) {
                        str_nominal = getResources().getStringArray(R.array.nominal_style)[1];
                    }
                    if (nominal.equals("1")) {
                        str_nominal = getResources().getStringArray(R.array.nominal_style)[2];
                    }
                    if (nominal.equals("2")) {
                        str_nominal = getResources().getStringArray(R.array.nominal_style)[3];
                    }
                    if (nominal.equals("3")) {
                        str_nominal = getResources().getStringArray(R.array.nominal_style)[4];
                    }
                    if (nominal.equals("5")) {
                        str_nominal = getResources().getStringArray(R.array.nominal_style)[5];
                    }
                    if (nominal.equals("10")) {
                        str_nominal = getResources().getStringArray(R.array.nominal_style)[6];
                    }

                } else {
                    str_nominal = "";
                }

                if (nominal != null) {

                    listdata.add(getResources().getString(R.string.nominal));
                    listdata.add(str_nominal);
                }

                String massa = cursor.getString(cursor
                        .getColumnIndex("massa"));
                if (massa != null && !massa.equals("")) {

                    listdata.add(getResources().getString(R.string.massa));
                    listdata.add(massa);
                }
                dvor = cursor.getString(cursor
                        .getColumnIndex("dvor"));
                if (dvor != null && !dvor.equals("")) {

                    listdata.add(getResources().getString(R.string.dvor));
                    listdata.add(dvor);
                    // The mint value doubles as the title part of the fallback search text in
                    // ClickBuy.
                    Titul = dvor;
                }
                String leg = cursor.getString(cursor
                        .getColumnIndex("legenda"));
                if (leg != null && !leg.equals("")) {

                    listdata.add(getResources().getString(R.string.legenda));
                    listdata.add(leg);
                    Legend = leg;
                }

                ks = cursor.getString(cursor
                        .getColumnIndex("kg"));
                if (ks != null && !ks.equals("")) {

                    listdata.add(getResources().getString(R.string.kg));
                    // The value "-" means the row has no such catalogue number: the kgnone text is
                    // shown instead, and KG is left unchanged, so ClickBuy skips it.
                    if (!ks.equals("-")) {
                        listdata.add("КГ# " + ks);
                        KG = ks;
                    } else {
                        listdata.add(getResources().getString(R.string.kgnone));
                    }
                }
                String str_gkx = cursor.getString(cursor
                        .getColumnIndex("gkx"));
                if (str_gkx != null && !str_gkx.equals("")) {

                    listdata.add(getResources().getString(R.string.gkx));
                    listdata.add("ГКХ# " + str_gkx);
                    gkx = str_gkx;
                }

                String zaytcev = cursor.getString(cursor
                        .getColumnIndex("zaytcev"));
                if (zaytcev != null && !zaytcev.equals("")) {

                    listdata.add(getResources().getString(R.string.zaytcev));
                    listdata.add(zaytcev);
                    Zaytsev = zaytcev;
                }
                String str_revers = cursor.getString(cursor
                        .getColumnIndex("revers"));
                if (str_revers != null && !str_revers.equals("")) {

                    listdata.add(getResources().getString(R.string.revers));
                    listdata.add(str_revers);
                }
                String str_avers = cursor.getString(cursor
                        .getColumnIndex("avers"));
                if (str_avers != null && !str_avers.equals("")) {

                    listdata.add(getResources().getString(R.string.avers));
                    listdata.add(str_avers);
                }
                rar = cursor.getString(cursor
                        .getColumnIndex("rar"));
                // A rarity of "0" or empty is hidden; "10" is shown as "-", and every other value
                // is shown as stored.
                if (rar != null && !rar.equals("0") && !rar.equals("")) {

                    listdata.add(getResources().getString(R.string.raritet));
                    if (!rar.equals("10")) {
                        listdata.add(rar);
                    } else {
                        listdata.add("-");
                    }
                }

                String str_srevers = cursor.getString(cursor
                        .getColumnIndex("srevers"));
                if (str_srevers != null && !str_srevers.equals("")) {

                    listdata.add(getResources().getString(R.string.srevers));
                    listdata.add(str_srevers);
                }
                String str_savers = cursor.getString(cursor
                        .getColumnIndex("savers"));
                if (str_savers != null && !str_savers.equals("")) {

                    listdata.add(getResources().getString(R.string.savers));
                    listdata.add(str_savers);
                }
                String coment = cursor.getString(cursor
                        .getColumnIndex("coment"));

                if (coment != null && !coment.equals("")) {

                    listdata.add(getResources().getString(R.string.Comment));
                    listdata.add(coment);
                }

                price = cursor.getString(cursor.getColumnIndex("pricevf"));
                // A price of "0" counts as unknown and is hidden, as is an empty one; the same
                // rule applies to pricexf below, while myprice is hidden only when empty, so a
                // stored "0" does appear.
                if (price != null) {
                    if (!price.equals("0") && !price.equals("")) {
                        listdata.add(getResources().getString(R.string.pricevf));
                        listdata.add(price);
                    }
                }
                price = cursor.getString(cursor.getColumnIndex("pricexf"));

                if (price != null) {
                    if (!price.equals("0") && !price.equals("")) {
                        listdata.add(getResources().getString(R.string.pricexf));
                        listdata.add(price);
                    }
                }
                price = cursor.getString(cursor.getColumnIndex("myprice"));

                if (price != null && !price.equals("")) {
                    listdata.add(getResources().getString(R.string.myprice));
                    listdata.add(price);
                }

                String comment = cursor.getString(cursor
                        .getColumnIndex("coment"));

                if (comment != null && !comment.equals("")) {

                    listdata.add(getResources().getString(R.string.comment));
                    listdata.add(comment);
                }

                String info = cursor.getString(cursor
                        .getColumnIndex("info"));

                if (info != null && !info.equals("")) {

                    listdata.add(getResources().getString(R.string.info));
                    listdata.add(info);
                }
                String str_image = cursor.getString(cursor
                        .getColumnIndex("myhttp"));

                // A null column is stored as an empty string because the image code calls
                // myhttp.equals and would throw on null.
                if (str_image != null) {
                    myhttp = str_image;
                } else {
                    myhttp = "";
                }
            }

            cursor.close();
        } catch (final Throwable e) {
            // Any failure, including a missing column, ends the read early with a toast; the pairs
            // added so far stay in listdata and are still shown.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(FullMonetActivity.this, getString(R.string.errordb) + e.toString(), Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            CloseDB();
        }
    }

    /**
     * Reads the row off the UI thread, then shows the picture and the list once the read has
     * finished.
     */
    private class create_base extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            fillData();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                //          Convert image files to Drawable objects
                if (!myhttp.equals("")) {
                    imagerevers.setVisibility(View.VISIBLE);

                    Glide.with(FullMonetActivity.this)
                            .load(myhttp)
                            .into(imagerevers);

                } else if (str_pic != null) {

                    // A missing asset makes open throw an IOException, which the catch below
                    // reports as a toast while the rest of onPostExecute still runs.
                    InputStream ims = getAssets().open(str_pic + ".gif");
                    // load image as Drawable
                    Drawable d = Drawable.createFromStream(ims, null);
                    // closes the stream
                    ims.close();
                    imagerevers.setVisibility(View.VISIBLE);
                    imagerevers.setImageDrawable(d);
                } else
                {
                    // The picture is hidden only when the row has no pic value at all.
                    imagerevers.setVisibility(View.GONE);
                }
            }
             catch (final Throwable e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(FullMonetActivity.this, getString(R.string.errorimg) + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });

            }
            // These run after the try block, so the buttons and the list appear even when the
            // picture fails to load.
            butFullset.setVisibility(View.VISIBLE);
            butFull.setVisibility(View.GONE);
            mAdapter = new myAdapter(FullMonetActivity.this);
            listview.setAdapter(mAdapter);
        }
    }

    /**
     * Saves the current myhttp to the row and then redraws only the picture; the text list is left
     * as it is.
     */
    private class update_base extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            updateData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Same picture choice as in create_base, so clearing myhttp falls back to the asset
            // image.
            try {
                //          Convert image files to Drawable objects
                if (!myhttp.equals("")) {
                    imagerevers.setVisibility(View.VISIBLE);
                    Glide.with(FullMonetActivity.this)
                            .load(myhttp)
                            .into(imagerevers);

                } else if (str_pic != null) {

                    InputStream ims = getAssets().open(str_pic + ".gif");
                    // load image as Drawable
                    Drawable d = Drawable.createFromStream(ims, null);
                    // closes the stream
                    ims.close();
                    imagerevers.setVisibility(View.VISIBLE);
                    imagerevers.setImageDrawable(d);

                } else
                {
                    imagerevers.setVisibility(View.GONE);
                }
             }
             catch (final Throwable e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(FullMonetActivity.this, getString(R.string.error) + e.toString(), Toast.LENGTH_LONG).show();
                    }
                });

            }

        }
    }

    /**
     * Presents listdata one string per row, colouring each row by its position so that labels and
     * values look different.
     */
    public class myAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        public myAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listdata.size();
        }

        public Object getItem(int position) {
            // Returns the position itself, not the string; callers that need the text use
            // getString.
            return position;
        }

        public String getString(int pos) {
            return listdata.get(pos).toString();
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                // A new row view is inflated only when no recycled view is offered.
                v = mLayoutInflater.inflate(R.layout.fullmonet_item, null);
            }

            TextView nnText = v.findViewById(R.id.StrText);
            nnText.setText(listdata.get(position).toString());

            // Odd positions hold values and get a white background, even positions hold labels and
            // get light gray; for example position 3, a value, is white.
            if ((position & 1) == 1) {
                v.setBackgroundColor(Color.WHITE);
            } else {
                v.setBackgroundColor(Color.LTGRAY);
            }
            return v;
        }
    }

    public void onClick(View view) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(adres));
        startActivity(intent);
    }


    public void ClickClose(View view) {
        finish();
    }

    public void ClickBuy(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mystring = "";
        // Search text priority is KG, then gkx, then Zaytsev, and otherwise mint plus legend; for
        // example, with KG empty and gkx "12" the text becomes the gkx prefix followed by "12".
        if (!KG.equals("")) {
            mystring = "КГ " + KG;
        } else if (!gkx.equals("")) {
            mystring = "ГКХ " + gkx;
        } else if (!Zaytsev.equals("")) {
            mystring = "Зайцев " + Zaytsev;
        } else {
            mystring = Titul + " " + Legend;
        }
        // The query is built by plain concatenation onto the buyhttp resource string and handed to
        // whatever app handles ACTION_VIEW for that URI.
        intent.setData(Uri.parse(getResources().getString(R.string.buyhttp) + "чешуя " + mystring + "&partner=YOUR_PARTNER_ID"));
        startActivity(intent);
    }

    public void onClickSet(View view) {

        Intent intent = new Intent(FullMonetActivity.this, SetImage.class);
        // SetImage answers through onActivityResult under the request code resultimage.
        FullMonetActivity.this.startActivityForResult(intent, resultimage);
    }

    final int resultimage = 1013;
    private static final int PICK_IMAGE_REQUEST = 12026;

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == resultimage) {

            // SetImage signals a choice with the result code 2000; the extra 0 opens the picker
            // and 1 clears the picture, and any other value, including the default -1, does
            // nothing.
            if (data != null && resultCode == 2000) {
                int numberRadio = data.getIntExtra("an.osintsev.flake.setimage", -1);

                switch (numberRadio) {
                    case 0:
                        folder_revers();
                        break;
                    case 1:
                        clean_revers();

                        break;
                }
            }
        }
        // Result of the document picker started by folder_revers.
        if (requestCode == PICK_IMAGE_REQUEST) {

            if (data != null && resultCode == RESULT_OK) {

                String picturePath = "";
                try {
                    // The picked document is turned into a File so that its path can be stored. If
                    // this fails, the stored picture stays as it was.
                    File file = FileUtil.from(this, data.getData());
                    picturePath = file.getPath();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.errorimg) + e.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
                // The file path replaces the old source only after the copy has succeeded, and
                // update_base then both stores it and displays it.
                myhttp = picturePath;
                new update_base().execute();
            }

        }
    }

    public void folder_revers() {
        Intent intent = new Intent();
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE and an image type limits the choice to image
        // documents that can be opened as a stream; the answer comes back under
        // PICK_IMAGE_REQUEST.
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        startActivityForResult(
                intent,
                PICK_IMAGE_REQUEST);
    }

    public void clean_revers() {
        // Storing an empty string makes the picture fall back to the bundled asset once
        // update_base has run.
        myhttp = "";
        new update_base().execute();
    }

    public String getRealPathFromURI(Uri contentUri) {

        // Asks the content resolver for the DATA column through a CursorLoader run synchronously,
        // and returns the value from the first row, or null when no cursor comes back.
        String[] proj = {MediaStore.Audio.Media.DATA};
        Cursor cursor = new CursorLoader(this, contentUri, proj, null, null,
                null).loadInBackground();

        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            cursor.moveToFirst();
            String realPath = cursor.getString(column_index);
            cursor.close();
            return realPath;

        } else
            return null;
    }

    public void CloseDB() {

        // Both fields are set to null after closing, so a second call does nothing; each database
        // method calls this in its finally block.
        if (database != null) {
            database.close();
            database = null;
        }
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
    }
}
