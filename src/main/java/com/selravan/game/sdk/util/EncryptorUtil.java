/*
 * encrypt draws a fresh random IV on every call, encrypts the UTF-8 text, puts the IV in front and
 * Base64-encodes the result without line breaks; decrypt splits the first 16 bytes back off as the
 * IV. The context variants derive the key from the package name, so text saved under one package
 * name needs that same name to decrypt. Null or empty input gives an empty string in both
 * directions, and crypto failures become IllegalStateException.
 */
package com.selravan.game.sdk.util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS#5 padding) with a 16-character key, as Base64 text of a random IV followed by the
 * cipher text. The platform encrypts the login result with the first 16 chars of the consumer
 * secret; the saved user info is encrypted with a key made from the context.
 */
public final class EncryptorUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Equal to the AES block size; every encrypted value starts with these 16 IV bytes.
     */
    private static final int IV_LENGTH = 16;

    private EncryptorUtil() {}

    /**
     * The UTF-8 bytes of key16 must be 16, 24 or 32 long to form an AES key. Any other length
     * throws InvalidKeyException, which the catch rethrows as IllegalStateException.
     */
    public static String encrypt(String text, String key16) {
        if (SelravanUtil.isEmpty(text)) {
            return "";
        }
        try {
            final byte[] iv = new byte[IV_LENGTH];
            // Because the IV is new on every call, encrypting the same text twice gives two
            // different outputs.
            new SecureRandom().nextBytes(iv);
            final byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key16, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf pads with zeros to the full length, then the cipher text is written from
            // index 16. For example, 5 bytes of text pad to one 16-byte block, so out is 32 bytes
            // and the Base64 string is 44 characters.
            final byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String key16) {
        if (SelravanUtil.isEmpty(text)) {
            return "";
        }
        try {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which this
            // catch does not handle.
            final byte[] in = Base64.decode(text, Base64.NO_WRAP);
            // Bytes 0 to 15 are the IV and the rest is cipher text. A wrong key or altered data
            // usually fails on padding, which surfaces as IllegalStateException.
            final byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key16, Arrays.copyOf(in, IV_LENGTH))
                    .doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getEncryptString(Context context, String text) {
        return encrypt(text, contextKey(context));
    }

    public static String getDecryptedString(Context context, String text) {
        return decrypt(text, contextKey(context));
    }

    private static Cipher cipher(int mode, String key16, byte[] iv) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key16.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /** The first 16 hex digits of the SHA-256 of the package name. */
    private static String contextKey(Context context) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            final StringBuilder key = new StringBuilder();
            // Eight digest bytes give 16 hex characters, the 16-byte key that cipher() needs. %02x
            // keeps leading zeros and formats a byte without its sign, so 0x0a becomes "0a" and -1
            // becomes "ff".
            for (int i = 0; i < 8; i++) {
                key.append(String.format("%02x", digest[i]));
            }
            return key.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
