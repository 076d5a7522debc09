/*
 * Streams a file through an MD5 MessageDigest in 8 KB chunks, so the file is never held whole in
 * memory, then hex-encodes the 16-byte digest.
 */
package com.calravo.core.utils.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * @return the file's MD5 as 32 lower-case hex digits, or "" when it cannot be read
     */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Only the count bytes just read are hashed; the rest of the buffer may still hold
                // the previous chunk.
                md5.update(buffer, 0, count);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // The 0xFF mask and %02x keep leading zeros: byte 0x0A gives "0a", so every digest
                // makes 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        } finally {
            // The stream is closed on success and failure alike, and a close error is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
