package com.calravo.imlib.core.http;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Host resolution of the IM library's HTTP clients: the system resolver.
 */
public class ContextDns implements Dns {

    private final Context context;

    public ContextDns(Context context) {
        this.context = context;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
