/*
 * Stores string values in a private SharedPreferences file, with both keys and values
 * AES-encrypted and Base64-encoded. The constructor builds three ciphers from one key, derived by
 * SHA-256, and a fixed IV. The two CBC ciphers handle values, and one ECB cipher handles keys, so
 * a given key always encrypts to the same stored name and can be looked up again. The static
 * helpers create a fresh instance on every call, do nothing when the context is null, and turn
 * failures into the default value or a printed stack trace. Integers are stored as decimal
 * strings.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.helpers.Logger;

public class SecureSharedData {

	private static final String SHARED_DATA = "Baham_Shared_Data";

	public final SharedPreferences prefs;
	/**
	 * Set to true in the only constructor, so mapKey always encrypts keys.
	 */
	public final boolean encrypted;
	/**
	 * Shared by every value write of this instance. doFinal resets a Cipher to its initialized
	 * state, so each call starts from the same IV.
	 */
	public final Cipher encryptCipher;
	public final Cipher decryptCipher;
	public final Cipher keyCipher;

	/**
	 * Every checked crypto failure is rethrown as the unchecked CryptoException, which the static
	 * helpers' catch blocks handle.
	 */
	public SecureSharedData(Context context) {
		try {
			this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			this.keyCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			initCiphers("YOUR_ENCRYPTION_KEY");
			prefs = context.getSharedPreferences(SHARED_DATA, Context.MODE_PRIVATE);
			encrypted = true;
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
	}
	public static void clearOthers(Context context, Set keepKeys) {
		if (context == null)
			return;
		try {
			new SecureSharedData(context).keepOnlyKeys(keepKeys);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void keepOnlyKeys(Set keepKeys) {
		// Entries are copied by their stored encrypted names and encrypted values without
		// decrypting, so they are written back unchanged after the clear. A null keepKeys clears
		// every entry.
		Map<String, String> kept = new HashMap<>();
		if (keepKeys != null){
			for (String key : (Set<String>) keepKeys) {
				try {
					String mappedKey = mapKey(key);
					// Keys that fail to map, or are absent, are left out and so get removed.
					if (prefs.contains(mappedKey)) {
						kept.put(mappedKey, prefs.getString(mappedKey, null));
					}
				} catch (Exception e) {
				}
			}
		}

		SharedPreferences.Editor editor = prefs.edit();
		// SharedPreferences applies clear() before the puts of the same editor, whatever the call
		// order, so the kept entries survive.
		editor.clear();
		for (Map.Entry<String, String> entry : kept.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		editor.apply();
	}

	public String getValue(String key) {
		// Returns null when the key was never stored; a stored value that cannot be decrypted
		// throws CryptoException.
		if (prefs.contains(mapKey(key))) {
			String encryptedData = prefs.getString(mapKey(key), "");
			return decrypt(encryptedData);
		}
		return null;
	}

	public static class CryptoException extends RuntimeException {

		public CryptoException(Throwable e) {
			super(e);
		}
	}

	public final void initCiphers(String secretKey)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
		IvParameterSpec ivSpec = createIv();
		SecretKeySpec key = createKey(secretKey);

		encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
		decryptCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
		keyCipher.init(Cipher.ENCRYPT_MODE, key);
	}

	public IvParameterSpec createIv() {
		// Takes the first block-size bytes of a fixed string as the IV, which is 16 bytes for AES.
		// The same IV is used on every run, so decrypt needs no IV stored with the data.
		byte[] iv = new byte[encryptCipher.getBlockSize()];
		System.arraycopy("fldsjfodasjifudslfjdsaofshaufihadsf".getBytes(), 0, iv, 0,
				encryptCipher.getBlockSize());
		return new IvParameterSpec(iv);
	}

	public final SecretKeySpec createKey(String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// SHA-256 yields 32 bytes, so the key is AES-256 whatever the length of secretKey.
		byte[] data = sha256(secretKey);
		return new SecretKeySpec(data, "AES/CBC/PKCS5Padding");
	}

	public final byte[] sha256(String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digester = MessageDigest.getInstance("SHA-256");
		digester.reset();
		return digester.digest(secretKey.getBytes("UTF-8"));
	}

	public final String decrypt(String encrypted) {
		// Reverses encrypt: Base64 without line breaks, then AES-CBC, then UTF-8.
		byte[] encryptedBytes = Base64.decode(encrypted, Base64.NO_WRAP);
		byte[] original = doCipher(decryptCipher, encryptedBytes);
		try {
			return new String(original, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
	}

	public String encrypt(String text, Cipher cipher) {
		byte[] data;
		try {
			data = doCipher(cipher, text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public final void putValue(String key, String value) {
		// A null value removes the entry instead of storing it.
		if (value == null ) {
			prefs.edit().remove(mapKey(key)).apply();
		} else {
			storeEncrypted(mapKey(key), value);
		}
	}

	public final void storeEncrypted(String key, String value) {
		String data = encrypt(value, encryptCipher);
		prefs.edit().putString(key, data).apply();
	}

	// keys use the ECB cipher, so the same key always maps to the same stored name
	public final String mapKey(String key) {
		return encrypted ? encrypt(key,keyCipher) : key;
	}

	public static byte[] doCipher(Cipher cipher, byte[] bytes) {
		try {
			return cipher.doFinal(bytes);
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}

	public static void removeData(Context context, String data) {
		if (context == null)
			return;

		try {
			SecureSharedData sharedData = new SecureSharedData(context);
			sharedData.putValue(data, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveData(Context context, String data, String value) {
		if (context == null) {
			Logger.log("ShareData", "saveData skipped, no context yet:", data);
			return;
		}
		try {
			SecureSharedData sharedData = new SecureSharedData(context);
			sharedData.putValue(data, value);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveIntData(Context context, String data, int value) {
		// Stored as a decimal string, so getData can also read the value as text.
		saveData(context, data, String.valueOf(value));
	}


	public static String getData(Context context, String data, String defaultValue) {
		if (context == null) {
			Logger.log("ShareData", "getData before Application is ready:", data);
			return defaultValue;
		}
		try {
			String result = null;
			SecureSharedData sharedData = new SecureSharedData(context);
			result = sharedData.getValue(data);

			// An empty stored string counts as missing and yields the default. The key is logged
			// with its value masked as ***.
			if (result != null && !result.isEmpty()) {
				Logger.log("getData:", data, "***");
				return result;
			} else
				return defaultValue;
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public static int getIntData(Context context, String data, int defaultValue) {
		if (context == null) {
			return defaultValue;
		}
		try {
			String result = null;
			SecureSharedData sharedData = new SecureSharedData(context);
			result = sharedData.getValue(data);

			if (result != null && !result.isEmpty()) {
				Logger.log("getData:", data, "***");
				// A non-numeric stored value throws here, and the catch returns the default.
				return Integer.parseInt(result);
			} else
				return defaultValue;
		} catch (Exception e) {
			return defaultValue;
		}
	}

}
