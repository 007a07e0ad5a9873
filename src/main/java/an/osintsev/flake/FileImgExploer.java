/*
 * Lets the user browse external storage from its root and pick a file, then returns that file's
 * absolute path to the calling activity. onCreate records the storage root and calls getDir, which
 * rebuilds two parallel lists on every move: the row labels shown on screen and the paths behind
 * them. onListItemClick uses the tapped position to look up a path in mPathList. It then either
 * opens that directory with getDir or finishes with the chosen file.
 */
package an.osintsev.flake;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileImgExploer extends ListActivity {
	
	/**
	 * Holds the path for each displayed row at the same index, so a row's position is enough to
	 * find its path. getDir replaces it on each call.
	 */
	private List<String> mPathList=null;
	private TextView mPathTextView;
	private String root;
	/**
	 * Puts directories before files and sorts each group by lower-cased name. For example, a
	 * directory "Photos" comes before "a.jpg", and "B.png" comes after "a.jpg".
	 */
	Comparator<? super File> fileComparator=new Comparator<File>(){

		@Override
		public int compare(File f1, File f2) {
			if(f1.isDirectory()){
				if(f2.isDirectory())
					return f1.getName().toLowerCase()
							.compareTo(f2.getName().toLowerCase());
				else
					return -1;
			}else{
				if(f2.isDirectory()){
					return 1;
				}else{
					return f1.getName().toLowerCase()
							.compareTo(f2.getName().toLowerCase());
				}
			}
			
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file);
		setTitle(getResources().getString(R.string.imgtitle));
		this.mPathTextView=this.findViewById(R.id.textViewPath);
		this.root=Environment.getExternalStorageDirectory().getPath();
		getDir(root);
	}
	
	private void getDir(String dirPath){
		mPathTextView.setText(getResources().getString(R.string.path)+" "+dirPath);
		List<String> mItem;
		mItem=new ArrayList<String>();
		mPathList=new ArrayList<String>();
		File f=new File(dirPath);
		File[] files=f.listFiles();
		// listFiles() returns null when the directory cannot be listed
		if(files==null) files=new File[0];
		// Below the root, two navigation rows come first, at positions 0 and 1: one jumps back to
		// the root, and "../" maps to the parent path.
		if(!dirPath.equals(root))
		{
			mItem.add(root);
			mPathList.add(root);
			mItem.add("../");
			mPathList.add(f.getParent());
		}
		
		Arrays.sort(files, fileComparator);
		
		for(File file : files)
		{
			// Hidden and unreadable entries are skipped in both lists at once, which keeps labels
			// and paths aligned.
			if(file.isHidden() || !file.canRead() ) continue;
			
			if(file.isDirectory())
			{
				mPathList.add(file.getPath());
				mItem.add(file.getName()+"/");
			}else{
				mPathList.add(file.getPath());
				mItem.add(file.getName());
			}
		}
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.file_list, mItem);
		this.setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		File file=new File(this.mPathList.get(position).toString());
		// A directory is opened only if it can be read. Otherwise the tap does nothing.
		if(file.isDirectory()){
			if(file.canRead()) this.getDir(mPathList.get(position).toString());
				
		}else{
			// Picking a file ends the activity with result code 1015 and puts the file's absolute
			// path under the imgname extra.
			Intent intent = new Intent();
			intent.putExtra("an.osintsev.flake.imgname", file.getAbsolutePath());
			setResult(1015,intent);
			finish();
		}
	}
}
