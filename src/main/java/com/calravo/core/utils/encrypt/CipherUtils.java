package com.calravo.core.utils.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.calravo.core.utils.crypto.CipherHelper;

import java.nio.charset.Charset;

/**
 * Encrypts values the app keeps on the device (saved phone number and password) as Base64 text.
 */
public class CipherUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final CipherHelper CIPHER = new CipherHelper();

    static {
        CIPHER.setKey(CipherUtils.class.getName());
    }

    /**
     * @return the encrypted text; "" for a null or empty value
     */
    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return Base64.encodeToString(CIPHER.encrypt(value.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    /**
     * @return the plain text; "" for a null or empty value, or one that does not decrypt
     */
    public static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] plain = CIPHER.decrypt(Base64.decode(value, Base64.NO_WRAP));
            return plain == null ? "" : new String(plain, UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
