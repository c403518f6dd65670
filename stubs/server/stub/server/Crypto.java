// Server stand-in: the crypto contract shared with the app (MD5, SIGN, 3DES, RSA).
package stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {

	static final SecureRandom RANDOM = new SecureRandom();

	/** Lowercase hex of the MD5 of the UTF-8 bytes. */
	public static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** SIGN as Client.getSignParm makes it: sorted names, blank values skipped, NAME=value joined by &, key appended, \n removed, MD5. */
	public static String sign(JsonObject o, String key, String... names) throws Exception {
		String[] sorted = names.clone();
		Arrays.sort(sorted);
		StringBuilder sb = new StringBuilder();
		for (String name : sorted) {
			String value = AppServer.text(o, name);
			if (!value.trim().isEmpty()) {
				sb.append(sb.length() > 0 ? "&" : "").append(name).append('=').append(value);
			}
		}
		return md5((sb + key).replace("\n", ""));
	}

	/** DESede/ECB/PKCS5Padding, key text copied into a zero-filled 24-byte array, Base64 text. */
	public static String des3Encrypt(String key, String text) throws Exception {
		return Base64.getEncoder().encodeToString(des3(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String des3Decrypt(String key, String base64) throws Exception {
		return new String(des3(Cipher.DECRYPT_MODE, key).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	private static Cipher des3(int mode, String key) throws Exception {
		byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(k, "DESede"));
		return c;
	}

	public static KeyPair newRsaKeyPair() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		return g.generateKeyPair();
	}

	/** RSA/ECB/PKCS1Padding with either key (the server encrypts TKEY with its private key), Base64 text. */
	public static String rsaEncrypt(Key key, String text) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String rsaDecrypt(Key key, String base64) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.DECRYPT_MODE, key);
		return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	/** n random uppercase hex characters. */
	public static String randomHex(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append("0123456789ABCDEF".charAt(RANDOM.nextInt(16)));
		}
		return sb.toString();
	}
}
