package com.calravo.core.utils.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CipherUtilsTest {

    @Test
    public void savedValueComesBackAndIsNotPlain() {
        String stored = CipherUtils.encrypt("13800138000");
        assertNotEquals("13800138000", stored);
        assertEquals("13800138000", CipherUtils.decrypt(stored));
    }

    @Test
    public void emptyOrForeignValuesGiveEmptyText() {
        assertEquals("", CipherUtils.decrypt(""));
        assertEquals("", CipherUtils.decrypt(null));
        assertEquals("", CipherUtils.decrypt("not encrypted"));
        assertEquals("", CipherUtils.encrypt(null));
    }
}
