/*
 * Provides the SQLite file, built on first use by joining numbered .db parts from the assets, and
 * kept in either the app's database directory or the external files directory, depending on the
 * constructor. Each constructor records the path, copies the file if it is absent, then opens it
 * once through SQLiteOpenHelper so that onUpgrade can flag an older version. updateDataBase then
 * either rebuilds the file or replays SQL steps from res/xml/update. Callers open their working
 * connection with openDataBase and release it with close.
 */
package an.osintsev.flake;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ExternalDbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Static, so each constructor overwrites the path and name that every existing instance's file
	 * methods read.
	 */
	private static String DB_PATH = "";
	private static String DB_NAME = "flake.db";

	/**
	 * When the file's stored version is below this, SQLiteOpenHelper calls onUpgrade.
	 */
	private static int DB_VERSION = 6;

	/**
	 * The file's version before the upgrade; it advances as each XML step succeeds.
	 */
	private int cur_oldVersion = 0;
	/**
	 * copyDBFile reads indices 1 to 4 only, so parts are appended in the order 3.db, 2.db, 1.db,
	 * 4.db.
	 */
	final String[] NameSort={"0","3","2","1","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22"};
	private SQLiteDatabase mDataBase;
	private final Context mContext;
	/**
	 * Set by onUpgrade and cleared by updateDataBase.
	 */
	private boolean mNeedUpdate = false;	

	/**
	 * Passes an absolute external path as the name, so SQLiteOpenHelper opens the file there
	 * instead of in the database directory.
	 */
	public ExternalDbOpenHelper(Context context, String db_name, int update) {
		super(context, context.getExternalFilesDir(null).getAbsolutePath() + File.separator + db_name,null, DB_VERSION);
		DB_NAME = db_name;
		DB_PATH=context.getExternalFilesDir(null).getAbsolutePath();
	    mContext = context;
		// The copy must come first, so that the open below reads the copied file's version and can
		// trigger onUpgrade.
		this.copyDataBase();
		this.getReadableDatabase();		
	}
	
	public ExternalDbOpenHelper(Context context, String db_name) {
		
		// A bare name resolves to the app's database directory, the same place DB_PATH is set to
		// below.
		super(context, db_name,null, DB_VERSION);
		DB_NAME = db_name;
	    DB_PATH = context.getDatabasePath(db_name).getParent();
	    mContext = context;
		this.copyDataBase();
		this.getReadableDatabase();
	}
	
	public void updateDataBase() throws IOException {
		if (mNeedUpdate) {
			Log.e("updateDataBase=",Integer.toString(cur_oldVersion));
			// Version 1 or lower is replaced entirely: deleting the file makes copyDataBase
			// rebuild it from the assets.
			if (cur_oldVersion <= 1) {
				File dbFile = new File(DB_PATH + File.separator + DB_NAME);
				if (dbFile.exists())
					dbFile.delete();

				copyDataBase();
				Log.e("updateDataBase=","copyDataBase");
			    } else {
				try {
		        	// Opens the file directly, apart from the helper's own connection.
		        	SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(DB_PATH + File.separator + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		        	if (checkDB != null) {
		        		try {	            	
		        			XmlResourceParser xpp =  mContext.getResources().getXml(R.xml.update);        	    
		        	    	while (xpp.getEventType() != XmlResourceParser.END_DOCUMENT) {
		        	        	if ((xpp.getEventType() == XmlResourceParser.START_TAG) && (xpp.getName().equals("updatelist"))){
		        	        		int ver=Integer.parseInt(xpp.getAttributeValue(null, "ver"));
		        	        		int nsql=Integer.parseInt(xpp.getAttributeValue(null, "nsql"));
		        	        		// Only the step one above the current version applies, and
		        	        		// cur_oldVersion then advances. Steps must appear in ascending
		        	        		// order: from version 3, elements 4 and 5 both apply, but if 5
		        	        		// comes before 4, only 4 does.
		        	        		if (ver-1==cur_oldVersion){
		        	        			try {	
			        	        			checkDB.beginTransaction();
			        	        			int i=0;
			        	        			// Runs sql1 through sql<nsql>; any attribute that is
			        	        			// absent is skipped.
			        	        			while(i<nsql){
			        	        				i=i+1;	        	        				
			        	        				String sql=xpp.getAttributeValue(null,"sql"+Integer.toString(i));
			        	        				if (sql!=null) checkDB.execSQL(sql);			        	
			        	        				}
			        	        			// If a statement throws, this line is skipped and the
			        	        			// transaction rolls back. The version stays put, so no
			        	        			// later step matches.
			        	        			cur_oldVersion=ver;
			        	        			checkDB.setTransactionSuccessful();
			        	        		} catch (SQLException etext) {
			        	        		} finally {
			        	        			checkDB.endTransaction();
			        	        		}	        	        			
		        	        		Log.e("curent_version=",Integer.toString(cur_oldVersion));
		        	        		}	        	        		      	        		        	            
		        	        	};
		        	        	xpp.next();
		        	        }
		        		} catch (Throwable ex) {
		        			Log.e(this.getClass().toString(), "XML error: "+ex.toString());
		        		}
		        	    checkDB.close();
		        	}
		        	         	
		        } catch (SQLException etext) {
		        	Log.e(this.getClass().toString(), "Error while checking db");
		        }
			} 
			// Cleared on every path, so a second call does nothing.
			mNeedUpdate = false;
		}
	
	}
	
	/**
	 * Checks existence only, not the file's contents.
	 */
	private boolean checkDataBase() {
		File dbFile = new File(DB_PATH + File.separator + DB_NAME);
		return dbFile.exists();
	}
	
	/**
	 * Does nothing when the file already exists.
	 */
	private void copyDataBase() {
		if (!checkDataBase()) {
			// Opening through the helper creates the file and its directory; closing it releases
			// the file before it is overwritten.
			this.getReadableDatabase();
			this.close();
                try {
                    copyDBFile();                                                                            
                } catch (IOException e) {
                    // An IOException becomes an Error, which aborts the constructor.
                    throw new Error("ErrorCopyingDataBase");
		        }
		    }
	}

	/**
	 * Joins the database parts from the assets into one file.
	 */
	private void copyDBFile() throws IOException {
        
        AssetManager assetManager = mContext.getAssets();       
        String sq_oldName=DB_PATH + File.separator + DB_NAME;
		OutputStream mOutput = new FileOutputStream(sq_oldName);
		byte[] mBuffer = new byte[1024];
		int mLength;
		// The root asset names are sorted because binarySearch requires a sorted array.
		String[] files = assetManager.list("");
		Arrays.sort(files);
		// The first missing part sets i to 5 and ends the loop, so later parts are ignored: with
		// 3.db and 2.db present but 1.db missing, only those two are written.
		for (int i=1;i<5; i++){
		String sq_Name=NameSort[i]+".db";
		if (Arrays.binarySearch(files, sq_Name)>=0) {
		
		    InputStream mInput = assetManager.open(sq_Name);       
	
		    while ((mLength = mInput.read(mBuffer)) != -1) {
		        mOutput.write(mBuffer, 0, mLength);
		    } 
		  
		mInput.close();
		} else {i=5;}
		}
		mOutput.flush();
		mOutput.close();
	}
	

	/**
	 * CREATE_IF_NECESSARY makes an empty file if none exists. The handle is kept in mDataBase so
	 * that close releases it.
	 */
	public SQLiteDatabase openDataBase() throws SQLException {
		mDataBase = SQLiteDatabase.openDatabase(DB_PATH + File.separator + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
		return mDataBase;
	}

	@Override
	public synchronized void close() {
	    if(mDataBase != null)
	    	mDataBase.close();
	    super.close();
	}

	/**
	 * Left empty, because the file's tables come from the asset copy.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
		 // Only records the old version. SQLiteOpenHelper then stamps the file with DB_VERSION, so
		 // this instance's fields are the only record left for updateDataBase.
		 if (newVersion > oldVersion) {	
			 cur_oldVersion=oldVersion;
			 mNeedUpdate = true;
			}
	}

}
