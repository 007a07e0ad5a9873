package an.osintsev.flake;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Locale;

/**
 * Helpers of the full-version screen: the ID made from a hash, the code form that an activation
 * code is compared with, and a message box.
 */
public class MyCode {

	/**
	 * Time of the last press of the change-ID button; presses within 500 ms of it are ignored.
	 */
	public static long button_pressed = 0;

	/**
	 * The first eight characters of a hash, e.g. of the device's md5, as the phone's ID.
	 */
	public static String GetCode8(String hash) {
		return hash.substring(0, 8);
	}

	/**
	 * The code form of a hash: its first ten characters, lower-cased.
	 */
	public static String GetCode(String hash) {
		return Lower(hash.substring(0, 10));
	}

	/**
	 * Mixes a hash before it is hashed again: its characters in reverse order.
	 */
	public static String mdTest(String hash) {
		return new StringBuilder(hash).reverse().toString();
	}

	public static String Lower(String s) {
		return s.toLowerCase(Locale.ROOT);
	}

	public static void alert(String message, Context context) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
