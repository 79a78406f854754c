package com.nortetor.android.handa;

import java.security.GeneralSecurityException;

/**
 * Stand-in: the app's own decoding of hidden values is not part of this code, so decrypt decodes
 * nothing and always throws; Update.PopulatePrefsFromXML then stores an empty adid.
 */
public class SimpleCrypto {

	public static String decrypt(String seed, String encrypted) throws Exception {
		throw new GeneralSecurityException("decoding is not available");
	}
}
