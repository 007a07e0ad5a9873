package an.osintsev.flake;

import android.util.Base64;

/**
 * XOR with a repeating key, wrapped in Base64; the native part comes from the "flake" library
 * loaded below.
 */
public class DeCode {
	 /** Encode String
	  * @param input string before encode
	  * @param key encryption key
	  * @return string encode
	  */
static {System.loadLibrary("flake");}	
		public static String encode(String input, String key){
		    byte[] keyBytes = key.getBytes();
		    // getBytes() uses the platform default charset; decode only gives the input back when
		    // both sides use the same one.
		    byte[] result = xor(input.getBytes(), keyBytes);
		    return Base64.encodeToString(result, Base64.DEFAULT);
		}
	
 /** Decode String
  * @param input string before decode
  * @param key decryption key
  * @return string decode
  */
		public static String decode(String input, String key){
		    byte[] keyBytes = key.getBytes();
		    byte[] result = xor(Base64.decode(input, Base64.DEFAULT), keyBytes);
		    return new String(result);
		}
		
	 /** do XOR two data
	  * @param val data one
	  * @param key data two
	  * @return bynary result
	  */
		private static byte[] xor(byte[] val, byte[] key){
		    byte[] result = new byte[val.length];
		    for(int i = 0; i < val.length; i++){
		        // Key bytes repeat: a 5-byte input with a 2-byte key uses key bytes 0,1,0,1,0. An
		        // empty key throws ArithmeticException for any non-empty input.
		        result[i] = (byte) (val[i] ^ key[i % key.length]);	        
		    }

		    return result;
		}
	
	private native static String GoKey(String hash);		
			
	public static String GetKey (String lic_n ,String lic_h) {	 
			// GoKey receives the Base64 text, including the trailing newline Base64.DEFAULT adds.
			return GoKey(encode(lic_n,lic_h));
}
}
