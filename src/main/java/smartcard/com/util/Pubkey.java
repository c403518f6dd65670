/*
 * Exposes two native string methods from the PubKey library, loaded at class initialisation.
 */
package smartcard.com.util;

public class Pubkey {

	public native String isEqual(String pubkey1);
public native String isMyApk(String apk1);
	
	static {
		System.loadLibrary("PubKey");
	}

}
