/*
 * A plain holder for a server host and port.
 */
package com.calravo.imlib.core.bean;

/**
 * IM 服务器地址：主机和端口。
 */
public class Connector {

    private String host;
    /**
     * Stays 0 until setPort is called.
     */
    private int port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
