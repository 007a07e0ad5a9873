package an.osintsev.flake;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a document Uri into a file of the app's own.
 */
public class FileUtil {

	/**
	 * Copies what the Uri holds into a new file of the app's files folder, named after the document
	 * with a prefix of its own so that no two copies share a path, and returns that file.
	 */
	public static File from(Context context, Uri uri) throws IOException {
		String name = uri.getLastPathSegment();
		Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
			cursor.close();
		}
		File file = File.createTempFile("own", "_" + new File(name).getName(), context.getFilesDir());
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) throw new IOException("No content at " + uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
		return file;
	}
}
