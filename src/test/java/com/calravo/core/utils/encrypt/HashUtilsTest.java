package com.calravo.core.utils.encrypt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilsTest {

    @Test
    public void hashIsLowerCaseMd5Hex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", HashUtils.hash("123456"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtils.hash(null));
    }
}
