package com.calravo.core.utils.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.Charset;

public class CipherHelperTest {

    private static final byte[] PLAIN = "login packet".getBytes(Charset.forName("UTF-8"));

    private static CipherHelper cipher(String key) {
        CipherHelper cipher = new CipherHelper();
        cipher.setKey(key);
        return cipher;
    }

    @Test
    public void roundTripWithTheSameKey() {
        CipherHelper client = cipher("YOUR_CIPHER_KEY");
        assertArrayEquals(PLAIN, cipher("YOUR_CIPHER_KEY").decrypt(client.encrypt(PLAIN)));

        // after login both sides switch to the private key
        client.init("private-1");
        CipherHelper server = cipher("YOUR_CIPHER_KEY");
        server.init("private-1");
        assertArrayEquals(PLAIN, server.decrypt(client.encrypt(PLAIN)));
    }

    @Test
    public void wrongKeyOrBrokenPacketGivesNull() {
        byte[] packet = cipher("YOUR_CIPHER_KEY").encrypt(PLAIN);
        assertNull(cipher("private-1").decrypt(packet));

        packet[packet.length - 1] ^= 1;
        assertNull(cipher("YOUR_CIPHER_KEY").decrypt(packet));
        assertNull(cipher("YOUR_CIPHER_KEY").decrypt(new byte[3]));
    }
}
