package com.calravo.core.utils.crypto;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The IM packet cipher: AES-128 in GCM mode. The key is the first 16 bytes of the SHA-256 of the key
 * string. A packet is the 12-byte random IV followed by the cipher text and its 16-byte tag, so a
 * packet made with another key, or altered, does not decrypt.
 */
public class CipherHelper {

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private final SecureRandom random = new SecureRandom();

    private volatile SecretKeySpec key;

    /**
     * Sets the key string; the connection starts with a fixed one.
     */
    public void setKey(String keyString) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyString.getBytes(Charset.forName("UTF-8")));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Switches to the private key that the server gave at login.
     */
    public void init(String privateKey) {
        setKey(privateKey);
    }

    public byte[] encrypt(byte[] data) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] packet = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, packet, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, packet, IV_LENGTH, sealed.length);
            return packet;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the plain bytes, or null when the packet is too short, altered or made with another key
     */
    public byte[] decrypt(byte[] packet) {
        if (packet == null || packet.length < IV_LENGTH + TAG_BITS / 8) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, packet, 0, IV_LENGTH));
            return cipher.doFinal(packet, IV_LENGTH, packet.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
